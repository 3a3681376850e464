/*
 * Runs the last page of a card purchase flow: it shows the order, works out the total and starts
 * the payment the user chose. onPageShown reads quantity, delivery email and payment method from
 * the "mBundle" preferences. It multiplies the quantity by the unit price from setService and
 * stores the result in totalAmount and amount. The pay button's click handler reads those values
 * and either starts a card or bank payment activity, or asks the server for the wallet balance and
 * then places a wallet order. The button is disabled on click and re-enabled on the failure and
 * cancel paths; showLoading and hideLoading share one progressDialog field.
 */
package com.brireza.escratchcard.waecfragment;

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
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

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

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as one page of a paged flow through the ActionCallback hooks; init must run on attach
 * before onCreateView, and setService must run before onPageShown because the total needs
 * unitPrice.
 */
public class WaecReviewFragment extends Fragment
       implements ActionCallback{
    /**
     * amount holds the total as a whole-number string, or "0.00" when the quantity was rejected,
     * which the pay handler treats as no valid order.
     */
    private String  mobile, cardType, amount, service;
    private SharedPreferences bundlePrefs, scratchPrefs;
    private Context context;
    private TextView quantityText, serviceTypeText, deliveryEmailText, paymentMethodText, amountText;
    /**
     * Boxed so that null can mean no service has been chosen yet; onSaveInstanceState saves
     * nothing while it is null.
     */
    private Integer unitPrice;
    private Typeface mediumFont, regularFont, blackFont;
    private String currencySymbol;
    private FragmentActivity activity;
    private Button payButton;
    /**
     * Holds only the most recent dialog from showLoading, so hideLoading can dismiss only that
     * one.
     */
    private ProgressDialogFragment progressDialog;
    /**
     * Whole currency units, unitPrice times quantity; it keeps its previous value when onPageShown
     * rejects the quantity.
     */
    private int totalAmount;

    /**
     * Asks the server for the wallet balance; if the balance covers totalAmount it goes on to
     * createWalletOrder, and if not it offers the low-balance dialog.
     */
    private void checkWalletBalance(){
        showLoading("Checking eWallet balance...");
        // This request reads the mobile number under "mMobile" and decrypts it before use, while
        // createWalletOrder sends the "uMobile" value as stored; "Nil" is the fallback when no
        // value is saved.
        String userMobile = scratchPrefs.getString("mMobile", "Nil");
        String stoken = scratchPrefs.getString("waspS","");
        String utoken = scratchPrefs.getString("waspU","");


        Uri.Builder builder = new Uri.Builder();
        builder.scheme("https");
        builder.authority(getResources().getString(R.string.baseUrl));
        builder.path(getResources().getString(R.string.checkWalletRoute));
        builder.appendQueryParameter("mobile", LoginActivity.decryptText(userMobile));

        String myUrl = builder.build().toString();
        // Method 0 is Volley's GET, so the mobile number travels only in the query string.
        Request<JSONObject> request = new JsonObjectRequest(0,
                myUrl,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        hideLoading();
                        // An answer that comes after the user left the screen places no order.
                        if (!isAdded()) return;
                        try {
                            // A successful reply is expected to look like
                            // {"ack":"success","object":{"wallet_balance":"..."}}; a missing key
                            // throws JSONException, which shows the server error and re-enables
                            // the button.
                            String ack = response.getString("ack");
                            if (ack.equals("success")) {
                                JSONObject obj = response.getJSONObject("object");
                                String wallet_balance = obj.getString("wallet_balance");
                                double walletBal = Double.parseDouble(wallet_balance);
                                // negative totals are ignored
                                if (String.valueOf(totalAmount).contains("-")){
                                    // Returning here leaves the pay button disabled and places no
                                    // order.
                                    return;
                                }
                                // Example: a balance of 1500.0 with a total of 2000 opens the
                                // dialog; with a total of 1500 the else branch runs and the
                                // remaining balance is 0.0.
                                if (totalAmount > walletBal){
                                    if (!activity.isFinishing()) {
                                        showLowBalanceDialog(wallet_balance);
                                    }
                                }else if (totalAmount <= walletBal){
                                    // Example: a balance of 5000.0 minus a total of 2000 gives
                                    // 3000.0, sent as the string "3000.0" in the order's
                                    // wallet_balance parameter.
                                    double availableBalance = walletBal - totalAmount;
                                    String res = Double.toString(availableBalance);
                                    createWalletOrder(res, "NIL", "Yes");
                                }
                            } else {
                                showMessage(context.getResources().getString(R.string.serverError));
                                payButton.setEnabled(true);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showMessage(context.getResources().getString(R.string.serverError));
                            payButton.setEnabled(true);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Runs even if the page is no longer added, unlike the success path, so
                        // the dialog is dismissed and the button re-enabled on every failure.
                        hideLoading();
                        payButton.setEnabled(true);
                        try {
                            com.android.volley.NetworkResponse response = error.networkResponse;
                            if (response != null && response.data != null) {
                                String body = new String(response.data);
                                int statusCode = response.statusCode;
                                // A 406 reply shows the login message only when its message
                                // mentions "token"; any other 406 shows nothing.
                                if (statusCode == HttpURLConnection.HTTP_NOT_ACCEPTABLE) {
                                    JSONObject jsonObject = new JSONObject(body);
                                    String msg = jsonObject.getString("message");

                                    if (msg.contains("token")) {
                                        showMessage(context.getResources().getString(R.string.loginLogout));
                                    }
                                } else if (statusCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                                    showMessage(context.getResources().getString(R.string.loginLogout));
                                } else {
                                    showMessage(context.getResources().getString(R.string.timeOut));
                                }
                            } else {
                                showMessage(context.getResources().getString(R.string.timeOut));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }){
            @Override
            public Map<String, String> getHeaders() {
                // Session tokens sent as request headers
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("stoken", stoken);
                headers.put("utoken", utoken);
                return headers;
            }
        };
        // Zero initial timeout, one retry and a backoff multiplier of 1.0, with caching off so
        // each balance check goes to the server.
        request.setRetryPolicy(new DefaultRetryPolicy(0, 1,
                1.0f));
        request.setShouldCache(false);

        MyApplication.getInstance().addToRequestQueue(request);
    }

    /**
     * Places the wallet-paid order as a GET whose query carries the whole order; wallet_balance is
     * the balance that will remain after paying, and recharge and payConfirm are passed through
     * unchanged.
     */
    private void createWalletOrder(final String wallet_balance, final String recharge, final String payConfirm){
        showLoading("Please wait, processing request...");
        final String userMobile = scratchPrefs.getString("uMobile", "Nil");
        final String stoken = scratchPrefs.getString("waspS","");
        final String utoken = scratchPrefs.getString("waspU","");

        // The email and quantity are taken from the labels shown on screen, which onPageShown
        // filled from the saved preferences.
        final String delivery_email = deliveryEmailText.getText().toString();
        final String quantity = quantityText.getText().toString();
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("https");
        builder.authority(getResources().getString(R.string.baseUrl));
        builder.path(getResources().getString(R.string.createWalletOrderRoute));
        builder.appendQueryParameter("mobile", userMobile);
        builder.appendQueryParameter("service", service);
        builder.appendQueryParameter("delivery_email", delivery_email);
        builder.appendQueryParameter("quantity", quantity);
        builder.appendQueryParameter("pay_method", "eWallet");
        builder.appendQueryParameter("amount", amount);
        builder.appendQueryParameter("card_type", cardType);
        builder.appendQueryParameter("recharge", recharge);
        builder.appendQueryParameter("payconf", payConfirm);
        builder.appendQueryParameter("txRef", "Nil");
        builder.appendQueryParameter("bRef", "Nil");
        builder.appendQueryParameter("bankSent", "Nil");
        // The rest of the order comes from fields set in onPageShown, onCreateView and setService,
        // so those must have run first.
        builder.appendQueryParameter("wallet_balance", wallet_balance);
        builder.appendQueryParameter("user_type", "Regular");

        String myUrl = builder.build().toString();
        Request<JSONObject> request = new JsonObjectRequest(0,
                myUrl,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        hideLoading();
                        try {
                            String ack = response.getString("ack");
                            // On success the thank-you screen opens and the host activity
                            // finishes, closing the whole purchase flow.
                            if (ack.equals("success")){
                                Intent intent = new Intent(context, ThankYou.class);
                                context.startActivity(intent);
                                activity.finish();
                            } else {
                                showMessage(context.getResources().getString(R.string.serverError));
                                payButton.setEnabled(true);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showMessage(context.getResources().getString(R.string.serverError));
                            payButton.setEnabled(true);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        hideLoading();
                        payButton.setEnabled(true);
                        try {
                            com.android.volley.NetworkResponse response = error.networkResponse;
                            if (response != null && response.data != null) {
                                String body = new String(response.data);
                                int statusCode = response.statusCode;
                                if (statusCode == HttpURLConnection.HTTP_NOT_ACCEPTABLE) {
                                    JSONObject jsonObject = new JSONObject(body);
                                    String msg = jsonObject.getString("message");
                                    if (msg.contains("token")) {
                                        showMessage(context.getResources().getString(R.string.loginLogout));
                                    }

                                } else if (statusCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                                    JSONObject jsonObject = new JSONObject(body);
                                    String msg = jsonObject.getString("message");
                                    showMessage(msg);
                                } else {
                                    showMessage(context.getResources().getString(R.string.timeOut));
                                }
                            } else {
                                showMessage(context.getResources().getString(R.string.timeOut));
                            }
                        } catch (JSONException e) {
                            // A 406 or 401 body that is not JSON, or lacks "message", ends here
                            // with no message shown, though the button was already re-enabled.
                            e.printStackTrace();
                        }
                    }
                }){
            @Override
            public Map<String, String> getHeaders() {
                // Session tokens sent as request headers
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("stoken", stoken);
                headers.put("utoken", utoken);
                return headers;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(0, 1,
                1.0f));
        request.setShouldCache(false);

        MyApplication.getInstance().addToRequestQueue(request);

    }

    /**
     * Skips the dismissal while the activity is finishing, because the dialog goes away with the
     * activity.
     */
    private void hideLoading(){
        if (!activity.isFinishing()) {
            if (progressDialog != null) {
                progressDialog.dismissProgress();
            }
        }
    }

    /**
     * Shown when card payment is chosen for a total of 2500 or more; the user can pay by card with
     * an extra fee, go to wallet funding, or cancel.
     */
    private void showCardLimitDialog() {
        // Html.fromHtml renders the bold and font-colour tags in this text inside the dialog's
        // message view.
        final String msg = "For card payments, the maximum limit <b>per transaction</b> is <b>" + currencySymbol + "2499</b>. For amounts <b>"+ currencySymbol+"2500</b> and above, we suggest you use the <b><font color=#dea50d>Internet / Mobile Banking</font></b> payment option. If you would like to continue, an additional <b>"+ currencySymbol+"100 + 1.5%</b> is required by merchant to process payment. What would you like to do?";
        AlertDialog.Builder _builder = new  AlertDialog.Builder(context);
        LayoutInflater _inflater = LayoutInflater.from(context);
        final View _view = _inflater.inflate(R.layout.diag_input_rate, new LinearLayout(context), false);

        final TextView message = _view.findViewById(R.id.tvMessageRate);
        TextView title = _view.findViewById(R.id.tvTitle);
        ImageView imgIcon = _view.findViewById(R.id.imgIcon);

        imgIcon.setImageResource(R.drawable.ec_loco);
        title.setText("Alert");
        message.setText(Html.fromHtml(msg));

        message.setTypeface(regularFont);
        title.setTypeface(blackFont);

        _builder.setCancelable(false);
        _builder.setView(_view);
        // startPaystackWithFee does not re-enable the pay button.
        _builder.setPositiveButton("VIP, Continue", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startPaystackWithFee();
            }
        });
        // Re-enables the pay button before opening the wallet funding screen, so the order can be
        // paid again on return.
        _builder.setNegativeButton("Bank Transfer Jare", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                payButton.setEnabled(true);
                Intent intent = new Intent(activity, FundWallet.class);
                startActivity(intent);
            }
        });
        _builder.setNeutralButton("Abeg, Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                payButton.setEnabled(true);
            }
        });

        _builder.show();
    }

    /**
     * Shows a long Snackbar on the activity's content view; the DISMISS action has an empty
     * listener because Snackbar hides itself when its action is tapped.
     */
    private void showMessage(String message) {
        Snackbar snackbar = Snackbar.make(activity.findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG);
        snackbar.setAction("DISMISS", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        View snackbarView = snackbar.getView();
        snackbarView.setBackgroundColor(ContextCompat.getColor(activity, R.color.colorPrimaryDark));
        snackbar.setActionTextColor(Color.YELLOW);

        // Looks up the Snackbar's own text view by its Material id to turn the text white against
        // the dark background.
        TextView textView = snackbarView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);

        snackbar.show();
    }

    /**
     * wallet_balance is the raw string from the server, shown after the currency symbol without
     * reformatting.
     */
    private void showLowBalanceDialog(String wallet_balance) {
        AlertDialog.Builder _builder = new  AlertDialog.Builder(context);
        LayoutInflater _inflater = LayoutInflater.from(context);
        final View _view = _inflater.inflate(R.layout.diag_input_rate, new LinearLayout(context), false);

        final TextView message = _view.findViewById(R.id.tvMessageRate);
        TextView title = _view.findViewById(R.id.tvTitle);
        ImageView imgIcon = _view.findViewById(R.id.imgIcon);

        final String msg = "Your eWallet Balance is low: " + currencySymbol + wallet_balance + ". What would you like to do?";
        imgIcon.setImageResource(R.drawable.wallet_color);
        title.setText("Low eWallet Balance");
        message.setText(msg);

        message.setTypeface(regularFont);
        title.setTypeface(blackFont);

        _builder.setCancelable(false);
        _builder.setView(_view);
        // Funding the wallet leaves the pay button disabled.
        _builder.setPositiveButton("Fund eWallet", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(activity, FundWallet.class);
                startActivity(intent);
            }
        });
        // Needs the hosting context to be a WaecActivity, since it is cast directly, and switches
        // the host to its tab 2.
        _builder.setNegativeButton("Change Payment Method", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ((WaecActivity) context).selectTab(2, true);
            }
        });
        _builder.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                payButton.setEnabled(true);
            }
        });

        _builder.show();
    }

    /**
     * Starts card payment for large totals, adding 1.5% plus a flat 100 to the amount in
     * dIntegerAmt, while dAmount stays the plain total.
     */
    private void startPaystackWithFee(){
        String bundleName = serviceTypeText.getText().toString();
        String paymentMtd = paymentMethodText.getText().toString();
        String bundleEmail = deliveryEmailText.getText().toString();
        String bundleQuantity = quantityText.getText().toString();

        double paystackFee = totalAmount * 0.015;
        // Example: a total of 3000 gives a fee of 45.0, so (3000 + 45 + 100) * 100 = 314500; the
        // cast to int drops any fraction.
        int amountAndFee = (int) ((totalAmount + paystackFee + 100) * 100);

        Intent intent = new Intent(activity, Paystack_Act.class);
        intent.putExtra("dAmount", amount);
        intent.putExtra("dIntegerAmt", amountAndFee);
        intent.putExtra("mobile", mobile);
        intent.putExtra("bundleName", bundleName);
        intent.putExtra("bundleEmail", bundleEmail);
        intent.putExtra("paymentmtd", paymentMtd);
        intent.putExtra("bundleCard", cardType);
        intent.putExtra("recharge", "NIL");
        intent.putExtra("payconf", "No");
        intent.putExtra("bundleQuantity", bundleQuantity);

        startActivity(intent);
    }

    /**
     * Sets the shared preferences and fonts used by every other method; onAttach(Context) and
     * onAttach(Activity) both call it, so it can run twice, which only sets the same fields again.
     */
    private void init(Context context) {
        activity = getActivity();
        this.context = context;
        bundlePrefs =context.getSharedPreferences("mBundle", Context.MODE_PRIVATE);
        scratchPrefs = context.getSharedPreferences("eScratch", Context.MODE_PRIVATE);

        // The font file names must match files in the app's assets folder, or createFromAsset
        // throws.
        regularFont = Typeface.createFromAsset(context.getAssets(), "LATO-REGULAR.TTF");
        blackFont = Typeface.createFromAsset(context.getAssets(), "LATO-BLACK.TTF");
        mediumFont = Typeface.createFromAsset(context.getAssets(), "LATO-MEDIUM.TTF");
    }

    /**
     * Stores the chosen service and its unit price; serviceTypeText must already exist, so this
     * can only be called after onCreateView.
     */
    void setService(String service, int amount){
        this.service = service;
        this.unitPrice = amount;
        serviceTypeText.setText(service);
    }

    @Override
    public void onPageHidden() {
    }

    /**
     * Runs each time this page is shown: it re-enables the pay button and works out the total
     * again from the latest saved choices.
     */
    @Override
    public void onPageShown() {
        payButton.setEnabled(true);
        String paymentMtd = bundlePrefs.getString("bundle_payment", "empty");
        String bundleEmail = bundlePrefs.getString("bundle_email", "empty");
        // "empty" and "0" are fallbacks for missing preferences; "empty" is later checked by the
        // pay handler and "0" is rejected just below.
        String bundleQuantity = bundlePrefs.getString("bundle_quantity", "0");
        // Zero or a minus sign marks an invalid quantity; amount becomes "0.00" so the pay handler
        // refuses, and the quantity and amount labels keep their old text.
        if (bundleQuantity == null || bundleQuantity.equalsIgnoreCase("0") || bundleQuantity.contains("-")){
            Toast.makeText(activity, "Invalid quantity specified", Toast.LENGTH_SHORT).show();
            amount = "0.00";
        }else {
            // Example: a quantity of 3 at a unit price of 500 gives a totalAmount of 1500 and an
            // amount of "1500".
            Integer quantity = Integer.parseInt(bundleQuantity);
            totalAmount = unitPrice * quantity;
            amount = Integer.toString(totalAmount);
            String dataAmt = amount + ".00";
            double dataAmount = Double.parseDouble(dataAmt);
            // Example: 1500 becomes "1500.00", parsed to 1500.0 and shown as the currency symbol
            // followed by "1,500.00"; Locale.US fixes the comma grouping and the decimal point.
            final String dAmount = currencySymbol + String.format(Locale.US,"%,.2f", dataAmount);
            quantityText.setText(bundleQuantity);
            amountText.setText(dAmount);
        }
        serviceTypeText.setText(service);
        deliveryEmailText.setText(bundleEmail);
        paymentMethodText.setText(paymentMtd);

    }

    /**
     * Older Android versions attach through this overload only, so it calls init as well.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        init(activity);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        init(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A page recreated after rotation takes back the service chosen on the Service page.
        if (savedInstanceState != null && savedInstanceState.containsKey("unitPrice")) {
            service = savedInstanceState.getString("service");
            unitPrice = savedInstanceState.getInt("unitPrice");
        }
    }

    /**
     * Only service and unitPrice are saved; onCreate restores them only when the "unitPrice" key
     * exists, and the rest is read again from preferences.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (unitPrice != null) {
            outState.putString("service", service);
            outState.putInt("unitPrice", unitPrice);
        }
    }

    /**
     * Sets up the review layout and the pay button handler; it reads scratchPrefs, bundlePrefs and
     * the fonts, so init must have run on attach.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.waec_review, container, false);

        ImageView imgNetwork = v.findViewById(R.id.imgNetwork);
        imgNetwork.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.waec_thumb, null));

        // A single currency symbol built from a Unicode escape, placed before every amount in this
        // page's text.
        currencySymbol = String.valueOf('\u20A6');
        mobile = scratchPrefs.getString("uMobile", "Nil");
        // The card type is read once when the view is created, not each time the page is shown.
        cardType = bundlePrefs.getString("cardType", "empty");

        TextView tvDataPaymentMtd = v.findViewById(R.id.tvDataPaymentMtd);
        TextView tvServiceType = v.findViewById(R.id.tvServiceType);
        TextView tvDeliveryEmail = v.findViewById(R.id.tvDeliveryEmail);
        TextView tvReviewText = v.findViewById(R.id.tvReviewText);
        TextView tvQty = v.findViewById(R.id.tvQty);
        payButton = v.findViewById(R.id.butMakePayment);

        paymentMethodText = v.findViewById(R.id.tvDataPaymentMtdAns);
        serviceTypeText = v.findViewById(R.id.tvServiceTypeAns);
        quantityText = v.findViewById(R.id.tvQtyAns);
        TextView tvAmt = v.findViewById(R.id.tvAmt);
        amountText = v.findViewById(R.id.tvAmtAns);
        deliveryEmailText = v.findViewById(R.id.tvDeliveryEmailAns);

        tvQty.setTypeface(mediumFont);
        tvDeliveryEmail.setTypeface(mediumFont);
        tvReviewText.setTypeface(mediumFont);
        tvServiceType.setTypeface(mediumFont);
        tvDataPaymentMtd.setTypeface(mediumFont);
        payButton.setTypeface(mediumFont);
        serviceTypeText.setTypeface(regularFont);
        tvAmt.setTypeface(mediumFont);
        amountText.setTypeface(regularFont);
        paymentMethodText.setTypeface(regularFont);
        quantityText.setTypeface(regularFont);
        deliveryEmailText.setTypeface(regularFont);

        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling the button first stops repeat taps while a payment or request is under
                // way; each failure or cancel path enables it again.
                payButton.setEnabled(false);
                String bundleName = serviceTypeText.getText().toString();
                String bundleQuantity = quantityText.getText().toString();
                String paymentMtd = paymentMethodText.getText().toString();
                String bundleEmail = deliveryEmailText.getText().toString();
                // Every paying branch needs a service name, a payment method other than the
                // "empty" fallback, and an amount other than "0.00".
                if (!bundleName.equalsIgnoreCase("empty") && !paymentMtd.equalsIgnoreCase("empty") && !WaecReviewFragment.this.amount.equalsIgnoreCase("0.00")){
                    if (paymentMtd.equals(context.getResources().getString(R.string.mcVisa))) {
                        // Totals from 2500 up go through the card-limit dialog and pay the extra
                        // flat fee; smaller totals go straight to card payment.
                        if (totalAmount >= 2500) {
                            showCardLimitDialog();
                        } else {
                            //include paystack fee
                            double paystackFee = totalAmount * 0.015;
                            // Example: a total of 2000 gives a fee of 30.0, so (2000 + 30) * 100 =
                            // 203000 is sent as dIntegerAmt.
                            int amountAndFee = (int) ((totalAmount + paystackFee) * 100);

                            Intent intent = new Intent(activity, Paystack_Act.class);
                            intent.putExtra("dAmount", amount);
                            intent.putExtra("dIntegerAmt", amountAndFee);
                            intent.putExtra("mobile", mobile);
                            intent.putExtra("bundleName", bundleName);
                            intent.putExtra("bundleEmail", bundleEmail);
                            intent.putExtra("paymentmtd", paymentMtd);
                            intent.putExtra("bundleCard", cardType);
                            intent.putExtra("recharge", "NIL");
                            intent.putExtra("payconf", "No");
                            intent.putExtra("bundleQuantity", bundleQuantity);

                            startActivity(intent);
                        }

                    }  else if(paymentMtd.equals(context.getResources().getString(R.string.monBank))){
                        // Bank payment gets the plain amount with no fee, plus a contract code
                        // read from resources.
                        Intent intent = new Intent(activity, MonnifyPlatform.class);
                        intent.putExtra("dAmount", amount);
                        intent.putExtra("mobile", mobile);
                        intent.putExtra("bundleName", bundleName);
                        intent.putExtra("bundleEmail", bundleEmail);
                        intent.putExtra("paymentmtd", paymentMtd);
                        intent.putExtra("bundleCard", cardType);
                        intent.putExtra("recharge", "NIL");
                        intent.putExtra("payconf", "No");
                        intent.putExtra("bundleQuantity", bundleQuantity);
                        intent.putExtra("contractCode", getResources().getString(R.string.bankOnly));

                        startActivity(intent);
                    } else if (paymentMtd.equals("eWallet")){
                        checkWalletBalance();
                    }
                }else{
                    // Reached when the service or payment method is "empty" or the amount is
                    // "0.00"; the button is enabled again so the user can fix the choice.
                    showMessage("ONE OR MORE INFO EMPTY");
                    payButton.setEnabled(true);
                }
            }
        });


        return v;
    }

    /**
     * Needs the context to be a FragmentActivity for its fragment manager, and overwrites
     * progressDialog on each call.
     */
    public void showLoading(String message) {
        FragmentManager fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
        progressDialog = ProgressDialogFragment.newInstance(message);
        // Every dialog uses the same "tag", so a dialog from an earlier call that was never
        // dismissed is no longer held in progressDialog.
        progressDialog.show(fragmentManager, "tag");
    }

}
