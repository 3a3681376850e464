/*
 * Runs a sign-up screen that collects name, email, sex, location, mobile number and password,
 * checks them on the device, then calls the backend in two steps. A register tap runs
 * validateInputs, and only if every field passes does performHandshake send a GET carrying the
 * device token. When the handshake is acknowledged, the returned stoken goes to
 * submitRegistration, which POSTs the fields as a form body with that stoken as a header. The
 * loading dialog opened by the handshake stays up across both requests and is closed by whichever
 * callback ends the chain. On success the mobile number is handed to LoginActivity and this screen
 * finishes; the toolbar menu opens an email screen or a chat link.
 */
package com.brireza.escratchcard.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Patterns;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.brireza.escratchcard.EmailActivity;
import com.brireza.escratchcard.MyApplication;
import com.brireza.escratchcard.R;
import com.brireza.escratchcard.utils.ProgressDialogFragment;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends AppCompatActivity {

    /**
     * Form inputs bound in onCreate; validateInputs and submitRegistration read their text, so
     * they must be bound before either click handler can run.
     */
    private EditText confirmPasswordInput, passwordInput, locationInput,  mobileInput,
            sexInput, lastNameInput, firstNameInput;
    /**
     * Disabled while the registration POST is in flight and re-enabled when the server rejects it
     * or the request errors, so a second tap cannot send a duplicate request.
     */
    private Button registerButton;
    private EditText emailInput;
    /**
     * Most recent dialog created by showLoading; it is null until the first call, which is why
     * dismissLoading checks it.
     */
    private ProgressDialogFragment loadingDialog;
    /**
     * Set once in onCreate from a package lookup and only read by the menu handler, so installing
     * the app later is not seen until the activity is recreated.
     */
    private boolean whatsappInstalled;
    /**
     * Loaded once in onCreate and reused for the form views and for every snackbar's text.
     */
    private Typeface regularFont;

    /**
     * Closes the current loading dialog, if any; both network callbacks call it before showing a
     * result.
     */
    private void dismissLoading() {
        // Volley callbacks arrive asynchronously, possibly after finish(), so dismissal is skipped
        // once the activity is finishing.
        if (!isFinishing()) {
            if (null != loadingDialog) {
                loadingDialog.dismissProgress();
            }
        }
    }



    /**
     * First network step: it shows the loading dialog and asks the server for a session token tied
     * to this device. Only a successful, well-formed reply continues to submitRegistration; every
     * other outcome closes the dialog and shows a snackbar.
     */
    private void performHandshake() {
        showLoading("Signing up, please wait...");
        String token = LoginActivity.deviceId();

        Uri.Builder builder = new Uri.Builder();
        builder.scheme("https").authority(getResources().getString(R.string.baseUrl))
                .path(getResources().getString(R.string.handshakeRoute))
                .appendQueryParameter("token", token);
        String url = builder.build().toString();

        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Parsing json object response
                        // response will be a json object
                        try {
                            // getString throws JSONException when "ack" is absent, which lands in
                            // the catch below and ends in the generic authError message.
                            String ack = response.getString("ack");
                            if (ack.equals("success")) {
                                JSONObject jsonObj = response.getJSONObject("object");
                                String stoken = jsonObj.getString("stoken");
                                String hash = jsonObj.getString("hash");
                                // The reply is accepted only when stoken and hash have the same
                                // length; for example, 32 and 32 characters proceed, while 32 and
                                // 31 show authError.
                                if (stoken.length() != hash.length()) {
                                    dismissLoading();
                                    showSnackbar(getResources().getString(R.string.authError));
                                } else {
                                    // The dialog is deliberately left open here, because
                                    // submitRegistration's callbacks dismiss it when the second
                                    // request ends.
                                    submitRegistration(stoken);
                                }
                                // Returning skips the fallback error below, which is meant only
                                // for a non-success ack or a parse failure.
                                return;
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Reached when ack is anything other than "success" or when any JSON field
                        // is missing.
                        dismissLoading();
                        showSnackbar(getResources().getString(R.string.authError));
                    }
                }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    dismissLoading();
                    // Maps the Volley error type to a message; timeouts, lost connections, network
                    // and parse errors share the timeOut text. An error of any other type only
                    // closes the dialog.
                    if ((error instanceof TimeoutError) || (error instanceof NoConnectionError)) {
                        showSnackbar(getResources().getString(R.string.timeOut));
                    } else if (error instanceof AuthFailureError) {
                        showSnackbar(getResources().getString(R.string.authError));
                    } else if (error instanceof ServerError) {
                        showSnackbar(getResources().getString(R.string.serverError));
                    } else if ((error instanceof NetworkError) || (error instanceof ParseError)) {
                        showSnackbar(getResources().getString(R.string.timeOut));

                    }
                }
            });
        // One retry with backoff multiplier 1, so the retry's timeout is double the default
        // timeout.
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS,
                1,
                1));
        // Keeps Volley from caching the reply, so every tap gets a fresh token.
        jsonRequest.setShouldCache(false);
// Adding request to request queue
        MyApplication.getInstance().addToRequestQueue(jsonRequest);

    }


    /**
     * Shows a long snackbar over the content view, styled to the app's colours and regular font.
     */
    private void showSnackbar(String text) {
        Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content),
                text, Snackbar.LENGTH_LONG).setAction("DISMISS", new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        snackbar.getView().setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimaryDark));
        snackbar.setActionTextColor(Color.YELLOW);
        // snackbar_text is the Material library's message view, restyled here because Snackbar has
        // no direct typeface setter.
        TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
        textView.setTypeface(regularFont);
        // Allows up to three lines so longer server or resource messages are not cut to the
        // default two.
        textView.setMaxLines(3);
        textView.setTextColor(Color.WHITE);
        snackbar.show();
    }


    /**
     * Second network step: it POSTs the form fields to the register route, authenticated by the
     * handshake token in a header. The listener routes to login on success; the error listener
     * checks a 406 body first, then falls back to type-based messages.
     */
    private void submitRegistration(final String token) {
        SharedPreferences sharedpreferences = getSharedPreferences("note_memory",
                Context.MODE_PRIVATE);
        // Falls back to the literal "Nil" when no push id has been saved, so the firebaseId
        // parameter is always present.
        final String fcmId = sharedpreferences.getString("fcmId", "Nil");

        final String uFirstName = firstNameInput.getText().toString();
        final String uLastName = lastNameInput.getText().toString();
        final String uEmail = emailInput.getText().toString();
        final String uSex = sexInput.getText().toString();
        final String uLocation = locationInput.getText().toString();
        final String uPass = passwordInput.getText().toString();
        final String uMob = mobileInput.getText().toString();

        Uri.Builder builder = new Uri.Builder();
        builder.scheme("https").authority(getResources().getString(R.string.baseUrl))
                .path(getResources().getString(R.string.registerRoute))
                .appendQueryParameter("fname", uFirstName)
                .appendQueryParameter("lname", uLastName)
                .appendQueryParameter("location", uLocation)
                .appendQueryParameter("gender", uSex)
                .appendQueryParameter("firebaseId", fcmId)
                .appendQueryParameter("email", uEmail)
                .appendQueryParameter("l2", uMob)
                .appendQueryParameter("l1", uPass);
        // getEncodedQuery yields the joined form text, such as fname=Ada&lname=Obi&…, which
        // getBody returns.
        final String body = builder.build().getEncodedQuery(); // sent as a form body, not in the URL
        // Clearing the query leaves the bare route as the URL, so the fields travel only in the
        // body.
        String url = builder.clearQuery().build().toString();
        // Disabled only at this point, after the handshake has succeeded, and re-enabled on
        // rejection or request error.
        registerButton.setEnabled(false);

        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Parsing json object response
                        // response will be a json object
                        dismissLoading();
                        try {
                            String ack = response.getString("ack");
                            // Any ack other than "success" is treated as a rejection and
                            // re-enables the button.
                            if (ack.equals("success")) {
                                Toast.makeText(RegisterActivity.this,
                                        "Registration successful, please login",
                                        Toast.LENGTH_LONG).show();
                                Intent loginIntent = new Intent(getApplicationContext(),
                                        LoginActivity.class);
                                // Passes the entered mobile number to LoginActivity under the key
                                // "uMob".
                                loginIntent.putExtra("uMob", uMob);
                                startActivity(loginIntent);
                                // Finishing removes the registration screen, so pressing back from
                                // login does not return to the filled form.
                                finish();
                            } else {
                                showSnackbar("MOBILE OR PASSWORD INVALID");
                                registerButton.setEnabled(true);

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    dismissLoading();
                    registerButton.setEnabled(true);
                    NetworkResponse res = error.networkResponse;
                    // A 406 reply with a body is inspected first, because the server puts its
                    // reason in a JSON "message" field.
                    if ((null != res) && (null != res.data) && (res.statusCode == 406)) {
                        String strMessage = new String(res.data);
                        try {
                            JSONObject jsonObj = new JSONObject(strMessage);
                            String message = jsonObj.getString("message");
                            // The match is case-sensitive on "Token"; other 406 messages, or a
                            // body that is not JSON, fall through to the generic mapping below.
                            if (message.contains("Token")) {
                                showSnackbar(getResources().getString(R.string.userValidation));
                                return;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    if ((error instanceof TimeoutError) || (error instanceof NoConnectionError)) {
                        showSnackbar(getResources().getString(R.string.timeOut));
                    } else if (error instanceof AuthFailureError) {
                        showSnackbar(getResources().getString(R.string.authErrorRegister));
                    } else if (error instanceof ServerError) {
                        showSnackbar(getResources().getString(R.string.serverError));
                    } else if ((error instanceof NetworkError) || (error instanceof ParseError)) {
                        showSnackbar(getResources().getString(R.string.timeOut));
                    }
                }
            }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                // Sends the handshake stoken as a request header named "stoken".
                headers.put("stoken", token);
                return headers;
            }

            @Override
            public String getBodyContentType() {
                // Overrides JsonObjectRequest's JSON content type so the server parses the body as
                // a form.
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }

            @Override
            public byte[] getBody() {
                // Replaces the null JSON body passed to the constructor. The text is already
                // percent-encoded ASCII, so the platform charset does not change the bytes.
                return body.getBytes();
            }
        };
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS,
                1,
                1));
        jsonRequest.setShouldCache(false);
// Adding request to request queue
        MyApplication.getInstance().addToRequestQueue(jsonRequest);
    }

    /**
     * Checks every field with no early exit, so all failing fields show their errors at once and
     * fields that now pass have their old errors cleared.
     */
    private boolean validateInputs() {
        boolean valid = true;
        String uFirstName = firstNameInput.getText().toString();
        String uLastName = lastNameInput.getText().toString();
        String uEmail = emailInput.getText().toString();
        String uSex = sexInput.getText().toString();
        String uMob = mobileInput.getText().toString();
        String uLocation = locationInput.getText().toString();
        String uPass = passwordInput.getText().toString();
        String uNuPass = confirmPasswordInput.getText().toString();


        // Length only: "Al" (2 characters) fails and "Ada" passes; the same rule of at least 3
        // characters applies to the last name and location.
        if (uFirstName.isEmpty() || uFirstName.length() < 3) {
            firstNameInput.setError("Must be at least 3 characters");
            valid = false;
        } else {
            firstNameInput.setError(null);
        }

        if (uLastName.isEmpty() || uLastName.length() < 3) {
            lastNameInput.setError("Must be at least 3 characters");
            valid = false;
        } else {
            lastNameInput.setError(null);
        }

        // Only the length is checked here; for example, "0803123456" (10 characters) fails and any
        // 11-character entry passes.
        if (uMob.isEmpty() || uMob.length() < 11) {
            mobileInput.setError("Invalid phone number");
            valid = false;
        } else {

            mobileInput.setError(null);
        }

        // Case-insensitive, so "m" or "f" pass; anything else, including an empty field, fails.
        if (uSex.equalsIgnoreCase("M") || uSex.equalsIgnoreCase("F")) {

            sexInput.setError(null);
        } else {
            sexInput.setError("Please input M or F");
            valid = false;
        }

        if (uLocation.isEmpty() || uLocation.length() < 3) {
            locationInput.setError("Must be at least 3 characters");
            valid = false;
        } else {
            locationInput.setError(null);
        }

        if (uEmail.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(uEmail).matches()) {
            emailInput.setError("please insert a valid email address");
            valid = false;
        } else {
            emailInput.setError(null);
        }

        // Length must be 6 to 12 inclusive; "abc12" (5) fails and "abcdef" (6) passes. Character
        // classes are not checked.
        if (uPass.isEmpty() || uPass.length() < 6 || uPass.length() > 12) {
            passwordInput.setError("between 6 and 12 alphanumeric characters");
            valid = false;
        } else {

            passwordInput.setError(null);
        }

        // Compared exactly and run even when the password itself failed, so both fields can show
        // errors together.
        if (!uPass.equals(uNuPass)) {
            confirmPasswordInput.setError("Password don't match!");
            valid = false;
        } else {
            confirmPasswordInput.setError(null);
        }
        return valid;
    }

    /**
     * Creates a new dialog fragment on every call and replaces the stored reference, so
     * dismissLoading closes only the latest one.
     */
    public void showLoading(String msg) {
        loadingDialog = ProgressDialogFragment.newInstance(msg);
        loadingDialog.show(getSupportFragmentManager(), "tag");
    }

    /**
     * Binds views, detects the messaging app once, applies fonts, and wires the two click handlers
     * that start login or registration.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        PackageManager pm = getPackageManager();

        try {
            // getApplicationInfo throws NameNotFoundException when the package is absent, which is
            // how the catch sets the flag to false.
            pm.getApplicationInfo("com.whatsapp", 0);
            whatsappInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
            whatsappInstalled = false;
        }

        // Asset file names must match exactly, because createFromAsset fails on a missing font.
        regularFont = Typeface.createFromAsset(getAssets(), "LATO-REGULAR.TTF");
        Typeface boldFont = Typeface.createFromAsset(getAssets(), "LATO-BLACK.TTF");

        TextInputLayout tzMobile = findViewById(R.id.tzMobile);
        TextInputLayout tzPassword = findViewById(R.id.tzPassword);
        TextInputLayout tzConfirmPassword = findViewById(R.id.tzNuPassword);
        TextInputLayout tzFirstName = findViewById(R.id.tzFirstName);
        TextInputLayout tzLastName = findViewById(R.id.tzLastName);
        TextInputLayout tzSex = findViewById(R.id.tzSex);
        TextInputLayout tzLocation = findViewById(R.id.tzLocation);
        TextInputLayout tzEmail = findViewById(R.id.tzEmail);

        TextView byTextView = findViewById(R.id.tvByText);
        TextView memberTextView = findViewById(R.id.tvMemberAlready);
        firstNameInput = findViewById(R.id.input_first_name);
        lastNameInput = findViewById(R.id.input_last_name);
        emailInput = findViewById(R.id.input_email);
        sexInput = findViewById(R.id.input_sex);
        locationInput = findViewById(R.id.input_location);
        passwordInput = findViewById(R.id.input_password);
        confirmPasswordInput = findViewById(R.id.input_nu_password);
        mobileInput = findViewById(R.id.input_mob);
        registerButton = findViewById(R.id.butRegister);


        tzMobile.setTypeface(regularFont);
        tzPassword.setTypeface(regularFont);
        tzConfirmPassword.setTypeface(regularFont);
        tzFirstName.setTypeface(regularFont);
        tzLastName.setTypeface(regularFont);
        tzSex.setTypeface(regularFont);
        tzLocation.setTypeface(regularFont);
        tzEmail.setTypeface(regularFont);
        byTextView.setTypeface(regularFont);
        memberTextView.setTypeface(boldFont);
        firstNameInput.setTypeface(regularFont);
        lastNameInput.setTypeface(regularFont);
        emailInput.setTypeface(regularFont);
        sexInput.setTypeface(regularFont);
        locationInput.setTypeface(regularFont);
        passwordInput.setTypeface(regularFont);
        confirmPasswordInput.setTypeface(regularFont);
        mobileInput.setTypeface(regularFont);
        registerButton.setTypeface(regularFont);

        // Goes straight to login and finishes this screen without sending any request.
        memberTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent loginIntent = new Intent(getApplicationContext(), LoginActivity.class);
                startActivity(loginIntent);
                finish();
            }
        });

        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The network chain starts only after every local check passes.
                if (validateInputs()) {
                    performHandshake();
                }
            }
        });

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_email, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    /**
     * Handles the two menu entries and defers any other item to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_email) {

            Intent intent = new Intent(getApplicationContext(), EmailActivity.class);
            startActivity(intent);

            return true;
        } else if (id == R.id.action_whatsapp) {

            // Opens the chat link only when the package lookup in onCreate succeeded; otherwise it
            // shows a short toast.
            if (whatsappInstalled) {
                String url = "https://api.whatsapp.com/send?phone=2340000000000";
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            } else {
                Toast.makeText(this, "WhatsApp is not installed!", Toast.LENGTH_SHORT).show();
            }
            return true;
        }

        // Unhandled items, such as the toolbar's home button, go to the default handling.
        return super.onOptionsItemSelected(item);
    }
}
