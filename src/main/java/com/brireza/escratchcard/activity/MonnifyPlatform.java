/*
 * Takes one payment through the Monnify SDK and then records the order. onCreate copies the order
 * fields from the intent extras and builds TransactionDetails from them and the saved profile. It
 * offers one payment method chosen by the contract code and starts the SDK screen under
 * MONNIFY_REQUEST. onActivityResult reads the returned status, and only a PAID result calls
 * createOrder, which sends the order with the payment reference and session tokens and opens
 * ThankYou on a success ack. The extras are read before the saved-state check on every creation,
 * so createOrder still has them after the activity is recreated.
 */
package com.brireza.escratchcard.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bradarix.monnify.sdk.Monnify;
import com.bradarix.monnify.sdk.TransactionStatus;
import com.bradarix.monnify.sdk.payment.PaymentMethod;
import com.bradarix.monnify.sdk.transaction.TransactionDetails;
import com.brireza.escratchcard.MyApplication;
import com.brireza.escratchcard.PaymentFailure;
import com.brireza.escratchcard.R;
import com.brireza.escratchcard.ThankYou;
import com.brireza.escratchcard.utils.ProgressDialogFragment;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.payment.model.TransactionStatusDetails;

/**
 * Pays through the payment SDK (Monnify): card for the card contract, bank transfer for the bank
 * one. The SDK's screen hands back a TransactionStatusDetails under MONNIFY_RESULT; a PAID one
 * makes the order as Paystack_Act does and opens ThankYou, anything else opens PaymentFailure.
 */
public class MonnifyPlatform extends AppCompatActivity {

    /**
     * Request code checked in onActivityResult; results carrying any other code are ignored.
     */
    public static final int MONNIFY_REQUEST = 1201;
    /**
     * Extra key under which the SDK is told to return its TransactionStatusDetails.
     */
    public static final String MONNIFY_RESULT = "monnifyResult";

    /**
     * Each is copied from the extras as a string and sent unchanged as one of createOrder's query
     * values.
     */
    private String amountText, payConfirmation, serviceName, deliveryEmail, paymentMethod, bundleCard, quantity;
    private String recharge;
    private SharedPreferences prefs;
    private ProgressDialogFragment loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = getSharedPreferences("eScratch", MODE_PRIVATE);

        // getExtras returns null for an intent without extras, so this activity must always be
        // started with them.
        Bundle extras = getIntent().getExtras();
        amountText = extras.getString("dAmount");
        serviceName = extras.getString("bundleName");
        deliveryEmail = extras.getString("bundleEmail");
        paymentMethod = extras.getString("paymentmtd");
        bundleCard = extras.getString("bundleCard");
        recharge = extras.getString("recharge");
        payConfirmation = extras.getString("payconf");
        quantity = extras.getString("bundleQuantity");
        // Selects both the SDK contract and the single payment method below.
        String contractCode = extras.getString("contractCode");

        // On recreation the SDK screen is already open, so returning here keeps a second payment
        // from starting while the fields above are still restored.
        if (savedInstanceState != null) {
            return;
        }
        // a delivery email without '@' is the member's number, as in MonnifyScreen
        String email = deliveryEmail != null && deliveryEmail.contains("@") ? deliveryEmail
                : prefs.getString("cdNumber", "") + "@customer.example";
        String description;
        // Wallet funding is described by the member number; a purchase by card type, the service
        // name up to " -" and quantity, e.g. bundleCard "WAEC", serviceName "Checker - Standard",
        // quantity "2" give "WAEC Checker x 2"; a name without " -" is used whole.
        if (serviceName.contains("Fund")) {
            description = serviceName + " - " + prefs.getString("cdNumber", "");
        } else {
            description = bundleCard + " " + serviceName.split(" -")[0] + " x " + quantity;
        }
        // amountText must be a plain decimal string such as "1500.00", since new BigDecimal throws
        // NumberFormatException otherwise; the reference is ESC followed by the current epoch
        // milliseconds.
        TransactionDetails.Builder builder = new TransactionDetails.Builder()
                .setAmount(new BigDecimal(amountText))
                .setCustomerName(prefs.getString("uName", ""))
                .setCustomerEmail(email)
                .setPaymentReference("ESC" + System.currentTimeMillis())
                .setPaymentDescription(description)
                .setCurrencyCode("NGN");
        // Exactly one method is offered: card when the contract code equals the cardOnly string,
        // bank transfer for any other code.
        builder.paymentMethods = Collections.singletonList(contractCode.equals(getResources().getString(R.string.cardOnly))
                ? PaymentMethod.CARD : PaymentMethod.ACCOUNT_TRANSFER);

        Monnify monnify = Monnify.Companion.getInstance();
        monnify.setContractCode(contractCode);
        // Opens the SDK screen for a result; its outcome returns to onActivityResult with
        // MONNIFY_REQUEST and the details under MONNIFY_RESULT.
        monnify.initializePayment(this, MONNIFY_REQUEST, MONNIFY_RESULT, builder.build());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != MONNIFY_REQUEST) {
            return;
        }
        // resultCode is not consulted; the parcel's status alone decides, and missing data, a
        // missing parcel or any status other than PAID all lead to PaymentFailure.
        TransactionStatusDetails details = data == null ? null : data.getParcelableExtra(MONNIFY_RESULT);
        if (details != null && details.getStatus() == TransactionStatus.PAID) {
            // The SDK's transaction reference becomes txRef, tying the server order to this
            // payment.
            createOrder(details.getTransactionReference());
        } else {
            startActivity(new Intent(getApplicationContext(), PaymentFailure.class));
            // Finishing drops this screen, so going back from PaymentFailure does not land on it.
            finish();
        }
    }

    private void createOrder(final String txRef) {
        // Defaults to "Nil" when no mobile is saved, the same literal sent for bRef and bankSent.
        String mobile = prefs.getString("uMobile", "Nil");
        final String stoken = prefs.getString("waspS", "");
        final String utoken = prefs.getString("waspU", "");
        // Uri.Builder escapes each value, so spaces in the service name or the '@' of an email are
        // encoded.
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("https");
        builder.authority(getResources().getString(R.string.baseUrl));
        builder.path(getResources().getString(R.string.createOrderRoute));
        builder.appendQueryParameter("mobile", mobile);
        builder.appendQueryParameter("service", serviceName);
        builder.appendQueryParameter("delivery_email", deliveryEmail);
        builder.appendQueryParameter("quantity", quantity);
        builder.appendQueryParameter("pay_method", paymentMethod);
        builder.appendQueryParameter("amount", amountText);
        builder.appendQueryParameter("card_type", bundleCard);
        builder.appendQueryParameter("recharge", recharge);
        builder.appendQueryParameter("payconf", payConfirmation);
        builder.appendQueryParameter("txRef", txRef);
        // Fixed values on this path: no bank reference or sender, and the order is always placed
        // as a Regular user.
        builder.appendQueryParameter("bRef", "Nil");
        builder.appendQueryParameter("bankSent", "Nil");
        builder.appendQueryParameter("user_type", "Regular");

        String url = builder.build().toString();
        // Opened before the request is queued; both listeners dismiss it.
        showLoading("Creating your order, please wait...");

        Request<JSONObject> orderRequest = new JsonObjectRequest(
                Request.Method.GET,
                url,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject apiResult) {
                        dismissLoading();
                        try {
                            // A missing ack throws JSONException, which is only printed; any ack
                            // other than "success" also leaves this screen open with no message.
                            String ack = apiResult.getString("ack");
                            if (ack.equals("success")) {
                                Intent intent = new Intent(getApplicationContext(), ThankYou.class);
                                startActivity(intent);
                                // Finishing keeps back from ThankYou from returning to the payment
                                // screen.
                                finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        dismissLoading();
                        // paid, but the order could not be made: the time-out message, then back
                        Toast.makeText(MonnifyPlatform.this, getResources().getString(R.string.timeOut), Toast.LENGTH_LONG).show();
                        finish();
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() {
                // Uses the tokens captured when createOrder started.
                Map<String, String> params = new HashMap<>();

                params.put("stoken", stoken);
                params.put("utoken", utoken);

                return params;
            }
        };
        // Initial timeout 0 ms, at most one retry, backoff multiplier 1.0, the same policy as the
        // list screens.
        orderRequest.setRetryPolicy(new DefaultRetryPolicy(
                0,
                1,
                1.0f));

        // Caching is off so the order request always goes to the server.
        orderRequest.setShouldCache(false);

        MyApplication.getInstance().addToRequestQueue(orderRequest);
    }

    private void dismissLoading() {
        // Skips dismissal once the activity is finishing or when no dialog was opened.
        if (!isFinishing() && loadingDialog != null) {
            loadingDialog.dismissProgress();
        }
    }

    public void showLoading(String message) {
        // Replaces any earlier dialog reference, so only the newest one can be dismissed.
        this.loadingDialog = ProgressDialogFragment.newInstance(message);
        this.loadingDialog.show(getSupportFragmentManager(), "tag");
    }
}
