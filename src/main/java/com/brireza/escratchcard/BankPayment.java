/*
 * Takes an order's details from the launching intent, guides the user through paying by bank
 * transfer or USSD, and sends the order to the server. onCreate copies the extras into fields,
 * picks instructions by payment method, formats the amount and fills a bank spinner. Choosing a
 * bank fills the account card and records selectedBank. The send button checks the bank choice
 * and, for USSD, the pasted alert text. It then calls submitOrder directly or goes through
 * showWarningDialog, which counts confirmations in preferences. submitOrder issues a GET with the
 * order as query parameters and tokens as headers, then opens ThankYou on success or shows a
 * snackbar on failure.
 */
package com.brireza.escratchcard;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.jaredrummler.materialspinner.MaterialSpinnerAdapter;
import com.brireza.escratchcard.utils.ProgressDialogFragment;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BankPayment extends AppCompatActivity {
    /**
     * Read on submit. In USSD mode it must hold the pasted debit-alert text.
     */
    private EditText bankRefInput;
    /**
     * Amount string from extra "dAmount". It is shown formatted on screen and sent unchanged as
     * the amount query parameter.
     */
    private String amount;
    private Typeface regularFont;
    private Typeface boldFont;
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    private String cardType;
    private ProgressDialogFragment progressDialog;
    /**
     * Any value containing "USSD" switches the instructions, the alert-text check and the bRef
     * value that gets sent.
     */
    private String paymentMethod;
    private String service;
    private String deliveryEmail;
    /**
     * The last spinner label chosen, sent as bankSent. It stays null until the user picks an item.
     */
    private String selectedBank;
    private String recharge;
    private String paymentConfirmation;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_bar_bank);
        Toolbar toolbar =  findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (toolbar != null) {
            toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        }

        char naira = '\u20A6';
        String nairaSymbol = String.valueOf(naira);

        // Each order field set here is later sent as its own query parameter in submitOrder.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            amount = extras.getString("dAmount");
            extras.getString("mobile");
            service = extras.getString("bundleName");
            deliveryEmail = extras.getString("bundleEmail");
            paymentMethod = extras.getString("paymentmtd");
            recharge = extras.getString("recharge");
            paymentConfirmation = extras.getString("payconf");
            cardType = extras.getString("bundleCard");
        }

        regularFont = Typeface.createFromAsset(getAssets(), "LATO-REGULAR.TTF");
        boldFont = Typeface.createFromAsset(getAssets(), "LATO-BLACK.TTF");
        Typeface mediumFont = Typeface.createFromAsset(getAssets(), "LATO-MEDIUM.TTF");

        prefs = getSharedPreferences("eScratch", MODE_PRIVATE);
        // The stored mobile number is what the instructions tell the user to enter as the transfer
        // remark.
        String userMobile = prefs.getString("uMobile", "Nil");

        String vatAtTen = nairaSymbol +  "50 Stamp Duty Charge\nFor " + nairaSymbol + "10,000 and above.";
        // Rendered by Html.fromHtml: <br> pairs separate the steps, and the mobile number and
        // SUBMIT are emphasised.
        String craftedText =  "1. Select your preferred bank from the list."
                + "<br>"
                + "<br>"
                + "2. The bank account details will pop up"
                + "<br>"
                + "<br>"
                + "3. Go to your bank app to make the transfer."
                + "<br>"
                + "<br>"
                +  "4. Your bank app will ask for <b>Remark or Description or Narration</>, insert: "
                + "<big><b>" + userMobile + "</b></big>."
                + "<br>"
                +  "<br>"
                +  "5. Once transfer has been made, tap <b><font color=#0dafde>SUBMIT</font></b>.";

        bankRefInput = findViewById(R.id.inputBankRef);
        TextView amountTxt = findViewById(R.id.tvPriceAmount);
        TextView instructionsView = findViewById(R.id.tvMakePayment);
        TextView txtOneName = findViewById(R.id.AcctNameOne);
        TextView txtOneNumber = findViewById(R.id.AcctNumberOne);
        TextView txt1vat = findViewById(R.id.VatOne);
        ImageView imgBank = findViewById(R.id.rowIconOne);
        Button sendBtn = findViewById(R.id.buttonSend);
        final RelativeLayout relUSSD = findViewById(R.id.relUSSD);
        final CardView cvGeneral = findViewById(R.id.cvGeneral);

        final MaterialSpinner bankSpinner = findViewById(R.id.mSpinner);

        // Methods containing "USSD" get dialer instructions and the alert input box relUSSD. All
        // other methods get bank-app instructions, and the box is hidden.
        if (paymentMethod.contains("USSD"))   {
            String craftedUssdText =  "1. Select your preferred bank from the list."
                    + "<br>"
                    + "<br>"
                    + "2. The bank account details will pop up"
                    + "<br>"
                    + "<br>"
                    + "3. Go to your phone dialer to make the transfer."
                    + "<br>"
                    + "<br>"
                    +  "4. Once transfer has been made, please wait for SMS alert. "
                    + "<br>"
                    + "<br>"
                    +  "5. Copy the SMS debit alert in the bank alert box below and tap <b><font color=#0dafde>SUBMIT</font></b>.";
//            noinspection deprecation
            instructionsView.setText(Html.fromHtml(craftedUssdText));
            bankSpinner.setVisibility(View.VISIBLE);
            instructionsView.setVisibility(View.VISIBLE);
            relUSSD.setVisibility(View.VISIBLE);
        } else {
            //noinspection deprecation
            instructionsView.setText(Html.fromHtml(craftedText));
            bankSpinner.setVisibility(View.VISIBLE);
            instructionsView.setVisibility(View.VISIBLE);
            relUSSD.setVisibility(View.GONE);
        }

        // This changes the default locale for the whole process, not just this screen. The format
        // call below also passes Locale.US explicitly, giving comma grouping.
        Locale.setDefault(Locale.US);
        // Expects a whole-number string. For example, "1500" becomes "1500.00", parses to 1500.0
        // and is shown as the naira sign followed by 1,500.00.
        Double amountDble = Double.parseDouble(amount + ".00");
        //noinspection HardcodedFormatSpecifier
        String amountShown = nairaSymbol + String.format(Locale.US,"%,.2f", amountDble);

        amountTxt.setText(amountShown);
        bankRefInput.setTypeface(regularFont);
        bankSpinner.setTypeface(regularFont);
        instructionsView.setTypeface(regularFont);
        txtOneName.setTypeface(mediumFont);
        txtOneNumber.setTypeface(mediumFont);
        amountTxt.setTypeface(boldFont);
        txt1vat.setTypeface(boldFont);
        sendBtn.setTypeface(boldFont);

        // Index 0 is a placeholder. The send button refuses to continue while the spinner text
        // still contains "Select".
        String[] items = new String[]{"Select bank", "Diamond Bank", "FCMB", "First Bank", "GTB Business Account", "GTBank", "Polaris Bank", "Stanbic Bank", "Sterling Bank", "UBA", "Zenith Bank"};
        List<String> dataset = new ArrayList<>(Arrays.asList(items));
        MaterialSpinnerAdapter<String> adapter = new MaterialSpinnerAdapter<>(BankPayment.this, dataset);
        adapter.setTextColor(Color.BLACK);
        bankSpinner.setAdapter(adapter);

        // Each bank label fills the one shared account card with its name string, number string
        // and icon. The placeholder matches no branch, so the card becomes visible but keeps its
        // current contents.
        bankSpinner.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener<String>() {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, String item) {
                selectedBank = item;
                cvGeneral.setVisibility(View.VISIBLE);
                if (item.equalsIgnoreCase("GTBank")) {
                    txtOneName.setText(getResources().getString(R.string.gtPName));
                    txtOneNumber.setText(getResources().getString(R.string.gtPNumber));
                    txt1vat.setText("");
                    imgBank.setImageResource(R.drawable.gtb);
                } else if (item.equalsIgnoreCase("GTB Business Account")) {
                    txtOneName.setText(getResources().getString(R.string.gtBizName));
                    txtOneNumber.setText(getResources().getString(R.string.gtBizNumber));
                    txt1vat.setText(vatAtTen);
                    imgBank.setImageResource(R.drawable.gtb);
                } else if (item.equalsIgnoreCase("UBA")) {
                    txtOneName.setText(getResources().getString(R.string.gtPName));
                    txtOneNumber.setText(getResources().getString(R.string.ubaNumber));
                    txt1vat.setText("");
                    imgBank.setImageResource(R.drawable.uba);
                } else if (item.equalsIgnoreCase("First Bank")) {
                    txtOneName.setText(getResources().getString(R.string.gtPName));
                    txtOneNumber.setText(getResources().getString(R.string.fbnNumber));
                    txt1vat.setText("");
                    imgBank.setImageResource(R.drawable.first_bank);
                } else if (item.equalsIgnoreCase("Polaris Bank")) {
                    txtOneName.setText(getResources().getString(R.string.gtPName));
                    txtOneNumber.setText(getResources().getString(R.string.polarisNumber));
                    txt1vat.setText("");
                    imgBank.setImageResource(R.drawable.pbank);
                } else if (item.equalsIgnoreCase("Stanbic Bank")) {
                    txtOneName.setText(getResources().getString(R.string.gtPName));
                    txtOneNumber.setText(getResources().getString(R.string.stanNumber));
                    txt1vat.setText("");
                    imgBank.setImageResource(R.drawable.stanbic);
                } else if (item.equalsIgnoreCase("Sterling Bank")) {
                    txtOneName.setText(getResources().getString(R.string.gtPName));
                    txtOneNumber.setText(getResources().getString(R.string.sterlingBankNumber));
                    txt1vat.setText("");
                    imgBank.setImageResource(R.drawable.sterling);
                } else if (item.equalsIgnoreCase("FCMB")) {
                    txtOneName.setText(getResources().getString(R.string.gtPName));
                    txtOneNumber.setText(getResources().getString(R.string.fcmbNumber));
                    txt1vat.setText("");
                    imgBank.setImageResource(R.drawable.fcmb_bank);
                } else if (item.equalsIgnoreCase("Zenith Bank")) {
                    txtOneName.setText(getResources().getString(R.string.gtPName));
                    txtOneNumber.setText(getResources().getString(R.string.zenNumber));
                    txt1vat.setText("");
                    imgBank.setImageResource(R.drawable.zenith);
                } else if (item.equalsIgnoreCase("Access Bank") || item.equalsIgnoreCase("Diamond Bank")) {
                    txtOneName.setText(getResources().getString(R.string.gtPName));
                    txtOneNumber.setText(getResources().getString(R.string.diamondNumber));
                    txt1vat.setText("");
                    imgBank.setImageResource(R.drawable.access_bank);
                }

            }
        });

        // Checks run in this order: a bank is selected, then (USSD only) the alert text, then
        // whether the warning has already been confirmed five times.
        sendBtn.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String bankRef = bankRefInput.getText().toString();
                // warnShow counts "I Know" confirmations and persists across launches. For
                // example, at 4 the dialog still appears, confirming stores 5, and every later
                // submit goes straight to submitOrder.
                int warnShow = prefs.getInt("warnShow", 0);

                if (bankSpinner.getText().toString().contains("Select")) {
                    Toast.makeText(BankPayment.this, "Please select the bank you want to send to.", Toast.LENGTH_SHORT).show();
                } else {

                    if (paymentMethod.contains("USSD")) {
                        // Any text shorter than 10 characters, including empty text, is rejected
                        // before a dialog or request.
                        if (bankRef.isEmpty() || bankRef.length() < 10) {
                            Toast.makeText(BankPayment.this, "Please enter valid message from bank alert", Toast.LENGTH_SHORT).show();
                        } else if (warnShow >= 5) {
                            submitOrder(bankRef);
                        } else {
                            showWarningDialog(bankRef);
                        }

                    } else {
                        // Non-USSD payments have no alert text, so "Nil" is sent as bRef.
                        bankRef = "Nil";
                        if (warnShow >= 5) {
                            submitOrder(bankRef);
                        } else {
                            showWarningDialog(bankRef);
                        }
                    }
                }
            }
        });
    }

    /**
     * Shows the progress dialog, then builds an https URL from the baseUrl and createOrderRoute
     * resources plus the order parameters and queues a GET. Both response listeners hide the
     * dialog again.
     */
    private void submitOrder(String bankRef) {
        showProgress("Please wait, processing request...");
        String uMobile = prefs.getString("uMobile", "Nil");
        // Both tokens default to empty when absent. They are captured as finals for getHeaders, so
        // later preference changes don't affect this request.
        final String uToken = prefs.getString("waspU", "");
        final String sToken = prefs.getString("waspS", "");

        Uri.Builder builder = new Uri.Builder();
        builder.scheme("https")
                .authority(getResources().getString(R.string.baseUrl))
                .path(getResources().getString(R.string.createOrderRoute));
        builder.appendQueryParameter("mobile", uMobile);
        builder.appendQueryParameter("service", service);
        builder.appendQueryParameter("delivery_email", deliveryEmail);
        // From this screen, quantity is always 1, txRef is always "Nil" and user_type is always
        // "Regular".
        builder.appendQueryParameter("quantity", "1");
        builder.appendQueryParameter("pay_method", paymentMethod);
        builder.appendQueryParameter("amount", amount);
        builder.appendQueryParameter("card_type", cardType);
        builder.appendQueryParameter("recharge", recharge);
        builder.appendQueryParameter("payconf", paymentConfirmation);
        builder.appendQueryParameter("txRef", "Nil");
        builder.appendQueryParameter("bRef", bankRef);
        builder.appendQueryParameter("bankSent", selectedBank);
        builder.appendQueryParameter("user_type", "Regular");

        String myUrl = builder.build().toString();

        Request<JSONObject> jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
                myUrl, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        hideProgress();
                        try {
                            String status = response.getString("ack");
                            if (status.equals("success")) {
                                Intent transIntent = new Intent(getApplicationContext(), ThankYou.class);
                                startActivity(transIntent);
                                finish();
                            }

                        } catch (JSONException e) {

                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgress();
                NetworkResponse networkResponse = error.networkResponse;
                if (networkResponse != null && networkResponse.data != null) {
                    String errorResponse = new String(networkResponse.data);
                    // A 406 shows the login prompt only if the server's message mentions "token".
                    // A 401 shows the server's own message, and any other status shows the timeout
                    // string.
                    if (networkResponse.statusCode == 406) {
                        try {
                            JSONObject jObj = new JSONObject(errorResponse);
                            String message = jObj.getString("message");
                            if (message.contains("token")) {
                                String loginMessage = getResources().getString(R.string.loginLogout);
                                showSnackbar(loginMessage);
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    } else if (networkResponse.statusCode == 401) {
                        try {
                            JSONObject jObj1 = new JSONObject(errorResponse);
                            String errorDescription = jObj1.getString("message");
                            showSnackbar(errorDescription);
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    } else {
                        String timeOut = getResources().getString(R.string.timeOut);
                        showSnackbar(timeOut);
                    }
                }
            }
        }) {

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("stoken", sToken);
                headers.put("utoken", uToken);
                return headers;
            }
        };

        // The policy sets an initial timeout of 0 ms, one retry and a backoff multiplier of 1.0.
        // setShouldCache(false) keeps Volley from caching this order response.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0F));
        jsonObjectRequest.setShouldCache(false);

        MyApplication.getInstance().addToRequestQueue(jsonObjectRequest);


    }
    /**
     * Dismissal is skipped while the activity is finishing or before showProgress has ever run. In
     * onResponse this runs before finish(), so the dialog is closed first.
     */
    private void hideProgress() {
        if (!this.isFinishing()) {
            if (progressDialog != null) {
                progressDialog.dismissProgress();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Shows a non-cancelable warning dialog built from diag_input_rate. "I Know" adds one to
     * warnShow and then submits with the given bankRef. "Cancel" only closes the dialog, so the
     * count stays the same and nothing is sent.
     */
    private void showWarningDialog(final String bankRef) {
        AlertDialog.Builder builder = new AlertDialog.Builder(BankPayment.this);
        LayoutInflater inflater = LayoutInflater.from(this);
        // The throwaway LinearLayout lets the root's layout params resolve without attaching the
        // view, since the builder attaches it later.
        View view = inflater.inflate(R.layout.diag_input_rate, new LinearLayout(this), false);

        TextView tvMessage = view.findViewById(R.id.tvMessageRate);
        TextView tvTitle = view.findViewById(R.id.tvTitle);
        ImageView imgOne = view.findViewById(R.id.imgIcon);
        imgOne.setImageResource(R.drawable.warning_icon);
        tvTitle.setText("Warning");
        String dialogMessage = "To avoid <b><font color=#d80027>account cancellation</font></b>, " +
                "please make sure you've made a successful bank transfer.";
//        noinspection deprecation
        tvMessage.setText(Html.fromHtml(dialogMessage));
        tvMessage.setTypeface(regularFont);
        tvTitle.setTypeface(boldFont);

        // Back presses and outside touches won't close the dialog, so the user must pick one of
        // the two buttons.
        builder.setCancelable(false);
        builder.setView(view);

        builder.setPositiveButton("I Know", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                int warnShow = prefs.getInt("warnShow", 0) ;
                prefsEditor = prefs.edit();
                prefsEditor.putInt("warnShow", warnShow + 1);
                // apply() writes to disk in the background but updates the in-memory value at
                // once, so the next click reads the new count.
                prefsEditor.apply();
                submitOrder(bankRef);
            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        builder.show();
    }

    /**
     * The snackbar is anchored to the content root. The empty listener only adds a DISMISS button,
     * since Snackbar closes itself when its action is tapped.
     */
    private void showSnackbar(String message) {
        Snackbar mySnackbar = Snackbar.make(findViewById(android.R.id.content),
                message, Snackbar.LENGTH_LONG);

        mySnackbar.setAction("DISMISS", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        mySnackbar.getView().setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimaryDark));
        mySnackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent));
        // Finds the material snackbar_text view to allow up to three lines for longer server
        // messages and to apply the app font and white text.
        TextView textView = mySnackbar.getView().findViewById(R.id.snackbar_text);
        textView.setMaxLines(3);
        textView.setTypeface(regularFont);
        textView.setTextColor(Color.WHITE);
        mySnackbar.show();

    }

    /**
     * A new fragment is created on each call and kept in progressDialog, so hideProgress dismisses
     * only the most recent one.
     */
    public void showProgress(String message) {
        progressDialog = ProgressDialogFragment.newInstance(message);
        progressDialog.show(getSupportFragmentManager(), "tag");
    }
}
