/*
 * Runs the sign-in screen: after local length checks on the mobile number and password, it chains
 * three server calls through the application's shared Volley queue, each started from the previous
 * one's success callback. First a device handshake returns a server token, then a form-encoded
 * login returns a user token and account status, and last a member lookup returns profile fields.
 * Tokens and profile data go into the "eScratch" shared preferences, and the session flag is set
 * before the member lookup and cleared again if that lookup fails. An active account ends on the
 * home screen, a banned one is sent to a news screen with the ban text, and failures are shown as
 * snackbars or toasts while a single progress dialog field tracks the busy state.
 */
package com.brireza.escratchcard.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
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
import com.brireza.escratchcard.utils.AesGcmCrypto;
import com.brireza.escratchcard.utils.ProgressDialogFragment;
import com.brireza.escratchcard.utils.SessionManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity holding the views, fonts and preference handles that the anonymous network callbacks
 * below reach through the enclosing instance.
 */
public class LoginActivity extends AppCompatActivity {
    private EditText mobileInput;
    private EditText passwordInput;
    private Button loginButton;
    private Typeface regularTypeface;
    /**
     * Opened in onCreate on the "eScratch" file before any listener is attached, so every callback
     * that writes through it finds it set.
     */
    private SharedPreferences prefs;
    /**
     * Reassigned with a fresh edit() by each callback before writing, and committed asynchronously
     * with apply().
     */
    private SharedPreferences.Editor prefsEditor;
    /**
     * Holds only the most recently shown dialog; showProgress overwrites it, so hideProgress can
     * only dismiss the latest one.
     */
    private ProgressDialogFragment progressDialog;
    private SessionManager sessionManager;
    /**
     * Computed once in onCreate from a package lookup and read by the menu handler; an install or
     * removal after that is not seen until the activity is recreated.
     */
    private boolean whatsAppInstalled;

    /**
     * Second step of the chain, called only from the handshake's success callback with the server
     * token. It sends the trimmed credentials as a form body with the server token as a header. An
     * active account stores the user token and moves on to fetchMemberDetails, a banned account
     * opens the news screen, and any other answer re-enables the button and shows a server error.
     */
    private void login(final String sToken) {
        final String mobile = mobileInput.getText().toString().trim();
        final String password = passwordInput.getText().toString().trim();

        Uri.Builder builder = new Uri.Builder()
                .scheme("https")
                .authority(getResources().getString(R.string.baseUrl))
                .path(getResources().getString(R.string.loginRoute))
                .appendQueryParameter("l2", mobile)
                .appendQueryParameter("l1", password);
        // getEncodedQuery yields the percent-encoded pairs in the form l2=<mobile>&l1=<password>,
        // and it must be read before clearQuery below, which changes this same builder.
        final String loginBody = builder.build().getEncodedQuery(); //sent as a form body, not in the URL
        // Once the query is cleared, the URL is the bare route, so the credentials travel only in
        // getBody.
        String loginUrl = builder.clearQuery().build().toString();

        // Disabled before queuing so repeated taps can't send another login; each failure path
        // below turns it back on.
        loginButton.setEnabled(false);
        JsonObjectRequest loginRequest = new JsonObjectRequest(Request.Method.POST, loginUrl, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Dismisses the handshake's dialog on every response; the active branch
                        // then opens a new one for the next step.
                        hideProgress();

                        try {
                            String resp = response.getString("ack");

                            // A non-success ack, or a status other than active or banned, falls
                            // through to the generic failure at the end of this method.
                            if (resp.equals("success")) {
                                JSONObject obj = response.getJSONObject("object");

                                String status = obj.getString("status");

                                if (status.equalsIgnoreCase("active")) {
                                    showProgress("Preparing dashboard...");

                                    // Set before the member lookup finishes; fetchMemberDetails
                                    // calls logout on any failure to undo it.
                                    sessionManager.setLoggedIn(true);

                                    String uToken = obj.getString("utoken");
                                    prefsEditor = prefs.edit();
                                    prefsEditor.putString("waspU", uToken); //stores the user token
                                    prefsEditor.apply();

                                    // Control leaves here for the third request; the dialog opened
                                    // above is hidden by that request's callbacks.
                                    fetchMemberDetails(sToken, mobile, uToken);
                                    return;
                                } else if (status.equalsIgnoreCase("banned")) {
                                    // This branch keeps the activity open behind the news screen,
                                    // so the button is usable again when the user comes back.
                                    loginButton.setEnabled(true);

                                    String ends = obj.getString("ends");
                                    String banReason = obj.getString("ban_reason");
                                    String reason = "You have been banned for <br><br><b><font color=#F08A04>" + banReason + "</font></b><br><br>" +
                                            "You will not be able to use our services until <b>";
                                    Date endsDate = null;
                                    try {
                                        // The server's 24-hour timestamp is re-rendered below with
                                        // a weekday, a month name and a 12-hour clock, e.g.
                                        // 18:30:00 becomes 06:30 PM; if parsing fails, the raw
                                        // text is shown instead.
                                        endsDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).parse(ends);
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }

                                    SimpleDateFormat sdf = new SimpleDateFormat("EEE, MMM d, yyyy hh:mm a", Locale.ENGLISH);
                                    String susDate = endsDate == null ? ends : sdf.format(endsDate);

                                    reason += susDate;

                                    reason += "</b>. If you think this is in error, please contact us on WhatsApp at <b>08000000000</b>.";

                                    // The HTML-tagged reason and a fixed topic are passed to
                                    // NewsActivity as extras.
                                    Intent intent = new Intent(getApplicationContext(), NewsActivity.class);
                                    intent.putExtra("susReason", reason);
                                    intent.putExtra("susTopic", "Account Suspension");
                                    startActivity(intent);
                                    return;
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Reached when ack is not success, the status is neither active nor
                        // banned, or a key is missing from the JSON.
                        hideProgress();
                        loginButton.setEnabled(true);
                        sessionManager.setLoggedIn(false);
                        showSnackbar(getResources().getString(R.string.serverError));
                    }
                }, new Response.ErrorListener() {

            // Handles transport and HTTP failures of the login request. A 406 body whose message
            // mentions banned produces a toast with the end date, and the error is then also
            // mapped to a snackbar by its Volley type.
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgress();
                loginButton.setEnabled(true);

                String message = null;

                // Error. For getting error code use statement error.networkResponse.statusCode
                NetworkResponse response = error.networkResponse;
                // Only a 406 with a body is inspected here; other codes go straight to the
                // type-based snackbar below.
                if (response != null && response.data != null) {
                    switch (response.statusCode) {
                        case 406: //banned
                            String errResp = new String(response.data);
                            try {
                                JSONObject json = new JSONObject(errResp);
                                message = json.getString("message");

                                if (message.contains("banned")) {
                                    // The end time is the text after the first occurrence of "till
                                    // ", so a message ending "till yyyy-MM-dd HH:mm:ss" yields
                                    // that timestamp for parsing.
                                    String endDateStr = message.split("till ")[1];
                                    Date endDate = null;
                                    try {
                                        endDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).parse(endDateStr);
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }

                                    // Unlike the success path, this format drops the time of day
                                    // and shows only the weekday and date.
                                    SimpleDateFormat sdf = new SimpleDateFormat("EEE, MMM d, yyyy", Locale.ENGLISH);
                                    String susDate = endDate == null ? endDateStr : sdf.format(endDate);

                                    message = "You have been banned until " + susDate;
                                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;
                    }
                }

                // Timeouts, lost connections and generic network or parse failures share the
                // time-out text; an error of any other type gets no snackbar.
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    showSnackbar(getResources().getString(R.string.timeOut));
                } else if (error instanceof AuthFailureError) {
                    showSnackbar(getResources().getString(R.string.authErrorLogin));
                } else if (error instanceof ServerError) {
                    showSnackbar(getResources().getString(R.string.serverError));
                } else if (error instanceof NetworkError || error instanceof ParseError) {
                    showSnackbar(getResources().getString(R.string.timeOut));
                }
            }
        }) {

            /**
             * Passing some request headers
             * */
            @Override
            public Map<String, String> getHeaders() {
                // Returned as the whole header map, carrying the server token from the handshake.
                Map<String, String> params = new HashMap<String, String>();
                params.put("stoken", sToken);
                return params;
            }

            @Override
            public String getBodyContentType() {
                // Declares the form encoding that matches the body built from the URI query.
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }

            @Override
            public byte[] getBody() {
                // After percent-encoding the query holds only ASCII, so the platform default
                // charset used by getBytes gives the same bytes as UTF-8.
                return loginBody.getBytes();
            }
        };

        // One retry with a 1.0 backoff multiplier, so the retry waits the same default timeout as
        // the first attempt.
        loginRequest.setRetryPolicy(new DefaultRetryPolicy(
                DefaultRetryPolicy.DEFAULT_TIMEOUT_MS,
                1,
                1.0f));
        // Keeps this response out of Volley's cache, so a stored reply is not served for a later
        // login.
        loginRequest.setShouldCache(false);
        // Queued on the application-wide queue; Volley delivers callbacks on the main thread,
        // which is why they touch views directly.
        MyApplication.getInstance().addToRequestQueue(loginRequest);
    }

    /**
     * Third step: fetches the member by mobile number, with both tokens as headers. On success it
     * copies profile fields into preferences and replaces this screen with the home screen. On any
     * failure it calls logout, undoing the logged-in flag that login set.
     */
    private void fetchMemberDetails(final String sToken, final String mobile, final String uToken) {
        Uri.Builder builder = new Uri.Builder()
                .scheme("https")
                .authority(getResources().getString(R.string.baseUrl))
                .path(getResources().getString(R.string.getMemberRoute))
                .appendQueryParameter("mobile", mobile);
        // Unlike login, this GET keeps the mobile number in the URL query.
        String getMemberUrl = builder.build().toString();

        // Already disabled by login, and it stays that way until a failure path re-enables it.
        loginButton.setEnabled(false);

        JsonObjectRequest getMemberObjectRequest = new JsonObjectRequest(Request.Method.GET,
                getMemberUrl, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                hideProgress();

                try {
                    String resp = response.getString("ack");

                    if (resp.equals("success")) {
                        JSONObject obj = response.getJSONObject("object");
                        String fname = obj.getString("fname");
                        String cdNumber = obj.getString("cd_number");
                        String id = obj.getString("id");
                        String email = obj.getString("email");

                        prefsEditor = prefs.edit();

                        prefsEditor.putString("uMobile", mobile);
                        // encryptText returns an empty string when encryption throws, so an empty
                        // mMobile or maxConn value means that failure happened.
                        prefsEditor.putString("mMobile", encryptText(mobile));
                        prefsEditor.putString("cdNumber", cdNumber);
                        // The same cd_number value is written under two keys, while the member id
                        // is stored only in encrypted form under maxConn.
                        prefsEditor.putString("memberID", cdNumber);
                        prefsEditor.putString("uName", fname);
                        prefsEditor.putString("uEmail", email);
                        prefsEditor.putString("maxConn", encryptText(id));
                        prefsEditor.apply();

                        //takes user to home
                        Intent intent = new Intent(getApplicationContext(), HomeScreen.class);
                        startActivity(intent);
                        // finish removes the login screen, so Back from the home screen doesn't
                        // return here.
                        finish();
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached when ack is not success or a field is missing; no message is shown on
                // this path.
                loginButton.setEnabled(true);
                sessionManager.logout();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgress();
                loginButton.setEnabled(true);
                // Logout runs before the status is read, so every error leaves the session logged
                // out.
                sessionManager.logout();

                // error. For getting error code use statement error.networkResponse.statusCode
                NetworkResponse response = error.networkResponse;
                // With no network response, as on a timeout, nothing is shown. A 406 whose message
                // mentions Token shows the user-validation text, any other 406 shows nothing, and
                // every other code shows the time-out text.
                if (response != null && response.data != null) {
                    switch (response.statusCode) {
                        case 406:
                            String json = new String(response.data);
                            try {
                                JSONObject obj = new JSONObject(json);
                                String message = obj.getString("message");

                                if (message.contains("Token")) {
                                    showSnackbar(getResources().getString(R.string.userValidation));
                                    return;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;
                        default:
                            showSnackbar(getResources().getString(R.string.timeOut));
                            break;
                    }
                }
            }
        }) {

            /**
             * Passing some request headers
             * */
            @Override
            public Map<String, String> getHeaders() {
                // Both tokens are needed here: the server token from the handshake and the user
                // token from login.
                Map<String, String> headers = new HashMap<>();

                headers.put("stoken", sToken);
                headers.put("utoken", uToken);
                return headers;
            }
        };

        //adds timeout to the request object
        getMemberObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                DefaultRetryPolicy.DEFAULT_TIMEOUT_MS,
                1,
                1.0f
        ));
        getMemberObjectRequest.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(getMemberObjectRequest);
    }

    /**
     * Reverse of encryptText through AesGcmCrypto; any exception is printed and an empty string is
     * returned, so a caller can't tell a failed decrypt from empty plain text.
     */
    public static String decryptText(String text) {
        String plainText = "";
        try {
            plainText = AesGcmCrypto.decrypt(text);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return plainText;
    }

    private void hideProgress() {
        // Skipped while the activity is finishing, so a closing screen's dialog fragment is not
        // touched; a null field means no dialog has been shown yet.
        if (!isFinishing() && progressDialog != null) {
            progressDialog.dismissProgress();
        }
    }

    /**
     * Exceptions from AesGcmCrypto are printed and replaced by an empty string, and that empty
     * string is what fetchMemberDetails then stores.
     */
    public static String encryptText(String text) {
        String cipherText = "";
        try {
            cipherText = AesGcmCrypto.encrypt(text);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return cipherText;
    }

    /**
     * First step, started by the login button or the Done key after validation. It sends a
     * device-derived token and, on success, stores the returned server token and passes it to
     * login. The dialog opened here stays up until login's response callback hides it.
     */
    private void startHandshake() {
        showProgress("We are logging you in, please wait...");

        String token = deviceId();

        Uri.Builder builder = new Uri.Builder()
                .scheme("https")
                .authority(getResources().getString(R.string.baseUrl))
                .path(getResources().getString(R.string.handshakeRoute))
                .appendQueryParameter("token", token);
        String handshakeUrl = builder.build().toString();

        JsonObjectRequest handshakeRequest = new JsonObjectRequest(Request.Method.GET, handshakeUrl, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String resp = response.getString("ack");

                            if (resp.equals("success")) {
                                JSONObject obj = response.getJSONObject("object");
                                String stoken = obj.getString("stoken");
                                String hash = obj.getString("hash");

                                // The reply must carry stoken and hash of equal length; a mismatch
                                // is treated as an authentication failure and the chain stops.
                                if (stoken.length() != hash.length()) {
                                    hideProgress();
                                    showSnackbar(getResources().getString(R.string.authError));
                                    return;
                                }

                                prefsEditor = prefs.edit();
                                prefsEditor.putString("waspS", stoken); //stores the server's token
                                prefsEditor.apply();

                                // login reads the input fields again when it runs, so the text
                                // present at that moment is what gets sent.
                                login(stoken);
                                return;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Covers a non-success ack or a missing key in the reply.
                        hideProgress();
                        showSnackbar(getResources().getString(R.string.authError));
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgress();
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

        //adds timeout to the request object
        handshakeRequest.setRetryPolicy(new DefaultRetryPolicy(
                DefaultRetryPolicy.DEFAULT_TIMEOUT_MS,
                1,
                1.0f));
        handshakeRequest.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(handshakeRequest);
    }

    /**
     * Builds a per-device identifier from build properties and the serial, so the same device
     * yields the same token on every call.
     */
    public static String deviceId() {
        // Seven digits follow the 35 prefix, each one the field's length modulo 10; for example, a
        // 12-character BOARD contributes 2. The resulting 9-character string's hashCode becomes
        // the UUID's high 64 bits.
        String devId =
                "35"
                        + (Build.BOARD.length() % 10)
                        + (Build.BRAND.length() % 10)
                        + (Build.CPU_ABI.length() % 10)
                        + (Build.DEVICE.length() % 10)
                        + (Build.MANUFACTURER.length() % 10)
                        + (Build.MODEL.length() % 10)
                        + (Build.PRODUCT.length() % 10);

        try {
            // SERIAL is read by reflection and its hashCode becomes the low 64 bits; any exception
            // from the lookup or the read switches to the fixed seed below.
            String serial = Build.class.getField("SERIAL").get(null).toString();
            return new UUID(devId.hashCode(), serial.hashCode()).toString();
        } catch (Exception e) {
            // fixed fallback seed when the serial cannot be read
            return new UUID(devId.hashCode(), -905839116).toString();
        }
    }

    private void showSnackbar(String message) {
        final Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG);
        // The listener does nothing itself; tapping the action dismisses the snackbar through the
        // Material component.
        snackbar.setAction("DISMISS", new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                //snackbar dismisses automatically
            }
        });

        snackbar.getView().setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimaryDark));
        snackbar.setActionTextColor(Color.YELLOW);

        // Styles the message text and allows up to three lines, so longer error texts can wrap.
        TextView tv = snackbar.getView().findViewById(R.id.snackbar_text);
        tv.setTypeface(regularTypeface);
        tv.setMaxLines(3);
        tv.setTextColor(Color.WHITE);
        snackbar.show();
    }

    /**
     * Checks only minimum lengths: the mobile needs at least 11 characters and the password at
     * least 6. The mobile is checked first, so if both fail only the mobile field gets an error;
     * for example, a 10-character mobile with a valid password fails on the mobile field.
     */
    private boolean validateInputs() {
        String mobile = mobileInput.getText().toString();
        String password = passwordInput.getText().toString();
        EditText editText;
        String errorHelper;

        if (!mobile.isEmpty() && mobile.length() >= 11) {
            mobileInput.setError(null);

            if (!password.isEmpty() && password.length() >= 6) {
                passwordInput.setError(null);
                return true;
            }
            editText = passwordInput;
            errorHelper = "between 6 and 10 alphanumeric characters";
        } else {
            editText = mobileInput;
            errorHelper = "Please enter a valid mobile number";
        }

        editText.setError(errorHelper);
        return false;
    }

    /**
     * Creates a new dialog on each call and stores it in progressDialog, replacing any earlier
     * reference without dismissing it, so each call should be paired with hideProgress.
     */
    public void showProgress(String message) {
        progressDialog = ProgressDialogFragment.newInstance(message);
        progressDialog.show(getSupportFragmentManager(), "tag");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The WhatsApp menu item relies on this result; NameNotFoundException means the package
        // isn't present.
        try {
            getPackageManager().getApplicationInfo("com.whatsapp", 0);
            whatsAppInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
            whatsAppInstalled = false;
        }

        regularTypeface = Typeface.createFromAsset(getAssets(), "LATO-REGULAR.TTF");
        Typeface boldTypeface = Typeface.createFromAsset(getAssets(), "LATO-BLACK.TTF");

        loginButton = findViewById(R.id.butLogin);
        mobileInput = findViewById(R.id.input_mob);
        passwordInput = findViewById(R.id.input_password);

        TextInputLayout tzMobile = findViewById(R.id.tzMobile);
        TextInputLayout tzPassword = findViewById(R.id.tzPassword);
        TextView tvBy = findViewById(R.id.tvByText);
        TextView tvNoAccount = findViewById(R.id.tvNoAccount);
        TextView tvSignUp = findViewById(R.id.tvSignUp);
        TextView tvForgot = findViewById(R.id.tvForgot);

        mobileInput.setTypeface(regularTypeface);
        passwordInput.setTypeface(regularTypeface);
        loginButton.setTypeface(regularTypeface);
        tzMobile.setTypeface(regularTypeface);
        tzPassword.setTypeface(regularTypeface);
        tvBy.setTypeface(boldTypeface);
        tvNoAccount.setTypeface(regularTypeface);
        tvSignUp.setTypeface(boldTypeface);
        tvForgot.setTypeface(boldTypeface);

        // A uMob extra, when present, pre-fills the mobile field, for example after a screen that
        // already knows the number.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String uMob = extras.getString("uMob");
            mobileInput.setText(uMob); //fills the mobile text input
        }

        //get the shared preference
        prefs = getSharedPreferences("eScratch", Context.MODE_PRIVATE);

        // Session manager
        sessionManager = new SessionManager(getApplicationContext());

        // Check if user is already logged in or not
        if (sessionManager.isLoggedIn()) {
            // User is already logged in. Take to Dashboard
            Intent intent = new Intent(LoginActivity.this, HomeScreen.class);
            startActivity(intent);
            finish();
        }

        // Validation gates the whole network chain; nothing is sent if either field fails.
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (validateInputs()) {
                    startHandshake(); //calls the handshake method
                }
            }
        });

        tvSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), RegisterActivity.class);
                startActivity(intent);
            }
        });

        tvForgot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), ForgotActivity.class);
                startActivity(intent);
            }
        });

        passwordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // Perform login when the user presses the Done key
                    if (validateInputs()) {
                        startHandshake(); //calls the handshake method
                    }
                }
                // Returning false leaves the Done action unconsumed, so the keyboard's default
                // handling still runs after the login attempt starts.
                return false;
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_email, menu);
        // Returning true makes the inflated menu visible in the action bar.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_email) {
            startActivity(new Intent(getApplicationContext(), EmailActivity.class));
            return true;
        } else if (id == R.id.action_whatsapp) {

            // Uses the flag from onCreate; the link opens with ACTION_VIEW, which leaves the
            // choice of handler to the system.
            if (whatsAppInstalled) {
                String url = "https://api.whatsapp.com/send?phone=2348000000000";
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            } else
                Toast.makeText(this, "WhatsApp is not installed!", Toast.LENGTH_SHORT).show();
            return true;
        }

        // Item ids that match neither branch get the default handling.
        return super.onOptionsItemSelected(item);
    }
}
