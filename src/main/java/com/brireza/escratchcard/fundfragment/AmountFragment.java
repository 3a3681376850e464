/*
 * First page of the wallet-funding pager: it takes an amount, checks that it is present and at
 * most 30000, then hands it to the host as a "Fund Wallet" result and moves the host's pager to
 * page 1. The host is captured in onAttach and cast to ResultCallback in onCreate, and the click
 * handler also casts the attach context to FundWallet, so the fragment works only inside that
 * activity. Page show and hide notifications are accepted but do nothing.
 */
package com.brireza.escratchcard.fundfragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.brireza.escratchcard.ActionCallback;
import com.brireza.escratchcard.R;
import com.brireza.escratchcard.ResultCallback;

public class AmountFragment extends Fragment implements ActionCallback{

    private ResultCallback callback;
    private ImageView networkIcon;
    private EditText amountInput;
    private Context context;
    private FragmentActivity host;


    /**
     * The keyboard is dismissed using the network icon's window token, hence the null check; the
     * window's soft input mode is also set so the keyboard stays hidden instead of opening on
     * focus.
     */
    private void hideKeyboard() {
        if (networkIcon != null) {
            InputMethodManager imm = (InputMethodManager) host.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(networkIcon.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }

            host.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
    }

    /**
     * Returns false and shows an error on the field when the text is empty or the value is over
     * 30000; "30000" passes and "30001" fails. Each passing step clears any earlier error.
     */
    private boolean validateAmount(){
        String amountString = amountInput.getText().toString();
        if(amountString.isEmpty()){
            amountInput.setError("Please enter an amount.");
            return false;
        }
        amountInput.setError(null);
        int amount = Integer.parseInt(amountString);
        if(amount > 30000){
            amountInput.setError("Maximum of NGN30,000.");
            return false;
        }
        amountInput.setError(null);
        return true;
    }

    /**
     * Fills host and context, which onCreate and onCreateView read; both onAttach overloads call
     * it.
     */
    private void attachContext(Context _context){
        host = getActivity();
        context = _context;
    }

    @Override
    public void onAttach(Activity activity){
        super.onAttach(activity);
        attachContext(activity);
    }

    @Override
    public void onAttach(Context context){
        super.onAttach(context);
        attachContext(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after onAttach, so host is already set; the activity must implement ResultCallback
        // or this cast throws.
        callback = (ResultCallback)host;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View walletView = inflater.inflate(R.layout.wallet_amount, container, false);
        amountInput = (EditText)walletView.findViewById(R.id.inputWalletAmount);
        Button nextButton = (Button)walletView.findViewById(R.id.butWallet);
        networkIcon = (ImageView)walletView.findViewById(R.id.imgNetwork);
        hideKeyboard();
        Typeface regularTypeface = Typeface.createFromAsset(context.getAssets(), "LATO-REGULAR.TTF");
        Typeface heavyTypeface = Typeface.createFromAsset(context.getAssets(), "LATO-BLACK.TTF");

        amountInput.setTypeface(regularTypeface);

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
               // The result is sent before showPage, so the Review page is updated before the
               // pager moves to page 1.
               String amount = amountInput.getText().toString();
               if(validateAmount()){
                   int amount1 = Integer.parseInt(amount);
                   callback.onResult("Fund Wallet", amount1);
                   ((FundWallet)context).showPage(1, true);
               }
            }
        });

        return walletView;
    }

    /**
     * Called by the host's page listener when the pager moves away from this page; nothing is done
     * here.
     */
    @Override
    public void onPageHidden() {

    }

    @Override
    public void onPageShown() {

    }
}
