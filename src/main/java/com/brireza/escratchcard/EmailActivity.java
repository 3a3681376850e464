/*
 * Validates a sender and a message, then posts them as a form to the sendUrl string resource with
 * Volley, through the app's shared request queue. While a send is in flight, the button is
 * disabled and a progress dialog shows; both are undone in either callback. A reply counts as sent
 * only when its JSON response_desc is success, which closes the screen; anything else leaves the
 * inputs for another try.
 */
package com.brireza.escratchcard;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brireza.escratchcard.utils.ProgressDialogFragment;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Contact support: the sender's mobile or email and a message go to the sendUrl resource, as
 * Feedback sends its feedback. It is reached before login too, so it sends no tokens.
 */
public class EmailActivity extends AppCompatActivity {

    private EditText senderInput, messageInput;
    private Button sendButton;
    private ProgressDialogFragment progressDialog;

    /**
     * Checks both fields before returning, so each empty one shows its error at once;
     * whitespace-only text counts as empty.
     */
    private boolean areInputsValid() {
        String sender = senderInput.getText().toString().trim();
        String message = messageInput.getText().toString().trim();
        boolean isGood = true;

        if (sender.isEmpty()) {
            senderInput.setError("Please enter your mobile number or email");
            isGood = false;
        } else {
            // Clears an error left by an earlier failed attempt.
            senderInput.setError(null);
        }

        if (message.isEmpty()) {
            messageInput.setError("Please enter your message");
            isGood = false;
        } else {
            messageInput.setError(null);
        }

        return isGood;
    }

    private void hideProgress() {
        // Skipped while the activity is finishing, or when no dialog was ever shown.
        if (!isFinishing() && progressDialog != null) {
            progressDialog.dismissProgress();
        }
    }

    public void showProgress(String message) {
        // Each call replaces the field, so only the latest dialog can be dismissed; the disabled
        // button keeps it to one dialog per send.
        progressDialog = ProgressDialogFragment.newInstance(message);
        progressDialog.show(getSupportFragmentManager(), "tag");
    }

    private void sendMessage(final String sender, final String message) {

        showProgress("Sending your message, please wait...");
        // Prevents a second send while this one is pending.
        sendButton.setEnabled(false);

        String url = getResources().getString(R.string.sendUrl);
        StringRequest strRequest = new StringRequest(Request.Method.POST,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        hideProgress();
                        sendButton.setEnabled(true);

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // getString throws JSONException when the key is missing, so a reply
                            // without response_desc, like one that is not JSON, ends in the
                            // failure toast.
                            String resState = jsonObject.getString("response_desc");
                            // Case-insensitive, so SUCCESS or Success also count.
                            if (resState.equalsIgnoreCase("success")) {
                                Toast.makeText(getApplicationContext(),
                                        "Thank you! We got your message and will get back to you.",
                                        Toast.LENGTH_LONG).show();
                                // return keeps the failure toast below from showing after a
                                // success.
                                finish();
                                return;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        Toast.makeText(getApplicationContext(),
                                "Your message could not be sent, please try again.",
                                Toast.LENGTH_LONG).show();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgress();
                sendButton.setEnabled(true);
                // Every Volley error, including timeouts and error HTTP statuses, ends here with
                // the same toast.
                Toast.makeText(getApplicationContext(), "PLEASE CHECK YOUR INTERNET",
                        Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley sends these as a form-encoded POST body; the subject is fixed, and the
                // two inputs arrive already trimmed.
                Map<String, String> params = new HashMap<>();
                params.put("subject", "Support eScratchCard");
                params.put("fromvalue", sender);
                params.put("msgbody", message);
                return params;
            }
        };
        // Allows one retry after the first attempt.
        strRequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0f));
        // The reply is never stored in Volley's cache.
        strRequest.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(strRequest);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Null when the layout has no toolbar, in which case no back icon is set.
        if (toolbar != null) {
            toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        }

        // Loaded from assets on each creation; createFromAsset throws if the file is missing.
        Typeface regularTypeface = Typeface.createFromAsset(getAssets(), "LATO-REGULAR.TTF");

        senderInput = (EditText) findViewById(R.id.input_sender);
        messageInput = (EditText) findViewById(R.id.input_message);
        sendButton = (Button) findViewById(R.id.butSend);

        senderInput.setTypeface(regularTypeface);
        messageInput.setTypeface(regularTypeface);
        sendButton.setTypeface(regularTypeface);

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (areInputsValid()) {
                    sendMessage(senderInput.getText().toString().trim(),
                            messageInput.getText().toString().trim());
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's navigation icon arrives as android.R.id.home and simply closes the screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
