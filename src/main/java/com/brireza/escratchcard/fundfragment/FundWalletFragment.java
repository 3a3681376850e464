/*
 * Runs the review-and-pay step for funding the user's wallet. On attach, initResources loads the
 * two preference files and the typefaces, and onCreateView then builds the views, wires the pay
 * button and may preload a stored amount. updateAmount records the base amount, and onPageShown
 * reads the chosen method from preferences, fills the shared fields and adds a 15% fee for the two
 * transfer methods. A pay click matches the shown method label. Card, bank and USSD labels start
 * another activity with the order in extras, while the other methods go through submitOrder, which
 * sends a GET request and opens ThankYou on success.
 */
package com.brireza.escratchcard.fundfragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.brireza.escratchcard.ActionCallback;
import com.brireza.escratchcard.BankPayment;
import com.brireza.escratchcard.MonnifyScreen;
import com.brireza.escratchcard.MyApplication;
import com.brireza.escratchcard.R;
import com.brireza.escratchcard.ThankYou;
import com.brireza.escratchcard.activity.MonnifyPlatform;
import com.brireza.escratchcard.activity.Paystack_Act;
import com.brireza.escratchcard.utils.ProgressDialogFragment;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Review screen for funding the wallet. updateAmount sets the base amount and onPageShown fills in
 * the method and the fee-adjusted amount. The pay button then opens a gateway screen or posts the
 * order directly.
 */
public class FundWalletFragment extends Fragment implements ActionCallback {
    /**
     * Log tag, used only by updateAmount.
     */
    private static String TAG = FundWalletFragment.class.getSimpleName();
    /**
     * Order fields shared by the pay paths. mobileNumber is filled in onCreateView, the three
     * email, service and card-type fields in onPageShown, and amountText in updateAmount.
     */
    private String  mobileNumber, cardType, deliveryEmail, serviceName, amountText, currencySymbol;
    private ImageView networkImage;
    private TextView paymentMethodView, amountView, amountLabel;
    private TextInputLayout rechargeLayout;
    /**
     * Base amount in whole units. It stays null until updateAmount runs, and the pay button
     * unboxes it.
     */
    private Integer amountValue;
    private Typeface regularTypeface,mediumTypeface, boldTypeface;
    private SharedPreferences userPrefs,bundlePrefs;
    private EditText rechargeInput;
    /**
     * Fee-inclusive total set by onPageShown for the two transfer methods only. For any other
     * method it keeps its previous value, which starts at 0.
     */
    private double totalAmount;
    /**
     * Holds the latest dialog created by showProgress. hideProgress dismisses only that one.
     */
    private ProgressDialogFragment progressDialog;
    private Context context;

    /**
     * Taken from getActivity() during attach. It starts activities, finishes the host, provides
     * the snackbar root and hosts the progress dialog.
     */
    private FragmentActivity hostActivity;

    @Override
    public void onPageHidden() {
//        this function is not required here, but part of the ActionCallback interface
    }

    @Override
    public void onPageShown() {

        hideKeyboard();
        // These fields are assigned only here, but every payment path and submitOrder reads them,
        // so they stay null until onPageShown has run.
        deliveryEmail = userPrefs.getString("cdNumber", "Nil");
        serviceName = "Fund Wallet";
        cardType =  "Fund Wallet";
        // Used only by the fallback branch below, which is reached when the stored method is null.
        String amt = amountText + ".00";

        String paymentMtd = bundlePrefs.getString("fund_payment_mtd","Nil");
        paymentMethodView.setText(paymentMtd);

        // Only the recharge-card branch returns early. That keeps its input field visible, while
        // every other path falls through to the GONE call at the end.
        if (paymentMtd != null) {
            if(paymentMtd.equalsIgnoreCase("MTN Recharge Card")){
                rechargeLayout.setVisibility(View.VISIBLE);
                // Fee and rounding example for a base of 1000. The fee is 150 and totalAmount is
                // 1150. Math.round(11.5) gives 12, so the view shows "1200.00" and the label shows
                // a fee of 150.
                double amount = amountValue.intValue();
                double smileFee =  amount *  0.15;

                double totalValue =  amountValue.intValue() + smileFee;
                totalAmount = totalValue;
                // total rounded to the nearest hundred
                int amts = (int) (Math.round(totalValue / 100) * 100);
                // ROUND_DOWN with scale 0 drops the fraction. A base of 333 gives 49.95, which is
                // shown as 49.
                BigDecimal smileFeeBig = new BigDecimal(smileFee).setScale(0, BigDecimal.ROUND_DOWN);
                String  totalAmts = amts + ".00";

                amountLabel.setText(Html.fromHtml("AMOUNT + 15% LOAD FEE <font color=#d94f00>&#8358;" + smileFeeBig + "</font></b>"));
                amountView.setText(totalAmts);
                return;
            }
            else if (paymentMtd.equalsIgnoreCase("MTN Airtime Transfer")) {
                // Same 15% fee as above, but the total is truncated rather than rounded to a
                // hundred. A base of 333 shows "382.00", while totalAmount keeps 382.95.
                double amount =  amountValue.intValue();
                double smileFee =  amount *  0.15;
                double totalValue = amountValue.intValue() + smileFee;
                totalAmount = totalValue;
                BigDecimal smileFeeBig = new BigDecimal(smileFee).setScale(0, BigDecimal.ROUND_DOWN);
                BigDecimal totalValueBig = new BigDecimal(totalValue).setScale(0, BigDecimal.ROUND_DOWN);
                String  amts = totalValueBig + ".00";

                String feeLabel = "AMOUNT + 15% LOAD FEE <font color=#d94f00>&#8358;" + smileFeeBig + "</font></b>";
                amountLabel.setText(Html.fromHtml(feeLabel));
                amountView.setText(amts);
            }
            else {
                // Any other method, including the "Nil" default, shows the base amount again and
                // hides the recharge field below.
                amountLabel.setText(context.getResources().getString(R.string.tvDataAmt));
                // The null check matters because this branch can run before any amount has been
                // set.
                if (amountValue != null) updateAmount(serviceName, amountValue);
            }
        } else {
            amountView.setText(amt);
            amountLabel.setText(context.getResources().getString(R.string.tvDataAmt));
        }
        rechargeLayout.setVisibility(View.GONE);

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        initResources(activity);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initResources(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wallet_review, container, false);
        // Built once here. updateAmount and both transfer dialogs put this character in front of
        // amounts, so it has to be set before updateAmount is first called.
        currencySymbol = String.valueOf((char) 0x20A6);

        // Read once when the view is built. submitOrder reads the same preference again on its
        // own.
        mobileNumber = userPrefs.getString("uMobile", "Nil");

        TextView title = (TextView) view.findViewById(R.id.tvDataBundle);
        TextView titleAnswer = (TextView) view.findViewById(R.id.tvDataBundleAns);
        TextView titlePaymentMtd = (TextView) view.findViewById(R.id.tvDataPaymentMtd);
        TextView reviewText = (TextView) view.findViewById(R.id.tvReviewText);
        Button payButton = (Button) view.findViewById(R.id.butMakePayment);

        networkImage = (ImageView) view.findViewById(R.id.imgNetwork);

        paymentMethodView = (TextView) view.findViewById(R.id.tvDataPaymentMtdAns);
        amountLabel = (TextView) view.findViewById(R.id.tvDataAmt);
        amountView = (TextView) view.findViewById(R.id.tvDataAmtAns);
        rechargeInput = (EditText) view.findViewById(R.id.inputRecharge);
        rechargeLayout = (TextInputLayout) view.findViewById(R.id.tzDataRecharge);
        // The hint is set in code rather than left to the layout file.
        rechargeInput.setHint(getResources().getString(R.string.inputRecharge));

        title.setTypeface(mediumTypeface);
        titleAnswer.setTypeface(regularTypeface);
        payButton.setTypeface(mediumTypeface);
        titlePaymentMtd.setTypeface(mediumTypeface);
        reviewText.setTypeface(mediumTypeface);
        amountLabel.setTypeface(mediumTypeface);
        amountView.setTypeface(regularTypeface);
        paymentMethodView.setTypeface(regularTypeface);

        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reads the label that onPageShown wrote, so the method can only be chosen after
                // the page has been shown.
                String selectedPaymentMtd = paymentMethodView.getText().toString();
                // "Nil" is the preference default copied into the label by onPageShown, so it means
                // no method was chosen. amountValue is unboxed here and throws if updateAmount
                // never ran.
                if (!selectedPaymentMtd.equalsIgnoreCase("Nil") && amountValue >= 1) {

                    // contains is case-sensitive and matches any label that includes "Bank",
                    // whatever branch that label takes below. For example, 299 is rejected here
                    // and 300 passes.
                    if (selectedPaymentMtd.contains("Bank") && amountValue < 300){
                        Toast.makeText(context,"Minimum of " + currencySymbol + "300 for bank transfers.", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // The branches below compare labels exactly and case-sensitively, so the
                    // string resources and the texts written by onPageShown must match character for
                    // character.
                    if(selectedPaymentMtd.equals(context.getResources().getString(R.string.mcVisa))){
                        // Amounts of 2500 or more go through showCardLimitDialog, which offers the
                        // card route with an extra 100, a bank route, or cancel.
                        if(amountValue >= 2500){
                            showCardLimitDialog();
                        }
                     else{

                            // Card charge below the limit is the base plus 1.5%. For 2000 that is
                            // 2030, sent as dIntegerAmt 203000, in hundredths of the amount.
                            double smileFee =  amountValue *  0.015;
                            double tentativeAmountSmile = amountValue + smileFee;
                            Intent intent = new Intent(hostActivity, Paystack_Act.class);
                            intent.putExtra("dAmount", amountText);
                            // The int cast truncates. For 1999 the total is 2028.985, and 202898.5
                            // becomes 202898.
                            intent.putExtra("dIntegerAmt", (int) (tentativeAmountSmile * 100));
                            intent.putExtra("mobile", mobileNumber);
                            intent.putExtra("bundleName", serviceName);
                            intent.putExtra("bundleEmail", deliveryEmail);
                            intent.putExtra("paymentmtd", selectedPaymentMtd);
                            intent.putExtra("bundleCard", cardType);
                            intent.putExtra("recharge", "NIL");
                            intent.putExtra("payconf", "No");
                            intent.putExtra("bundleQuantity", "1");
                            startActivity(intent);
                       }
                    }
                    else if(selectedPaymentMtd.equals(context.getResources().getString(R.string.monBank))){
                        // This route sends only the base amount text and none of the other order
                        // extras.
                        Intent intent = new Intent(hostActivity, MonnifyScreen.class);
                        intent.putExtra("dAmount", amountText);
                        startActivity(intent);
                    }
                    else if(selectedPaymentMtd.equals(context.getResources().getString(R.string.monCard))){
                        Intent intent = new Intent(hostActivity, MonnifyPlatform.class);
                        intent.putExtra("dAmount", amountText);
                        intent.putExtra("mobile", mobileNumber);
                        intent.putExtra("bundleName", serviceName);
                        intent.putExtra("bundleEmail", deliveryEmail);
                        intent.putExtra("paymentmtd", selectedPaymentMtd);
                        intent.putExtra("bundleCard", cardType);
                        intent.putExtra("recharge", "NIL");
                        intent.putExtra("payconf", "No");
                        intent.putExtra("bundleQuantity", "1");
                        // Adds a contract code from resources, which the other card route does not
                        // send.
                        intent.putExtra("contractCode" , context.getResources().getString(R.string.cardOnly));
                        startActivity(intent);
                    }
                    else if(selectedPaymentMtd.equals(context.getResources().getString(R.string.mobile_banking))){
                        Intent intent = new Intent(hostActivity, BankPayment.class);
                        intent.putExtra("dAmount", amountText);
                        intent.putExtra("mobile", mobileNumber);
                        intent.putExtra("bundleName", serviceName);
                        intent.putExtra("bundleEmail", deliveryEmail);
                        intent.putExtra("paymentmtd", selectedPaymentMtd);
                        intent.putExtra("bundleCard", cardType);
                        intent.putExtra("recharge", "NIL");
                        intent.putExtra("payconf", "No");
                        intent.putExtra("bundleQuantity", "1");
                        startActivity(intent);
                    }
                    else if(selectedPaymentMtd.equals("MTN Recharge Card")){
                        String rechargeNumber =  rechargeInput.getText().toString();

                        // The isEmpty check and the 11-character minimum are the only checks made
                        // on the typed recharge card.
                        if (!rechargeNumber.isEmpty() && rechargeNumber.length() >= 11) {
                            submitOrder(selectedPaymentMtd, rechargeNumber, "No", amountText);
                        } else {
                            showSnackbar("PLEASE ENTER RECHARGE CARD");
                            return;
                        }

                    }
                    else if(selectedPaymentMtd.equals("MTN Airtime Transfer")){
                        // Passes the fee-inclusive total from onPageShown, not the base amount.
                        showAirtimeDialog(totalAmount, selectedPaymentMtd);
                    }
                    else if(selectedPaymentMtd.equals(context.getResources().getString(R.string.opay))){
                        // The base amount is passed as a double, so the dialog prints it with a
                        // decimal point, for example 1000.0.
                        showOpayDialog(amountValue, selectedPaymentMtd);
                    }
                    else if (selectedPaymentMtd.contains("USSD")){
                        Intent intent = new Intent(hostActivity, BankPayment.class);
                        intent.putExtra("dAmount", amountText);
                        intent.putExtra("mobile", mobileNumber);
                        intent.putExtra("bundleName", serviceName);
                        intent.putExtra("bundleEmail", deliveryEmail);
                        intent.putExtra("paymentmtd", selectedPaymentMtd);
                        intent.putExtra("bundleCard", cardType);
                        intent.putExtra("recharge", "NIL");
                        intent.putExtra("payconf", "No");
                        intent.putExtra("bundleQuantity", "1");
                        startActivity(intent);
                    }
                } else {
                    // Shown when the label is still "Nil" or the amount is below 1.
                    showSnackbar("ONE OR MORE INFO EMPTY");
                }
            }
        });
        // A repeated Fund Wallet order (OrderAdapter) skips the amount page and leaves its amount here.
        if (bundlePrefs.contains("fund_wallet_amount")) updateAmount("repeat", bundlePrefs.getInt("fund_wallet_amount", 0));
        // When the stored repeat amount is found, updateAmount runs here, after every view it
        // touches has been bound.
        return view;
    }

    /**
     * Sends the order as query parameters on a GET request to the configured host and route, with
     * the two stored tokens in headers. The progress dialog opens first and is dismissed in both
     * the success and error callbacks. The recharge and payconf values are passed straight through
     * from the caller.
     */
    private void submitOrder(final String paymentMethod, String recharge, String payConf, final String amount) {

        // showProgress replaces the stored dialog, so each call is paired with exactly one
        // hideProgress in the callbacks.
        showProgress("Please wait, processing request...");

        final String mobile =  userPrefs.getString("uMobile", "Nil");
        // Missing tokens are sent as empty header values rather than left out.
        final String stoken =   userPrefs.getString("waspS", "");
        final String utoken =   userPrefs.getString("waspU", "");

        // Uri.Builder percent-encodes each parameter, so values containing spaces, such as "Fund
        // Wallet", are sent encoded.
        Uri.Builder urlBuilder = new Uri.Builder();
        urlBuilder.scheme("https");
        urlBuilder.authority(getResources().getString(R.string.baseUrl));
        urlBuilder.path(getResources().getString(R.string.createOrderRoute));

        //params
        urlBuilder.appendQueryParameter("mobile", mobile);
        urlBuilder.appendQueryParameter("service", serviceName);
        urlBuilder.appendQueryParameter("delivery_email", deliveryEmail);
        urlBuilder.appendQueryParameter("quantity", "1");
        urlBuilder.appendQueryParameter("pay_method", paymentMethod);
        urlBuilder.appendQueryParameter("amount", amount);
        urlBuilder.appendQueryParameter("card_type", cardType);
        urlBuilder.appendQueryParameter("recharge", recharge);
        urlBuilder.appendQueryParameter("payconf", payConf);
        // The three reference fields are fixed to "Nil" because this path has no gateway reference
        // to report.
        urlBuilder.appendQueryParameter("txRef", "Nil");
        urlBuilder.appendQueryParameter("bRef", "Nil");
        urlBuilder.appendQueryParameter("bankSent", "Nil");
        urlBuilder.appendQueryParameter("user_type", "Regular");

        String url = urlBuilder.build().toString();

        // A null body with GET means Volley sends no request body and parses the reply as a JSON
        // object.
        Request<JSONObject> getRequest = new JsonObjectRequest(
                Request.Method.GET,
                url,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        hideProgress();
                        try {
                            // Any ack other than "success" closes the progress dialog and shows
                            // nothing. A reply without "ack" throws JSONException, which is only
                            // logged.
                            String ack = response.getString("ack");
                            if (ack.equals("success")) {
                                // order accepted, show the thank-you screen
                                Intent intent = new Intent(hostActivity, ThankYou.class);
                                startActivity(intent);
                                // Finishing the host keeps the user from going back to this review
                                // screen after the order is placed.
                                hostActivity.finish();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgress();
                // When the error has no network response, only the progress dialog is closed and
                // no message is shown.
                NetworkResponse response = error.networkResponse;
                if (response != null) {
                    if (response.data != null) {
                        String body = new String(response.data);
                        // A 401 shows the server's own "message" text. A body that is not JSON or
                        // has no message field is only logged.
                        if (response.statusCode == HttpURLConnection.HTTP_UNAUTHORIZED){
                            try {
                                JSONObject responseBody = new JSONObject(body);
                                String message = responseBody.getString("message");
                                showSnackbar(message);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        else if (response.statusCode == 406){
                            try {
                                JSONObject responseBody = new JSONObject(body);
                                String message = responseBody.getString("message");
                                if (message.contains("token")){
                                    showSnackbar(getResources().getString(R.string.loginLogout));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        else{
                                // Every status other than 401 and 406 is reported with the same
                                // time-out string.
                                showSnackbar(getResources().getString(R.string.timeOut));
                        }
                    }

                }
            }
        }) {

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("stoken", stoken);
                headers.put("utoken", utoken);
                return headers;
            }
        };

        // Arguments are initial timeout in ms, retry count and backoff multiplier. That gives one
        // retry with no growth in the timeout.
        getRequest.setRetryPolicy(new DefaultRetryPolicy( 0, 1, 1.0f ) );
        // Caching is turned off so a repeated order is always sent to the server rather than
        // answered from a stored reply.
        getRequest.setShouldCache(false);
        // The shared application queue runs the request off the main thread and delivers both
        // callbacks on the main thread.
        MyApplication.getInstance().addToRequestQueue(getRequest);
    }

    private void hideProgress() {

        // A finishing host is skipped, so no dismissal is attempted while the activity is going
        // away.
        if (!hostActivity.isFinishing() ) {
            if (progressDialog != null) {
                progressDialog.dismissProgress();
            }
        }
    }

    private void hideKeyboard() {
        // networkImage is bound only in onCreateView, so a null value means no view exists yet and
        // there is no window token to use.
        if (networkImage != null) {
            InputMethodManager imm = (InputMethodManager) hostActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(networkImage.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
            // Also sets the window mode, so the keyboard stays hidden until something asks for it.
            hostActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
    }

    /**
     * The message shows the fee-inclusive value, but Submit sends the base amount. For a base of
     * 1000, the dialog shows 1150.0 and the order carries "1000.00".
     */
    private void showAirtimeDialog(double value, String selectedPaymentMtd){
        final String payMethod = selectedPaymentMtd;

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

        LayoutInflater factory = LayoutInflater.from(context);
        // The throwaway LinearLayout supplies layout params for inflation without attaching the
        // view.
        final View view = factory.inflate(R.layout.diag_input_recharge, new LinearLayout(context), false);

        ImageView imgIcon = (ImageView) view.findViewById(R.id.imgIcon);
        TextView diagTitle = (TextView) view.findViewById(R.id.tvTitle);
        TextView diagText = (TextView) view.findViewById(R.id.tvMessageTransfer);
        TextView airtimeNumber = (TextView) view.findViewById(R.id.tvAirtimeNumber);
        TextView airtimeTagLine = (TextView) view.findViewById(R.id.tvAirtimeHow);
        TextView airtimeGuide = (TextView) view.findViewById(R.id.tvAirtimeGuide);
        TextView pinText = (TextView) view.findViewById(R.id.defaultPIN);
        TextView defaultPIN = (TextView) view.findViewById(R.id.defaultPinExample);
        TextView disclaimer = (TextView) view.findViewById(R.id.disclaimer);

        String message = "Transfer <b><font color=#0dafde>" + currencySymbol + value + "</font></b> to the number below:";
        imgIcon.setImageResource(R.drawable.wallet_color);
        diagTitle.setText("Transfer Airtime");

        diagText.setText(Html.fromHtml(message));
        diagText.setTypeface(regularTypeface);
        diagTitle.setTypeface(boldTypeface);
        airtimeNumber.setTypeface(boldTypeface);
        airtimeTagLine.setTypeface(boldTypeface);
        airtimeGuide.setTypeface(regularTypeface);
        pinText.setTypeface(boldTypeface);
        defaultPIN.setTypeface(regularTypeface);
        disclaimer.setTypeface(regularTypeface);

        // Not cancelable, so the dialog closes only through Submit or Cancel.
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setView(view);
        alertDialogBuilder.setPositiveButton("Submit", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                submitOrder(payMethod, "NIL", "No", amountText + ".00");
            }
        });

        alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialogBuilder.show();

    }

    /**
     * Offered for card amounts of 2500 or more. The text quotes a 2499 limit and an extra 100 plus
     * 1.5%, which matches what launchPaystack adds.
     */
    private void showCardLimitDialog(){

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

        LayoutInflater factory = LayoutInflater.from(context);
        final View view = factory.inflate(R.layout.diag_input_rate, new LinearLayout(context), false);

        TextView diagText = (TextView) view.findViewById(R.id.tvMessageRate);
        TextView diagTitle = (TextView) view.findViewById(R.id.tvTitle);
        ImageView imgIcon = (ImageView) view.findViewById(R.id.imgIcon);

        String message = "For card payments, the maximum limit <b>per transaction</b> is <b>" + currencySymbol + "2499</b>. For amounts <b>" + currencySymbol + "2500</b> and above, we suggest you use the <b><font color=#dea50d>Internet / Mobile Banking</font></b> payment option. If you would like to continue, an additional <b>" + currencySymbol + "100 + 1.5%</b> is required by merchant to process payment. What would you like to do?";
        imgIcon.setImageResource(R.drawable.ic_logo_small);
        diagTitle.setText("Alert");

        diagText.setText(Html.fromHtml(message));
        diagText.setTypeface(regularTypeface);
        diagTitle.setTypeface(boldTypeface);

        // Back and outside taps are ignored, so one of the three buttons has to be chosen.
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setView(view);
        alertDialogBuilder.setPositiveButton("VIP, Continue", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                launchPaystack();
            }
        });

        alertDialogBuilder.setNegativeButton("Bank Transfer Jare", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // Unlike the other BankPayment launches, this bank path also finishes the host.
                Intent intent = new Intent(hostActivity, BankPayment.class);
                intent.putExtra("dAmount", amountText);
                intent.putExtra("bundleName", serviceName);
                intent.putExtra("bundleEmail", deliveryEmail);
                intent.putExtra("mobile", mobileNumber);
                intent.putExtra("bundleCard", cardType);
                // Uses a fixed method label instead of the shown one and leaves out
                // bundleQuantity, unlike the other launches.
                intent.putExtra("paymentmtd", "Internet / Mobile Banking / PAGA");
                intent.putExtra("recharge", "NIL");
                intent.putExtra("payconf", "No");
                startActivity(intent);
                hostActivity.finish();
            }
        });

        alertDialogBuilder.setNeutralButton("Abeg, Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialogBuilder.show();
    }

    /**
     * Same flow as the airtime dialog, except that value here is the base amount, so the shown
     * figure and the submitted amount agree.
     */
    private void showOpayDialog(double value, String selectedPaymentMtd){

        final String payMethod = selectedPaymentMtd;

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

        LayoutInflater factory = LayoutInflater.from(context);
        final View view = factory.inflate(R.layout.diag_input_opay, new LinearLayout(context), false);

        ImageView imgIcon = (ImageView) view.findViewById(R.id.imgIcon);
        TextView diagTitle = (TextView) view.findViewById(R.id.tvTitle);
        TextView diagText = (TextView) view.findViewById(R.id.tvMessageTransfer);
        TextView disclaimer = (TextView) view.findViewById(R.id.disclaimer);

        String message = "Transfer <b><font color=#0dafde>" + currencySymbol + value + "</font></b> to the number<br>below from your oPay app.";
        imgIcon.setImageResource(R.drawable.wallet_color);
        diagTitle.setText("Pay with Opay");

        diagText.setText(Html.fromHtml(message));
        diagText.setTypeface(regularTypeface);
        diagTitle.setTypeface(boldTypeface);
        disclaimer.setTypeface(regularTypeface);

        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setView(view);
        alertDialogBuilder.setPositiveButton("Submit", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                // Sends the base amount text with ".00" added, for example "1000.00".
                submitOrder(payMethod, "NIL", "No", amountText + ".00");
            }
        });

        alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialogBuilder.show();
    }

    /**
     * Attaches the snackbar to the host's content view, so it shows even when this fragment's own
     * view is not in front.
     */
    private void showSnackbar(String message){
        Snackbar snackbar = Snackbar
                .make(hostActivity.findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG)
                .setAction("DISMISS", new View.OnClickListener() {
                    // The empty action still closes the snackbar when tapped.
                    @Override
                    public void onClick(View view) {
                        // do nothing
                    }
                });

        snackbar.getView().setBackgroundColor(ContextCompat.getColor(hostActivity, R.color.colorPrimaryDark));
        snackbar.setActionTextColor(Color.YELLOW);
        View sbView = snackbar.getView();
        TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
        textView.setTypeface(regularTypeface);
        // Three lines leave room for longer server messages from the error handler.
        textView.setMaxLines(3);
        textView.setTextColor(Color.WHITE);
        snackbar.show();

    }

    /**
     * Card charge after confirming an amount over the limit is base + 1.5% + 100. For 3000 that is
     * 3000 + 45 + 100 = 3145, sent as 314500.
     */
    private void launchPaystack() {
        // Reads the label again rather than taking it from the click handler, so it sends whatever
        // method is shown when the dialog button is pressed.
        final String paymentMethod = paymentMethodView.getText().toString();
        double amount = amountValue.intValue();
        double smileFee =  amount *  0.015;
        double cardPayment = amountValue.intValue() + smileFee + 100;

        Intent intent = new Intent(hostActivity, Paystack_Act.class);

        intent.putExtra("dAmount", amountText);
        intent.putExtra("mobile", mobileNumber);
        intent.putExtra("dIntegerAmt", (int) (cardPayment * 100));
        intent.putExtra("bundleName", serviceName);
        intent.putExtra("bundleEmail", deliveryEmail);
        intent.putExtra("paymentmtd", paymentMethod);
        intent.putExtra("bundleCard", cardType);
        intent.putExtra("recharge", "NIL");
        intent.putExtra("payconf", "No");
        intent.putExtra("bundleQuantity", "1");
        startActivity(intent);
    }

    /**
     * Called from both onAttach overloads. It has to run before onCreateView, which reads both
     * preference files and the typefaces set here.
     */
    private void initResources(Context context) {

        // getActivity() is used here instead of the context parameter, so hostActivity comes from
        // the fragment's own host.
        this.hostActivity = getActivity();
        this.context = context;
        userPrefs = context.getSharedPreferences("eScratch", Context.MODE_PRIVATE);
        bundlePrefs = context.getSharedPreferences("mBundle",Context.MODE_PRIVATE);

        regularTypeface = Typeface.createFromAsset(context.getAssets(), "LATO-REGULAR.TTF");
        boldTypeface = Typeface.createFromAsset(context.getAssets(), "LATO-BLACK.TTF");
        mediumTypeface = Typeface.createFromAsset(context.getAssets(), "LATO-MEDIUM.TTF");
    }

    /**
     * Sets amountValue and amountText and formats the view. amountView must already be bound, so
     * it can only be called after onCreateView.
     */
    void updateAmount(String bundleName, int amountInt) {
        // The bundle name is only logged; the stored text comes from amountInt.
        Log.d(TAG, bundleName + " " + amountInt);
        this.amountValue = amountInt;
        // amountText has no decimals. Callers add ".00" where the server or a screen needs them.
        amountText = Integer.toString(amountInt);

        // Parsing back to a double lets the format add grouping. 1234567 is shown as the currency
        // character followed by 1,234,567.00.
        Double amt = Double.parseDouble(amountText + ".00");
        // Locale.US fixes the comma as the grouping mark and the dot as the decimal mark, whatever
        // the device locale.
        String amtTemp = currencySymbol  + String.format(Locale.US, "%,.2f",amt);
        amountView.setText(amtTemp);
    }

    /**
     * Each call creates and stores a new dialog under the same "tag", so only the latest one can
     * be closed by hideProgress.
     */
    public void showProgress(String message) {
        FragmentManager fm = hostActivity.getSupportFragmentManager();
        progressDialog = ProgressDialogFragment.newInstance(message);
        progressDialog.show(fm, "tag");
    }
}
