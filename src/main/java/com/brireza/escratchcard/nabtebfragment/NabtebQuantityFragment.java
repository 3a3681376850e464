/*
 * Shows a page where the user enters a card quantity and an email. Any earlier entries are
 * refilled from the "mBundle" shared preferences. Pressing Next validates both fields, writes them
 * back under the same keys and asks the host activity to move to page 2. Either onAttach overload
 * must run before onCreateView, because the view code reads the context and preferences they set.
 */
package com.brireza.escratchcard.nabtebfragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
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

public class NabtebQuantityFragment extends Fragment implements ActionCallback
{
    //declare instance variables
    private FragmentActivity activity;
    private Context context;
    /**
     * Kept as fields so the click handler and validateInputs can read the current text after
     * onCreateView returns.
     */
    private EditText quantityInput, emailInput;
    /**
     * Set in initContext and set again to the same "mBundle" file on each successful Next.
     */
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    /**
     * The ActionCallback page hooks do nothing here, so showing or hiding this page has no side
     * effect.
     */
    @Override
    public void onPageHidden() { }

    @Override
    public void onPageShown() { }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        initContext(activity);
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        initContext(context);
    }

    @Override
    public void onCreate(Bundle state)
    {
        super.onCreate(state);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        //declare variables and references
        View view = inflater.inflate(R.layout.waec_quantity, container, false);
        ImageView imgNetwork = view.findViewById(R.id.imgNetwork);
        quantityInput = view.findViewById(R.id.inputQuantity);
        emailInput = view.findViewById(R.id.inputEmail);
        Button next = view.findViewById(R.id.butNext);

        //set font on view
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "LATO-MEDIUM.TTF");
        quantityInput.setTypeface(typeface);
        emailInput.setTypeface(typeface);
        next.setTypeface(typeface);
        Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.nabteb_thumb, null);
        imgNetwork.setImageDrawable(drawable);

        //get bundle from preferences
        String quantity = preferences.getString("bundle_quantity", "");
        String email = preferences.getString("bundle_email", "");
        if (!quantity.equalsIgnoreCase(""))
        {
            quantityInput.setText(quantity);
        }
        if (!email.equalsIgnoreCase(""))
        {
            emailInput.setText(email);
        }

        //set action on next button
        next.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                //get quantity and email input
                String quantity = quantityInput.getText().toString();
                String email = emailInput.getText().toString();
                if (validateInputs())
                {
                    //save quantity and email input
                    preferences = activity.getSharedPreferences("mBundle", Context.MODE_PRIVATE);
                    editor = preferences.edit();
                    editor.putString("bundle_quantity", quantity);
                    editor.putString("bundle_email", email);
                    // apply() writes in the background and does not block the page switch that
                    // follows. That switch casts context to NabtebActivity, so only that activity
                    // can host this fragment.
                    editor.apply();
                    //shift to the next page
                    ((NabtebActivity) context).setCurrentPage(2, true);
                }
            }
        });

        return view;
    }

    private boolean validateInputs()
    {
        String quantity = quantityInput.getText().toString();
        String email = emailInput.getText().toString();
        // Email is checked first. With both fields empty, only the email error is shown and the
        // quantity field keeps whatever error it had, until the email passes.
        if (!email.isEmpty() && Patterns.EMAIL_ADDRESS.matcher(email).matches())
        {
            emailInput.setError(null);
            // Quantity only has to be non-empty; its numeric content is not checked here.
            if (!quantity.isEmpty())
            {
                quantityInput.setError(null);
                return true;
            }
            else
            {
                quantityInput.setError("required");
            }
        }
        else
        {
            emailInput.setError("valid email required");
        }
        return false;
    }

    /**
     * Called from both onAttach overloads, so fields are set whichever one runs; the view code reads
     * preferences and context, so one of them must run first.
     */
    private void initContext(Context context)
    {
        // The activity is kept so the click handler can reach shared preferences through it later.
        this.activity = getActivity();
        this.context = context;
        preferences = context.getSharedPreferences("mBundle", Context.MODE_PRIVATE);
    }
}
