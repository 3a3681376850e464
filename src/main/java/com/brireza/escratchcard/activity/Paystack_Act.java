/*
 * Takes a card payment for an order passed in through intent extras, then records the order with
 * the app's backend. onCreate reads the extras, shows the description and fee breakdown, and wires
 * up the form. The pay button either uses the first default saved card or validates the typed
 * card, optionally storing it. Either path builds a Charge; initializeTransaction posts to the
 * payStackAPI URL for an access code, startPaystackPayment charges the card through the Paystack
 * SDK, and on success createOrder sends the reference to the createOrderRoute endpoint. The
 * loading dialog opened in initializeTransaction is closed by whichever callback ends the chain.
 */
package com.brireza.escratchcard.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import co.paystack.android.Paystack;
import co.paystack.android.PaystackSdk;
import co.paystack.android.Transaction;
import co.paystack.android.exceptions.ExpiredAccessCodeException;
import co.paystack.android.model.Card;
import co.paystack.android.model.Charge;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.snackbar.Snackbar;
import com.brireza.escratchcard.MyApplication;
import com.brireza.escratchcard.R;
import com.brireza.escratchcard.ThankYou;
import com.brireza.escratchcard.adapter.DefaultCardAdapter;
import com.brireza.escratchcard.model.Order;
import com.brireza.escratchcard.reyutil.CheckBox;
import com.brireza.escratchcard.utils.CardDatabaseHelper;
import com.brireza.escratchcard.CustomRecycler;
import com.brireza.escratchcard.utils.LuhnValidator;
import com.brireza.escratchcard.utils.ProgressDialogFragment;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields are shared across the asynchronous callbacks: a pay path creates transaction before
 * initializeTransaction, which then stores the access code in it, and the extras fields feed both
 * the shown summary and the order query.
 */
public class Paystack_Act extends AppCompatActivity {

    /**
     * The card fields are cleared on every onResume, while name and email are prefilled from
     * preferences saved on an earlier pay.
     */
    private EditText cardNumberInput, cvvInput, expiryInput, emailInput, nameInput;
    /**
     * String extras are copied in onCreate and forwarded unchanged as order query parameters.
     * description is instead built in onCreate from serviceName, bundleCard, quantity and
     * deliveryEmail, and is sent as payment metadata.
     */
    private String amountText, description, payConfirmation, serviceName, deliveryEmail, paymentMethod, bundleCard, quantity;
    private String recharge;
    /**
     * Set by loadSavedCards; when true, the pay button charges the first default saved card and
     * skips card-form validation.
     */
    private boolean hasSavedCards;
    /**
     * Amount sent in the initialize request body, read from the dIntegerAmt extra. It is separate
     * from amountText, which drives the shown figures and the order's amount parameter.
     */
    private int integerAmount;
    private TextView useAnotherCardView;
    private Typeface latoRegular;
    private SharedPreferences prefs;
    /**
     * Built by the pay button paths; initializeTransaction writes the access code into it, so it
     * must be set before that method runs.
     */
    private Charge transaction;
    private CheckBox saveCardCheckBox;
    /**
     * Last Transaction handed back by the SDK callbacks; onSuccess reads its reference for the
     * order.
     */
    private Transaction paystackResponse;
    /**
     * Brand label set by the card number watcher and stored with a saved card.
     */
    private String cardType;
    private CustomRecycler savedCardsRecycler;
    /**
     * Default saved cards from the database; buildCardFromSavedCard reads only index 0.
     */
    private List<Order> savedCards;
    private CardDatabaseHelper savedCardStore;
    /**
     * Replaced by each showLoading call and null until the first one, which is why dismissLoading
     * checks it.
     */
    private ProgressDialogFragment loadingDialog;


    /**
     * Shows a long snackbar with a dismiss action, styled with latoRegular, so onCreate must load
     * that typeface before any error can appear. The message can wrap to three lines.
     */
    private void showErrorSnackbar(String errorMsg) {
        final Snackbar snackbar = Snackbar.make(
                findViewById(android.R.id.content),
                errorMsg,
                Snackbar.LENGTH_LONG);

        snackbar.setAction("DISMISS", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // the action only closes the snackbar
            }
        });

        View snackbarView = snackbar.getView();
        snackbarView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimaryDark));
        snackbar.setActionTextColor(Color.RED);
        TextView textView = snackbarView.findViewById(R.id.snackbar_text);
        textView.setTypeface(latoRegular);
        textView.setMaxLines(3);
        textView.setTextColor(Color.WHITE);
        snackbar.show();
    }



    /**
     * Checks only name and email, for paying with a saved card. It stops at the first failing
     * field, so at most one error shows. A name needs at least four characters without trimming,
     * and the email is trimmed and matched against the platform's address pattern.
     */
    private boolean validateNameAndEmail() {
        String name = nameInput.getText().toString();
        String email = emailInput.getText().toString().trim();

        if (isEmpty(name) || name.length() < 4) {
            nameInput.setError("Please enter a valid name");
            return false;
        } else {
            nameInput.setError(null);
        }

        if (isEmpty(email) || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            emailInput.setError("Please enter a valid email");
            return false;
        } else {
            emailInput.setError(null);
        }

        return true;
    }


    /**
     * Full check of the typed card form, in this order: name, email, Luhn checksum of the
     * space-stripped number, expiry, then CVV. The first failure sets a field error or shows a
     * toast and returns false.
     */
    private boolean validateCardForm() {
        String name = nameInput.getText().toString();
        String email = emailInput.getText().toString().trim();
        String cardNumber = cardNumberInput.getText().toString().replaceAll("\\s+", "");
        String cvv = cvvInput.getText().toString();
        String expiry = expiryInput.getText().toString();

        if (isEmpty(name) || name.length() < 4) {
            nameInput.setError("Please enter a valid name");
            return false;
        } else {
            nameInput.setError(null);
        }

        if (isEmpty(email) || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            emailInput.setError("Please enter a valid email");
            return false;
        } else {
            emailInput.setError(null);
        }

        LuhnValidator validator = new LuhnValidator(cardNumber);

        if (!validator.isValid()) {
            Toast.makeText(getApplicationContext(), "Card is invalid, please check and try again.", Toast.LENGTH_SHORT).show();
            return false;
        }

        // Expiry needs at least five characters of digits, slash, digits; for example, '08/27'
        // splits into month 8 and year 27. The year is compared with the last two digits of the
        // current year.
        if (expiry.isEmpty() || expiry.length() < 5 || !expiry.matches("\\d+/\\d+")) {
            expiryInput.setError("Please enter a valid expiry date");
            return false;
        } else {
            expiryInput.setError(null);
            String expirySeparator[] = expiryInput.getText().toString().split("/");
            int month = Integer.parseInt(expirySeparator[0]);
            int year = Integer.parseInt(expirySeparator[1]);
            Calendar now = Calendar.getInstance();
            int thisYear = now.get(Calendar.YEAR) % 100;

            if (month > 12 || month < 1) {
                Toast.makeText(getApplicationContext(), "Please enter a valid month", Toast.LENGTH_SHORT).show();
                return false;
            }

            // A card counts as expired for an earlier two-digit year, or for the same year with an
            // earlier month. Calendar.MONTH is zero-based, hence the + 1, and a card expiring in
            // the current month still passes.
            if (year < thisYear || (year == thisYear && month < now.get(Calendar.MONTH) + 1)) {
                Toast.makeText(getApplicationContext(), "Please enter a valid year", Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        // The CVV only needs three or more characters; its digits are not checked here.
        if (isEmpty(cvv) || cvv.length() < 3) {
            cvvInput.setError("Please enter a valid cvv");
            return false;
        } else {
            cvvInput.setError(null);
        }

        return true;
    }

    /**
     * Hands the prepared Charge, which already carries its card and access code, to the SDK. The
     * callbacks run the rest of the flow: createOrder on success, or a retry or a toast on error.
     */
    private void startPaystackPayment() {
        PaystackSdk.chargeCard(this, transaction, new Paystack.TransactionCallback() {
            @Override
            public void onSuccess(Transaction response) {
                paystackResponse = response;
                // The loading dialog stays open here; createOrder's listeners close it.
                createOrder(paystackResponse.getReference());
            }

            @Override
            public void beforeValidate(Transaction response) {
                paystackResponse = response;
            }


            @Override
            public void onError(final Throwable error, Transaction response) {
                paystackResponse = response;
                // an expired access code is retried with a fresh one for the same card
                if (error instanceof ExpiredAccessCodeException) {
                    // Dismissed first because initializeTransaction opens a new loading dialog and
                    // replaces loadingDialog. The existing transaction keeps its card, so only the
                    // access code is renewed.
                    dismissLoading();
                    initializeTransaction();
                } else {
                    dismissLoading();
                    final String errorMessage;
                    // With a reference, the toast reads 'REF concluded with error: message'.
                    // Without one, only the message shows, and the empty-string prefix turns a
                    // null message into the text 'null'.
                    if (response.getReference() != null) {
                        errorMessage = response.getReference() + " concluded with error: " + error.getMessage();

                    } else {
                        errorMessage = "" + error.getMessage();
                    }
                    Toast.makeText(Paystack_Act.this, errorMessage, Toast.LENGTH_LONG).show();

                }
            }


        });
    }


    /**
     * Records the paid order with a GET to the backend built from baseUrl and createOrderRoute. It
     * carries the extras, the SDK reference as txRef, and fixed values for the bank fields and
     * user type. Token strings from preferences go in the stoken and utoken headers and default to
     * empty strings; mobile defaults to 'Nil'.
     */
    private void createOrder(final String txRef) {
        String mobile = prefs.getString("uMobile", "Nil");
        final String stoken = prefs.getString("waspS", "");
        final String utoken = prefs.getString("waspU", "");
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
        builder.appendQueryParameter("bRef", "Nil");
        builder.appendQueryParameter("bankSent", "Nil");
        builder.appendQueryParameter("user_type", "Regular");

        String url = builder.build().toString();

        Request<JSONObject> orderRequest = new JsonObjectRequest(
                Request.Method.GET,
                url,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject apiResult) {
                        dismissLoading();
                        try {
                            String ack = apiResult.getString("ack");
                            // Only an ack of exactly 'success' ends the flow: ThankYou opens and
                            // this activity finishes, so back does not return to the payment form.
                            // A missing ack key lands in the catch and shows serverError.
                            if (ack.equals("success")) {
                                Intent intent = new Intent(getApplicationContext(), ThankYou.class);
                                startActivity(intent);
                                finish();
                            } else {
                                showErrorSnackbar(getResources().getString(R.string.serverError));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showErrorSnackbar(getResources().getString(R.string.serverError));
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        dismissLoading();
                        // Without a response body, only the loader is closed and no message is
                        // shown.
                        NetworkResponse response = volleyError.networkResponse;
                        if (response != null && response.data != null) {
                            String json = new String(response.data);
                            switch (response.statusCode) {
                                // A 406 shows the loginLogout text only if the server message
                                // mentions 'token'; other 406 messages show nothing.
                                case 406:
                                    try {
                                        JSONObject jsonObject = new JSONObject(json);
                                        String msg = jsonObject.getString("message");
                                        if (msg.contains("token"))
                                        showErrorSnackbar(getResources().getString(R.string.loginLogout));

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    break;
                                // A 401 shows the server's own message text.
                                case 401:
                                    try {
                                        JSONObject jsonObject = new JSONObject(json);
                                        String msg = jsonObject.getString("message");
                                        showErrorSnackbar(msg);
                                    } catch (JSONException e) {

                                        e.printStackTrace();
                                    }
                                    break;

                                // Any other status that has a body falls back to the timeOut text.
                                default:
                                    showErrorSnackbar(getResources().getString(R.string.timeOut));
                                    break;
                            }
                        }
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<>();

                params.put("stoken", stoken);
                params.put("utoken", utoken);

                return params;
            }
        };
        // The arguments are initial timeout in milliseconds, maximum retries and backoff
        // multiplier.
        orderRequest.setRetryPolicy(new DefaultRetryPolicy(
                0,
                1,
                1.0f));

        // Caching is off, so each send reaches the server rather than a cached reply.
        orderRequest.setShouldCache(false);

        // Queued on the app-wide Volley queue held by MyApplication; Volley delivers the listeners
        // on the main thread.
        MyApplication.getInstance().addToRequestQueue(orderRequest);
    }

    /**
     * Skips the dismiss once the activity is finishing, and also before any dialog has been shown.
     */
    private void dismissLoading() {
        if (!isFinishing() && loadingDialog != null) {
            loadingDialog.dismissProgress();
        }
    }

    /**
     * Opens the loading dialog and POSTs to the payStackAPI URL for an access code, then starts
     * the SDK charge. The body is JSON with amount set to integerAmount, the email text as typed,
     * and metadata.custom_fields holding the full name and the description. Each entry uses its
     * label as both display and variable name.
     */
    private void initializeTransaction() {

        showLoading("Processing payment, please wait...");

        final String URL = getResources().getString(R.string.payStackAPI);

        try {
            JSONObject fullNameField = new JSONObject();
            JSONObject descriptionField = new JSONObject();
            JSONObject customFieldsJsonObj = new JSONObject();
            JSONArray customFieldsJsonArray = new JSONArray();

            String fullNameLabel = "Full Name";
            String descriptionLabel = "Description";

            fullNameField.put("display_name", fullNameLabel);
            fullNameField.put("variable_name", fullNameLabel);
            fullNameField.put("value", nameInput.getText().toString());

            descriptionField.put("display_name", descriptionLabel);
            descriptionField.put("variable_name", descriptionLabel);
            descriptionField.put("value", description);

            customFieldsJsonArray.put(fullNameField);
            customFieldsJsonArray.put(descriptionField);

            customFieldsJsonObj.put("custom_fields", customFieldsJsonArray);

            JSONObject jsonData = new JSONObject();
            jsonData.put("amount", integerAmount);
            jsonData.put("email", emailInput.getText().toString());
            jsonData.put("metadata", customFieldsJsonObj);

            final String postParam = jsonData.toString();

            Request<String> stringRequest = new StringRequest(Request.Method.POST, URL,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject jObject = new JSONObject(response);
                                JSONObject innerObj = jObject.getJSONObject("data");
                                // Expects a reply shaped as data.access_code. Any missing key goes
                                // to the catch, which closes the loader and shows serverError.
                                String accessCode = innerObj.getString("access_code");


                                // The access code goes into the same Charge that already holds the
                                // card, and startPaystackPayment then charges that Charge.
                                transaction.setAccessCode(accessCode);
                                startPaystackPayment();

                            } catch (JSONException e) {
                                e.printStackTrace();
                                dismissLoading();
                                Toast.makeText(Paystack_Act.this, getResources().getString(R.string.serverError), Toast.LENGTH_LONG).show();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    dismissLoading();
                    // The toast shows the status code and the raw body, such as a code of 400
                    // followed by the JSON text. With no network response at all, only the loader
                    // closes.
                    if (error != null) {
                        NetworkResponse response = error.networkResponse;
                        if (response != null) {
                            String errorDetails = "";
                            String errorCode = String.valueOf(response.statusCode);
                            if (response.data != null) {
                                errorDetails = new String(response.data);
                                Toast.makeText(Paystack_Act.this, errorCode + " " + errorDetails, Toast.LENGTH_LONG).show();

                            } else {
                                errorDetails = "" + error.getMessage();
                                Toast.makeText(Paystack_Act.this, errorDetails, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("postParam", postParam);
                    return params;
                }

            };
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                    0,
                    1,
                    1.0f));

            stringRequest.setShouldCache(false);

            MyApplication.getInstance().addToRequestQueue(stringRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds a fresh Charge from the typed form for the new-card path. It must run after
     * validateCardForm has passed, so that the expiry splits into two parts.
     */
    private void startNewCardPayment() {
        transaction = new Charge();
        transaction.setCard(buildCardFromForm());
        initializeTransaction();
    }

    /**
     * True for null or zero-length text; whitespace counts as content.
     */
    private boolean isEmpty(String s) {

        return s == null || s.length() < 1;
    }

    /**
     * Builds an SDK Card from the typed form. The number has its whitespace removed, the CVC is
     * trimmed, and the expiry is split on '/'; for example, '08/27' gives month 8 and year 27. The
     * builder starts with a zero expiry and an empty CVC, which the setters then replace.
     */
    private Card buildCardFromForm() {
        String expirySeparator[] = expiryInput.getText().toString().split("/");
        String month = expirySeparator[0];
        String year = expirySeparator[1];
        String cardNum = cardNumberInput.getText().toString().trim().replaceAll("\\s+", "");
        Card card = new Card.Builder(cardNum, 0, 0, "").build();
        card.setCvc(cvvInput.getText().toString().trim());
        // an unreadable month or year is sent as 0
        int numMonth = 0;
        try {
            numMonth = Integer.parseInt(month);
        } catch (Exception ignored) {
        }
        card.setExpiryMonth(numMonth);
        int numYear = 0;
        try {
            numYear = Integer.parseInt(year);
        } catch (Exception ignored) {
        }
        card.setExpiryYear(numYear);
        return card;
    }

    /**
     * Does the same conversion for the first default saved card. The stored Order is read as
     * follows: getCreatedAt is the MM/YY expiry, getServiceName is the encrypted number passed
     * through LoginActivity.decryptText, and getDeliveryEmail is the CVC. The pay button reaches
     * this only when loadSavedCards has found items.
     */
    private Card buildCardFromSavedCard() {

        String expirySeparator[] = savedCards.get(0).getCreatedAt().split("/");
        String month = expirySeparator[0];
        String year = expirySeparator[1];
        String cardNum = LoginActivity.decryptText(savedCards.get(0).getServiceName());
        String savedCardNum = cardNum.replaceAll("\\s+", "");
        Card card = new Card.Builder(savedCardNum, 0, 0, "").build();
        card.setCvc(savedCards.get(0).getDeliveryEmail().trim());
        // an unreadable month or year is sent as 0
        int numMonth = 0;
        try {
            numMonth = Integer.parseInt(month);
        } catch (Exception ignored) {
        }
        card.setExpiryMonth(numMonth);
        int numYear = 0;
        try {
            numYear = Integer.parseInt(year);
        } catch (Exception ignored) {
        }
        card.setExpiryYear(numYear);
        return card;
    }

    /**
     * Loads the cards flagged default 'yes' into a new adapter, then sets hasSavedCards and the
     * visibility of the 'use another card' link from the item count. The card details CardView is
     * registered as the recycler's empty view in onCreate.
     */
    private void loadSavedCards() {
        savedCards = savedCardStore.getCardsByDefault("yes");
        DefaultCardAdapter savedCardRecyclerAdapter = new DefaultCardAdapter(
                Paystack_Act.this,
                savedCards);
        savedCardRecyclerAdapter.notifyDataSetChanged();
        savedCardsRecycler.setAdapter(savedCardRecyclerAdapter);
        if (savedCardRecyclerAdapter.getItemCount() == 0) {
            useAnotherCardView.setVisibility(View.GONE);
            hasSavedCards = false;
        } else {
            useAnotherCardView.setVisibility(View.VISIBLE);
            hasSavedCards = true;
        }
    }

    /**
     * Reads the order extras, wires up the views, loads saved cards, builds the description and
     * fee summary, and sets up the pay button. The description and fee code read serviceName and
     * amountText, so the launching intent must supply them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_bar_paystack);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (toolbar != null) {
            toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        }

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            amountText = extras.getString("dAmount");
            integerAmount = extras.getInt("dIntegerAmt");
            serviceName = extras.getString("bundleName");
            deliveryEmail = extras.getString("bundleEmail");
            paymentMethod = extras.getString("paymentmtd");
            recharge = extras.getString("recharge");
            payConfirmation = extras.getString("payconf");
            bundleCard = extras.getString("bundleCard");
            quantity = extras.getString("bundleQuantity");
            extras.getString("mobile");
        }


        savedCardsRecycler = findViewById(R.id.recyclerView);
        CardView emptyView = findViewById(R.id.cvCardDetails);
        savedCardsRecycler.setEmptyView(emptyView);

        // These preferences hold the tokens createOrder sends, the number used in Fund
        // descriptions, and the prefilled name and email.
        prefs = getSharedPreferences("eScratch", MODE_PRIVATE);

        String savedNumber = prefs.getString("cdNumber", "");
        String fullName = prefs.getString("c_fullName", "");
        String email = prefs.getString("c_email", "");

        final Button btnPay = findViewById(R.id.button_pay);
        final ImageView imgCard = findViewById(R.id.debitImage);
        final TextView btnCancel = findViewById(R.id.textView_cancel);
        final TextView tvDescription = findViewById(R.id.serviceDesc);
        final TextView tvAmountDue = findViewById(R.id.tvAmountDue);
        final TextView tvAmountDueAnswer = findViewById(R.id.tvAmountDueAns);
        final TextView tvMerchantFee = findViewById(R.id.tvMerchantFee);
        final TextView tvMerchantFeeAnswer = findViewById(R.id.tvMerchantFeeAns);
        final TextView tvTotalAmountDue = findViewById(R.id.tvTotalDue);
        final TextView tvTotalAmountDueAnswer = findViewById(R.id.tvTotalDueAns);
        final TextView tvAllCards = findViewById(R.id.tvAllCards);


        latoRegular = Typeface.createFromAsset(getAssets(),"LATO-REGULAR.TTF");
        Typeface latoBlack = Typeface.createFromAsset(getAssets(), "LATO-BLACK.TTF");
        Typeface latoMedium = Typeface.createFromAsset(getAssets(), "LATO-MEDIUM.TTF");

        cardNumberInput = findViewById(R.id.debitNumber);
        cvvInput = findViewById(R.id.debitCvv);
        expiryInput = findViewById(R.id.debitExpiry);
        emailInput = findViewById(R.id.edtEmail);
        nameInput = findViewById(R.id.edtName);

        useAnotherCardView = findViewById(R.id.tvUseAnotherCard);
        saveCardCheckBox = findViewById(R.id.portSaveCard);


        tvAllCards.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the all-cards link and the use-another-card link open AddDebit; onResume
                // reloads the saved card list on return.
                Intent intent = new Intent(getApplicationContext(), AddDebit.class);
                startActivity(intent);
            }
        });



        nameInput.setText(fullName);
        emailInput.setText(email);
        cardNumberInput.setTypeface(latoRegular);
        cvvInput.setTypeface(latoRegular);
        expiryInput.setTypeface(latoRegular);
        emailInput.setTypeface(latoRegular);
        nameInput.setTypeface(latoRegular);
        btnCancel.setTypeface(latoRegular);
        tvDescription.setTypeface(latoMedium);
        tvAmountDue.setTypeface(latoRegular);
        tvAmountDueAnswer.setTypeface(latoRegular);
        tvMerchantFee.setTypeface(latoRegular);
        tvMerchantFeeAnswer.setTypeface(latoRegular);
        tvTotalAmountDue.setTypeface(latoRegular);
        tvTotalAmountDueAnswer.setTypeface(latoBlack);
        useAnotherCardView.setTypeface(latoBlack);
        tvAllCards.setTypeface(latoBlack);
        btnPay.setTypeface(latoRegular);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        savedCardsRecycler.setLayoutManager(layoutManager);
        savedCardsRecycler.setHasFixedSize(true);

        savedCardStore = new CardDatabaseHelper(this);
        // This first load sets hasSavedCards before any pay click can happen.
        loadSavedCards();

        useAnotherCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), AddDebit.class);
                startActivity(intent);
            }
        });

        expiryInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Adds the slash once two characters are present, so '08' becomes '08/'. Deleting
                // back down to two characters adds it again.
                if (s.length() == 2)
                    s.append('/');


            }
        });

        cardNumberInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence cardNum, int start, int before, int count) {

                // Brand detection waits for more than seven characters so that a six-digit prefix
                // exists. For example, '4111 1111' strips to '41111111', whose prefix 41 gives
                // VISA.
                if (cardNum.length() > 7) {
                    String numberWithoutWhiteSpace = cardNum.toString().replaceAll("\\s+", "");
                    int twoDigitsPrefix = Integer.parseInt(numberWithoutWhiteSpace.substring(0,2));
                    int sixDigitsPrefix = Integer.parseInt(numberWithoutWhiteSpace.substring(0,6));

                    if ((twoDigitsPrefix >= 40) && (twoDigitsPrefix <= 49)) {
                        cardType = "VISA";
                        imgCard.setImageResource(R.drawable.ic_card_visa);
                    }
                   else if ((sixDigitsPrefix >= 506099) && (sixDigitsPrefix <= 506198)) {
                        cardType = "VERVE";
                        imgCard.setImageResource(R.drawable.ic_verve);
                    }

                    else if ((twoDigitsPrefix >= 50) && (twoDigitsPrefix <= 59)) {
                        cardType = "MC";
                        imgCard.setImageResource(R.drawable.ic_card_mastercard);
                    }


                    else {
                        cardType = "UNKNOWN";
                        imgCard.setImageResource(R.drawable.ic_card_default);
                    }
                }
                else
                    imgCard.setImageResource(R.drawable.ic_card_default);


            }

            @Override
            public void afterTextChanged(Editable s) {
                // drop a space typed as the last character at a group boundary
                if (s.length() > 0 && (s.length() % 5) == 0) {
                    final char c = s.charAt(s.length() - 1);
                    if (' ' == c) {
                        s.delete(s.length() - 1, s.length());
                    }
                }
                // insert char where needed.
                if (s.length() > 0 && (s.length() % 5) == 0) {
                    char c = s.charAt(s.length() - 1);
                    // only if its a digit where there should be a space we insert a space
                    if (Character.isDigit(c) && TextUtils.split(s.toString(), String.valueOf(' ')).length <= 4) {
                        s.insert(s.length() - 1, String.valueOf(' '));
                    }
                }

            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // A service name containing 'Fund' is described as the name plus the saved number. Other
        // names use the part before ' -'; for example, 'Alpha - Beta' with bundleCard 'X' and
        // quantity '2' gives 'X Alpha x 2', a new line, then the delivery email.
        String fundWallet = "Fund";

        String[] serviceTitle;
        String transactionDesc;
        if (serviceName.contains(fundWallet)) {
            transactionDesc = serviceName + " - "+ savedNumber;
        } else {

            serviceTitle = serviceName.split(" -");
            transactionDesc = bundleCard + " " + serviceTitle[0] + " x " + quantity + " " + "\n" + deliveryEmail;
        }
        description = transactionDesc;
        tvDescription.setText(description);


        Double merchantFee, amountDue;
        // This currency sign is prefixed to each formatted figure.
        String naira = String.valueOf('\u20A6');
        String formattedAmountDue = null, formattedMerchantFee = null, formattedAmtDueMerchFee=null;
        String formattedAmtFinal = amountText;

        // amountText must be a whole-number string. From 2500 up, the fee is 1.5% plus 100: 3000
        // gives 45 + 100 = 145 and a total shown as 3,145.00. Below 2500 the fee is 1.5% only:
        // 2000 gives 30.00 and a total of 2,030.00. These figures are display only; the charged
        // amount comes from integerAmount.
        if (Integer.parseInt(formattedAmtFinal) >= 2500) {

            formattedAmtFinal = amountText + ".00";
            amountDue = Double.parseDouble(formattedAmtFinal);
            formattedAmountDue = String.format(Locale.US, "%,.2f", amountDue);
            merchantFee = (amountDue * 0.015) + 100;
            formattedMerchantFee = String.format(Locale.US, "%,.2f", merchantFee);
            Double totalAmtDue = amountDue + merchantFee;
            formattedAmtDueMerchFee = String.format(Locale.US, "%,.2f", totalAmtDue);
            formattedAmountDue = naira + formattedAmountDue;
            formattedMerchantFee = naira + formattedMerchantFee;
            formattedAmtDueMerchFee = naira + formattedAmtDueMerchFee;

        } else {

            Locale.setDefault(Locale.US);
            formattedAmtFinal = amountText + ".00";
            amountDue = Double.parseDouble(formattedAmtFinal);
            formattedAmountDue = String.format(Locale.US, "%,.2f", amountDue);
            merchantFee = (amountDue * 0.015);
            formattedMerchantFee = String.format(Locale.US, "%,.2f", merchantFee);
            Double totalAmtDue = amountDue + merchantFee;
            formattedAmtDueMerchFee = String.format(Locale.US, "%,.2f", totalAmtDue);
            formattedAmountDue = naira + formattedAmountDue;
            formattedMerchantFee = naira + formattedMerchantFee;
            formattedAmtDueMerchFee = naira + formattedAmtDueMerchFee;

        }
        tvAmountDueAnswer.setText(formattedAmountDue);
        tvMerchantFeeAnswer.setText(formattedMerchantFee);
        tvTotalAmountDueAnswer.setText(formattedAmtDueMerchFee);

        btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                 // The saved-card path validates only name and email and charges the first default
                 // card; otherwise the full card form must pass.
                 if (hasSavedCards) {
                    if (validateNameAndEmail()) {
                        // Name and email are stored so that onCreate prefills them next time.
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("c_fullName", nameInput.getText().toString());
                        editor.putString("c_email", emailInput.getText().toString());
                        editor.apply();
                        transaction = new Charge();
                        transaction.setCard(buildCardFromSavedCard());
                        initializeTransaction();
                    }
                } else if (validateCardForm()) {
                    String cardNum = cardNumberInput.getText().toString().replaceAll("\\s+", "");
                    String cardExpiry = expiryInput.getText().toString();
                    String cardCvv = cvvInput.getText().toString();

                    // When the box is checked, the card is stored with the encrypted number, the
                    // expiry, the CVV, the last four digits and cardType, flagged 'no' for
                    // default. For example, '4111111111111111' gives last four '1111'.
                    if (saveCardCheckBox.isChecked()) {
                        String encodedCardNum = LoginActivity.encryptText(cardNum);
                        String cdNum = cardNum.substring(cardNum.length() - 4);
                        savedCardStore.saveCard(new Order(encodedCardNum, cardExpiry,
                                        cardCvv, cdNum, cardType, "no"),
                                  cdNum);

                        // the only saved card becomes the default one
                        String state = savedCardStore.describeCards();
                        if (state.contains("single")) {
                            // The describeCards result is read as text containing 'single',
                            // followed after '=' by the last four digits passed to setDefaultCard.
                            String[] last4 = state.split("=");
                            savedCardStore.setDefaultCard("yes", last4[1]);
                        }
                    }

                    // This is the same prefill storage as the saved-card path, written before the
                    // charge starts.
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("c_fullName", nameInput.getText().toString());
                    editor.putString("c_email", emailInput.getText().toString());
                    editor.apply();
                    // The form fields still hold the validated values when startNewCardPayment
                    // reads them to build the Charge.
                    startNewCardPayment();
                }
            }
        });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's back arrow arrives as android.R.id.home and closes the screen.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    protected void onResume() {
        // Clears the typed card fields each time the screen returns. It also reloads saved cards,
        // so a card added in AddDebit switches the pay button to the saved-card path. This runs
        // right after onCreate as well, so the first load happens twice.
        super.onResume();

        cardNumberInput.setText("");
        cvvInput.setText("");
        expiryInput.setText("");

        loadSavedCards();


    }

    /**
     * Creates and shows a new progress dialog under the tag 'tag', and makes it the one
     * dismissLoading will close.
     */
    public void showLoading(String message) {
        this.loadingDialog = ProgressDialogFragment.newInstance(message);
        this.loadingDialog.show(getSupportFragmentManager(), "tag");
    }

}
