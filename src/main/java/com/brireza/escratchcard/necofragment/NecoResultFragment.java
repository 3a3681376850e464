/*
 * Shows a results screen with a logo, link text and a vertical list, and fills the list from one
 * authenticated GET request. The first fetch is posted from onCreateView, and later fetches come
 * from a swipe or from the button, both through onRefresh. fetchResults reads two tokens from
 * shared preferences and sends them as headers to an https address built from string resources. It
 * parses the "object" array with Gson into BundleItem rows and installs a new adapter. Failures
 * stop the spinner and may show a snackbar, using the context and host stored by attachContext.
 */
package com.brireza.escratchcard.necofragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;
import com.brireza.escratchcard.ActionCallback;
import com.brireza.escratchcard.CustomRecycler;
import com.brireza.escratchcard.MyApplication;
import com.brireza.escratchcard.R;
import com.brireza.escratchcard.adapter.NecoBundleAdapter;
import com.brireza.escratchcard.model.BundleItem;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own swipe listener, so a swipe calls onRefresh directly, and gives the
 * ActionCallback page hooks empty bodies.
 */
public class NecoResultFragment extends Fragment implements ActionCallback, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Set only in attachContext; the inflater setup, the network callbacks and showSnackbar all
     * read it, so it must be set before onCreateView runs.
     */
    private Context context;
    private NecoBundleAdapter adapter;
    /**
     * Replaced rather than cleared on every refresh; after a response it is a fixed-size list from
     * Arrays.asList.
     */
    private List<BundleItem> resultList;
    private SwipeRefreshLayout swipeRefresh;
    private CustomRecycler recyclerView;
    private String resultUrl;
    private FragmentActivity host;
    /**
     * Both overloads forward to attachContext, so context and host are set whichever one the
     * platform calls; if both run, the same values are just assigned again.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        attachContext(activity);
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        attachContext(context);
    }
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View rootView = inflater.inflate(R.layout.waec_service, container, false);
        // One asset typeface is loaded per view creation and applied to the button and two text
        // views.
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "LATO-MEDIUM.TTF");
        Button butGetUpdatedBundle = rootView.findViewById(R.id.butUpdateBundle);
        TextView tvUrl = rootView.findViewById(R.id.tvUrlWaec);
        TextView tvServiceType = rootView.findViewById(R.id.tvServiceType);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        swipeRefresh = rootView.findViewById(R.id.swipe_refresh_layout);
        ImageView necoLogo = rootView.findViewById(R.id.imgNetwork);

        necoLogo.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.neco_thumb, null));
        tvUrl.setText(Html.fromHtml("<font color=#0dafde>www.mynecoexams.com/results<br>result.neco.gov.ng</font>"));
        butGetUpdatedBundle.setTypeface(tf);
        tvUrl.setTypeface(tf);
        tvServiceType.setTypeface(tf);

        resultUrl = tvUrl.getText().toString();
        if(!(resultUrl.startsWith("https://")) && !(resultUrl.startsWith("http://")))
            resultUrl = "http://" + resultUrl;
        tvUrl.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
            }
        });

        // The button reuses the swipe path, so both clear the list before fetching.
        butGetUpdatedBundle.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                onRefresh();
            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);

        // Starts empty, so no rows show until the first response arrives.
        resultList = new ArrayList<BundleItem>();
        adapter = new NecoBundleAdapter(context, resultList);
        recyclerView.setAdapter(adapter);

        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary,
                R.color.colorPrimaryDark);
        // Posting defers the first fetch until after onCreateView returns, so the spinner is set
        // on the attached layout; this runs once per view creation.
        swipeRefresh.post(new Runnable(){
            @Override
            public void run() {
                swipeRefresh.setRefreshing(true);
                fetchResults();
            }
        });

        return rootView;
    }
    @Override
    public void onRefresh(){
        // A fresh empty list and adapter make the old rows disappear while the new request is
        // pending.
        resultList = new ArrayList<BundleItem>();
        adapter = new NecoBundleAdapter(context, resultList);
        recyclerView.setAdapter(adapter);
        fetchResults();
    }
    private void fetchResults(){
        // Set here as well, so the button path also shows the spinner.
        swipeRefresh.setRefreshing(true);
        // A missing token reads as an empty string and is still sent as a header.
        SharedPreferences prefs = context.getSharedPreferences("eScratch", Context.MODE_PRIVATE);
        final String sToken = prefs.getString("waspS", "");
        final String uToken = prefs.getString("waspU", "");

        Uri.Builder builder = new Uri.Builder();
        builder.scheme("https")
                .authority(getResources().getString(R.string.baseUrl))
                .path(getResources().getString(R.string.necoRoute));
        String myUrl = builder.build().toString();

        // GET request
        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.GET,
                myUrl, null, new Response.Listener<JSONObject>(){
            @Override
            public void onResponse(JSONObject response) {
                Gson gson = new GsonBuilder().create();
                try {
                    // A response without an "object" array throws JSONException and shows the
                    // server error text instead of rows.
                    JSONArray jsonArray = response.getJSONArray("object");
                    // Each array element is mapped to one BundleItem; an empty array gives an
                    // empty list.
                    resultList = Arrays.asList(gson.fromJson(jsonArray.toString(), BundleItem[].class));
                    // A new adapter is built for the parsed list rather than updating the one set
                    // by onRefresh.
                    adapter = new NecoBundleAdapter(context, resultList);
                    adapter.notifyDataSetChanged();
                    recyclerView.setAdapter(adapter);
                } catch (JSONException e) {
                    e.printStackTrace();
                    showSnackbar(context.getResources().getString(R.string.serverError));
                }
                // Reached after both a parse and a JSON failure, so the spinner stops in either
                // case.
                swipeRefresh.setRefreshing(false);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Stopped first so the spinner ends on every failure. Failures with no response or
                // no body show the timeout text.
                swipeRefresh.setRefreshing(false);
                NetworkResponse networkResponse = error.networkResponse;
                if (networkResponse != null && networkResponse.data != null) {
                    String errorResponse;
                    switch (networkResponse.statusCode) {
                        case HttpURLConnection.HTTP_NOT_ACCEPTABLE:
                            // An expired or invalid token asks the user to log in again
                            errorResponse = new String(networkResponse.data);
                            try {
                                JSONObject jsonObject = new JSONObject(errorResponse);
                                // A 406 whose message lacks "Token", or whose body is not JSON or
                                // has no "message", shows no snackbar at all.
                                if (jsonObject.getString("message").contains("Token"))
                                    showSnackbar(context.getResources().getString(R.string.loginLogout));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;
                        // Every other status that comes with a body shows the same text as a
                        // failure with no response.
                        default:
                            showSnackbar( context.getResources().getString(R.string.timeOut));
                            break;
                    }
                } else {
                    showSnackbar(context.getResources().getString(R.string.timeOut));
                }
            }
        })
        {
            // The headers carry the token values read when fetchResults ran, captured in the final
            // locals.
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("stoken", sToken);
                params.put("utoken", uToken);
                return params;
            }};
        // Zero initial timeout, one retry, and a backoff multiplier of 1.0, so the retry's timeout
        // stays zero as well.
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(
                0,
                1,
                1.0F));
        // Caching is off, so each refresh goes to the network.
        jsonRequest.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(jsonRequest);
    }

    /**
     * Anchors to the host activity's content view and its colours, so host must have been set by
     * attachContext.
     */
    private void showSnackbar(String message){
        Snackbar snackbar = Snackbar.make(host.findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG);
        // The action's listener is empty; tapping DISMISS only closes the snackbar, which Snackbar
        // does after any action click.
        snackbar.setAction("DISMISS", new View.OnClickListener() {
            @Override
            public void onClick(View v) {}
        });
        View snackbarView = snackbar.getView();
        snackbarView.setBackgroundColor(ContextCompat.getColor(host, R.color.colorPrimaryDark));
        snackbar.setActionTextColor(Color.YELLOW);
        // snackbar_text is the message view inside the Material snackbar layout, recoloured white
        // here.
        TextView textView = snackbarView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        snackbar.show();
    }
    /**
     * host comes from getActivity at attach time, while context is the object passed to onAttach.
     */
    private void attachContext(Context context){
        host = getActivity();
        this.context = context;
    }
    /**
     * ActionCallback hooks with empty bodies; page visibility changes cause no refetch.
     */
    @Override
    public void onPageHidden() {}
    @Override
    public void onPageShown(){}
}
