/*
 * Shows the payment-method step of a multi-page order and records which method the user picks.
 * Both onAttach overloads store the context and host activity, which onCreateView and hideKeyboard
 * then use. Tapping one of three cards copies that card's label text into the "mBundle"
 * preferences under "bundle_payment". It then asks the host activity to move its pager to index 3.
 * onPageShown is called by the host when this page becomes current, and it closes the soft
 * keyboard.
 */
package com.brireza.escratchcard.waecfragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.brireza.escratchcard.ActionCallback;
import com.brireza.escratchcard.R;

public class PaymentFragment extends Fragment implements ActionCallback {
    /**
     * Set in bindContext from getActivity(); hideKeyboard uses it to get the input service and the
     * window.
     */
    private FragmentActivity hostActivity;
    /**
     * The attach context; the click handlers cast it to WaecActivity, so this fragment must be
     * hosted by that activity or a tap throws ClassCastException.
     */
    private Context context;
    /**
     * Kept as a field so hideKeyboard has a view whose window token it can pass; it stays null
     * until onCreateView runs.
     */
    private ImageView networkImage;

    /**
     * Both attach overloads route to bindContext, so the fields are set whichever one the platform
     * calls.
     */
    @Override
    public void onAttach(Activity hostActivity) {
        super.onAttach(hostActivity);
        bindContext(hostActivity);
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
        View view = inflater.inflate(R.layout.mtn_payment, container, false);
        networkImage = view.findViewById(R.id.imgNetwork);
        Drawable waecLogo = ResourcesCompat.getDrawable(getResources(),
                R.drawable.waec_thumb, null);
        networkImage.setImageDrawable(waecLogo);
        Typeface blackType = Typeface.createFromAsset(context.getAssets(), "LATO-BLACK.TTF");
        Typeface mediumType = Typeface.createFromAsset(context.getAssets(), "LATO-MEDIUM.TTF");
        // The same file the host activity clears on final destroy and on logout, so the saved
        // method lasts only for the current order.
        SharedPreferences bundlePrefs = context.getSharedPreferences("mBundle", Context.MODE_PRIVATE);
        // One editor serves all three listeners; each tap overwrites the same key, so only the
        // last card tapped is kept.
        SharedPreferences.Editor editor = bundlePrefs.edit();
        final TextView tvPaymentMethod, paymentOne, paymentTwo, paymentNine;
        tvPaymentMethod = view.findViewById(R.id.tvPaymentMethod);
        paymentOne = view.findViewById(R.id.paymentOne);
        paymentTwo = view.findViewById(R.id.paymentTwo);
        paymentNine = view.findViewById(R.id.paymentNine);
        CardView cardPay1, cardPay2, cardPay9;
        cardPay1 = view.findViewById(R.id.cardView1);
        cardPay2 = view.findViewById(R.id.cardView2);
        cardPay9 = view.findViewById(R.id.cardView9);
        tvPaymentMethod.setTypeface(blackType);
        paymentOne.setTypeface(mediumType);
        paymentTwo.setTypeface(mediumType);
        paymentNine.setTypeface(mediumType);
        // Index 3 is the Review page in the host's page order, so any card moves straight there
        // once the choice is saved.
        cardPay9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String payment = paymentNine.getText().toString();
                editor.putString("bundle_payment", payment);
                editor.apply();
                ((WaecActivity) context).selectTab(3, true);
            }
        });
        cardPay1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String payment = paymentOne.getText().toString();
                editor.putString("bundle_payment", payment);
                editor.apply();
                ((WaecActivity) context).selectTab(3, true);
            }
        });
        cardPay2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String payment = paymentTwo.getText().toString();
                editor.putString("bundle_payment", payment);
                editor.apply();
                ((WaecActivity) context).selectTab(3, true);
            }
        });
        return view;
    }

    @Override
    public void onPageShown() {
        hideKeyboard();
    }

    @Override
    public void onPageHidden() {

    }

    /**
     * Runs after super.onAttach, when getActivity() already returns the host.
     */
    private void bindContext(Context context) {
        hostActivity = getActivity();
        this.context = context;
    }

    // close the input method
    private void hideKeyboard() {
        // Skips the work when the view has not been created yet, as when the page is reported
        // shown before onCreateView has run.
        if (networkImage != null) {
            InputMethodManager imm = (InputMethodManager) hostActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(networkImage.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
            // keep the soft keyboard hidden
            hostActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
    }
}
