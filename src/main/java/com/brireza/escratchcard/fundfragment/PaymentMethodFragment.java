/*
 * Shows a list of eight payment-method cards. Tapping one saves that card's label text to the
 * "mBundle" shared preferences under "fund_payment_mtd" and moves the hosting FundWallet to page
 * 2. The host context is stored in onAttach and then used in onCreateView for fonts, preferences
 * and the page switch, so attachment has to happen before the view is built. When the page is
 * shown, the soft keyboard is hidden using the window token of the view inflated as imgNetwork.
 */
package com.brireza.escratchcard.fundfragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.brireza.escratchcard.ActionCallback;
import com.brireza.escratchcard.R;

public class PaymentMethodFragment extends Fragment implements ActionCallback {

    private FragmentActivity activity;
    private Context context;
    /**
     * Used only as a source of a window token for hideKeyboard. It is null until onCreateView
     * runs, so hideKeyboard does nothing before the view exists.
     */
    private ImageView networkImage;

    /**
     * Both onAttach overloads call this, so activity and context are set whichever one the
     * platform invokes. Both fields are read without null checks later on.
     */
    private void bindContext(Context mContext) {
        activity = getActivity();
        context = mContext;
    }

    private void hideKeyboard() {
        // Without a view there is no window token to pass to the input method manager. The whole
        // hide step is skipped in that case.
        if (networkImage != null) {
            InputMethodManager mIMM = (InputMethodManager)
                    (activity.getSystemService(Context.INPUT_METHOD_SERVICE));
            if (mIMM != null) {
                mIMM.hideSoftInputFromWindow(networkImage.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
            // Besides hiding the keyboard once, this sets the window's soft input mode so the
            // keyboard stays hidden in that window afterwards.
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
    }

    /**
     * Nothing needs to happen when the page leaves the screen.
     */
    @Override
    public void onPageHidden() {

    }

    @Override
    public void onPageShown() {
        // Called through ActionCallback each time this page becomes visible, so an open keyboard
        // from another page is closed.
        hideKeyboard();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        bindContext(activity);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        bindContext(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false, so the returned view is not added to container here; the fragment
        // framework attaches it.
        View paymentMethod = inflater.inflate(R.layout.fund_payment_method, container, false);
        // Font files are loaded from assets each time the view is created. This needs context,
        // which is set in onAttach.
        Typeface tfBoldLato = Typeface.createFromAsset(context.getAssets(), "LATO-BLACK.TTF");
        Typeface tfLatoMedium = Typeface.createFromAsset(context.getAssets(), "LATO-MEDIUM.TTF");
        // One editor is shared by all eight click listeners under a single key. The last card
        // tapped overwrites any earlier choice.
        SharedPreferences sharedPref = context.getSharedPreferences("mBundle", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();

        TextView tvPaymentMethod = paymentMethod.findViewById(R.id.tvPaymentMethod);
        // Declared final so the anonymous click listeners below can read them.
        final TextView paymentOne = paymentMethod.findViewById(R.id.paymentOne);
        final TextView paymentTwo = paymentMethod.findViewById(R.id.paymentTwo);
        final TextView paymentThree = paymentMethod.findViewById(R.id.paymentThree);
        final TextView paymentFour = paymentMethod.findViewById(R.id.paymentFour);
        final TextView paymentFive = paymentMethod.findViewById(R.id.paymentFive);
        final TextView paymentSix = paymentMethod.findViewById(R.id.paymentSix);
        final TextView paymentSeven = paymentMethod.findViewById(R.id.paymentSeven);
        final TextView paymentEight = paymentMethod.findViewById(R.id.paymentEight);

        networkImage = paymentMethod.findViewById(R.id.imgNetwork);

        CardView cardView1 = paymentMethod.findViewById(R.id.cardView1);
        CardView cardView2 = paymentMethod.findViewById(R.id.cardView2);
        CardView cardView3 = paymentMethod.findViewById(R.id.cardView3);
        CardView cardView4 = paymentMethod.findViewById(R.id.cardView4);
        CardView cardView5 = paymentMethod.findViewById(R.id.cardView5);
        CardView cardView6 = paymentMethod.findViewById(R.id.cardView6);
        CardView cardView7 = paymentMethod.findViewById(R.id.cardView7);
        CardView cardView8 = paymentMethod.findViewById(R.id.cardView8);

        // The heading gets the black weight and the eight option labels get the medium weight.
        tvPaymentMethod.setTypeface(tfBoldLato);

        paymentOne.setTypeface(tfLatoMedium);
        paymentTwo.setTypeface(tfLatoMedium);
        paymentThree.setTypeface(tfLatoMedium);
        paymentFour.setTypeface(tfLatoMedium);
        paymentFive.setTypeface(tfLatoMedium);
        paymentSix.setTypeface(tfLatoMedium);
        paymentSeven.setTypeface(tfLatoMedium);
        paymentEight.setTypeface(tfLatoMedium);

        // The label is read at click time, not when the listener is made, so the saved value
        // always matches the text shown then.
        cardView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String paymentMtd = paymentOne.getText().toString();
                editor.putString("fund_payment_mtd",paymentMtd);
                // apply updates the in-memory preferences at once and writes to disk in the
                // background. That way the page opened next can read the choice straight away.
                editor.apply();
                ((FundWallet)context).showPage(2,true);
            }
        });

        // The remaining seven cards repeat the first listener, each pairing cardViewN with its
        // matching paymentN label.
        cardView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String paymentMtd = paymentTwo.getText().toString();
                editor.putString("fund_payment_mtd",paymentMtd);
                editor.apply();
                ((FundWallet)context).showPage(2,true);
            }
        });

        cardView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String paymentMtd = paymentThree.getText().toString();
                editor.putString("fund_payment_mtd",paymentMtd);
                editor.apply();
                ((FundWallet)context).showPage(2,true);
            }
        });

        cardView4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String paymentMtd = paymentFour.getText().toString();
                editor.putString("fund_payment_mtd",paymentMtd);
                editor.apply();
                ((FundWallet)context).showPage(2,true);
            }
        });

        cardView5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String paymentMtd = paymentFive.getText().toString();
                editor.putString("fund_payment_mtd",paymentMtd);
                editor.apply();
                ((FundWallet)context).showPage(2,true);
            }
        });

        cardView6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String paymentMtd = paymentSix.getText().toString();
                editor.putString("fund_payment_mtd",paymentMtd);
                editor.apply();
                ((FundWallet)context).showPage(2,true);
            }
        });

        cardView7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String paymentMtd = paymentSeven.getText().toString();
                editor.putString("fund_payment_mtd",paymentMtd);
                editor.apply();
                ((FundWallet)context).showPage(2,true);
            }
        });

        cardView8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String paymentMtd = paymentEight.getText().toString();
                editor.putString("fund_payment_mtd",paymentMtd);
                editor.apply();
                ((FundWallet)context).showPage(2,true);
            }
        });
        // The returned view carries eight listeners that hold the editor and label references
        // created in this call.
        return paymentMethod;
    }
}
