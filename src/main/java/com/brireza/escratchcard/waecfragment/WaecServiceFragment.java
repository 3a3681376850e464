/*
 * Shows a pull-to-refresh list of bundle items loaded from a remote endpoint, along with a title,
 * an image and a tappable link. onCreateView wires the views and installs an empty adapter, then
 * posts the first call to loadServices. Later loads come from the swipe gesture or the update
 * button, which both go through onRefresh. loadServices sends two tokens from shared preferences
 * as headers and turns the "object" array of the JSON reply into BundleItem objects for a new
 * adapter. Errors are reported in a snackbar. The attach callbacks must have stored context and
 * activity before any of this runs.
 */
package com.brireza.escratchcard.waecfragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.brireza.escratchcard.adapter.BundleAdapter;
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

public class WaecServiceFragment extends Fragment implements ActionCallback, SwipeRefreshLayout.OnRefreshListener {
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Each load replaces the list and adapter with new objects rather than changing the old ones.
     */
    private List<BundleItem> items;
    private BundleAdapter adapter;
    private CustomRecycler recyclerView;
    private FragmentActivity activity;
    /**
     * Address opened by the link, taken from the link's visible text once a scheme is ensured.
     */
    private String url;
    private Context context;


    private void loadServices() {
        swipeRefreshLayout.setRefreshing(true);

        // get user info from prefs
        final SharedPreferences pref = context.getSharedPreferences("eScratch", Context.MODE_PRIVATE);
        final String stoken = pref.getString("waspS", "");
        final String utoken = pref.getString("waspU", "");

        // build URI and endpoints
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("https").authority(getResources().getString(R.string.baseUrl))
                .path(getResources().getString(R.string.waecRoute));

        String myUrl = builder.build().toString();
        // GET request
        Request<JSONObject> request = new JsonObjectRequest(Request.Method.GET, myUrl, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Gson gson = new GsonBuilder().create();
                        try {
                            // get the json array
                            JSONArray jsonObj = response.getJSONArray("object");
                            // Arrays.asList wraps the parsed array in a fixed-size list, so this
                            // list must be replaced, not grown.
                            items = Arrays.asList(gson.fromJson(jsonObj.toString(), BundleItem[].class));
                            adapter = new BundleAdapter(context, items);
                            adapter.notifyDataSetChanged();
                            recyclerView.setAdapter(adapter);
                        } catch (JSONException jerr) {
                            jerr.printStackTrace();
                            showSnackbar(context.getResources().getString(R.string.serverError));
                        }

                        // This runs after the try/catch, so the spinner stops both on success and
                        // when the reply has no "object" array.
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                swipeRefreshLayout.setRefreshing(false);
                // Volley attaches a NetworkResponse only when the server answered, so null covers
                // connection failures and time-outs.
                NetworkResponse networkResponse = error.networkResponse;

                // check if network response is null
                if (networkResponse == null) {
                    // With no response attached, the failure is told with the time-out message.
                    showSnackbar(context.getResources().getString(R.string.timeOut));
                    return;
                }

                // A response with a null body shows no message.
                if (networkResponse.data != null) {
                    // Only a 406 body is parsed. If its "message" contains "Token", the login
                    // prompt is shown. Other 406 messages and unparsable bodies show nothing, and
                    // every other status shows the time-out text.
                    if (networkResponse.statusCode == HttpURLConnection.HTTP_NOT_ACCEPTABLE) {
                        String result = new String(networkResponse.data);
                        try {
                            JSONObject jsonResponse = new JSONObject(result);
                            String message = jsonResponse.getString("message");
                            String tokenError = "Token";
                            if(message.contains(tokenError)) {
                                showSnackbar(context.getResources().getString(R.string.loginLogout));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        showSnackbar(context.getResources().getString(R.string.timeOut));
                    }
                }
            }
        }) {
            // Volley calls this when it builds the request, so both tokens travel as custom
            // headers on each attempt.
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<>();
                params.put("stoken", stoken);
                params.put("utoken", utoken);
                return params;
            }
        };

        // The timeout is 0 ms, with one retry and a backoff multiplier of 1, so the retry uses the
        // same timeout.
        request.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1f));
        // With caching off, every refresh reaches the network instead of replaying an earlier
        // reply.
        request.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(request);
    }

    private void showSnackbar(String message) {
        Snackbar snackbar;
        // The bar is anchored to the activity's content view, so it needs activity to have been
        // set in attachContext.
        snackbar = Snackbar.make(activity.findViewById(android.R.id.content),
                message, Snackbar.LENGTH_LONG);
        // The listener is empty because a Snackbar hides itself when its action is tapped. It is
        // only here so the DISMISS button appears.
        snackbar.setAction("DISMISS", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        snackbar.getView().setBackgroundColor(ContextCompat.getColor(activity, R.color.colorPrimaryDark));
        snackbar.setActionTextColor(Color.YELLOW);
        View view = snackbar.getView();
        TextView tv = view.findViewById(R.id.snackbar_text);
        tv.setTextColor(Color.WHITE);
        snackbar.show();
    }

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

    private void attachContext(Context context) {
        // Later code uses context for resources and preferences and activity for the snackbar, so
        // both must be non-null before loading starts.
        activity = getActivity();
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.waec_service, container, false);

        // The font is read from the app's assets by file name, so that file must exist there.
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "LATO-MEDIUM.TTF");

        ImageView networkImg;
        Button updateBundle;
        TextView title, tvUrl;

        updateBundle = v.findViewById(R.id.butUpdateBundle);

        tvUrl = v.findViewById(R.id.tvUrlWaec);
        title = v.findViewById(R.id.tvServiceType);

        networkImg = v.findViewById(R.id.imgNetwork);
        recyclerView = v.findViewById(R.id.recyclerView);
        swipeRefreshLayout = v.findViewById(R.id.swipe_refresh_layout);

        networkImg.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.waec_thumb, null));

        // for making link clickable
        tvUrl.setText(Html.fromHtml("<u><font color=" + "#0dafde" + ">"
                + getResources().getString(R.string.tvUrlWaec) + "</font></u>"));

        updateBundle.setTypeface(tf);
        tvUrl.setTypeface(tf);
        title.setTypeface(tf);

        url = tvUrl.getText().toString();

        if (!url.startsWith("https://") && !url.startsWith("http://")) {
            url = "http://" + url;
        }

        tvUrl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent baseIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(baseIntent);
            }
        });

        updateBundle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefresh();
            }
        });

        LinearLayoutManager llm = new LinearLayoutManager(context);
        // important: this sets the recycler view in vertical direction
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(llm);
        // Fixed size tells the RecyclerView that item changes do not resize the view itself, which
        // skips re-measuring it.
        recyclerView.setHasFixedSize(true);
        // An empty adapter is set at once so the list has an adapter before the first reply
        // arrives.
        items = new ArrayList<>();
        adapter = new BundleAdapter(context, items);
        recyclerView.setAdapter(adapter);

        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorAccent,
                R.color.colorPrimary,
                R.color.colorPrimaryDark);
        // Posting waits until the view is attached, so the refresh spinner is visible during the
        // first load.
        swipeRefreshLayout.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        swipeRefreshLayout.setRefreshing(true);
                                        loadServices();
                                    }
                                }
        );

        return v;
    }


    @Override
    public void onPageHidden() {

    }

    @Override
    public void onRefresh() {
        items = new ArrayList<>();
        adapter = new BundleAdapter(context, items);
        recyclerView.setAdapter(adapter);
        loadServices();
    }

    @Override
    public void onPageShown() {

    }
}
