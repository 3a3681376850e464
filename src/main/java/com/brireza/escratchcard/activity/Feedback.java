/*
 * Shows a pull-to-refresh list of testimonials loaded from the server, hosts the app's navigation
 * drawer and several prompt dialogs, and posts the user's star rating and comment as feedback. On
 * creation it loads fonts and both preference files, builds the drawer, shows a welcome dialog
 * unless it was dismissed for good, then sets up the list, whose first load is queued on the
 * refresh view. fetchTestimonials replaces the adapter wholesale on each successful response. The
 * floating button opens the rating dialog, whose Submit callback calls sendFeedback. sendFeedback
 * shows a progress dialog that each of its response paths dismisses.
 */
package com.brireza.escratchcard.activity;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.brireza.escratchcard.MonnifyScreen;
import com.brireza.escratchcard.MyApplication;
import com.brireza.escratchcard.R;
import com.brireza.escratchcard.adapter.FeedbackAdapter;
import com.brireza.escratchcard.fundfragment.FundWallet;
import com.brireza.escratchcard.model.Voucher;
import com.brireza.escratchcard.CustomRecycler;
import com.brireza.escratchcard.utils.ProgressDialogFragment;
import com.brireza.escratchcard.utils.SessionManager;
import com.stepstone.apprating.AppRatingDialog;
import com.stepstone.apprating.listener.RatingDialogListener;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen that lists testimonials fetched from the server, hosts the navigation drawer, and sends
 * the user's rating and comment as feedback. It implements RatingDialogListener, whose three button callbacks
 * are overridden below.
 */
public class Feedback extends AppCompatActivity
        implements
        NavigationView.OnNavigationItemSelectedListener, SwipeRefreshLayout.OnRefreshListener, RatingDialogListener {

    private static final String TAG = Feedback.class.getSimpleName();
    /**
     * Backs the adapter currently on the recycler; each refresh and each successful fetch swaps in
     * a new list and a new adapter rather than mutating this one.
     */
    private List<Voucher> testimonials;
    private FeedbackAdapter adapter;
    /**
     * appPrefs is the shared "eScratch" file holding user details and tokens; localPrefs is this
     * activity's private file, holding the "showDiag" flag. Both are assigned in onCreate before
     * any reader runs.
     */
    private SharedPreferences appPrefs, localPrefs;
    /**
     * Editors are created fresh from their preference files at each write and kept in these fields
     * afterwards.
     */
    private SharedPreferences.Editor prefsEditor, appPrefsEditor;
    private CustomRecycler recycler;
    private SwipeRefreshLayout swipeRefresh;
    private Typeface regularFont, boldFont;
    /**
     * Set by showProgressDialog and dismissed by every response path of sendFeedback, so it must
     * be shown before a request is queued.
     */
    private ProgressDialogFragment progressDialog;
    private SessionManager sessionManager;

    /**
     * Sends a GET for the testimonial list with the session tokens as headers, and on success
     * replaces the list and adapter with the parsed items. Every outcome clears the refresh
     * spinner, and errors are reported through showSnackbar.
     */
    private void fetchTestimonials() {

        swipeRefresh.setRefreshing(true);
        // Reads the same "eScratch" file as the appPrefs field; a missing token is sent as an
        // empty string.
        SharedPreferences appPrefs = getApplicationContext()
                .getSharedPreferences("eScratch", MODE_PRIVATE);
        final String sToken = appPrefs.getString("waspS", "");
        final String uToken = appPrefs.getString("waspU", "");

        // Joins the baseUrl resource as host and the testimonialRoute resource as path under
        // https, so both resources must hold a bare host and a path, not full URLs.
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("https");
        builder.authority(getResources().getString(R.string.baseUrl));
        builder.path(getResources().getString(R.string.testimonialRoute));
        String url = builder.build().toString();

        Request<JSONObject> request = new JsonObjectRequest(Request.Method.GET,
                url,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        // Gson maps each element of the array onto a Voucher by field name; an
                        // empty array gives an empty list and an empty screen.
                        Gson gson = new GsonBuilder().create();
                        try {
                            // The payload must be under "object" as an array. If it is missing,
                            // the JSONException leaves the current adapter in place and says so.
                            JSONArray jsonArray = response.getJSONArray("object");
                            // Arrays.asList returns a fixed-size list backed by the parsed array,
                            // so the adapter cannot add or remove items from it.
                            testimonials =
                                    Arrays.asList(gson.fromJson(jsonArray.toString(),
                                            Voucher[].class));
                            // A new adapter is built and set rather than updating the old one, so
                            // any previous items are dropped at once.
                            adapter = new FeedbackAdapter(Feedback.this, testimonials);
                            adapter.notifyDataSetChanged();
                            recycler.setAdapter(adapter);


                        } catch (JSONException e) {
                            e.printStackTrace();
                            showSnackbar(getResources().getString(R.string.serverError));
                        }
                        // Runs after both the success path and the JSONException path, so the
                        // spinner stops either way.
                        swipeRefresh.setRefreshing(false);

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                swipeRefresh.setRefreshing(false);
                NetworkResponse response = error.networkResponse;
                // An error with no response or no body (a timeout, no connection) shows the
                // timeout text.
                if (response != null && response.data != null) {
                    // Only a 406 with a body is examined further; a 406 whose message lacks the
                    // exact, case-sensitive text "Token", or whose body is not JSON, shows nothing
                    // at all.
                    if (response.statusCode == 406) {
                        String json = new String(response.data);
                        try {

                            JSONObject obj = new JSONObject(json);
                            String message = obj.getString("message");
                            if (message.contains("Token")) {
                                showSnackbar(getResources().getString(R.string.loginLogout));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else {
                        // Any other status with a body, such as 500, is reported with the same
                        // timeout text as a lost connection.
                        showSnackbar(getResources().getString(R.string.timeOut));
                    }

                } else {
                    showSnackbar(getResources().getString(R.string.timeOut));
                }
            }
        }) {
            // The tokens are captured when fetchTestimonials runs, so a later token change needs a
            // new fetch to take effect.
            @Override
            public Map<String, String> getHeaders() {

                HashMap<String, String> headers = new HashMap<>();
                headers.put("stoken", sToken);
                headers.put("utoken", uToken);
                return headers;
            }
        };
        // Arguments are the initial timeout in milliseconds, the maximum number of retries and the
        // backoff multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0f));
        // Disables Volley's response cache so each pull to refresh reaches the server.
        request.setShouldCache(false);
        // Uses the single request queue held by MyApplication instead of a queue per activity.
        MyApplication.getInstance().addToRequestQueue(request);
    }


    /**
     * Installs the toolbar as the action bar, wires the drawer toggle, routes drawer item clicks
     * to onNavigationItemSelected, and fills the drawer header with the stored name and card
     * number. It needs appPrefs and both font fields already set.
     */
    private void setupNavigationDrawer() {


        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Shows "Nil" in the header when the user details were never stored or were cleared by
        // logout.
        final String uName = appPrefs.getString("uName", "Nil");
        final String cardNumber = appPrefs.getString("cdNumber", "Nil");


        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        // Brings the toolbar icon into step with the drawer's current open or closed state.
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // A null tint list keeps each menu icon's own colours instead of the default tint.
        navigationView.setItemIconTintList(null);

        //getting the header view
        View headerView = navigationView.getHeaderView(0);

        TextView tvName = headerView.findViewById(R.id.tvName);
        TextView tvNumber = headerView.findViewById(R.id.tvNumber);

        // regularFont and boldFont must be loaded before this point, which onCreate does just
        // before calling this method.
        tvName.setTypeface(regularFont);
        tvNumber.setTypeface(boldFont);

        tvName.setText(uName);
        tvNumber.setText(cardNumber);


        ImageView imgEdit = headerView.findViewById(R.id.imgEdit);

        // The header's edit icon opens EditActivity; changed details appear only when the header
        // is filled again in a later onCreate.
        imgEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getApplicationContext(), EditActivity.class);
                startActivity(intent);
            }
        });
    }


    /**
     * Opens this app's store listing through a market: URI; if no installed app handles that
     * scheme, startActivity throws ActivityNotFoundException and a toast reports it.
     */
    private void openPlayStoreRating() {
        Uri uri = Uri.parse("market://details?id=" + this.getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, " unable to find market app", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Asks for confirmation before logging out, reusing the shared diag_input_rate layout with a
     * logout icon and text.
     */
    private void showLogoutDialog() {

        AlertDialog.Builder builder =
                new AlertDialog.Builder(Feedback.this);


        View promptView = LayoutInflater.from(Feedback.this)
                .inflate(R.layout.diag_input_rate,
                        new LinearLayout(Feedback.this), false);

        TextView tvMessageRate = promptView.findViewById(R.id.tvMessageRate);
        TextView tvTitle = promptView.findViewById(R.id.tvTitle);

        ImageView imgIcon = promptView.findViewById(R.id.imgIcon);
        imgIcon.setImageResource(R.drawable.logout_color);
        tvTitle.setText("Logout");
        tvMessageRate.setText("Are you sure you want to logout?");

        tvMessageRate.setTypeface(regularFont);
        tvTitle.setTypeface(boldFont);

        // Non-cancelable, so a back press or outside tap cannot close it; only Yes or No do.
        builder.setCancelable(false);
        builder.setView(promptView);

        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Both preference files are wiped, including the tokens and the "showDiag" flag,
                // so the welcome dialog returns after the next login.
                appPrefsEditor = appPrefs.edit();
                appPrefsEditor.clear();
                appPrefsEditor.apply();

                prefsEditor = localPrefs.edit();
                prefsEditor.clear();
                prefsEditor.apply();

                // SessionManager.logout runs only after both clears have been queued with apply.
                sessionManager.logout();
            }
        });

        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    /**
     * Finds the list and refresh views, attaches an empty adapter, registers this activity as the
     * refresh listener and queues the first fetch. fetchTestimonials and onRefresh both depend on
     * recycler and swipeRefresh being set here.
     */
    private void setupRecyclerView() {

        recycler = findViewById(R.id.recyclerView);
        swipeRefresh = findViewById(R.id.swipe_refresh_layout);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler.setLayoutManager(layoutManager);
        // Tells the RecyclerView that its size does not depend on the adapter's contents.
        recycler.setHasFixedSize(true);
        // Starts with an empty list so the screen has an adapter before the first response
        // arrives.
        testimonials = new ArrayList<>();
        adapter = new FeedbackAdapter(Feedback.this, testimonials);

        recycler.setAdapter(adapter);
        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setColorSchemeResources(R.color.colorAccent,
                R.color.colorPrimary,
                R.color.colorPrimaryDark);

        // Posting to the view's queue makes the first load run after onCreate returns, when the
        // refresh view is laid out and its spinner can show.
        swipeRefresh.post(new Runnable() {
                              @Override
                              public void run() {
                                  swipeRefresh.setRefreshing(true);
                                  fetchTestimonials();
                              }
                          }
        );
    }

    /**
     * Sends the shareMsg text as plain text through the system chooser, titled with the app name.
     */
    private void shareApp() {

        String stringToShare = getResources().getString(R.string.shareMsg);
        String title = getResources().getString(R.string.app_name);
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, stringToShare);
        startActivity(Intent.createChooser(sendIntent, "Share " + title));
    }

    /**
     * Promotes a separate airtime app in the shared dialog layout; Download opens that app's store
     * listing and Later closes the dialog.
     */
    private void showAirtimeDialog() {


        // Loads its own local copies of the fonts, which shadow the fields of the same names
        // within this method.
        Typeface regularFont = Typeface.createFromAsset(getAssets(), "LATO-REGULAR.TTF");
        Typeface boldFont = Typeface.createFromAsset(getAssets(), "LATO-BLACK.TTF");

        AlertDialog.Builder builder =
                new AlertDialog.Builder(Feedback.this);


        LayoutInflater inflater = LayoutInflater.from(Feedback.this);
        View promptView = inflater.inflate(R.layout.diag_input_rate, new LinearLayout(Feedback.this), false);

        TextView tvMessageRate = promptView.findViewById(R.id.tvMessageRate);
        TextView tvTitle = promptView.findViewById(R.id.tvTitle);
        ImageView imgIcon = promptView.findViewById(R.id.imgIcon);

        String message = getResources().getString(R.string.sellAirtime);
        imgIcon.setImageResource(R.drawable.airtime_icon);
        tvTitle.setText("Airtime");
        // Html.fromHtml renders any markup in the sellAirtime resource, such as bold text or line
        // breaks.
        tvMessageRate.setText(Html.fromHtml(message));
        tvMessageRate.setTypeface(regularFont);
        tvTitle.setTypeface(boldFont);

        builder.setCancelable(false);
        builder.setView(promptView);
        builder.setPositiveButton("Download",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Points at a fixed package id, not at this app's own package.
                        Uri uri = Uri.parse("market://details?id=com.brireza.cheapdatang");
                        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                        try {
                            startActivity(goToMarket);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(getApplicationContext(), " unable to find Play Store app", Toast.LENGTH_LONG).show();
                        }
                    }
                });
        builder.setNegativeButton("Later", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        builder.show();
    }



    /**
     * Builds the library's rating dialog with three buttons, five star notes and the app's
     * colours. It is opened by the floating button.
     */
    private void showRatingDialog() {
        AppRatingDialog.Builder builder = new AppRatingDialog.Builder();


        builder.setPositiveButtonText("Submit");
        builder.setNegativeButtonText("Cancel");
        builder.setNeutralButtonText("Later");
        // Each note labels one star count in order, so 1 star shows "Very Bad" and 5 stars show
        // "Excellent!".
        builder.setNoteDescriptions(Arrays.asList(
                "Very Bad",
                "Not Good",
                "Quite Okay",
                "Very Good",
                "Excellent!"
        ));
        builder.setTitle("Rate " + getResources().getString(R.string.app_name));
        builder.setDescription("Please rate and give your feedback");
        // The dialog opens with all five stars selected.
        builder.setDefaultRating(5);
        builder.setStarColor(R.color.colorPrimary);
        builder.setNoteDescriptionTextColor(R.color.colorText);
        builder.setTitleTextColor(R.color.colorText);
        builder.setDescriptionTextColor(R.color.colorText);
        builder.setHint("Please write your feedback here ...");
        builder.setHintTextColor(R.color.colorText);
        builder.setCommentTextColor(R.color.colorText);
        builder.setCommentBackgroundColor(R.color.text_bg);
        builder.setWindowAnimation(R.style.MyDialogFadeAnimation);

        // The dialog is created with this activity, which implements RatingDialogListener, so its
        // button presses come back to the three callbacks below.
        builder.create(Feedback.this).show();
    }

    /**
     * Asks the user, by stored name or "Nil", to rate the app in the store; Yes hands off to
     * openPlayStoreRating. Neither the title nor the icon is set here.
     */
    private void showRateDialog() {

        String uName = appPrefs.getString("uName", "Nil");


        AlertDialog.Builder builder =
                new AlertDialog.Builder(Feedback.this);


        LayoutInflater inflater = LayoutInflater.from(Feedback.this);
        View promptView = inflater.inflate(R.layout.diag_input_rate, new LinearLayout(Feedback.this), false);

        TextView tvMessageRate = promptView.findViewById(R.id.tvMessageRate);
        TextView tvTitle = promptView.findViewById(R.id.tvTitle);

        // For a user stored as Ada, the text starts "Ada, Help build our trust level…".
        tvMessageRate.setText(uName + ", " + "Help build our trust level on the Play Store. " +
                "Would you like to rate our services now?");
        tvMessageRate.setTypeface(regularFont);
        tvTitle.setTypeface(boldFont);

        builder.setCancelable(false);
        builder.setView(promptView);
        builder.setPositiveButton("Yes!",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        openPlayStoreRating();
                    }
                });
        builder.setNegativeButton("Not now", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        builder.show();
    }


    /**
     * Shows a long-duration snackbar on the activity's content root, with a dark primary
     * background, white text and a yellow DISMISS action.
     */
    private void showSnackbar(String message) {
        Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG);
        // The listener does nothing itself; adding an action is what makes the DISMISS button
        // appear, and Snackbar closes itself when an action is tapped.
        snackbar.setAction("DISMISS", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Do nothing
            }
        });
        snackbar.getView().setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimaryDark));
        snackbar.setActionTextColor(Color.YELLOW);
        View snackbarView = snackbar.getView();
        // Reaches the library's own text view by its snackbar_text id to recolour the message.
        TextView textView = snackbarView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        snackbar.show();
    }

    /**
     * Cancel in the rating dialog sends nothing and leaves the screen as it is.
     */
    @Override
    public void onNegativeButtonClicked() {

    }

    /**
     * Dispatches drawer items: some start other activities, some open dialogs here, and
     * nav_testimonial does nothing because this screen already shows testimonials. Returning true
     * marks the item as selected.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        Intent intent;
        if (id == R.id.nav_purchase) {
            intent = new Intent(getApplicationContext(), HomeScreen.class);
            startActivity(intent);

        } else if (id == R.id.nav_fund) {

            intent = new Intent(getApplicationContext(), FundWallet.class);
            startActivity(intent);

        } else if (id == R.id.nav_order) {
            intent = new Intent(getApplicationContext(), OrderStatus.class);
            startActivity(intent);

        } else if (id == R.id.nav_airtime) {
            showAirtimeDialog();

        } else if (id == R.id.nav_testimonial) {

        } else if (id == R.id.nav_rate) {

            showRateDialog();

        } else if (id == R.id.nav_contact) {
            intent = new Intent(getApplicationContext(), ProfilePage.class);
            startActivity(intent);

        } else if (id == R.id.nav_share) {
            shareApp();

        } else if (id == R.id.nav_logout) {
            showLogoutDialog();

        } else if (id == R.id.nav_instant_fund) {
            intent = new Intent(getApplicationContext(), MonnifyScreen.class);
            startActivity(intent);

        }

        // The drawer is closed after every item, including the testimonial item that does nothing
        // and the ones that only open a dialog.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Submit in the rating dialog passes the chosen star count and typed comment here.
     */
    @Override
    public void onPositiveButtonClicked(int rating, String comment) {
        // For 4 stars and the comment "Nice" this sends "Rating:4 Comment: Nice"; an empty comment
        // still sends the rating.
        sendFeedback("Rating:" + rating + " Comment: " + comment);
    }

    /**
     * Order matters here: the content view first, then preferences and fonts, then the drawer that
     * reads them, then the welcome dialog and the list.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        // SessionManager is needed only by the logout dialog.
        sessionManager = new SessionManager(getApplicationContext());

        // These files must be assigned before setupNavigationDrawer and
        // the dialog code below read them.
        appPrefs = getSharedPreferences("eScratch", MODE_PRIVATE);
        localPrefs = getPreferences(MODE_PRIVATE);
        // The floating button opens the rating dialog, whose Submit leads to sendFeedback.
        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showRatingDialog();
            }
        });

        // Loaded before setupNavigationDrawer, which applies them to the drawer header.
        regularFont = Typeface.createFromAsset(getAssets(), "LATO-REGULAR.TTF");
        boldFont = Typeface.createFromAsset(getAssets(), "LATO-BLACK.TTF");
        setupNavigationDrawer();

        // A missing key gives "Nil", which is not "no", so the welcome dialog shows until the user
        // chooses Don't Show Again.
        final String diag = localPrefs.getString("showDiag", "Nil");

        if (diag != null) {

            // The match ignores case, so "No" or "NO" also hide the dialog.
            if (!diag.equalsIgnoreCase("no")) {

                SpannableStringBuilder message = new SpannableStringBuilder();
                SpannableString thankYou = new SpannableString("Thank you for allowing us serve you. To send us a testimonial, " +
                        "please tap on the contact icon on the menu below. Swipe down to load testimonials.");

                message.append(thankYou);

                AlertDialog.Builder builder =
                        new AlertDialog.Builder(Feedback.this);


                LayoutInflater inflater = LayoutInflater.from(Feedback.this);
                View promptView = inflater.inflate(R.layout.diag_input_rate, new LinearLayout(Feedback.this), false);

                TextView tvMessageRate = promptView.findViewById(R.id.tvMessageRate);
                TextView tvTitle = promptView.findViewById(R.id.tvTitle);
                ImageView imgIcon = promptView.findViewById(R.id.imgIcon);

                String name = getResources().getString(R.string.app_name);
                imgIcon.setImageResource(R.drawable.testimonial_color);
                tvTitle.setText(name);
                tvMessageRate.setText(message);
                tvMessageRate.setTypeface(regularFont);
                tvTitle.setTypeface(boldFont);

                builder.setCancelable(false);
                builder.setView(promptView);

                // Stores "no" in this activity's private file; a logout clears that file and the
                // dialog shows again.
                builder.setPositiveButton("Don't Show Again", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        prefsEditor = localPrefs.edit();
                        prefsEditor.putString("showDiag", "no");
                        prefsEditor.apply();

                    }
                });

                builder.setNegativeButton("Okay", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
                builder.show();
            }

            // Runs after builder.show returns, so the list loads behind the welcome dialog without
            // waiting for it to close.
            setupRecyclerView();
        }
    }

    /**
     * Adds menu_feedback's items to the toolbar; returning true makes the menu visible.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_feedback, menu);
        return true;
    }

    /**
     * Only action_rate is handled here, opening the store rating prompt; every other item,
     * including the drawer toggle, falls through to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_rate) {
            showRateDialog();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Empties the list at once with a fresh adapter, then fetches again; fetchTestimonials sets
     * the spinner, which the pull gesture has already started.
     */
    @Override
    public void onRefresh() {

        testimonials = new ArrayList<>();
        adapter = new FeedbackAdapter(Feedback.this, testimonials);

        recycler.setAdapter(adapter);
        fetchTestimonials();
    }


    /**
     * Posts the message as form fields to the sendUrl resource behind a progress dialog. A
     * "success" reply shows a toast and closes the activity; any other reply, a non-JSON body or a
     * network failure shows a snackbar and keeps the screen open.
     */
    protected void sendFeedback(final String message) {


        // display loading dialog
        showProgressDialog("Sending feedback, Please wait...");

        // Unlike fetchTestimonials, the whole URL comes from one resource string and is used as it
        // stands.
        String url = getResources().getString(R.string.sendUrl);
        Request<String> strRequest = new StringRequest(Request.Method.POST,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, response);

                        try {

                            JSONObject jsonObject = new JSONObject(response);
                            String resState = jsonObject.getString("response_desc");
                            // A "success" response_desc shows the thank-you toast and finishes;
                            // any other closes the dialog and says so. The comparison ignores case.
                            if (resState.equalsIgnoreCase("success")) {
                                progressDialog.dismissProgress();

                                Toast.makeText(getApplicationContext(),
                                        "Thank you! We got your feedback!",
                                        Toast.LENGTH_LONG).show();
                                // Closes this screen, returning the user to the previous activity
                                // on the back stack.
                                finish();
                            } else {
                                progressDialog.dismissProgress();
                                showSnackbar(getResources().getString(R.string.serverError));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            progressDialog.dismissProgress();
                            showSnackbar(getResources().getString(R.string.serverError));
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // hide loading dialog
                progressDialog.dismissProgress();
                // Any Volley failure, whether a timeout or an error status, gets this same
                // connection message.
                showSnackbar("PLEASE CHECK YOUR INTERNET");
            }
        }) {
            // Volley sends these as a form-encoded POST body; the sender's mobile number falls
            // back to "Nil" when it was never stored.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                String mobile = appPrefs.getString("uMobile", "Nil");
                params.put("subject", "Feedback eScratchCard");
                params.put("fromvalue", mobile);
                params.put("msgbody", message);

                return params;
            }
        };
        // Same policy as the testimonial fetch: initial timeout 0 ms, one retry, backoff
        // multiplier 1.0.
        strRequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0f));
        strRequest.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(strRequest);
    }

    /**
     * Later in the rating dialog sends nothing.
     */
    @Override
    public void onNeutralButtonClicked() {

    }

    /**
     * Replaces the progressDialog field with a new fragment, so only the most recently shown
     * dialog can be dismissed through it.
     */
    public void showProgressDialog(String message) {
        progressDialog = ProgressDialogFragment.newInstance(message);
        progressDialog.show(getSupportFragmentManager(), "tag");
    }
}
