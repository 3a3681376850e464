/*
 * Runs a two-step password reset screen that talks to a JSON HTTP API through the app-wide Volley
 * queue. The Forgot button validates the mobile number and fetches a session token with
 * requestHandshake. Once that token checks out, it calls sendResetRequest, whose success hides the
 * number panel and shows the token panel. The Submit button validates the token and both password
 * fields, then verifyToken looks up the user id by mobile and chains into submitNewPassword, which
 * posts the new password and closes the screen on success. These callbacks share the secureToken
 * field and the single progressDialog field, and the reset, lookup and submit requests send the
 * token stored by the last successful handshake.
 */
package com.brireza.escratchcard.activity;

import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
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
import com.brireza.escratchcard.MyApplication;
import com.brireza.escratchcard.R;
import com.brireza.escratchcard.utils.ProgressDialogFragment;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts both steps in one layout and switches between them by view visibility rather than by
 * opening another screen.
 */
public class ForgotActivity extends AppCompatActivity {

    /**
     * The mobile number is used by both steps. passwordInput supplies the new password, while
     * newPasswordInput is only compared against it.
     */
    private EditText mobileInput, tokenInput, passwordInput, newPasswordInput;
    /**
     * Two panels of the same layout; sendResetRequest hides the first and shows the second once
     * the server acknowledges.
     */
    private RelativeLayout insertNumberLayout, insertTokenLayout;
    /**
     * Assigned only in requestHandshake's success path and sent as the stoken header by the reset,
     * token-check and submit requests.
     */
    private String secureToken;

    /**
     * Holds only the most recently shown dialog; each showProgress replaces it, so hideProgress
     * dismisses just the latest one.
     */
    private ProgressDialogFragment progressDialog;

    /**
     * Kept as a field because showSnackbar applies it to snackbar text long after onCreate has
     * returned.
     */
    private Typeface regularTypeface;

    /**
     * Runs only from the handshake success path, which leaves the "Finding your account" dialog
     * open, so this request's listeners are what dismiss it. The parameter shadows the field, so
     * the header below uses the value passed in, which equals the field at call time.
     */
    private void sendResetRequest(final String secureToken){
        String mobile = mobileInput.getText().toString().trim();

        Uri.Builder builder = new Uri.Builder();
        builder.scheme("https").authority(getResources().getString(R.string.baseUrl))
                .path(getResources().getString(R.string.resetRoute));
        // The number is trimmed here, e.g. " 08012345678 " is sent as 08012345678, though
        // isMobileValid measured the untrimmed text.
        builder.appendQueryParameter("mobile", mobile);
        String myUrl = builder.build().toString();

        // Request a json response from the provided URL.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest
                (Request.Method.GET, myUrl, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        hideProgress();
                        try {
                            String acknowledgement = response.getString("ack");

                            // Any other ack value, or a missing ack key caught below, leaves the
                            // number panel showing with no message.
                            if (acknowledgement.equals("success")) {
                                insertNumberLayout.setVisibility(View.GONE);
                                insertTokenLayout.setVisibility(View.VISIBLE);

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        hideProgress();
                        // Only error responses with a body are parsed; a timeout or lost
                        // connection has no networkResponse and falls to the generic timeout
                        // message.
                        NetworkResponse networkResponse = error.networkResponse;
                        if (networkResponse != null && networkResponse.data != null) {
                            // Decodes the error body with the platform default charset, which is
                            // UTF-8 on Android.
                            String jsonError = new String(networkResponse.data);


                            switch (networkResponse.statusCode) {

                                // The body is expected to be JSON with a message field; if the
                                // text lacks the matched phrase or parsing fails, the dialog is
                                // already gone and nothing is shown.
                                case 401:

                                    try {
                                        JSONObject errorMessage = new JSONObject(jsonError);
                                        String get_message = errorMessage.getString("message");
                                        if(get_message.contains("not found")){
                                            showSnackbar(getResources().getString(R.string.noAccountFound));
                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    break;

                                case 406:
                                    try {
                                        JSONObject errorMessage = new JSONObject(jsonError);
                                        String get_message = errorMessage.getString("message");
                                        if(get_message.contains("token")){
                                            showSnackbar(getResources().getString(R.string.authError));
                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                            break;

                                // Any other status, such as 500, reuses the timeout message.
                                default:

                                    showSnackbar(getResources().getString(R.string.timeOut));
                                    break;

                            }
                        } else {
                            showSnackbar(getResources().getString(R.string.timeOut));
                        }
                    }
                }
        ) {

            // Volley asks for headers when it performs the request, so the header is attached on
            // every attempt, including the retry.
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("stoken", secureToken);
                return headers;
            }

        };

        // One retry with backoff multiplier 1: Volley adds timeout times multiplier after a
        // failure, so with the default 2500 ms the retry waits 5000 ms before the error listener
        // runs.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, 1, 1));
        // Skips Volley's response cache so each tap reaches the server instead of replaying an
        // earlier reply.
        jsonObjectRequest.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(jsonObjectRequest);

    }

    private void hideProgress(){
        // Responses can arrive after Cancel or Home has called finish(); the check skips dismissal
        // then, and also covers a callback before any dialog was shown.
        if(!isFinishing() && progressDialog != null){
            progressDialog.dismissProgress();

        }
    }

    /**
     * First network step: the value from LoginActivity.deviceId() goes out as the token query
     * parameter, and the reply must carry an object with stoken and hash.
     */
    private void requestHandshake(){
        showProgress("Finding your account, please wait...");
        final String userUUID = LoginActivity.deviceId();

        Uri.Builder builder = new Uri.Builder();
        builder.scheme("https").authority(getResources().getString(R.string.baseUrl))
                .path(getResources().getString(R.string.handshakeRoute));
        builder.appendQueryParameter("token", userUUID);
        String myUrl = builder.build().toString();

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest
                (Request.Method.GET, myUrl, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                            String acknowledgement = response.getString("ack");

                            if (acknowledgement.equals("success")) {
                                JSONObject object = response.getJSONObject("object");
                                String stoken = object.getString("stoken");
                                String hash = object.getString("hash");

                                // The reply is accepted only when both strings have equal length,
                                // e.g. a 32-character stoken with a 32-character hash proceeds,
                                // while 32 against 40 shows the auth error and stops.
                                if (!(stoken.length() == hash.length())) {
                                    hideProgress();
                                    showSnackbar(getResources().getString(R.string.authError));
                                    return;

                                }

                                // Stored before the chained call so later verifyToken and
                                // submitNewPassword requests read it from the field; the return
                                // skips the fallback below and keeps the dialog open for
                                // sendResetRequest to dismiss.
                                secureToken = stoken;
                                sendResetRequest(secureToken);
                                return;

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Reached when ack isn't "success" or an expected key is missing, so each
                        // such reply ends with the dialog closed and the auth error shown.
                        hideProgress();
                        showSnackbar(getResources().getString(R.string.authError));


                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        hideProgress();
                        // Unlike the other requests, this one classifies failures by Volley's
                        // error subclass rather than HTTP status; an error matching none of these
                        // branches just dismisses the dialog silently.
                        if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                            showSnackbar(getResources().getString(R.string.timeOut));
                        } else if (error instanceof AuthFailureError) {
                            showSnackbar(getResources().getString(R.string.authError));
                        } else if (error instanceof ServerError) {
                            showSnackbar(getResources().getString(R.string.serverError));
                        } else if (error instanceof NetworkError || error instanceof ParseError) {
                            showSnackbar(getResources().getString(R.string.timeOut));
                        }
                    }
                });
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, 1, 1));
        jsonObjectRequest.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(jsonObjectRequest);
    }


    /**
     * Called only from verifyToken's success path with the server-supplied user id. The token and
     * password are read without trimming, unlike the mobile number.
     */
    private void submitNewPassword(final String user_id){
        showProgress("Finishing up...");
        String token = tokenInput.getText().toString();
        String password = passwordInput.getText().toString();

        Uri.Builder builder = new Uri.Builder();
        builder.scheme("https").authority(getResources().getString(R.string.baseUrl))
                .path(getResources().getString(R.string.initiateResetRoute));
        // The builder percent-encodes each value, so the body taken from it below is plain ASCII.
        builder.appendQueryParameter("rtoken",token);
        builder.appendQueryParameter("user_id", user_id);
        builder.appendQueryParameter("npwd", password);
        final String body = builder.build().getEncodedQuery(); // sent as a form body, not in the URL
        // clearQuery strips the parameters, leaving only scheme, host and path, so a body like
        // rtoken=123456&user_id=42&npwd=abc123 travels only in the POST payload.
        String myUrl = builder.clearQuery().build().toString();

        // Request a json response from the provided URL.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest
                (Request.Method.POST, myUrl, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        hideProgress();

                        try {
                            String acknowledgement = response.getString("ack");

                            if (acknowledgement.equals("success")) {

                                JSONObject object = response.getJSONObject("object");
                                String message = object.getString("message");

                                // Only this message, compared without case, ends the flow; a
                                // success ack with any other message closes the dialog and leaves
                                // the screen as it is.
                                if(message.equalsIgnoreCase("password updated")){
                                    //Password updated
                                    Toast.makeText(ForgotActivity.this, "Your password has been updated successfully. Please login", Toast.LENGTH_LONG).show();
                                    finish();
                                }

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Same status mapping as sendResetRequest: 401 for a missing account, 406
                        // for a token complaint, anything else or no body as a timeout.
                        hideProgress();
                        NetworkResponse networkResponse = error.networkResponse;
                        if (networkResponse != null && networkResponse.data != null) {
                            String jsonError = new String(networkResponse.data);
                            switch (networkResponse.statusCode) {
                                case 401:

                                    try {
                                        JSONObject errorMessage = new JSONObject(jsonError);
                                        String get_message = errorMessage.getString("message");

                                        if(get_message.contains("not found")){
                                            showSnackbar(getResources().getString(R.string.noAccountFound));
                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    break;

                                case 406:
                                    try {
                                        JSONObject errorMessage = new JSONObject(jsonError);
                                        String get_message = errorMessage.getString("message");

                                        if(get_message.contains("token")){
                                            showSnackbar(getResources().getString(R.string.authError));
                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    break;

                                default:
                                    showSnackbar(getResources().getString(R.string.timeOut));
                                    break;

                            }
                        } else {
                            showSnackbar(getResources().getString(R.string.timeOut));
                        }
                    }
                }
        ) {

            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("stoken", secureToken);
                return headers;
            }

            // Declares form encoding so the server parses the body built above; since that body is
            // percent-encoded ASCII, the default charset used by getBytes gives the same bytes as
            // UTF-8.
            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }

            @Override
            public byte[] getBody() {
                return body.getBytes();
            }

        };

        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, 1, 1));
        jsonObjectRequest.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(jsonObjectRequest);

    }

    /**
     * Anchored to the activity's content view so it shows over either panel. The DISMISS handler
     * is empty because Snackbar closes itself when its action is tapped.
     */
    private void showSnackbar(String msg) {
        Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), msg, Snackbar.LENGTH_LONG)
                .setAction("DISMISS", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });

        snackbar.getView().setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimaryDark));
        snackbar.setActionTextColor(Color.YELLOW);

        // Changing message text color
        TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
        textView.setTypeface(regularTypeface);
        textView.setMaxLines(3);
        textView.setTextColor(Color.WHITE);


        snackbar.show();

    }

    /**
     * Second-step lookup: sends the trimmed mobile number with the stored stoken header and
     * expects the user id in the reply, which it hands to submitNewPassword.
     */
    private void verifyToken(){
        final String mobile = mobileInput.getText().toString().trim();
        showProgress("Please wait...");

        Uri.Builder builder = new Uri.Builder();
        builder.scheme("https").authority(getResources().getString(R.string.baseUrl))
                .path(getResources().getString(R.string.checkTokenRoute));
        builder.appendQueryParameter("mobile", mobile);
        String myUrl = builder.build().toString();

        // Request a json response from the provided URL.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest
                (Request.Method.GET, myUrl, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The dialog is closed here and submitNewPassword opens a new one, so the
                        // field briefly points to a dismissed dialog before being replaced.
                        hideProgress();
                        try {
                            String acknowledgement = response.getString("ack");

                            // A non-success ack or missing key ends silently, with no dialog and
                            // no message.
                            if (acknowledgement.equals("success")) {

                                JSONObject object = response.getJSONObject("object");
                                String user_id = object.getString("user_id");
                                submitNewPassword(user_id);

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
                            String jsonError = new String(networkResponse.data);


                            switch (networkResponse.statusCode) {
                                // 401 bodies are matched by substring in this order: account not
                                // found, no reset token, expired token; the first match wins and
                                // any other text shows nothing.
                                case 401:

                                    try {
                                        JSONObject errorMessage = new JSONObject(jsonError);
                                        String get_message = errorMessage.getString("message");

                                        if(get_message.contains("not found")){
                                            showSnackbar(getResources().getString(R.string.noAccountFound));
                                        }else if(get_message.contains("No RTOKEN")){
                                            showSnackbar(getResources().getString(R.string.no_token));
                                        }else if(get_message.contains("expired")){
                                            showSnackbar(getResources().getString(R.string.token_expired));
                                        }


                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    break;

                                case 406:
                                    try {
                                        JSONObject errorMessage = new JSONObject(jsonError);
                                        String get_message = errorMessage.getString("message");

                                        if(get_message.contains("token")){
                                            showSnackbar(getResources().getString(R.string.authError));
                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    break;

                                default:
                                    showSnackbar(getResources().getString(R.string.timeOut));
                                    break;

                            }
                        } else {
                            showSnackbar(getResources().getString(R.string.timeOut));
                        }
                    }
                }
        ) {

            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("stoken", secureToken);
                return headers;
            }

        };

        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, 1, 1));
        jsonObjectRequest.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Requires at least 11 characters, e.g. 0801234567 (10) gets an inline error while 08012345678
     * (11) passes; the length counts untrimmed text, so surrounding spaces count too.
     */
    private boolean isMobileValid(){
        String mobile = mobileInput.getText().toString();

        if (mobile.isEmpty() || mobile.length() < 11) {
            mobileInput.setError("Please enter a valid mobile number");
            return false;
        } else {
            mobileInput.setError(null);
        }

        return true;
    }

    /**
     * A short token returns at once, so password errors stay hidden until the token has at least 6
     * characters. The length and match checks both run, so "abc" with "abd" flags both fields
     * together; 12 characters passes while 13 fails.
     */
    private boolean arePasswordsValid() {

        String token = tokenInput.getText().toString();
        String password = passwordInput.getText().toString();
        String newPassword = newPasswordInput.getText().toString();
        boolean isGood = true;

        if (token.isEmpty() || token.length() < 6) {
            tokenInput.setError("Please confirm token");
            return false;
        } else {
            tokenInput.setError(null);
        }

        if (password.isEmpty() || password.length() < 6 || password.length() > 12) {
            passwordInput.setError("between 6 and 12 alphanumeric characters");
            isGood = false;
        } else {
            passwordInput.setError(null);
        }

        // Compares the confirmation with the password even when the password already failed the
        // length check.
        if(!password.equals(newPassword)){
            newPasswordInput.setError("Password don't match!");
            isGood = false;
        }else {
            newPasswordInput.setError(null);
        }

        return isGood;
    }

    /**
     * Creates a new fragment on each call under the same tag; the earlier reference is
     * overwritten, not dismissed.
     */
    public void showProgress(String message){
        progressDialog = ProgressDialogFragment.newInstance(message);
        progressDialog.show(getSupportFragmentManager(), "tag");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar); //Allow use of Toolbar
        if (toolbar != null) {
            toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        }

        // Fonts are loaded from the app's assets by file name; the regular face is kept in a field
        // for the snackbar, while the bold face is used only here.
        regularTypeface = Typeface.createFromAsset(getAssets(), "LATO-REGULAR.TTF");
        Typeface boldTypeface = Typeface.createFromAsset(getAssets(), "LATO-BLACK.TTF");

        insertNumberLayout = findViewById(R.id.relInsertNumber);
        insertTokenLayout = findViewById(R.id.relInsertToken);

        mobileInput = findViewById(R.id.input_mob);
        tokenInput = findViewById(R.id.input_token);
        passwordInput = findViewById(R.id.input_password);
        newPasswordInput = findViewById(R.id.input_nu_password);

        TextInputLayout tzPhone = findViewById(R.id.tzMobile);
        TextInputLayout tzToken = findViewById(R.id.tzToken);
        TextInputLayout tzPassword = findViewById(R.id.tzPassword);
        TextInputLayout tzNuPassword = findViewById(R.id.tzNuPassword);

        TextView tvBy = findViewById(R.id.tvByText);
        TextView tvCancel = findViewById(R.id.tvCancel);
        TextView tvResetToken = findViewById(R.id.tvResetToken);

        Button butForgot = findViewById(R.id.butForgot);
        Button butSubmit = findViewById(R.id.butSubmit);

        mobileInput.setTypeface(regularTypeface);
        tokenInput.setTypeface(regularTypeface);
        passwordInput.setTypeface(regularTypeface);
        newPasswordInput.setTypeface(regularTypeface);

        tzPhone.setTypeface(regularTypeface);
        tzToken.setTypeface(regularTypeface);
        tzPassword.setTypeface(regularTypeface);
        tzNuPassword.setTypeface(regularTypeface);

        tvResetToken.setTypeface(regularTypeface);
        tvBy.setTypeface(boldTypeface);
        tvCancel.setTypeface(boldTypeface);

        butForgot.setTypeface(regularTypeface);
        butSubmit.setTypeface(regularTypeface);

        // Forgot starts the handshake chain only once the mobile number passes validation;
        // otherwise the inline field error is all that shows.
        butForgot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isMobileValid()) {
                    requestHandshake();
                }
            }
        });

        // Submit starts verifyToken, which in turn calls submitNewPassword, only after the token
        // and password checks pass.
        butSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(arePasswordsValid()){
                    verifyToken();
                }
            }
        });

        // Cancel just finishes the activity; no queued request is cancelled here, so late
        // callbacks rely on the finishing check in hideProgress.
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // android.R.id.home is the id reported when the navigation icon set on the toolbar in
            // onCreate is tapped.
            case android.R.id.home: {
                finish();
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
