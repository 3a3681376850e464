/*
 * A fragment page that collects a card quantity and an email address, pre-filled from the private
 * "mBundle" shared preferences. initContext, run from onAttach, sets the context and preferences
 * that onCreateView later reads, so attachment must come before view creation. Pressing Next
 * validates both fields, saves them back under the same keys and calls selectTab(2,true) on the
 * host, which must be a WaecActivity.
 */
package com.brireza.escratchcard.waecfragment;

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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import androidx.core.content.res.ResourcesCompat;

import com.brireza.escratchcard.ActionCallback;
import com.brireza.escratchcard.R;

public class WaecQuantityFragment extends Fragment implements ActionCallback{
    private  FragmentActivity activity;
    private  Context context;
    private EditText quantityInput,emailInput;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    /**
     * Checks the email before the quantity and stops at the first failure, so only one field shows
     * an error at a time. A field that passes has its old error cleared. Quantity is only checked
     * for emptiness here.
     */
    private boolean validateInput(){
        String quantity=quantityInput.getText().toString();
        String email=emailInput.getText().toString();

        if(email.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(email).matches()){
            emailInput.setError("valid email required");
            return false;
        }
        else{emailInput.setError(null);}

        if( quantity.isEmpty()){
            quantityInput.setError("required");
            return false;
        }else {quantityInput.setError(null);}


        return true;

    }
    private void initContext(Context ctx){
        activity=getActivity();
        context=ctx;
        preferences=context.getSharedPreferences("mBundle",Context.MODE_PRIVATE);
    }


    @Override
    public void onPageHidden() {

    }

    @Override
    public void onPageShown() {

    }
    /**
     * With AndroidX, the Context overload also calls this one, so initContext can run twice; it
     * only reassigns the same fields.
     */
    @Override
    public void onAttach(Activity activity){
        super.onAttach(activity);
        initContext(activity);
    }
    @Override
    public void onAttach(Context context){
        super.onAttach(context);
        initContext(context);

    }
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.waec_quantity, container, false);
        ImageView imgNetwork=view.findViewById(R.id.imgNetwork);
        imgNetwork.setImageDrawable(ResourcesCompat.getDrawable(getResources(),R.drawable.waec_thumb,null));

        quantityInput=view.findViewById(R.id.inputQuantity);
        emailInput=view.findViewById(R.id.inputEmail);
        Button butNext=view.findViewById(R.id.butNext);

        // Loads the font from assets each time the view is created; a missing asset makes
        // createFromAsset throw.
        Typeface latoFont=Typeface.createFromAsset(context.getAssets(), "LATO-MEDIUM.TTF");

        quantityInput.setTypeface(latoFont);
        emailInput.setTypeface(latoFont);
        butNext.setTypeface(latoFont);

        // Restore previously saved values
        String quantityPref=preferences.getString("bundle_quantity","");
        String emailPref=preferences.getString("bundle_email","");

        // An empty stored value means nothing was saved, so the field keeps its layout default.
        if( ! quantityPref.equalsIgnoreCase("")){quantityInput.setText(quantityPref);}
        if( ! emailPref.equalsIgnoreCase("")){emailInput.setText(emailPref);}



        butNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Read before validation so the saved values are exactly the ones validated.
                String quantity=quantityInput.getText().toString();
                String email=emailInput.getText().toString();

                if(validateInput()){
                    preferences=activity.getSharedPreferences("mBundle",Context.MODE_PRIVATE);
                    editor=preferences.edit();

                    editor.putString("bundle_quantity",quantity);
                    editor.putString("bundle_email",email);
                    // apply updates the in-memory preferences at once and writes to disk later, so
                    // the tab switch does not wait for the write.
                    editor.apply();

                    ((WaecActivity)context).selectTab(2,true);
                }

            }
        });


        // Inflated with attachToRoot false because the fragment manager adds the view to the
        // container itself.
        return view;
    }
}
