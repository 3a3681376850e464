/*
 * Provides the payment-method page of NecoActivity's step-by-step flow. Attaching stores the host
 * activity and context. onCreateView loads fonts and preferences through that context, so it
 * depends on attach having run first. onCreateView then gives all three option cards click
 * listeners that share one preferences editor. When the page is shown through ActionCallback, the
 * soft keyboard is hidden using the logo view's window token.
 */
package com.brireza.escratchcard.necofragment;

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
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.brireza.escratchcard.ActionCallback;
import com.brireza.escratchcard.R;

/**
 * Payment-method step. Tapping a card saves that card's label under "bundle_payment" in the
 * "mBundle" preferences and moves NecoActivity to page 3.
 */
public class PaymentFragment extends Fragment implements ActionCallback {
    /**
     * Only hideKeyboard uses this, to reach the input method service and the window.
     */
    private FragmentActivity activity;
    private Context context;
    /**
     * Kept as a field so hideKeyboard has a view whose window token it can pass; it is null until
     * onCreateView runs, so showing the page before then skips hiding the keyboard.
     */
    private ImageView networkLogo;

    /**
     * Both onAttach overloads call this, and the Context overload's super call can reach the
     * Activity overload, so it may run twice with the same values and simply overwrite the fields.
     */
    private void bindContext(Context context) {
        this.activity = getActivity();
        this.context = context;
    }

    private void hideKeyboard() {
        if (this.networkLogo != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                // HIDE_NOT_ALWAYS hides the keyboard only if the user did not open it explicitly.
                inputMethodManager.hideSoftInputFromWindow(this.networkLogo.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
            // The keyboard stays hidden when the window regains focus.
            this.activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
    }

    @Override
    public void onPageHidden() {

    }

    @Override
    public void onPageShown() {
        // This is the ActionCallback hook for this page becoming visible, so a keyboard left open
        // on an earlier page is closed here.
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
        View rootView = inflater.inflate(R.layout.mtn_payment, container, false);

        this.networkLogo = rootView.findViewById(R.id.imgNetwork);
        networkLogo.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.neco_thumb, null));
        // The black weight is for the heading and the medium weight for the three option labels.
        Typeface typefaceTv = Typeface.createFromAsset(context.getAssets(), "LATO-BLACK.TTF");
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "LATO-MEDIUM.TTF");
        // One editor serves all three listeners, and each tap overwrites the same key, so only the
        // last card tapped stays saved; apply writes to disk in the background.
        final SharedPreferences.Editor editor = context.getSharedPreferences("mBundle", Context.MODE_PRIVATE).edit();

        TextView tvPaymentMethod = rootView.findViewById(R.id.tvPaymentMethod);
        final TextView paymentOne = rootView.findViewById(R.id.paymentOne);
        final TextView paymentTwo = rootView.findViewById(R.id.paymentTwo);
        final TextView paymentNine = rootView.findViewById(R.id.paymentNine);
        CardView card1 = rootView.findViewById(R.id.cardView1);
        CardView card2 = rootView.findViewById(R.id.cardView2);
        CardView card9 = rootView.findViewById(R.id.cardView9);


        tvPaymentMethod.setTypeface(typefaceTv);
        paymentOne.setTypeface(typeface);
        paymentTwo.setTypeface(typeface);
        paymentNine.setTypeface(typeface);


        // The three listeners differ only in which label they read, and each casts the context to
        // NecoActivity, so a tap throws ClassCastException if any other activity hosts this
        // fragment.
        card9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The saved value is the visible label text, so changing a label in the layout
                // also changes what later steps read back.
                String payment = paymentNine.getText().toString();
                editor.putString("bundle_payment", payment);
                editor.apply();
                ((NecoActivity) context).selectPage(3, true);
            }
        });


        card1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String payment = paymentOne.getText().toString();
                editor.putString("bundle_payment", payment);
                editor.apply();
                ((NecoActivity) context).selectPage(3, true);
            }
        });

        card2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String payment = paymentTwo.getText().toString();
                editor.putString("bundle_payment", payment);
                editor.apply();
                ((NecoActivity) context).selectPage(3, true);
            }
        });

        return rootView;

    }

}
