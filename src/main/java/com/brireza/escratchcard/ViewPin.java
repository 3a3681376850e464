/*
 * Loads the PINs of one order from the server and lists them. onCreate sets up the toolbar and the
 * CustomRecycler with its empty view, then passes the order id and card type from the intent to
 * fetchPins. fetchPins opens a progress dialog and sends a GET with the saved session tokens as
 * headers. When the reply arrives, the dialog is hidden and the list is either filled through a
 * PinAdapter or a snackbar reports the failure. The recycler and dialog are fields so the Volley
 * callbacks, which run later, can reach them.
 */
package com.brireza.escratchcard;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.brireza.escratchcard.adapter.PinAdapter;
import com.brireza.escratchcard.model.ScratchCard;
import com.brireza.escratchcard.CustomRecycler;
import com.brireza.escratchcard.utils.ProgressDialogFragment;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the PINs and serial numbers of one order; OrderAdapter passes the order id under
 * "mOrderID" and its card type under "cardType".
 */
public class ViewPin extends AppCompatActivity {

    /**
     * Set in onCreate before fetchPins runs; the response listener gives it a new adapter.
     */
    private CustomRecycler recycler;
    /**
     * The most recent dialog opened by showProgress; hideProgress can only dismiss this one.
     */
    private ProgressDialogFragment progressDialog;

    private void fetchPins(String orderId, String cardType) {

        showProgress("Loading your PINs, please wait...");
        // Both tokens default to an empty string when not saved, so the request is still sent and
        // the server's reply decides what follows.
        SharedPreferences appPrefs = getSharedPreferences("eScratch", MODE_PRIVATE);
        final String sToken = appPrefs.getString("waspS", "");
        final String uToken = appPrefs.getString("waspU", "");

        // Uri.Builder percent-encodes each query value, so an order id or card type with spaces
        // still forms a valid URL.
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("https")
                .authority(getResources().getString(R.string.baseUrl))
                .path(getResources().getString(R.string.pinsRoute))
                .appendQueryParameter("order_id", orderId)
                .appendQueryParameter("card_type", cardType);
        String url = builder.build().toString();

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET,
                url,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Hidden before parsing, so the dialog closes even when the body turns out
                        // to be malformed.
                        hideProgress();

                        Gson gson = new GsonBuilder().create();
                        try {
                            // The list must sit under "object"; if it is missing or not an array,
                            // getJSONArray throws, the trace is printed and no adapter is set.
                            JSONArray jsonArray = response.getJSONArray("object");
                            // Gson maps the array text onto ScratchCard objects; Arrays.asList
                            // returns a fixed-size list backed by that array.
                            List<ScratchCard> pins = Arrays.asList(gson.fromJson(jsonArray.toString(),
                                    ScratchCard[].class));
                            recycler.setAdapter(new PinAdapter(ViewPin.this, pins));

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgress();

                // networkResponse is null when no HTTP reply arrived, such as no connection or a
                // timeout; then only the dialog is hidden and no message is shown.
                NetworkResponse response = error.networkResponse;
                if (response != null && response.data != null) {
                    try {
                        // On 406, the login prompt appears only if the message mentions the token
                        // in either capitalisation; any other 406 message shows nothing.
                        if (response.statusCode == 406) {
                            JSONObject obj = new JSONObject(new String(response.data));
                            String message = obj.getString("message");
                            if (message.contains("Token") || message.contains("token")) {
                                showSnackbar(getResources().getString(R.string.loginLogout));
                            }
                        } else if (response.statusCode == 401) {
                            // A 401 body carries its own "message", which is shown as sent; a body
                            // that is not such JSON throws and shows nothing.
                            JSONObject obj = new JSONObject(new String(response.data));
                            showSnackbar(obj.getString("message"));
                        } else {
                            // Any other status that has a body is reported with the time-out
                            // message.
                            showSnackbar(getResources().getString(R.string.timeOut));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                // Built from the token copies taken when fetchPins started, not read from
                // preferences again.
                HashMap<String, String> headers = new HashMap<>();
                headers.put("stoken", sToken);
                headers.put("utoken", uToken);
                return headers;
            }
        };
        // Arguments are an initial timeout of 0 ms, at most one retry and a backoff multiplier of
        // 1.0.
        request.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0f));
        // Caching is off so each visit asks the server again instead of showing an earlier reply.
        request.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(request);
    }

    private void hideProgress() {
        // Skips the call when the activity is finishing or no dialog was ever shown, because the
        // reply may come after the user has left.
        if (!isFinishing() && progressDialog != null) {
            progressDialog.dismissProgress();
        }
    }

    public void showProgress(String message) {
        // Each call replaces the field, so only the newest dialog can be hidden later; fetchPins
        // opens one per load.
        progressDialog = ProgressDialogFragment.newInstance(message);
        progressDialog.show(getSupportFragmentManager(), "tag");
    }

    private void showSnackbar(String message) {
        // Anchored on the content root, which every activity has, whatever the layout.
        Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG);
        // The action only needs to exist to show the DISMISS button; tapping a Snackbar action
        // closes it by itself.
        snackbar.setAction("DISMISS", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Do nothing
            }
        });
        snackbar.getView().setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimaryDark));
        snackbar.setActionTextColor(Color.YELLOW);
        // snackbar_text is the Material message view; white text is set to read on the dark
        // background chosen above.
        TextView textView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        snackbar.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // setSupportActionBar accepts null, so the back icon is set only when the layout has the
        // toolbar.
        if (toolbar != null) {
            toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        }

        String orderId = getIntent().getStringExtra("mOrderID");
        String cardType = getIntent().getStringExtra("cardType");
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(cardType + " PINs");
        }

        recycler = (CustomRecycler) findViewById(R.id.recyclerView);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recycler.setLayoutManager(llm);
        // Shown when the order has no PINs yet.
        recycler.setEmptyView(findViewById(R.id.tvEmpty));

        // Runs on every creation, so a rotation loads the PINs again and opens a new progress
        // dialog.
        fetchPins(orderId, cardType);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's back icon arrives as android.R.id.home; finishing returns to the previous
        // screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
