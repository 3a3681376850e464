/*
 * Shows the last review page of an order for a service bought through a paged flow, and starts
 * payment for it. onPageShown reads the quantity, email and payment method stored in the "mBundle"
 * preferences, multiplies the quantity by the unit price given through setService, and fills the
 * summary views. The pay button then routes the order by the payment method text: to a card
 * checkout activity with a fee added, to a bank-transfer activity, or to an eWallet path that
 * first fetches the balance from the server and, if it covers the total, places the order itself.
 * The fields totalPrice and amount and the text views are state shared by page display, the click
 * handler and the network callbacks, so setService and onPageShown must run before the button is
 * pressed.
 */
package com.brireza.escratchcard.nabtebfragment;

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
 * Implements ActionCallback so the host can tell the page when it becomes visible; onPageShown is
 * where the totals are recomputed, and the button is re-enabled there after any path that left it
 * disabled.
 */
public class NabtebReviewFragment extends Fragment implements ActionCallback {
    private Typeface latoRegularFont, latoMediumFont, latoBlackFont;
    private TextView serviceText, amountText, paymentMethodText, deliveryEmailText, quantityText;
    /**
     * bundlePrefs ("mBundle") supplies the order choices: bundle_payment, bundle_email,
     * bundle_quantity and cardType. scratchPrefs ("eScratch") supplies the user's mobile number
     * and the two session tokens sent as headers.
     */
    private SharedPreferences bundlePrefs, scratchPrefs;
    private Context context;
    private FragmentActivity hostActivity;
    private ProgressDialogFragment loadingDialog;
    /**
     * amount is totalPrice as a plain integer string such as "2400", or "0.00" when the stored
     * quantity was rejected; the pay click refuses to continue while it is "0.00".
     */
    private String cardType, serviceName, amount, mobileNumber, currencySymbol;
    /**
     * A boxed Integer, so null means setService has not run yet; onSaveInstanceState saves the
     * service only when this is set.
     */
    private Integer unitPrice;
    private Button payButton;
    /**
     * Whole-currency total set by onPageShown. The card fee, the card limit check and the wallet
     * comparison all read it.
     */
    private int totalPrice;

    /**
     * First step of the eWallet path: shows a loading dialog, then sends a GET for the user's
     * balance. The result decides between the low-balance dialog and createWalletOrder, and every
     * failure branch re-enables the pay button that the click handler disabled.
     */
    private void checkWalletBalance() {
        showLoading("Checking eWallet balance...");
        // This path reads the number under "mMobile" and passes it through
        // LoginActivity.decryptText. createWalletOrder reads "uMobile" and sends it unchanged.
        String mobile = scratchPrefs.getString("mMobile", "Nil");
        // Both tokens default to an empty string when absent, and getHeaders below sends them as
        // they are.
        final String stoken = scratchPrefs.getString("waspS", "");
        final String utoken = scratchPrefs.getString("waspU", "");

        Uri.Builder builder = new Uri.Builder();
        builder.scheme("https").authority(getResources().getString(R.string.baseUrl));
        builder.path(getResources().getString(R.string.checkWalletRoute))
                .appendQueryParameter("mobile", LoginActivity.decryptText(mobile));
        String url = builder.build().toString();

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                url,null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        hideLoading();
                        // An answer that comes after the user left the screen places no order.
                        if (!isAdded()) return;
                        try {
                            String responseStatus = response.getString("ack");

                            // Only an "ack" of "success" is read further. Any other value, or a
                            // missing key (which throws JSONException), shows the server error and
                            // re-enables the button.
                            if(responseStatus.equals("success")){
                                JSONObject respObjects = response.getJSONObject("object");
                                final String walletBalance = respObjects.getString("wallet_balance");
                                // Double.parseDouble throws NumberFormatException, not
                                // JSONException, so a non-numeric balance is not caught by the
                                // handler below.
                                final double walletBalDouble = Double.parseDouble(walletBalance);

                                if(String.valueOf(totalPrice).contains("-")){
                                    //Invalid quantity
                                }else{
                                    // Example: with a balance of "5000" and a total of 2400 the
                                    // order goes ahead; with a balance of "2000" the low-balance
                                    // dialog appears and the button stays disabled until that
                                    // dialog's choice is handled.
                                    if(totalPrice > walletBalDouble){
                                        // The dialog is built on the host activity and would fail
                                        // if the activity is closing, so it is skipped then.
                                        if (!hostActivity.isFinishing()){
                                            showLowBalanceDialog(walletBalance);
                                        }
                                    }else if(totalPrice <= walletBalDouble){
                                        // Example: 5000.0 − 2400 = 2600.0, sent as the string
                                        // "2600.0". The balance left after the purchase is what
                                        // goes to the server as wallet_balance.
                                        double debitedAmt = walletBalDouble - totalPrice;
                                        String stringDebitedAmt = Double.toString(debitedAmt);
                                        // The "NIL" recharge and "Yes" payconf mark a wallet-paid
                                        // order. The card and bank paths pass "No" through their
                                        // intents instead.
                                        createWalletOrder(stringDebitedAmt, "NIL", "Yes");
                                    }
                                }
                            }else{
                                showSnackbar(context.getResources().getString(R.string.serverError));
                                payButton.setEnabled(true);
                            }
                        }catch (JSONException e){
                            e.printStackTrace();
                            showSnackbar(context.getResources().getString(R.string.serverError));
                            payButton.setEnabled(true);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The button is re-enabled before the status is examined, so every error lets the
                // user try again.
                hideLoading();
                payButton.setEnabled(true);
                // networkResponse is null when no HTTP answer arrived, for example on a timeout or
                // with no connection. That case falls to the else branch and shows the timeout
                // message.
                NetworkResponse response = error.networkResponse;
                if (response != null && response.data != null) {
                    switch(response.statusCode){
                        case 406:
                            String json = new String(response.data);
                            try {
                                JSONObject respOBJ = new JSONObject(json);
                                String messageTag = respOBJ.getString("message");

                                // A 406 whose message does not mention "token" shows nothing. The
                                // user sees only the button come back.
                                if (messageTag.contains("token")){
                                    showSnackbar(context.getResources().getString(R.string.loginLogout));
                                }
                            }catch (JSONException e){
                                e.printStackTrace();
                            }
                            break;
                        case 401:
                            showSnackbar(context.getResources().getString(R.string.loginLogout));
                            break;
                        default:
                            showSnackbar(context.getResources().getString(R.string.timeOut));
                            break;
                    }
                }else{
                    showSnackbar(context.getResources().getString(R.string.timeOut));
                }
            }
        })
        {
            // Anonymous subclass so each request carries the session tokens as "stoken" and
            // "utoken" headers instead of query parameters.
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("stoken", stoken);
                params.put("utoken", utoken);
                return params;
            }
        };

        // Arguments are an initial timeout of zero, one retry and a backoff multiplier of 1.0.
        // Caching is turned off below so every check returns a fresh balance.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0f));
        // disable Cache
        jsonObjReq.setShouldCache(false);

        // Adding request to request queue
        MyApplication.getInstance().addToRequestQueue(jsonObjReq);
    }

    /**
     * Places an order paid from the eWallet, with every field sent as a query parameter of a GET.
     * It is called only from checkWalletBalance once the balance covers totalPrice. walletBalance
     * here is the balance after the purchase, not the current one.
     */
    private void createWalletOrder(final String walletBalance, String recharge, String payconf){
        // checkWalletBalance has already hidden its own dialog, so only this new one is showing.
        // hideLoading dismisses only the most recently shown dialog.
        showLoading("Please wait, processing request...");

        String mobile = scratchPrefs.getString("uMobile", "Nil");
        final String stoken = scratchPrefs.getString("waspS", "");
        final String utoken = scratchPrefs.getString("waspU", "");

        Uri.Builder builder = new Uri.Builder();
        builder.scheme("https").authority(getResources().getString(R.string.baseUrl));
        // Quantity and delivery email are taken from the on-screen text views, which onPageShown
        // filled from preferences. service and card_type come from the fields. txRef, bRef and
        // bankSent are fixed at "Nil" because no external payment reference exists on this path.
        builder.path(getResources().getString(R.string.createWalletOrderRoute))
                .appendQueryParameter("mobile", mobile)
                .appendQueryParameter("service", serviceName)
                .appendQueryParameter("delivery_email", deliveryEmailText.getText().toString())
                .appendQueryParameter("quantity", quantityText.getText().toString())
                .appendQueryParameter("pay_method", "eWallet")
                .appendQueryParameter("amount", amount)
                .appendQueryParameter("card_type", cardType)
                .appendQueryParameter("recharge", recharge)
                .appendQueryParameter("payconf", payconf)
                .appendQueryParameter("txRef", "Nil")
                .appendQueryParameter("bRef", "Nil")
                .appendQueryParameter("bankSent", "Nil")
                .appendQueryParameter("wallet_balance", walletBalance)
                .appendQueryParameter("user_type", "Regular");
        String requestURL = builder.build().toString();

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                requestURL,null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        hideLoading();
                        try {
                            String responseStatus = response.getString("ack");

                            // On success the confirmation screen opens and the host activity
                            // finishes, so Back does not return to a review page for an order that
                            // is already placed.
                            if(responseStatus.equals("success")){
                                Intent intent = new Intent(context, ThankYou.class);
                                context.startActivity(intent);
                                hostActivity.finish();
                            }else{
                                showSnackbar(context.getResources().getString(R.string.serverError));
                                payButton.setEnabled(true);
                            }
                        }catch (JSONException e){
                            e.printStackTrace();
                            showSnackbar(context.getResources().getString(R.string.serverError));
                            payButton.setEnabled(true);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideLoading();
                payButton.setEnabled(true);
                NetworkResponse response = error.networkResponse;
                if (response != null && response.data != null) {
                    JSONObject respOBJ;
                    // The error body is decoded once, using the platform default charset, before
                    // the switch so both JSON cases can parse it.
                    String messageTag, json = new String(response.data);
                    switch(response.statusCode){
                        case 406:
                            try {
                                respOBJ = new JSONObject(json);
                                messageTag = respOBJ.getString("message");

                                if (messageTag.contains("token")){
                                    showSnackbar(context.getResources().getString(R.string.loginLogout));
                                }
                            }catch (JSONException e){
                                e.printStackTrace();
                            }
                            break;
                        // Unlike the balance check, a 401 here shows the server's own message text
                        // rather than the fixed login prompt.
                        case 401:
                            try {
                                respOBJ = new JSONObject(json);
                                messageTag = respOBJ.getString("message");
                                showSnackbar(messageTag);
                            }catch (JSONException e){
                                e.printStackTrace();
                            }
                            break;
                        default:
                            showSnackbar(context.getResources().getString(R.string.timeOut));
                            break;
                    }
                }else{
                    showSnackbar(context.getResources().getString(R.string.timeOut));
                }
            }
        })
        {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("stoken", stoken);
                params.put("utoken", utoken);
                return params;
            }
        };
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0f));
        // disable Cache
        jsonObjReq.setShouldCache(false);

        // Adding request to request queue
        MyApplication.getInstance().addToRequestQueue(jsonObjReq);
    }

    /**
     * Skipped when the host activity is finishing. loadingDialog is null only if showLoading has
     * never run.
     */
    private void hideLoading() {
        if (!hostActivity.isFinishing()){
            if (loadingDialog != null){
                loadingDialog.dismissProgress();
            }
        }
    }

    /**
     * Shown when a card payment of 2500 or more is chosen. It offers to continue by card with a
     * larger fee (openPaystackPayment), to fund the wallet instead, or to cancel.
     * setCancelable(false) forces one of the three, and two of them re-enable the pay button.
     */
    private void showCardLimitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        ViewGroup viewGroup = new LinearLayout(context);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.diag_input_rate, viewGroup, false);

        TextView tvMessage = dialogView.findViewById(R.id.tvMessageRate);
        TextView tvTitle = dialogView.findViewById(R.id.tvTitle);
        ImageView imgIcon = dialogView.findViewById(R.id.imgIcon);

        // The amounts in this text are fixed literals. They match the >= 2500 check and the fee
        // formula in openPaystackPayment only as long as both are kept in step with it by hand.
        String info = "For card payments, the maximum limit <b>per transaction</b> " +
                "is <b>" + currencySymbol + "2499</b>. For amounts <b>" + currencySymbol + "2500</b> and " +
                "above, we suggest you use the <b><font color=#dea50d>Internet / Mobile Banking</font></b> " +
                "payment option. If you would like to continue, an additional <b>" + currencySymbol +
                "100 + 1.5%</b> is required by merchant to process payment. What would you like to do?";

        imgIcon.setImageResource(R.drawable.ec_loco);
        tvTitle.setText("Alert");
        // Html.fromHtml turns the <b> and <font> tags into styled text. Plain setText would show
        // the tags literally.
        tvMessage.setText(Html.fromHtml(info));
        tvMessage.setTypeface(latoRegularFont);
        tvTitle.setTypeface(latoBlackFont);

        builder.setCancelable(false);
        builder.setView(dialogView);
        // Continuing by card does not re-enable the button. It is re-enabled the next time
        // onPageShown runs.
        builder.setPositiveButton("VIP, Continue", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                openPaystackPayment();
            }
        });
        builder.setNegativeButton("Bank Transfer Jare", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                payButton.setEnabled(true);
                Intent intent  = new Intent(hostActivity, FundWallet.class);
                startActivity(intent);
            }
        });
        builder.setNeutralButton("Abeg, Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                payButton.setEnabled(true);
            }
        });
        builder.show();
    }

    /**
     * Shows a long snackbar on the activity's content view. The empty action listener exists only
     * so a DISMISS button appears; tapping an action closes the snackbar on its own.
     */
    private void showSnackbar(String message){
        Snackbar snackbar = Snackbar.make(hostActivity.findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG);
        snackbar.setAction("DISMISS", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        snackbar.getView().setBackgroundColor(ContextCompat.getColor(hostActivity, R.color.colorPrimaryDark));
        snackbar.setActionTextColor(Color.YELLOW);

        TextView textView =  snackbar.getView().findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        snackbar.show();
    }

    /**
     * Shown when the wallet balance is below totalPrice. "Change Payment Method" casts context to
     * NabtebActivity and moves to page 2. That page change is expected to trigger onPageShown
     * again, which re-enables the button.
     */
    private void showLowBalanceDialog(final String walletBalance) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        ViewGroup viewGroup = new LinearLayout(context);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.diag_input_rate, viewGroup, false);

        TextView tvMessage = dialogView.findViewById(R.id.tvMessageRate);
        TextView tvTitle = dialogView.findViewById(R.id.tvTitle);
        ImageView imgIcon = dialogView.findViewById(R.id.imgIcon);
        String info = "Your eWallet Balance is low: " + currencySymbol + walletBalance + ". What would you like to do?";

        imgIcon.setImageResource(R.drawable.wallet_color);
        tvTitle.setText("Low eWallet Balance");
        tvMessage.setText(info);
        tvMessage.setTypeface(latoRegularFont);
        tvTitle.setTypeface(latoBlackFont);

        builder.setCancelable(false);
        builder.setView(dialogView);
        // Funding the wallet leaves the button disabled. It is re-enabled when this page is shown
        // again.
        builder.setPositiveButton("Fund eWallet", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                Intent intent  = new Intent(hostActivity, FundWallet.class);
                startActivity(intent);
            }
        });
        builder.setNegativeButton("Change Payment Method", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                ((NabtebActivity)context).setCurrentPage(2, true);
            }
        });
        builder.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                payButton.setEnabled(true);
            }
        });
        builder.show();
    }

    /**
     * Card checkout for totals of 2500 and above, reached only from the card limit dialog. Unlike
     * the direct card path, it adds a flat 100 on top of the 1.5% fee.
     */
    private void openPaystackPayment() {
        String bundlename = serviceText.getText().toString();
        String paymtd  = paymentMethodText.getText().toString();
        String bundleemail = deliveryEmailText.getText().toString();
        String bundleqty = quantityText.getText().toString();

        double charge = 1.5;
        // Example: a totalPrice of 3000 gives a fee of 45, then 3000 + 45 + 100 = 3145, then
        // 314500 after the ×100 below. The (int) cast in the extra drops any fraction.
        double paystackFee = totalPrice * (charge / 100);
        double amountAndFee = totalPrice + paystackFee + 100;
        double amountInKobo = amountAndFee * 100;

        Intent intent = new Intent(hostActivity, Paystack_Act.class);
        // dAmount carries the amount without fees; dIntegerAmt carries the charged amount scaled
        // by 100.
        intent.putExtra("dAmount", amount);
        intent.putExtra("dIntegerAmt", (int) amountInKobo);
        intent.putExtra("mobile", mobileNumber);
        intent.putExtra("bundleName", bundlename);
        intent.putExtra("bundleEmail", bundleemail);
        intent.putExtra("paymentmtd", paymtd);
        intent.putExtra("bundleCard", cardType);
        intent.putExtra("recharge", "NIL");
        intent.putExtra("payconf", "No");
        intent.putExtra("bundleQuantity", bundleqty);
        startActivity(intent);
    }

    /**
     * Caches the host activity, both preference files and the three typefaces. onCreateView needs
     * these, so attach must come first.
     */
    private void initialize(Context context) {
        hostActivity = getActivity();
        this.context = context;
        bundlePrefs = context.getSharedPreferences("mBundle", Activity.MODE_PRIVATE);
        scratchPrefs = context.getSharedPreferences("eScratch", Activity.MODE_PRIVATE);
        // Each call loads the fonts from the asset files again and replaces the earlier Typeface
        // objects.
        latoRegularFont = Typeface.createFromAsset(context.getAssets(), "LATO-REGULAR.TTF");
        latoBlackFont = Typeface.createFromAsset(context.getAssets(), "LATO-BLACK.TTF");
        latoMediumFont = Typeface.createFromAsset(context.getAssets(), "LATO-MEDIUM.TTF");
    }

    /**
     * Called by the host with the choice made on the service page. It writes serviceText directly,
     * so it needs onCreateView to have run first; onPageShown later uses unitPrice to compute the
     * total.
     */
    void setService(String serviceName, int unitPrice) {
        this.serviceName = serviceName;
        this.unitPrice = unitPrice;

        serviceText.setText(serviceName);
    }

    /**
     * Casts context to FragmentActivity, so the fragment must be attached to one. Each call
     * creates a new dialog and overwrites loadingDialog.
     */
    public void showLoading(String message) {
        FragmentActivity activity = (FragmentActivity) context;
        final FragmentManager fm = activity.getSupportFragmentManager();
        loadingDialog = ProgressDialogFragment.newInstance(message);
        loadingDialog.show(fm, "tag");
    }

    @Override
    public void onPageHidden() {

    }

    @Override
    public void onPageShown() {
        // Re-enables the button because several paths leave it disabled when the user navigates
        // away from this page.
        payButton.setEnabled(true);
        String paymentMethod = bundlePrefs.getString("bundle_payment", "empty");
        String deliveryEmail = bundlePrefs.getString("bundle_email", "empty");
        // Quantities are stored as strings. The default "0" makes a missing value fail the check
        // below in the same way as an explicit zero.
        String bundleQuantity = bundlePrefs.getString("bundle_quantity", "0");
        String totalPriceString;
        String amountString;

        // Rejects zero and anything containing a minus sign. Integer.parseInt still throws on
        // non-numeric text, and a null unitPrice would throw when unboxed.
        if ((bundleQuantity != null) && (!bundleQuantity.equalsIgnoreCase("0")) && (!bundleQuantity.contains("-"))){
            Integer quantity = Integer.parseInt(bundleQuantity);
            // Example: a unitPrice of 800 and a quantity of "3" give 2400. totalPriceString
            // becomes "2400.00", the format produces "2,400.00" with the currency symbol in front,
            // and amount becomes "2400".
            totalPrice = unitPrice * quantity;
            totalPriceString = totalPrice + "" + ".00";
            Double dblFinalAmt = Double.parseDouble(totalPriceString);

            // Locale.US fixes the comma grouping and the dot decimal whatever the device locale.
            amountString = currencySymbol + String.format(Locale.US, "%,.2f", dblFinalAmt);
            amount = String.valueOf(totalPrice);

            quantityText.setText(bundleQuantity);
            amountText.setText(amountString);
        }else{
            Toast.makeText(hostActivity,"Invalid quantity specified", Toast.LENGTH_SHORT).show();
            // totalPrice keeps its earlier value in this branch. The "0.00" marker is what stops
            // the pay click.
            amount = "0.00";
        }

        serviceText.setText(serviceName);
        deliveryEmailText.setText(deliveryEmail);
        // The stored text is shown as it is, including the "empty" default, which the pay click
        // checks for.
        paymentMethodText.setText(paymentMethod);
    }

    /**
     * Deprecated overload. On androidx, onAttach(Context) calls this one when the host is an
     * activity, so initialize can run twice per attach; the second call only reassigns the same
     * fields.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        initialize(activity);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initialize(context);
    }

    /**
     * Restoring the values here brings back the service and unit price, which setService would
     * otherwise have to supply again.
     */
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
        // Writes nothing until setService has run, and onCreate uses the "unitPrice" key to tell
        // the two cases apart.
        if (unitPrice != null) {
            outState.putString("service", serviceName);
            outState.putInt("unitPrice", unitPrice);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.waec_review, container, false);
        ImageView imgNetwork = view.findViewById(R.id.imgNetwork);
        imgNetwork.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.nabteb_thumb, null));
        // The currency symbol is built from a single character code and placed in front of every
        // amount this page shows or puts in a dialog.
        currencySymbol = String.valueOf((char) 8358);
        // The same "uMobile" value goes out as the "mobile" extra on both the card and bank paths.
        mobileNumber = scratchPrefs.getString("uMobile", "Nil");
        cardType = bundlePrefs.getString("cardType", "empty");

        TextView tvDataPaymentMtd = view.findViewById(R.id.tvDataPaymentMtd);
        TextView tvServiceType = view.findViewById(R.id.tvServiceType);
        TextView tvDeliveryEmail = view.findViewById(R.id.tvDeliveryEmail);
        TextView tvReviewText = view.findViewById(R.id.tvReviewText);
        TextView tvQty = view.findViewById(R.id.tvQty);
        payButton = view.findViewById(R.id.butMakePayment);

        paymentMethodText = view.findViewById(R.id.tvDataPaymentMtdAns);
        serviceText = view.findViewById(R.id.tvServiceTypeAns);
        quantityText = view.findViewById(R.id.tvQtyAns);
        TextView tvAmt = view.findViewById(R.id.tvAmt);
        amountText = view.findViewById(R.id.tvAmtAns);
        deliveryEmailText = view.findViewById(R.id.tvDeliveryEmailAns);

        tvQty.setTypeface(latoMediumFont);
        tvDeliveryEmail.setTypeface(latoMediumFont);
        tvReviewText.setTypeface(latoMediumFont);
        tvServiceType.setTypeface(latoMediumFont);
        tvDataPaymentMtd.setTypeface(latoMediumFont);
        tvAmt.setTypeface(latoMediumFont);
        payButton.setTypeface(latoMediumFont);
        serviceText.setTypeface(latoRegularFont);
        amountText.setTypeface(latoRegularFont);
        paymentMethodText.setTypeface(latoRegularFont);
        quantityText.setTypeface(latoRegularFont);
        deliveryEmailText.setTypeface(latoRegularFont);

        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled first so repeated taps cannot start two payments or two balance checks.
                // Every path below either re-enables it or leaves that to a dialog choice or to
                // onPageShown.
                payButton.setEnabled(false);
                //disable button
                Intent intent;
                String bundlename = serviceText.getText().toString();
                String bundleqty = quantityText.getText().toString();
                String paymtd  = paymentMethodText.getText().toString();
                String bundleemail = deliveryEmailText.getText().toString();

                // "empty" is the default onPageShown shows when a preference is missing, so
                // matching it means the earlier pages saved nothing. "0.00" means the quantity was
                // rejected.
                if (bundlename.equalsIgnoreCase("empty") || paymtd.equalsIgnoreCase("empty")
                        || amount.equalsIgnoreCase("0.00")){
                    //Empty, stay on same page and show snackbar
                    showSnackbar("ONE OR MORE INFO EMPTY");
                    payButton.setEnabled(true);
                }else{
                    // The payment method is matched against resource strings, so the text saved to
                    // preferences must equal them exactly. A value that matches none of the three
                    // branches leaves the button disabled.
                    if (paymtd.equals(context.getResources().getString(R.string.mcVisa))){//card payments
                        // Totals of 2500 and above go through the limit dialog. Smaller ones pay
                        // by card directly with only the percentage fee.
                        if (totalPrice >= 2500) {
                            showCardLimitDialog();
                        } else {
                            // Example: a total of 2000 plus 1.5% gives 2030, which becomes 203000
                            // in the extra after the ×100. Unlike openPaystackPayment, no flat 100
                            // is added here.
                            double amountAndFee = totalPrice + (totalPrice * (1.5 / 100));
                            double amountInKobo = amountAndFee * 100;

                            intent = new Intent(hostActivity, Paystack_Act.class);
                            intent.putExtra("dAmount", amount);
                            intent.putExtra("dIntegerAmt", (int) amountInKobo);
                            intent.putExtra("mobile", mobileNumber);
                            intent.putExtra("bundleName", bundlename);
                            intent.putExtra("bundleEmail", bundleemail);
                            intent.putExtra("paymentmtd", paymtd);
                            intent.putExtra("bundleCard", cardType);
                            intent.putExtra("recharge", "NIL");
                            intent.putExtra("payconf", "No");
                            intent.putExtra("bundleQuantity", bundleqty);
                            startActivity(intent);
                        }
                    }else if (paymtd.equals(context.getResources().getString(R.string.monBank))){
                        // The bank path passes the amount without any fee, plus a contractCode
                        // read from a string resource.
                        intent = new Intent(hostActivity, MonnifyPlatform.class);
                        intent.putExtra("dAmount", amount);
                        intent.putExtra("mobile", mobileNumber);
                        intent.putExtra("bundleName", bundlename);
                        intent.putExtra("bundleEmail", bundleemail);
                        intent.putExtra("paymentmtd", paymtd);
                        intent.putExtra("bundleCard", cardType);
                        intent.putExtra("recharge", "NIL");
                        intent.putExtra("payconf", "No");
                        intent.putExtra("bundleQuantity", bundleqty);
                        intent.putExtra("contractCode", getResources().getString(R.string.bankOnly));
                        startActivity(intent);
                    }else if(paymtd.equals("eWallet")){
                        // Only this path places the order from inside the fragment; the other two
                        // hand it to another activity.
                        checkWalletBalance();
                    }
                }
            }
        });
        return view;
    }
}
