/*
 * Loads the logged-in user's orders into a pull-to-refresh list. onCreate wires the
 * CustomRecycler, its empty view and the SwipeRefreshLayout, then posts the first fetchOrders;
 * later loads come through onRefresh. fetchOrders turns the spinner on and sends a GET keyed by
 * the saved mobile, with the session tokens as headers. On reply it replaces the orders list and
 * adapter, or shows a snackbar for the failure, and both paths turn the spinner off. The fields
 * are shared by onCreate and the Volley callbacks that run later.
 */
package com.brireza.escratchcard.activity;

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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.brireza.escratchcard.MyApplication;
import com.brireza.escratchcard.R;
import com.brireza.escratchcard.adapter.OrderAdapter;
import com.brireza.escratchcard.model.OrderDetail;
import com.brireza.escratchcard.CustomRecycler;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's order history, newest first as the server sends it. Pull down to load it again.
 */
public class OrderStatus extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Replaced whole on each successful load, never appended to.
     */
    private List<OrderDetail> orders;
    /**
     * Rebuilt with every load instead of updated in place.
     */
    private OrderAdapter adapter;
    private CustomRecycler recycler;
    /**
     * Its spinner marks a running load: fetchOrders turns it on and each callback turns it off.
     */
    private SwipeRefreshLayout swipeRefresh;

    private void fetchOrders() {

        // Set here as well as by the swipe gesture, so the first, posted load also shows the
        // spinner.
        swipeRefresh.setRefreshing(true);
        SharedPreferences appPrefs = getSharedPreferences("eScratch", MODE_PRIVATE);
        final String sToken = appPrefs.getString("waspS", "");
        final String uToken = appPrefs.getString("waspU", "");
        // Orders are looked up by the saved mobile; "Nil" is sent when none is saved.
        String mobile = appPrefs.getString("uMobile", "Nil");

        Uri.Builder builder = new Uri.Builder();
        // Uri.Builder percent-encodes the mobile value in the query.
        builder.scheme("https")
                .authority(getResources().getString(R.string.baseUrl))
                .path(getResources().getString(R.string.ordersRoute))
                .appendQueryParameter("mobile", mobile);
        String url = builder.build().toString();

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET,
                url,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        Gson gson = new GsonBuilder().create();
                        try {
                            // A missing or non-array "object" throws; the trace is printed and the
                            // previous list stays on screen.
                            JSONArray jsonArray = response.getJSONArray("object");
                            // Arrays.asList returns a fixed-size list backed by the array Gson
                            // builds.
                            orders = Arrays.asList(gson.fromJson(jsonArray.toString(),
                                    OrderDetail[].class));
                            // A new adapter also shows or hides the empty view.
                            adapter = new OrderAdapter(OrderStatus.this, orders);
                            recycler.setAdapter(adapter);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Outside the try so the spinner stops even when parsing fails.
                        swipeRefresh.setRefreshing(false);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Stopped first, so every error, including those with no response body, ends the
                // spinner.
                swipeRefresh.setRefreshing(false);
                NetworkResponse response = error.networkResponse;
                // No networkResponse, as with no connection or a timeout, or no body: the spinner
                // stops and no message is shown.
                if (response != null && response.data != null) {
                    try {
                        // On 406 only a token-related message, in either capitalisation, brings
                        // the login prompt; other 406 messages show nothing.
                        if (response.statusCode == 406) {
                            JSONObject obj = new JSONObject(new String(response.data));
                            String message = obj.getString("message");
                            if (message.contains("Token") || message.contains("token")) {
                                showSnackbar(getResources().getString(R.string.loginLogout));
                            }
                        } else if (response.statusCode == 401) {
                            // A 401 body's own "message" is shown as sent; a body that is not such
                            // JSON throws and shows nothing.
                            JSONObject obj = new JSONObject(new String(response.data));
                            showSnackbar(obj.getString("message"));
                        } else {
                            // Any other status with a body is reported as the time-out message.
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
                // Built from the tokens read when this load started.
                HashMap<String, String> headers = new HashMap<>();
                headers.put("stoken", sToken);
                headers.put("utoken", uToken);
                return headers;
            }
        };
        // Initial timeout 0 ms, at most one retry, backoff multiplier 1.0.
        request.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0f));
        // Caching is off so a pull always fetches the current orders instead of an earlier reply.
        request.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(request);
    }

    private void showSnackbar(String message) {
        Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG);
        snackbar.setAction("DISMISS", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Do nothing
            }
        });
        snackbar.getView().setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimaryDark));
        snackbar.setActionTextColor(Color.YELLOW);
        // White text is set to read on the dark background chosen above.
        TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        snackbar.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (toolbar != null) {
            toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        }

        // Both fields must be set before the posted fetchOrders runs, since it uses them.
        recycler = findViewById(R.id.recyclerView);
        swipeRefresh = findViewById(R.id.swipe_refresh_layout);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recycler.setLayoutManager(llm);
        // Shown once a load finds no orders.
        recycler.setEmptyView(findViewById(R.id.tvEmpty));

        // A pull-down calls onRefresh, which runs fetchOrders.
        swipeRefresh.setOnRefreshListener(this);
        // The spinner cycles through these three colours while a load runs.
        swipeRefresh.setColorSchemeResources(R.color.colorAccent,
                R.color.colorPrimary,
                R.color.colorPrimaryDark);
        // Posting runs the first load on the main thread after onCreate returns and the view is
        // attached, so the spinner fetchOrders turns on can be drawn.
        swipeRefresh.post(new Runnable() {
            @Override
            public void run() {
                fetchOrders();
            }
        });
    }

    @Override
    public void onRefresh() {
        // A pull while a load is still running starts a second request; whichever reply arrives
        // last sets the list.
        fetchOrders();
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
