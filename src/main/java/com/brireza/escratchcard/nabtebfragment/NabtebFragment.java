/*
 * Shows a list of bundle items fetched from the server in a swipe-to-refresh recycler. It also
 * shows a site link and an update button. onCreateView builds the views, installs an empty adapter
 * and posts a first call to loadCards. The swipe gesture and the update button both go through
 * onRefresh, which empties the list and calls loadCards again. loadCards sends a GET request with
 * two stored tokens as headers; a good reply becomes a new adapter, and any failure stops the
 * spinner and may show a Snackbar through showMessage. context and host are set in onAttach, so
 * the view code and the network callbacks depend on that running first.
 */
package com.brireza.escratchcard.nabtebfragment;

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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.google.android.material.snackbar.Snackbar;
import com.brireza.escratchcard.ActionCallback;
import com.brireza.escratchcard.CustomRecycler;
import com.brireza.escratchcard.MyApplication;
import com.brireza.escratchcard.R;
import com.brireza.escratchcard.adapter.NabtebBundleAdapter;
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

public class NabtebFragment extends Fragment implements ActionCallback, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Turned on when a load starts and turned off on every response or error path, so the spinner
     * never stays on after a reply.
     */
    private SwipeRefreshLayout refreshLayout;
    private NabtebBundleAdapter cardAdapter;
    /**
     * After a successful load this holds a fixed-size list from Arrays.asList, not the ArrayList
     * created in onCreateView or onRefresh.
     */
    private List<BundleItem> cards;
    private CustomRecycler recycler;
    /**
     * Both this and host are filled by attachContext from onAttach, before onCreateView runs.
     */
    private Context context;
    /**
     * Holds the link text from onCreateView with an http scheme added when none is present; the
     * link's click handler opens it.
     */
    private String siteUrl;
    private FragmentActivity host;

    /**
     * Each call builds and queues a new request. A good reply replaces the adapter, so the old
     * items stay visible only until the caller's own reset (onRefresh) or until the new data
     * arrives.
     */
    private void loadCards() {

        refreshLayout.setRefreshing(true);
        // A key that was never stored reads as an empty string, and that empty value is still sent
        // as a header below.
        SharedPreferences userPrefs = context.getSharedPreferences("eScratch", Context.MODE_PRIVATE);
        String sToken = userPrefs.getString("waspS", "");
        String uToken = userPrefs.getString("waspU", "");

        Uri.Builder builder = new Uri.Builder();
        builder.scheme("https")
                .authority(getResources().getString(R.string.baseUrl))
                .path(getResources().getString(R.string.nabtebRoute));
        String myUrl = builder.build().toString();

        Request<JSONObject> jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                myUrl, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Gson gson = new GsonBuilder().create();
                try {
                    // If the reply has no "object" array, this throws and the catch below shows
                    // the server-error text instead of changing the list.
                    JSONArray recArray = response.getJSONArray("object");
                    // The array is turned back into text so that Gson can map it to BundleItem
                    // objects in one pass.
                    cards = Arrays.asList(gson.fromJson(recArray.toString(), BundleItem[].class));
                    // The recycler gets a new adapter over the parsed list instead of the old
                    // adapter being updated in place.
                    cardAdapter = new NabtebBundleAdapter(context, cards);
                    cardAdapter.notifyDataSetChanged();
                    recycler.setAdapter(cardAdapter);
                }
                catch (JSONException e) {
                    e.printStackTrace();
                    showMessage(context.getResources().getString(R.string.serverError));
                }
                // This sits after the try/catch, so the spinner stops whether the parse worked or
                // failed.
                refreshLayout.setRefreshing(false);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The spinner is stopped first, so it stops on every error branch below.
                refreshLayout.setRefreshing(false);
                NetworkResponse response = error.networkResponse;
                // With no response or no body, the timeout text is shown.
                if (response != null && response.data != null) {

                    // With a 406 status the body is read as JSON and a message is shown only when
                    // its "message" field contains "Token". Any other 406 message, or a body that
                    // does not parse, shows nothing. Any other status that has a body shows the
                    // timeout text.
                    if (response.statusCode == HttpURLConnection.HTTP_NOT_ACCEPTABLE) {
                        String jsonString =
                                new String(response.data);
                        JSONObject obj = null;
                        try {
                            obj = new JSONObject(jsonString);
                            String message = obj.getString("message");
                            if (message.contains("Token")) {
                                showMessage(context.getResources().getString(R.string.loginLogout));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                    else {
                        showMessage(context.getResources().getString(R.string.timeOut));
                    }
                } else {
                    showMessage(context.getResources().getString(R.string.timeOut));
                }
            }
        }) {

            // The header values come from the token strings read at the start of loadCards, so
            // this request carries the tokens as they were when it was built.
            @Override
            public Map<String, String> getHeaders() {

                Map<String, String> params = new HashMap<>();
                params.put("stoken", sToken);
                params.put("utoken", uToken);
                return params;
            }

        };
        // The arguments are an initial timeout of 0 ms, at most one retry, and a backoff
        // multiplier of 1.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
                0,
                1,
                1f));
        // Caching is turned off so that every load asks the server and never replays an earlier
        // reply.
        jsonObjReq.setShouldCache(false);
        // The request goes onto the shared application queue, and Volley delivers both listeners
        // on the main thread, which lets them touch the views.
        MyApplication.getInstance().addToRequestQueue(jsonObjReq);
    }


    /**
     * The Snackbar is anchored to host's content view, so host must already be set by onAttach.
     * The DISMISS action has an empty listener, because clicking a Snackbar action already
     * dismisses it.
     */
    private void showMessage(String message){
        Snackbar snackbar = Snackbar
                .make(host.findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG)
                .setAction("DISMISS", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });

        View sbView = snackbar.getView();
        sbView.setBackgroundColor(ContextCompat.getColor(host, R.color.colorPrimaryDark));
        snackbar.setActionTextColor(Color.YELLOW);
        TextView textView = sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        snackbar.show();
    }

    /**
     * Both onAttach overloads call this, and a second call only stores the same values again.
     */
    private void attachContext(Context context){
        host = getActivity();
        this.context = context;
    }

    @Override
    public void onPageHidden() {

    }

    @Override
    public void onPageShown() {

    }

    /**
     * The older Activity overload and the Context overload may both run on attach.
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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View myView = inflater.inflate(R.layout.waec_service, container, false);


        // The font is loaded from assets again each time the view is created.
        Typeface latoFont = Typeface.createFromAsset(context.getAssets(), "LATO-MEDIUM.TTF");
        Button butUpdate = myView.findViewById(R.id.butUpdateBundle);
        TextView tvUrlWaec = myView.findViewById(R.id.tvUrlWaec);
        TextView tvServiceType = myView.findViewById(R.id.tvServiceType);
        recycler = myView.findViewById(R.id.recyclerView);
        refreshLayout = myView.findViewById(R.id.swipe_refresh_layout);
        ImageView nabtebLogo = myView.findViewById(R.id.imgNetwork);

        nabtebLogo.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.nabteb_thumb, null));
        // The link text is underlined and coloured through HTML markup from a string resource.
        tvUrlWaec.setText(Html.fromHtml("<u><font color=#0dafde>"+ getResources().getString(R.string.urlNabteb)+ "</font></u>"));
        butUpdate.setTypeface(latoFont);
        tvUrlWaec.setTypeface(latoFont);
        tvServiceType.setTypeface(latoFont);

        siteUrl = tvUrlWaec.getText().toString();
        if (!siteUrl.startsWith("https://") && !siteUrl.startsWith("http://"))
            siteUrl = "http://" + siteUrl;

        tvUrlWaec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(siteUrl));
                startActivity(intent);
            }
        });

        butUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // loadCards turns the spinner on by itself, so the button needs no extra setup
                // before calling onRefresh.
                onRefresh();
            }
        });


        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recycler.setLayoutManager(layoutManager);
        recycler.setHasFixedSize(true);


        // An empty adapter is set so the recycler has something to lay out before the first reply
        // arrives.
        cards = new ArrayList<>();
        cardAdapter = new NabtebBundleAdapter(context, cards);
        recycler.setAdapter(cardAdapter);

        // The swipe gesture calls onRefresh on this fragment.
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(R.color.colorAccent,
                R.color.colorPrimary,
                R.color.colorPrimaryDark);

        // Posting waits until the layout is attached, so the spinner is actually drawn for the
        // first load.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                loadCards();
            }
        });

        return myView;

    }

    /**
     * Setting a new empty adapter clears the old items from the screen while the new request is
     * running.
     */
    @Override
    public void onRefresh() {

        cards = new ArrayList<>();
        cardAdapter = new NabtebBundleAdapter(context, cards);
        recycler.setAdapter(cardAdapter);
        loadCards();
    }

}
