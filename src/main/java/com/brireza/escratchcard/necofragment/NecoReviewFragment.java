/*
 * Shows a review page for a card purchase and starts payment by the method the user picked
 * earlier. The page reads payment method, email and quantity from the "mBundle" preferences, and
 * multiplies the quantity by the unit price from setServiceDetails or the saved state to get the
 * total. A tap on the pay button checks those values, then sends the order one of three ways: to
 * Paystack_Act for card payment with fees added, to MonnifyPlatform for bank payment, or through
 * two Volley calls that check the eWallet balance and then create a wallet order. The fragment
 * must be attached and its view built before setServiceDetails and onPageShown run. The pay button
 * is disabled on tap and re-enabled by most failure and cancel paths.
 */
package com.brireza.escratchcard.necofragment;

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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.material.snackbar.Snackbar;
import com.brireza.escratchcard.ActionCallback;
import com.brireza.escratchcard.MyApplication;
import com.brireza.escratchcard.R;
import com.brireza.escratchcard.ThankYou;
import com.brireza.escratchcard.activity.LoginActivity;
import com.brireza.escratchcard.activity.MonnifyPlatform;
import com.brireza.escratchcard.activity.Paystack_Act;
import com.brireza.escratchcard.fundfragment.FundWallet;
import com.brireza.escratchcard.utils.ProgressDialogFragment;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Page fragment whose onPageShown and onPageHidden callbacks come from ActionCallback; only
 * onPageShown does any work.
 */
public class NecoReviewFragment extends Fragment implements ActionCallback{

    private FragmentActivity hostActivity;
    private Context context;
    /**
     * amount is the whole-number total as text, such as "3000", or "0.00" after an invalid
     * quantity, and is sent to the server and payment screens; cardType comes from the "mBundle"
     * preferences with the fallback "empty".
     */
    private String serviceName, mobileNumber, amount, cardType;
    private TextView quantityText,amountText,serviceText,paymentMethodText,emailText;
    private SharedPreferences bundlePrefs, eScratchPrefs;
    /**
     * Integer total, unitPrice times quantity, used for the card fee arithmetic and the wallet
     * balance comparison; it stays 0 until onPageShown computes it.
     */
    private int amountNaira;
    private Typeface blackFont, regularFont,mediumFont;
    private ProgressDialogFragment progressDialog;
    /**
     * unitPrice stays null until setServiceDetails or state restore sets it, and
     * onSaveInstanceState saves the service only when it is non-null.
     */
    private String currencySymbol;private Integer unitPrice;
    private Button payButton;
    /**
     * First half of the eWallet path: fetches the current balance and, when it covers the total,
     * calls createWalletOrder with the balance left after the purchase.
     */
    private void checkWalletBalance() {
        showProgress("Checking eWallet balance...");
        // Reads the mobile number under "mMobile" and decrypts it before sending, while
        // createWalletOrder sends the "uMobile" value as stored.
        String mobile = eScratchPrefs.getString("mMobile", "Nil");
        final String stoken = eScratchPrefs.getString("waspS", "");
        final String utoken = eScratchPrefs.getString("waspU", "");
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("https").authority(getResources().getString(R.string.baseUrl))
                .path(getResources().getString(R.string.checkWalletRoute))
                .appendQueryParameter("mobile", LoginActivity.decryptText(mobile));
        String mUrl = builder.build().toString();

        JsonObjectRequest postReq = new JsonObjectRequest(Request.Method.GET, mUrl,null,
                new Response.Listener<JSONObject>() {
                    @Override public void onResponse(JSONObject response) {
                        dismissProgress();
                        // An answer that comes after the user left the screen places no order.
                        if (!isAdded()) return;
                        try {
                            // Any ack value other than "success" counts as failure, and a missing
                            // "ack" key throws JSONException, which the catch below handles the
                            // same way.
                            boolean ack = response.getString("ack").equals("success");
                            if(ack){
                                JSONObject jsonObject = response.getJSONObject("object");
                                String walletBalanceString = jsonObject.getString("wallet_balance");
                                // The server sends the balance as a string; parseDouble turns it
                                // into a number so it can be compared with the integer total.
                                double walletBalance = Double.parseDouble(walletBalanceString);
                                // Checks the sign of the total through its decimal text, so a
                                // negative total produces neither a dialog nor an order.
                                if(!String.valueOf(amountNaira).contains("-")){
                                    if (amountNaira > walletBalance){
                                        // Avoids opening the dialog over an activity that is
                                        // already closing.
                                        if (!hostActivity.isFinishing()){
                                            // balance is low, show dialog
                                            showLowBalanceDialog(walletBalanceString);
                                        }
                                    }
                                    else if(amountNaira <= walletBalance){
                                        // Example: balance "5000" and total 3000 give 2000.0, sent
                                        // as "2000.0" in the wallet_balance parameter of the
                                        // order.
                                        double newBalance=walletBalance-amountNaira;
                                        String newWalletBalance = Double.toString(newBalance);
                                        // payment option = eWallet
                                        createWalletOrder(newWalletBalance,"NIL","Yes");
                                    }
                                }
                            } else {
                                showSnackbar(context.getResources().getString(R.string.serverError));
                                payButton.setEnabled(true);
                            }
                        }
                        catch (JSONException e){
                            e.printStackTrace();
                            showSnackbar(context.getResources().getString(R.string.serverError));
                            payButton.setEnabled(true);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override public void onErrorResponse(VolleyError error) {
                dismissProgress();
                // Every network failure re-enables the pay button so the user can try again.
                payButton.setEnabled(true);
                NetworkResponse networkResponse = error.networkResponse;
                if (networkResponse != null && networkResponse.data != null){
                    int statusCode = networkResponse.statusCode;
                    // A 406 body is parsed for its message, and only a message mentioning "token"
                    // produces the login prompt; other 406 replies show nothing.
                    if(statusCode == 406){
                        String vString = new String(networkResponse.data);
                        try {
                            JSONObject cObj = new JSONObject(vString);
                            String msg = cObj.getString("message");
                            if (msg.contains("token")){
                                showSnackbar(context.getResources().getString(R.string.loginLogout));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    else if (statusCode == 401){
                        showSnackbar(context.getResources().getString(R.string.loginLogout));
                    }
                    else {
                        showSnackbar(context.getResources().getString(R.string.timeOut));
                    }
                } else {
                    showSnackbar(context.getResources().getString(R.string.timeOut));
                }
            }
        }) {
            @Override public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                // Both session tokens from the "eScratch" preferences go as custom headers; an
                // empty string is sent when none is stored.
                headers.put("stoken", stoken);
                headers.put("utoken", utoken);
                return headers;
            }
        };
        // Set retry policy
        int socketTimeout = 0;
        // One retry with a backoff multiplier of 1.0, so the timeout does not grow between
        // attempts.
        DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                1, 1.0f);
        postReq.setRetryPolicy(policy);
        // Disable caching
        postReq.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(postReq);
    }
    /**
     * Second half of the eWallet path: places the order, sending the new balance computed from the
     * fetched balance and the on-screen service, email and quantity.
     */
    private void createWalletOrder(String walletBalanceString, String recharge, String payConfirm){
        showProgress("Please wait, processing request...");
        String mobile = eScratchPrefs.getString("uMobile", "Nil");
        final String stoken = eScratchPrefs.getString("waspS", "");
        final String utoken = eScratchPrefs.getString("waspU", "");

        Uri.Builder builder = new Uri.Builder();
        // All order details travel as query parameters of a GET request; fields that only apply to
        // card or bank payments are filled with "Nil".
        builder.scheme("https").authority(getResources().getString(R.string.baseUrl))
                .path(getResources().getString(R.string.createWalletOrderRoute))
                .appendQueryParameter("mobile", mobile)
                .appendQueryParameter("service", serviceName)
                .appendQueryParameter("delivery_email", emailText.getText().toString())
                .appendQueryParameter("quantity",quantityText.getText().toString())
                .appendQueryParameter("pay_method", "eWallet")
                .appendQueryParameter("amount", amount)
                .appendQueryParameter("card_type", cardType)
                .appendQueryParameter("recharge", recharge)
                .appendQueryParameter("payconf", payConfirm)
                .appendQueryParameter("txRef", "Nil")
                .appendQueryParameter("bRef", "Nil")
                .appendQueryParameter("bankSent", "Nil")
                .appendQueryParameter("wallet_balance",walletBalanceString)
                .appendQueryParameter("user_type", "Regular");
        String mUrl = builder.build().toString();

        JsonObjectRequest postReq = new JsonObjectRequest(Request.Method.GET, mUrl,null,
                new Response.Listener<JSONObject>() {
                    @Override public void onResponse(JSONObject response) {
                        dismissProgress();
                        try {
                            boolean ack = response.getString("ack").equals("success");
                            if(ack){
                                // A successful order opens ThankYou and finishes the host
                                // activity, so Back does not lead to this review page again.
                                Intent intent = new Intent(context, ThankYou.class);
                                context.startActivity(intent);
                                hostActivity.finish();
                            } else {
                                showSnackbar(context.getResources().getString(R.string.serverError));
                                payButton.setEnabled(true);
                            }
                        }
                        catch (JSONException e){
                            e.printStackTrace();
                            showSnackbar(context.getResources().getString(R.string.serverError));
                            payButton.setEnabled(true);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override public void onErrorResponse(VolleyError error) {
                dismissProgress();
                payButton.setEnabled(true);
                NetworkResponse networkResponse = error.networkResponse;
                if (networkResponse != null	&& networkResponse.data != null) {
                    String vString = new String(networkResponse.data);
                    int statusCode = networkResponse.statusCode;
                    if(statusCode == 406){
                        try {
                            JSONObject cObj = new JSONObject(vString);
                            String msg = cObj.getString("message");
                            if (msg.contains("token")){
                                showSnackbar(context.getResources().getString(R.string.loginLogout));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (statusCode == 401){
                        try {
                            JSONObject cObj = new JSONObject(vString);
                            String msg = cObj.getString("message");
                            showSnackbar(msg);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    else {
                        showSnackbar(context.getResources().getString(R.string.timeOut));
                    }

                } else {
                    showSnackbar(context.getResources().getString(R.string.timeOut));
                }
            }
        }) {
            @Override public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("stoken", stoken);
                headers.put("utoken", utoken);
                return headers;
            }
        };
        // Set retry policy
        int socketTimeout = 0;
        DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                1, 1.0f);
        postReq.setRetryPolicy(policy);
        // Disable caching
        postReq.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(postReq);
    }
    /**
     * Dismisses only the most recent dialog from showProgress, since each call replaces the field,
     * and does nothing once the host is finishing.
     */
    private void dismissProgress(){
        if (!hostActivity.isFinishing()){
            if (progressDialog != null){
                progressDialog.dismissProgress();
            }
        }
    }
    /**
     * Shown for card payments of 2500 or more: the user can continue by card at a higher fee, go
     * to wallet funding, or cancel.
     */
    private void showCardLimitDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LinearLayout linearLayout = new LinearLayout(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.diag_input_rate, linearLayout, false);
        TextView tvMessage = view.findViewById(R.id.tvMessageRate);
        TextView tvTitle = view.findViewById(R.id.tvTitle);
        ImageView imgIcon = view.findViewById(R.id.imgIcon);
        // The limits in this text, 2499 and 2500, match the 2500 threshold in the pay click
        // handler, and the quoted 100 plus 1.5% matches the sums in startPaystackPayment.
        String message = "For card payments, the maximum limit <b>per transaction</b> is <b>"+currencySymbol+"2499</b>."+" For amounts <b>"+currencySymbol+"2500</b> and above, we suggest you use the <b><font color=#dea50d>Internet / Mobile Banking</font></b> payment option."
                +" If you would like to continue, an additional <b>"+currencySymbol+"100 + 1.5%</b> is required by merchant to process payment. What would you like to do?";

        imgIcon.setImageResource(R.drawable.ec_loco);
        tvTitle.setText("Alert");
        // The message carries bold and font-color tags, so it goes through Html.fromHtml rather
        // than being set as plain text.
        tvMessage.setText(Html.fromHtml(message));
        tvMessage.setTypeface(regularFont);
        tvTitle.setTypeface(blackFont);
        // Not cancelable, so Back or an outside tap cannot close it, and every exit goes through a
        // button that decides the pay button state.
        builder.setCancelable(false);
        builder.setView(view);
        // Add action buttons
        builder.setPositiveButton("VIP, Continue",
                new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // proceed to Paystack_Act
                        startPaystackPayment();
                    }
                });
        builder.setNegativeButton("Bank Transfer Jare", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int id) {
                // redirect to FundWallet
                payButton.setEnabled(true);
                Intent intent = new Intent(hostActivity, FundWallet.class);
                startActivity(intent);
            }
        });
        builder.setNeutralButton("Abeg, Cancel", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int id) {
                dialog.cancel();
                payButton.setEnabled(true);
            }
        });
        builder.show();
    }
    /**
     * Card payment for totals of 2500 or more. Example: total 3000 gives fee 45.0 and 3000 + 45 +
     * 100 = 3145, then 314500 in hundredths goes in "dIntegerAmt", while "dAmount" keeps the plain
     * "3000".
     */
    private void startPaystackPayment() {
        String bundleName = serviceText.getText().toString();
        String bundlePaymentMtd = paymentMethodText.getText().toString();
        String bundleEmail = emailText.getText().toString();
        String bundleCard = cardType;
        String recharge = "NIL";
        String payConf = "No";
        String bundleQty = quantityText.getText().toString();
        double paystackFee = amountNaira*0.015;
        double finalAmt =  amountNaira + paystackFee + 100;
        finalAmt = finalAmt*100;
        // The cast drops any fraction rather than rounding, so a total whose 1.5% is not a whole
        // number of hundredths is cut down.
        int amountInt = (int) finalAmt;
        Intent intent = new Intent(hostActivity, Paystack_Act.class);
        intent.putExtra("dAmount", amount);
        intent.putExtra("dIntegerAmt", amountInt);
        intent.putExtra("mobile", mobileNumber);
        intent.putExtra("bundleName", bundleName);
        intent.putExtra("bundleEmail", bundleEmail);
        intent.putExtra("paymentmtd", bundlePaymentMtd);
        intent.putExtra("bundleCard", bundleCard);
        intent.putExtra("recharge", recharge);
        intent.putExtra("payconf", payConf);
        intent.putExtra("bundleQuantity", bundleQty);
        startActivity(intent);
    }

    /**
     * Shows a long snackbar on the host's content view, styled with the primary dark background
     * and white text.
     */
    private void showSnackbar(String message){
        Snackbar snackbar = Snackbar
                .make(hostActivity.findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG)
                .setAction("DISMISS", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });
        snackbar.getView().setBackgroundColor(ContextCompat.getColor(hostActivity, R.color.colorPrimaryDark));
        snackbar.setActionTextColor(Color.YELLOW);
        TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        snackbar.show();
    }
    /**
     * Shown when the fetched balance is below the total, with the balance text printed exactly as
     * the server sent it.
     */
    private void showLowBalanceDialog(String balanceString){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LinearLayout linearLayout = new LinearLayout(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.diag_input_rate, linearLayout, false);
        TextView tvMessage = view.findViewById(R.id.tvMessageRate);
        TextView tvTitle = view.findViewById(R.id.tvTitle);
        ImageView imgIcon = view.findViewById(R.id.imgIcon);
        String message = "Your eWallet Balance is low: "+currencySymbol+balanceString+". What would you like to do?";
        imgIcon.setImageResource(R.drawable.wallet_color);
        tvTitle.setText("Low eWallet Balance");
        tvMessage.setText(message);
        tvMessage.setTypeface(regularFont);
        tvTitle.setTypeface(blackFont);
        builder.setCancelable(false);
        builder.setView(view);
        // Add action buttons
        builder.setPositiveButton("Fund eWallet",
                new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // go to FundWallet to credit wallet
                        Intent intent = new Intent(hostActivity, FundWallet.class);
                        startActivity(intent);
                    }
                });
        builder.setNegativeButton("Change Payment Method", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int id) {
                ((NecoActivity)context).selectPage(2,true);
            }
        });
        builder.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int id) {
                dialog.cancel();
                payButton.setEnabled(true);
            }
        });
        builder.show();

    }
    /**
     * Caches the host, the two preference files and three asset fonts; onCreateView and the
     * dialogs depend on these being set during attach.
     */
    private void initResources(Context context){
        this.hostActivity = getActivity();
        this.context = context;
        bundlePrefs = context.getSharedPreferences("mBundle", Context.MODE_PRIVATE);
        eScratchPrefs = context.getSharedPreferences("eScratch", Context.MODE_PRIVATE);
        regularFont = Typeface.createFromAsset(context.getAssets(), "LATO-REGULAR.TTF");
        blackFont = Typeface.createFromAsset(context.getAssets(), "LATO-BLACK.TTF");
        mediumFont = Typeface.createFromAsset(context.getAssets(), "LATO-MEDIUM.TTF");
    }
    /**
     * Stores the service and its price per card, and updates the service label at once, so the
     * view must already exist when this is called.
     */
    void setServiceDetails(String serviceName, int unitAmt){this.serviceName=serviceName;this.unitPrice =unitAmt;serviceText.setText(serviceName);}
    /**
     * Needs the context to be a FragmentActivity, and replaces progressDialog, so each
     * showProgress should be matched by one dismissProgress.
     */
    public void showProgress(String message){
        FragmentManager fm = ((FragmentActivity) context).getSupportFragmentManager();
        progressDialog=ProgressDialogFragment.newInstance(message);
        progressDialog.show(fm, "tag");
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.waec_review, container, false);
        ImageView imgNetwork = layout.findViewById(R.id.imgNetwork);
        imgNetwork.setImageDrawable(ResourcesCompat.getDrawable(getResources(),R.drawable.neco_thumb,null));
        // Builds the currency sign from its code point, and the amount text and dialog messages
        // put it before the figures.
        currencySymbol = String.valueOf(Character.toChars(0x20A6));
        // Reads preferences loaded in initResources, which relies on onAttach running before
        // onCreateView.
        mobileNumber = eScratchPrefs.getString("uMobile", "Nil");
        cardType=bundlePrefs.getString("cardType","empty");
        TextView paymentMtd = layout.findViewById(R.id.tvDataPaymentMtd);
        TextView serviceType = layout.findViewById(R.id.tvServiceType);
        TextView deliveryEmail = layout.findViewById(R.id.tvDeliveryEmail);
        TextView reviewText = layout.findViewById(R.id.tvReviewText);
        TextView quantity = layout.findViewById(R.id.tvQty);
        payButton = layout.findViewById(R.id.butMakePayment);

        paymentMethodText = layout.findViewById(R.id.tvDataPaymentMtdAns);
        serviceText= layout.findViewById(R.id.tvServiceTypeAns);
        quantityText= layout.findViewById(R.id.tvQtyAns);
        TextView amt= layout.findViewById(R.id.tvAmt);
        amountText= layout.findViewById(R.id.tvAmtAns);
        emailText= layout.findViewById(R.id.tvDeliveryEmailAns);

        quantity.setTypeface(mediumFont);
        deliveryEmail.setTypeface(mediumFont);
        reviewText.setTypeface(mediumFont);
        serviceType.setTypeface(mediumFont);
        paymentMtd.setTypeface(mediumFont);
        payButton.setTypeface(mediumFont);
        serviceText.setTypeface(regularFont);
        amt.setTypeface(mediumFont);
        amountText.setTypeface(regularFont);
        paymentMethodText.setTypeface(regularFont);
        quantityText.setTypeface(regularFont);
        emailText.setTypeface(regularFont);


        payButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // Disabled first so repeated taps cannot start a second payment or request while
                // one is in progress; each failure or cancel path turns it back on.
                payButton.setEnabled(false);
                String bundleName = serviceText.getText().toString();
                String qty = quantityText.getText().toString();
                String paymentMethod = paymentMethodText.getText().toString();
                String bundleEmail = emailText.getText().toString();
                // "empty" is the fallback text onPageShown writes when a preference is missing,
                // and "0.00" is the amount it sets for an invalid quantity.
                if (bundleName.equalsIgnoreCase("empty") || paymentMethod.equalsIgnoreCase("empty")
                        || amount.equalsIgnoreCase("0.00")) {
                    showSnackbar("ONE OR MORE INFO EMPTY");
                    payButton.setEnabled(true);
                } else {
                    // Methods are matched by exact text against the string resources and the
                    // literal "eWallet"; a method matching none of the three starts nothing.
                    String card = context.getResources().getString(R.string.mcVisa);
                    String bank = context.getResources().getString(R.string.monBank);
                    if (paymentMethod.equals(card)) {
                        // card payments of 2500 and above show the limit dialog
                        if (amountNaira >= 2500) {
                            showCardLimitDialog();
                        } else {
                            // Below the limit only the 1.5% is added, with no flat 100. Example:
                            // total 2000 gives 2030.0, sent as 203000 in hundredths.
                            double paystackFee = amountNaira * 0.015;
                            double finalAmt = amountNaira + paystackFee;
                            finalAmt = finalAmt * 100;
                            int amountInt = (int) finalAmt;
                            Intent intent = new Intent(hostActivity, Paystack_Act.class);
                            intent.putExtra("dAmount", amount);
                            intent.putExtra("dIntegerAmt", amountInt);
                            intent.putExtra("mobile", mobileNumber);
                            intent.putExtra("bundleName",bundleName);
                            intent.putExtra("bundleEmail", bundleEmail);
                            intent.putExtra("paymentmtd", paymentMethod);
                            intent.putExtra("bundleCard", cardType);
                            intent.putExtra("recharge", "NIL");
                            intent.putExtra("payconf", "No");
                            intent.putExtra("bundleQuantity", qty);
                            startActivity(intent);
                        }
                    } else if (paymentMethod.equals(bank)) {
                        // The bank path sends no integer amount, only the text total and a
                        // contract code read from resources.
                        Intent intent = new Intent(hostActivity, MonnifyPlatform.class);
                        intent.putExtra("dAmount", amount);
                        intent.putExtra("mobile", mobileNumber);
                        intent.putExtra("bundleName", bundleName);
                        intent.putExtra("bundleEmail", bundleEmail);
                        intent.putExtra("paymentmtd", paymentMethod);
                        intent.putExtra("bundleCard", cardType);
                        intent.putExtra("recharge", "NIL");
                        intent.putExtra("payconf", "No");
                        intent.putExtra("bundleQuantity", qty);
                        intent.putExtra("contractCode", getResources().getString(R.string.bankOnly));
                        startActivity(intent);
                    } else if (paymentMethod.equals("eWallet")) {
                        // The wallet order is only placed from inside the balance check's
                        // response, after the balance is known.
                        checkWalletBalance();
                    }
                }
            }
        });
        return layout;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A page recreated after rotation takes back the service chosen on the Service page.
        if (savedInstanceState != null && savedInstanceState.containsKey("unitPrice")) {
            serviceName = savedInstanceState.getString("service");
            unitPrice = savedInstanceState.getInt("unitPrice");
        }
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Skipped when no service has been chosen yet, so the restore in onCreate finds no key and
        // leaves the fields null.
        if (unitPrice != null) {
            outState.putString("service", serviceName);
            outState.putInt("unitPrice", unitPrice);
        }
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both attach callbacks run initResources so the fields get set whichever one the platform
        // calls; running it twice only reloads the same preferences and fonts.
        initResources(context);
    }
    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        initResources(activity);
    }
    @Override
    public void onPageHidden() {

    }
    @Override
    public void onPageShown() {
        // Re-enables the pay button each time the page comes into view, which undoes the disabled
        // state left by paths that navigate away.
        payButton.setEnabled(true);
        String dPaymentMtd = bundlePrefs.getString("bundle_payment", "empty");
        String dEmail = bundlePrefs.getString("bundle_email", "empty");
        String quantityStr= bundlePrefs.getString("bundle_quantity","0");

        // A stored quantity of "0" or one containing a minus sign makes the amount "0.00", which
        // the pay click then rejects; the quantity and amount labels keep their earlier text.
        if ((quantityStr == null) || (quantityStr.equalsIgnoreCase("0")) || (quantityStr.contains("-"))){
            Toast.makeText(hostActivity, "Invalid quantity specified", Toast.LENGTH_SHORT).show();
            amount = "0.00";
        } else{

            Integer quantity = Integer.parseInt(quantityStr);
            // Needs unitPrice from setServiceDetails or a restored state, since it is unboxed
            // here.
            amountNaira= unitPrice * quantity;
            amount = Integer.toString(amountNaira);
            String localAmount = amount + ".00";
            Double dAmount = Double.parseDouble(localAmount);
            // Example: quantity "3" and unit price 1000 give amount "3000", then 3000.0 is
            // formatted with grouping and two decimals as the currency sign followed by
            // "3,000.00".
            String amountString = currencySymbol + String.format(Locale.US, "%,.2f", dAmount);
            quantityText.setText(quantityStr);
            amountText.setText(amountString);
        }
        // Refreshed on every show so the labels follow the latest choices from the earlier pages,
        // even when the quantity was invalid.
        serviceText.setText(serviceName);
        emailText.setText(dEmail);paymentMethodText.setText(dPaymentMtd);
    }
}
