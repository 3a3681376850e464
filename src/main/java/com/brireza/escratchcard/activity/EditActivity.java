/*
 * Loads the signed-in member's profile from a server, shows it in editable fields and sends edits
 * back. onCreate applies fonts and calls fetchAccountDetails, which sends a GET with the stored
 * user id as a query parameter and the stoken/utoken headers from the "eScratch" preferences, then
 * fills the fields when ack is "success". A button click runs validateInputs, and only when every
 * field passes does submitAccountUpdate send the values. On success it stores the returned utoken,
 * the mobile number and the first name back in preferences. Both requests share the progress
 * dialog handling and report failures through showMessage, choosing the text by HTTP status.
 */
package com.brireza.escratchcard.activity;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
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

public class EditActivity extends AppCompatActivity {

    /**
     * Holds only the latest dialog created by showProgress; dismissProgress acts on this
     * reference.
     */
    private ProgressDialogFragment progressDialog;
    /**
     * Opened in onCreate, before fetchAccountDetails reads the stored id and tokens from it;
     * written again after a successful update.
     */
    private SharedPreferences prefs;
    private EditText firstNameInput, lastNameInput, sexInput, locationInput, mobileInput;
    private TextView emailInput;
    private Button updateButton;
    /**
     * Regular font loaded in onCreate and also applied to the snackbar text in showMessage, so
     * showMessage depends on onCreate having run.
     */
    private Typeface typeface;

    /**
     * Creates and shows a new dialog fragment on each call, under the tag "tag".
     */
    public void showProgress(String report) {
        progressDialog = ProgressDialogFragment.newInstance(report);
        progressDialog.show(getSupportFragmentManager(), "tag");
    }

    /**
     * Skips dismissal while the activity is finishing, and when no dialog was ever created, so a
     * network callback arriving after the screen closes leaves the fragment alone.
     */
    private void dismissProgress() {
        if (!isFinishing()) {
            if (progressDialog != null) {
                progressDialog.dismissProgress();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (toolbar != null) {
            // The back arrow reaches onOptionsItemSelected as android.R.id.home, which finishes
            // the activity.
            toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        }

        prefs = getSharedPreferences("eScratch", MODE_PRIVATE);
        typeface = Typeface.createFromAsset(getAssets(), "LATO-REGULAR.TTF");
        // The bold font is used only for tvMemberAlready; every other view gets the regular one.
        Typeface fontBold = Typeface.createFromAsset(getAssets(), "LATO-BLACK.TTF");

        TextInputLayout tzMobile = findViewById(R.id.tzMobile);
        TextInputLayout tzFirstName = findViewById(R.id.tzFirstName);
        TextInputLayout tzLastName = findViewById(R.id.tzLastName);
        TextInputLayout tzSex = findViewById(R.id.tzSex);
        TextInputLayout tzLocation = findViewById(R.id.tzLocation);
        TextInputLayout tzEmail = findViewById(R.id.tzEmail);
        TextView tvByText = findViewById(R.id.tvByText);
        TextView tvMemberAlready = findViewById(R.id.tvMemberAlready);
        firstNameInput = findViewById(R.id.input_first_name);
        lastNameInput = findViewById(R.id.input_last_name);
        emailInput = findViewById(R.id.input_email);
        sexInput = findViewById(R.id.input_sex);
        locationInput = findViewById(R.id.input_location);
        mobileInput = findViewById(R.id.input_mob);
        updateButton = findViewById(R.id.butUpdate);

        tzMobile.setTypeface(typeface);
        tzFirstName.setTypeface(typeface);
        tzLastName.setTypeface(typeface);
        tzSex.setTypeface(typeface);
        tzLocation.setTypeface(typeface);
        tzEmail.setTypeface(typeface);
        tvByText.setTypeface(typeface);
        tvMemberAlready.setTypeface(fontBold);
        firstNameInput.setTypeface(typeface);
        lastNameInput.setTypeface(typeface);
        emailInput.setTypeface(typeface);
        sexInput.setTypeface(typeface);
        locationInput.setTypeface(typeface);
        mobileInput.setTypeface(typeface);
        updateButton.setTypeface(typeface);

        // The fetch is asynchronous and the click listener is attached right after it, so a click
        // before the response arrives validates whatever the fields hold at that moment.
        fetchAccountDetails();

        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // validateInputs marks every failing field in one pass, so the user sees all
                // errors together, and nothing is sent unless it returns true.
                boolean eligibility = validateInputs();
                if (eligibility) {
                    submitAccountUpdate();
                }
            }
        });
    }


    private void fetchAccountDetails() {
        showProgress("Fetching account details...");
        // Each stored value falls back to an empty string when its key is missing, so a request is
        // still built without saved credentials.
        String uid = prefs.getString("maxConn", "");
        String stoken = prefs.getString("waspS", "");
        String utoken = prefs.getString("waspU", "");

        Uri.Builder builder = new Uri.Builder();
        builder.scheme("https");
        // Host and path come from string resources; only the scheme is fixed here.
        builder.authority(getResources().getString(R.string.baseUrl));
        builder.path(getResources().getString(R.string.getAllMemberRoute));
        // The stored id goes through LoginActivity.decryptText before being put in the query. An empty
        // stored id is still sent.
        builder.appendQueryParameter("user_id", LoginActivity.decryptText(uid));
        String url = builder.build().toString();

        Request<JSONObject> fetchRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Dismissed before parsing, so the dialog closes even when the body can't
                        // be read as expected.
                        dismissProgress();
                        try {
                            // Any ack other than "success" leaves the fields as they are and shows
                            // no message; a missing "ack" key throws and is only printed.
                            String ack = response.getString("ack");
                            if (ack.equals("success")) {
                                // All six keys are read before any field is set, so if one is
                                // missing getString throws and no field changes at all.
                                JSONObject respObj = response.getJSONObject("object");
                                String umobile = respObj.getString("mobile");
                                String fname = respObj.getString("fname");
                                String lname = respObj.getString("lname");
                                String gender = respObj.getString("gender");
                                String location = respObj.getString("location");
                                String email = respObj.getString("email");

                                firstNameInput.setText(fname);
                                lastNameInput.setText(lname);
                                mobileInput.setText(umobile);
                                sexInput.setText(gender);
                                locationInput.setText(location);
                                emailInput.setText(email);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissProgress();
                // When the error carries no network response, no message is shown.
                NetworkResponse response = error.networkResponse;
                if (response != null && response.data != null) {
                    // The body is decoded with the platform's default charset before being parsed
                    // as JSON.
                    String resp = new String(response.data);
                    switch (response.statusCode) {
                        // Shows userValidation only when the server message contains "Token" with
                        // that exact case; any other 406 message, or a body that isn't JSON, shows
                        // nothing.
                        case 406:
                            try {
                                JSONObject obj = new JSONObject(resp);
                                String message = obj.getString("message");
                                if (message.contains("Token")) {
                                    showMessage(getResources().getString(R.string.userValidation));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;

                        // In the fetch, a 401 shows loginLogout without reading the body.
                        case 401:
                            showMessage(getResources().getString(R.string.loginLogout));
                            break;
                        // Every other status, for example 500, shows the timeOut text.
                        default:
                            showMessage(getResources().getString(R.string.timeOut));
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

        // Modify retry policy
        // Volley's default timeout of 2500 ms with one retry. A backoff multiplier of 1.0 doubles
        // the timeout for the retry. Volley passes this value to the connection as its socket
        // timeout.
        fetchRequest.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, 1, 1.0f));
        // With caching off, each opening of the screen reads fresh data from the server.
        fetchRequest.setShouldCache(false);
        // The callbacks above run only after the queue completes the request.
        MyApplication.getInstance().addToRequestQueue(fetchRequest);
    }


    private void submitAccountUpdate() {
        // Disabled so the update can't be sent twice; both callbacks re-enable it.
        updateButton.setEnabled(false);
        showProgress("updating account, please wait...");
        String fname = firstNameInput.getText().toString();
        String lname = lastNameInput.getText().toString();
        String gender = sexInput.getText().toString();
        String mobile = mobileInput.getText().toString();
        String location = locationInput.getText().toString();
        String uid = prefs.getString("maxConn", "");
        String stoken = prefs.getString("waspS", "");
        String utoken = prefs.getString("waspU", "");

        Uri.Builder builder = new Uri.Builder();
        builder.scheme("https");
        builder.authority(getResources().getString(R.string.baseUrl));
        builder.path(getResources().getString(R.string.editUserRoute));
        // Uri.Builder percent-encodes each value, so a location of "Port Harcourt" is sent as
        // "Port%20Harcourt".
        builder.appendQueryParameter("fname", fname);
        builder.appendQueryParameter("lname", lname);
        builder.appendQueryParameter("gender", gender);
        builder.appendQueryParameter("mobile", mobile);
        builder.appendQueryParameter("location", location);
        builder.appendQueryParameter("user_id", LoginActivity.decryptText(uid));
        String url = builder.build().toString();

        Request<JSONObject> updateRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Re-enabled before parsing, so the button becomes usable again even if
                        // the response can't be read.
                        updateButton.setEnabled(true);
                        dismissProgress();
                        try {
                            String ack = response.getString("ack");
                            if (ack.equals("success")) {
                                JSONObject obj = response.getJSONObject("object");
                                // The server returns a replacement utoken. Saving it under "waspU"
                                // means later fetches and updates read the new value from
                                // preferences for their header.
                                String utoken = obj.getString("new_utoken");
                                SharedPreferences.Editor editor = prefs.edit();
                                editor.putString("waspU", utoken);
                                // Mobile and first name are the submitted values captured when the
                                // request was built, not values from the response.
                                editor.putString("uMobile", mobile);
                                editor.putString("uName", fname);
                                // apply updates the in-memory preferences at once and writes to
                                // disk in the background.
                                editor.apply();

                                showMessage("Your account has been updated successfully!");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Re-enabled before checking for a network response, so the button recovers after
                // a timeout as well.
                updateButton.setEnabled(true);
                dismissProgress();
                NetworkResponse response = error.networkResponse;
                if (response != null && response.data != null) {
                    String resp = new String(response.data);
                    switch (response.statusCode) {
                        case 406:
                            try {
                                JSONObject obj = new JSONObject(resp);
                                String message = obj.getString("message");
                                if (message.contains("Token")) {
                                    showMessage(getResources().getString(R.string.userValidation));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;

                        // Unlike the fetch, this 401 reads the body: a message containing
                        // "registered" shows authError, and any other message, such as one about a
                        // taken number, is shown to the user as received.
                        case 401:
                            try {
                                JSONObject obj = new JSONObject(resp);
                                String message = obj.getString("message");
                                if (message.contains("registered")) {
                                    showMessage(getResources().getString(R.string.authError));
                                } else {
                                    showMessage(message);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;
                        default:
                            // Any status other than 406 or 401 falls back to the timeOut text.
                            showMessage(getResources().getString(R.string.timeOut));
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

        // Modify retry policy
        // Same retry settings as the fetch: a 2500 ms timeout and one retry at 5000 ms.
        updateRequest.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, 1, 1.0f));
        updateRequest.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(updateRequest);

    }


    /**
     * Each field is checked on its own and its error is either set or cleared, so errors from an
     * earlier attempt disappear once corrected. Returns false if any check fails.
     */
    private boolean validateInputs() {
        boolean eligibility = true;

        String fname = firstNameInput.getText().toString();
        String lname = lastNameInput.getText().toString();
        String email = emailInput.getText().toString();
        String sex = sexInput.getText().toString();
        String mobile = mobileInput.getText().toString();
        String location = locationInput.getText().toString();

        // Length is counted as typed: "Al" fails and "Ada" passes.
        if (fname.isEmpty() || fname.length() < 3) {
            firstNameInput.setError("Must be at least 3 characters");
            eligibility = false;
        } else {
            firstNameInput.setError(null);
        }

        if (lname.isEmpty() || lname.length() < 3) {
            lastNameInput.setError("Must be at least 3 characters");
            eligibility = false;
        } else {
            lastNameInput.setError(null);
        }

        // Only the length is checked, not the characters: "08012345678" has 11 characters and
        // passes, while a 10-character entry fails.
        if (mobile.isEmpty() || mobile.length() < 11) {
            mobileInput.setError("Invalid phone number");
            eligibility = false;
        } else {
            mobileInput.setError(null);
        }

        // Accepts exactly one letter, M or F, in either case; a value such as "Male" fails.
        if (!sex.equalsIgnoreCase("M") && !sex.equalsIgnoreCase("F")) {
            sexInput.setError("Please input M or F");
            eligibility = false;
        } else {
            sexInput.setError(null);
        }

        if (location.isEmpty() || location.length() < 3) {
            locationInput.setError("Must be at least 3 characters");
            eligibility = false;
        } else {
            locationInput.setError(null);
        }

        if (email.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            emailInput.setError("please insert a valid email address");
            eligibility = false;
        } else {
            emailInput.setError(null);
        }
        return eligibility;
    }


    /**
     * Shows a long-duration snackbar on the activity's root content view. The empty action
     * listener gives a DISMISS button whose click simply closes the snackbar.
     */
    private void showMessage(String content) {
        Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), content, Snackbar.LENGTH_LONG);
        snackbar.setAction("DISMISS", new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        View sbView = snackbar.getView();
        sbView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimaryDark));
        snackbar.setActionTextColor(Color.YELLOW);
        // This is the Material library's text view inside the snackbar. Allowing three lines
        // leaves room for longer server messages from the 401 branch.
        TextView textView = sbView.findViewById(R.id.snackbar_text);
        textView.setTypeface(typeface);
        textView.setMaxLines(3);
        textView.setTextColor(Color.WHITE);
        snackbar.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home id is the toolbar back arrow set in onCreate; other items go to the default
        // handling.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
