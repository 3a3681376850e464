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

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;
import com.brireza.escratchcard.ActionCallback;
import com.brireza.escratchcard.CustomRecycler;
import com.brireza.escratchcard.MyApplication;
import com.brireza.escratchcard.R;
import com.brireza.escratchcard.adapter.BundleAdapter;
import com.brireza.escratchcard.model.BundleItem;

import f.a.a.l_2;
import f.a.a.n_2;
import f.a.a.s;
import f.a.a.u.i_2;
import f.b.c.f_2;
import f.b.c.g_2;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WaecServiceFragment extends Fragment implements ActionCallback, SwipeRefreshLayout.j_2 {
    private SwipeRefreshLayout swipeRefreshLayout;

    private List<BundleItem> items;
    private BundleAdapter adapter;
    private CustomRecycler recyclerView;
    private  androidx.fragment.app.d_2 activity;
    private String url;
    private Context context;


    private void loadServices() {
        swipeRefreshLayout.setRefreshing(true);

        // get user info from prefs
        final SharedPreferences pref = context.getSharedPreferences("eScratch", Context.MODE_PRIVATE);
        // Missing tokens default to empty strings, and the request is still sent with them.
        final String stoken = pref.getString("waspS", "");
        final String utoken = pref.getString("waspU", "");

        // build URI and endpoints
        Uri.Builder builder = new Uri.Builder();
        // Host and path both come from string resources, while the scheme is always https.
        builder.scheme("https").authority(F().getString(R.string.baseUrl))
                .path(F().getString(R.string.waecRoute));

        String internet_url = builder.build().toString();
        // GET request
        l_2<JSONObject> stringRequest = new i_2(0, internet_url, null,
                new n_2.b_2<JSONObject>() {
                    @Override
                    public void a(JSONObject response) {
                        f_2 gson = new g_2().b();
                        try {
                            // get the json array
                            JSONArray jsonObj = response.getJSONArray("object");
                            // Arrays.asList gives a fixed-size list, so items is replaced on each
                            // load rather than added to.
                            items = Arrays.asList(gson.i(jsonObj.toString(), BundleItem[].class));
                            adapter = new BundleAdapter(context, items);
                            adapter.h();
                            recyclerView.setAdapter(adapter);
                        } catch (JSONException jerr) {
                            // On a malformed body the previous adapter and rows stay in place.
                            jerr.printStackTrace();
                        }

                        // This sits outside the try so the spinner also stops when the body cannot
                        // be parsed.
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }, new n_2.a_2() {
            @Override
            public void a(s error) {
                // The spinner is stopped before any early return below, so every error path leaves
                // it off.
                swipeRefreshLayout.setRefreshing(false);
                f.a.a.i_2 networkResponse = error.b;

                // check if network response is null
                if (networkResponse == null) {
                    // With no response attached, the failure is dropped without telling the user.
                    return;
                }

                if (networkResponse.b != null) {
                    // Only a 406 whose message contains "Token" prompts a fresh login; other 406
                    // messages show nothing.
                    if (networkResponse.a == HttpURLConnection.HTTP_NOT_ACCEPTABLE) {
                        String result = new String(networkResponse.b);
                        try {
                            JSONObject jsonResponse = new JSONObject(result);
                            String message = jsonResponse.getString("message");
                            String tokenError = "Token";
                            if(message.contains(tokenError)) {
                                showSnackbar(F().getString(R.string.loginLogout));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Any other status that carries a body is reported with the time-out
                        // message.
                        showSnackbar(F().getString(R.string.timeOut));
                    }
                }
            }
        }) {
            @Override
            public Map<String, String> l() {
                // Both stored tokens go out under these keys on every load.
                Map<String, String> params = new HashMap<>();
                params.put("stoken", stoken);
                params.put("utoken", utoken);
                return params;
            }
        };

        stringRequest.F(new f.a.a.d_2(0, 1, 1f));
        stringRequest.H(false);
        MyApplication.getInstance().addToRequestQueue(stringRequest);
    }

    private void showSnackbar(String message) {
        Snackbar snackbar;
        // This needs activity, which is set only once the fragment is attached.
        snackbar = Snackbar.X(activity.findViewById(android.R.id.content),
                message, Snackbar.LENGTH_LONG);
        snackbar.Y("DISMISS", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        snackbar.B().setBackgroundColor(c.g.e.a_2.d(activity, R.color.colorPrimaryDark));
        snackbar.Z(Color.YELLOW);
        View view = snackbar.B();
        TextView tv = view.findViewById(R.id.snackbar_text);
        tv.setTextColor(Color.WHITE);
        snackbar.N();
    }

    @Override
    public void d0(Activity activity) {
        super.d0(activity);
        attachContext(activity);
    }

    @Override
    public void e0(Context context) {
        super.e0(context);
        attachContext(context);
    }

    /**
     * Both attach callbacks end here, so either one alone sets activity and context.
     */
    private void attachContext(Context context) {
        activity = j();
        this.context = context;
    }

    @Override
    public void h0(Bundle savedInstanceState) {
        super.h0(savedInstanceState);
    }

    @Override
    public View l0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.waec_service, container, false);

        Typeface tf = Typeface.createFromAsset(context.getAssets(), "LATO-MEDIUM.TTF");

        ImageView networkImg;
        Button updateBundle;
        TextView title, url;

        updateBundle = v.findViewById(R.id.butUpdateBundle);

        url = v.findViewById(R.id.tvUrlWaec);
        title = v.findViewById(R.id.tvServiceType);

        networkImg = v.findViewById(R.id.imgNetwork);
        recyclerView = v.findViewById(R.id.recyclerView);
        swipeRefreshLayout = v.findViewById(R.id.swipe_refresh_layout);

        networkImg.setImageDrawable(c.g.e.c.f_2.b(F(), R.drawable.waec_thumb, null));

        // for making link clickable
        url.setText(Html.fromHtml("<u><font color=" + "#0dafde" + ">"
                + F().getString(R.string.tvUrlWaec) + "</font></u>"));

        updateBundle.setTypeface(tf);
        url.setTypeface(tf);
        title.setTypeface(tf);

        // The plain text of the label is taken, so the HTML underline and colour tags are not part
        // of the link.
        this.url = url.getText().toString();

        if (!this.url.startsWith("https://") && !this.url.startsWith("http://")) {
            this.url = "http://" + this.url;
        }

        url.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent baseIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(WaecServiceFragment.this.url));
                u1(baseIntent);
            }
        });

        updateBundle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                q();
            }
        });

        LinearLayoutManager llm = new LinearLayoutManager(context);
        // important: this sets the recycler view in vertical direction
        llm.C2(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(llm);
        recyclerView.setHasFixedSize(true);
        // An empty adapter is set up front so the list has one before the first response arrives.
        items = new ArrayList<>();
        adapter = new BundleAdapter(context, items);
        recyclerView.setAdapter(adapter);

        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorAccent,
                R.color.colorPrimary,
                R.color.colorPrimaryDark);
        // Posted so the first load starts only after the layout has been attached.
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
    public void b() {

    }

    /**
     * The update button calls this; an empty adapter is swapped in first so old rows vanish while
     * the reload runs.
     */
    @Override
    public void q() {
        items = new ArrayList<>();
        adapter = new BundleAdapter(context, items);
        recyclerView.setAdapter(adapter);
        loadServices();
    }

    @Override
    public void c() {

    }
}
