/*
 * Provides the quantity-and-email page of NecoActivity's flow. Attaching opens the "mBundle"
 * preferences, and onCreateView uses them to prefill both fields with any values saved earlier, so
 * attach must run first. Tapping Next validates the fields, saves both values under
 * "bundle_quantity" and "bundle_email", and moves the activity to page 2. If validation fails, the
 * page stays open and shows field errors.
 */
package com.brireza.escratchcard.necofragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.brireza.escratchcard.ActionCallback;
import com.brireza.escratchcard.R;

public class QuantityEmailFragment extends Fragment implements ActionCallback {
    private Context context;
    /**
     * Opened on attach for prefilling and opened again in the Next handler before writing.
     */
    private SharedPreferences prefs;
    private FragmentActivity activity;
    private EditText quantityInput, emailInput;
    /**
     * Only created after Next passes validation.
     */
    private SharedPreferences.Editor editor;

    @Override
    public void onPageHidden() {

    }

    @Override
    public void onPageShown() {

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
        View rootView = inflater.inflate(R.layout.waec_quantity, container, false);
        ImageView imgNetwork = rootView.findViewById(R.id.imgNetwork);
        imgNetwork.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.neco_thumb, null));
        quantityInput = rootView.findViewById(R.id.inputQuantity);
        emailInput = rootView.findViewById(R.id.inputEmail);
        Button butNext = rootView.findViewById(R.id.butNext);

        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "LATO-MEDIUM.TTF");

        quantityInput.setTypeface(typeface);
        emailInput.setTypeface(typeface);
        butNext.setTypeface(typeface);

        // A missing key reads as "", and a field is only filled when a non-empty value was saved,
        // so coming back to this page shows the last accepted entries.
        String quantityPref = prefs.getString("bundle_quantity", "");
        String emailPref = prefs.getString("bundle_email", "");
        if(!quantityPref.equalsIgnoreCase("")){
            quantityInput.setText(quantityPref);
        }
        if(!emailPref.equalsIgnoreCase("")){
            emailInput.setText(emailPref);
        }
        butNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is read before validation, and validateInput reads the same fields
                // again, so both see identical values.
                String quantity =  quantityInput.getText().toString();
                String email =  emailInput.getText().toString();
                if(validateInput()){
                    prefs = activity.getSharedPreferences("mBundle", Context.MODE_PRIVATE);
                    editor = prefs.edit();
                    editor.putString("bundle_quantity", quantity);
                    editor.putString("bundle_email", email);
                    // apply writes in the background, and the page change runs right after it
                    // without waiting for the write to finish.
                    editor.apply();
                    ((NecoActivity) context).selectPage(2, true);
                }
            }
        });

        return rootView;

    }

    // Checks the email first; the quantity is only checked once the email is valid
    private boolean validateInput(){
        String quantity =  quantityInput.getText().toString();
        String email =  emailInput.getText().toString();
        if(email.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(email).matches()){
            emailInput.setError("valid email required");
            return false;
        }
        // This clears an error left by an earlier failed attempt.
        emailInput.setError(null);

        // Only emptiness is checked, so any non-empty text, such as "0", passes and is saved as
        // typed.
        if(quantity.isEmpty()){
            quantityInput.setError("required");
            return false;
        }
        quantityInput.setError(null);

        return true;
    }
    private void bindContext(Context context){
        this.activity = getActivity();
        this.context = context;
        // The preferences are opened here rather than in onCreateView because onCreateView reads
        // them to prefill the fields.
        this.prefs = context.getSharedPreferences("mBundle", Context.MODE_PRIVATE);
    }
}
