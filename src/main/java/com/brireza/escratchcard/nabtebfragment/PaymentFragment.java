/*
 * Shows the purchase flow's payment choices as three cards. Tapping a card stores that card's
 * label text under "bundle_payment" in the "mBundle" preferences and moves the host NabtebActivity
 * to the review page at position 3. As an ActionCallback page, it hides the soft keyboard each
 * time it is shown.
 */
package com.brireza.escratchcard.nabtebfragment;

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
     * Set in onAttach; onCreateView uses it for assets, preferences and the cast to
     * NabtebActivity, so the host must be that activity.
     */
    private Context context;
    private FragmentActivity activity;
    private ImageView networkImage;

    /**
     * Both onAttach overloads call this; AndroidX's onAttach(Context) also calls
     * onAttach(Activity) when the host is an activity, so it runs twice with the same values.
     */
    private void attachContext(Context context) {
        activity = getActivity();
        this.context = context;
    }

    /**
     * Skipped until onCreateView has run, since the window token comes from a view of this page.
     * SOFT_INPUT_STATE_ALWAYS_HIDDEN is set on the whole activity window, so it applies to other
     * pages too unless they change it.
     */
    private void hideKeyboard() {
        if (networkImage != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(networkImage.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
    }

    @Override
    public void onPageHidden() {
    }

    @Override
    public void onPageShown() {
        hideKeyboard();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        attachContext(activity);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        attachContext(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.mtn_payment, container, false);
        networkImage = rootView.findViewById(R.id.imgNetwork);
        Drawable mDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.nabteb_thumb, null);
        networkImage.setImageDrawable(mDrawable);

        Typeface boldFont = Typeface.createFromAsset(context.getAssets(), "LATO-BLACK.TTF");
        Typeface mediumFont = Typeface.createFromAsset(context.getAssets(), "LATO-MEDIUM.TTF");
        // One editor is shared by the three card listeners; each click overwrites the same key,
        // and apply writes it in the background.
        final SharedPreferences.Editor editor = context.getSharedPreferences("mBundle", Context.MODE_PRIVATE).edit();
        TextView txtPaymentMethod = rootView.findViewById(R.id.tvPaymentMethod);
        final TextView paymentOne = rootView.findViewById(R.id.paymentOne);
        final TextView paymentTwo = rootView.findViewById(R.id.paymentTwo);
        final TextView paymentNine = rootView.findViewById(R.id.paymentNine);
        final CardView cardViewOne = rootView.findViewById(R.id.cardView1);
        final CardView cardViewTwo = rootView.findViewById(R.id.cardView2);
        final CardView cardViewNine = rootView.findViewById(R.id.cardView9);

        txtPaymentMethod.setTypeface(boldFont);
        paymentOne.setTypeface(mediumFont);
        paymentTwo.setTypeface(mediumFont);
        paymentNine.setTypeface(mediumFont);

        // Each card stores the text shown on it rather than a fixed code, then jumps to the review
        // page; the page order in setupPages makes 3 the review page.
        cardViewNine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String payMethod = paymentNine.getText().toString();
                editor.putString("bundle_payment", payMethod);
                editor.apply();
                ((NabtebActivity) context).setCurrentPage(3, true);
            }
        });

        cardViewOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String payMethod = paymentOne.getText().toString();
                editor.putString("bundle_payment", payMethod);
                editor.apply();
                ((NabtebActivity) context).setCurrentPage(3, true);
            }
        });

        cardViewTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String payMethod = paymentTwo.getText().toString();
                editor.putString("bundle_payment", payMethod);
                editor.apply();
                ((NabtebActivity) context).setCurrentPage(3, true);
            }
        });

        return rootView;
    }
}
