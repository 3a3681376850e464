/*
 * Runs the signed-in home screen: it shows the stored greeting, mobile number, drawer header and
 * cached wallet balance, and opens the NECO, WAEC and NABTEB purchase screens plus the funding,
 * order, feedback, profile, share, rate and logout entries. Each onResume re-reads the user values
 * and starts a chain of Volley requests. checkBanStatus runs first; on an active account it calls
 * loadWalletBalance and handles the push token. A successful balance then calls fetchNews, which
 * either opens a bulletin or falls through to checkAppVersion. Three preference files are shared
 * by the methods: userPrefs holds user and header-token values, bundlePrefs holds the chosen card
 * type, and noteMemoryPrefs holds the push token. Both logout paths clear the first two files.
 */
package com.brireza.escratchcard.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessaging;
import com.brireza.escratchcard.AppRatingDialog;
import com.brireza.escratchcard.BankDetails;
import com.brireza.escratchcard.MonnifyScreen;
import com.brireza.escratchcard.MyApplication;
import com.brireza.escratchcard.R;
import com.brireza.escratchcard.fundfragment.FundWallet;
import com.brireza.escratchcard.nabtebfragment.NabtebActivity;
import com.brireza.escratchcard.necofragment.NecoActivity;
import com.brireza.escratchcard.utils.ProgressDialogFragment;
import com.brireza.escratchcard.utils.SessionManager;
import com.brireza.escratchcard.waecfragment.WaecActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the home activity and also as the listener for its own navigation drawer. Most work
 * happens in private helpers that onCreate, onResume and click handlers call.
 */
public class HomeScreen extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Assigned in onCreate. Both balance loaders rewrite walletAmountView, and refreshUserInfo
     * rewrites the other two views on each resume.
     */
    private TextView walletAmountView, welcomeView, mobileView;

    /**
     * prefsEditor is reused for userPrefs and, in the card buttons, for bundlePrefs. Every use
     * takes a fresh edit() before writing, so a write never goes through an editor from an earlier
     * call.
     */
    private SharedPreferences.Editor prefsEditor, bundleEditor;
    /**
     * currencySymbol is put in front of every displayed balance. appVersion is compared as text
     * with the server's latestVersion entries.
     */
    private String currencySymbol, appVersion;

    /**
     * Holds the dialog from the most recent showLoading call. It stays null until that first call,
     * which dismissLoading allows for.
     */
    private ProgressDialogFragment loadingDialog;

    private SessionManager session;

    /**
     * Set only in showUpdateDialog and never reset in this class. The update dialog therefore
     * appears at most once per activity instance, even though checkAppVersion can run on every
     * resume and can match several array entries.
     */
    private boolean updateDialogShown = false;

    /**
     * Opened in onCreate. setupDrawer assigns userPrefs again to the same "eScratch" file.
     */
    private SharedPreferences userPrefs, bundlePrefs, noteMemoryPrefs;

    /**
     * Copies of the stored values, reloaded in onCreate and refreshUserInfo. setupDrawer reads
     * userName and cardNumber for the header, so they must be assigned before it runs.
     */
    private String userName, userMobile, cardNumber;

    /**
     * Loaded once in onCreate. showRateDialog depends on them, while the other dialogs load their
     * own font copies.
     */
    private Typeface regularTypeface, boldTypeface;

    private static final String TAG = HomeScreen.class.getSimpleName();

    /**
     * Asks for confirmation before wiping the stored user data and handing control to
     * SessionManager.logout.
     */
    private void showLogoutDialog() {

        Typeface regularType = Typeface.createFromAsset(getAssets(), "LATO-REGULAR.TTF");
        Typeface boldType = Typeface.createFromAsset(getAssets(), "LATO-BLACK.TTF");

        AlertDialog.Builder helpBuilder = new AlertDialog.Builder(HomeScreen.this);

        // Inflating against a throwaway LinearLayout with attachToRoot false lets the layout
        // resolve its parameters without attaching the view anywhere. setView then gives the view
        // to the dialog. The other dialogs here use the same pattern.
        View customViewRate = LayoutInflater.from(HomeScreen.this).inflate(R.layout.diag_input_rate, new LinearLayout(HomeScreen.this), false);

        final TextView tvMessageRate = customViewRate.findViewById(R.id.tvMessageRate);
        TextView tvTitle = customViewRate.findViewById(R.id.tvTitle);

        ImageView imgIcon = customViewRate.findViewById(R.id.imgIcon);
        imgIcon.setImageResource(R.drawable.logout_color);

        tvTitle.setText("Logout");

        tvMessageRate.setText("Are you sure you want to logout?");
        tvMessageRate.setTypeface(regularType);
        tvTitle.setTypeface(boldType);

        // A non-cancelable dialog ignores back presses and taps outside it, so only one of the two
        // buttons closes it.
        helpBuilder.setCancelable(false);
        helpBuilder.setView(customViewRate);

        helpBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                // Clears the "eScratch" and "mBundle" files but not "note_memory". The stored push
                // token therefore survives logout, and a later active ban check sends it instead
                // of registering again.
                prefsEditor = userPrefs.edit();
                prefsEditor.clear();
                prefsEditor.apply();

                bundleEditor = bundlePrefs.edit();
                bundleEditor.clear();
                bundleEditor.apply();

                // The preferences are cleared before the session call. apply updates the in-memory
                // copy at once, so whatever screen follows reads empty files even if the disk
                // write is still pending.
                session.logout();
            }
        });

        helpBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        helpBuilder.show();
    }

    /**
     * Sends the share message from resources as plain text. The chooser titled "Share <app name>"
     * makes the picker appear each time.
     */
    private void shareApp() {

        String sharedMessage = getResources().getString(R.string.shareMsg);
        String appName = getResources().getString(R.string.app_name);

        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, sharedMessage);

        startActivity(Intent.createChooser(share, "Share " + appName));
    }

    /**
     * Offers the airtime service as a separate app and sends the user to its store listing on
     * Download.
     */
    private void showAirtimeDialog() {

        Typeface regularType = Typeface.createFromAsset(getAssets(), "LATO-REGULAR.TTF");
        Typeface boldType = Typeface.createFromAsset(getAssets(), "LATO-BLACK.TTF");

        AlertDialog.Builder helpBuilder = new AlertDialog.Builder(HomeScreen.this);

        View customViewRate = LayoutInflater.from(HomeScreen.this).inflate(R.layout.diag_input_rate, new LinearLayout(HomeScreen.this), false);

        final TextView tvMessageRate = customViewRate.findViewById(R.id.tvMessageRate);
        TextView tvTitle = customViewRate.findViewById(R.id.tvTitle);
        ImageView imgIcon = customViewRate.findViewById(R.id.imgIcon);

        String sellAirTime = getResources().getString(R.string.sellAirtime);

        imgIcon.setImageResource(R.drawable.airtime_icon);
        tvTitle.setText("Airtime");

        // Html.fromHtml renders the markup inside the sellAirtime string resource rather than
        // showing the tags.
        tvMessageRate.setText(Html.fromHtml(sellAirTime));
        tvMessageRate.setTypeface(regularType);
        tvTitle.setTypeface(boldType);

        helpBuilder.setCancelable(false);
        helpBuilder.setView(customViewRate);

        helpBuilder.setPositiveButton("Download", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                final String cheapDatangPackage = "com.example.cheapdatang";

                try {

                    Uri uriCheap = Uri.parse("market://details?id=" + cheapDatangPackage);

                    Intent intentCheap = new Intent(Intent.ACTION_VIEW, uriCheap);

                    startActivity(intentCheap);

                } catch (ActivityNotFoundException anfe) {
                    Toast.makeText(getApplicationContext(), " unable to find Play Store app", Toast.LENGTH_LONG).show();
                }
            }
        });

        helpBuilder.setNegativeButton("Later", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        helpBuilder.show();
    }

    /**
     * Prompts an update when checkAppVersion finds a differing version.
     */
    private void showUpdateDialog() {

        // The flag is set before the dialog is built. Further matches in the same response loop,
        // and checks on later resumes, then skip this method.
        updateDialogShown = true;

        String appName = getResources().getString(R.string.app_name);

        Typeface regularType = Typeface.createFromAsset(getAssets(), "LATO-REGULAR.TTF");
        Typeface boldType = Typeface.createFromAsset(getAssets(), "LATO-BLACK.TTF");

        AlertDialog.Builder helpBuilder = new AlertDialog.Builder(HomeScreen.this);

        View customViewRate = LayoutInflater.from(HomeScreen.this).inflate(R.layout.diag_input_rate, new LinearLayout(HomeScreen.this), false);

        final TextView tvMessageRate = customViewRate.findViewById(R.id.tvMessageRate);
        TextView tvTitle = customViewRate.findViewById(R.id.tvTitle);
        ImageView imgIcon = customViewRate.findViewById(R.id.imgIcon);

        String message = "You are using an older version of " + appName + ". Please update to continue your purchase.";

        imgIcon.setImageResource(R.drawable.update_icon);
        tvTitle.setText("Update");

        tvMessageRate.setText(message);
        tvMessageRate.setTypeface(regularType);
        tvTitle.setTypeface(boldType);

        helpBuilder.setCancelable(false);
        helpBuilder.setView(customViewRate);

        // Update goes to this app's own listing through openPlayStore. Cancel only closes the
        // dialog; the flag stays set, so no new prompt appears until the activity is created
        // again.
        helpBuilder.setPositiveButton("Update", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                openPlayStore();
            }
        });

        helpBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        helpBuilder.show();
    }

    /**
     * Invites the user to rate the app and opens this app's store listing on "Yes!".
     */
    private void showRateDialog() {

        // Falls back to "Nil" when no name is stored, so the message then begins with that word.
        String username = userPrefs.getString("uName", "Nil");

        AlertDialog.Builder helpBuilder = new AlertDialog.Builder(HomeScreen.this);

        View customViewRate = LayoutInflater.from(HomeScreen.this).inflate(R.layout.diag_input_rate, new LinearLayout(HomeScreen.this), false);

        final TextView tvMessageRate = customViewRate.findViewById(R.id.tvMessageRate);
        TextView tvTitle = customViewRate.findViewById(R.id.tvTitle);

        tvMessageRate.setText(username + ", Help build our trust level on the Play Store. Would you like to rate our services now?");
        // Uses the fields loaded in onCreate rather than loading fonts again like the other
        // dialogs.
        tvMessageRate.setTypeface(regularTypeface);
        tvTitle.setTypeface(boldTypeface);

        helpBuilder.setCancelable(false);
        helpBuilder.setView(customViewRate);

        helpBuilder.setPositiveButton("Yes!", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                openPlayStore();
            }
        });

        helpBuilder.setNegativeButton("Not now", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        helpBuilder.show();
    }

    /**
     * Shows a long-duration message styled with the dark primary colour, white text and a yellow
     * DISMISS action.
     */
    private void showSnackbar(String message) {

        Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG);
        // A Snackbar dismisses itself when its action is clicked, so the empty listener only has
        // to exist for DISMISS to appear and work.
        snackbar.setAction("DISMISS", new View.OnClickListener() {

            @Override
            public void onClick(View view) {

            }
        });
        snackbar.getView().setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimaryDark));
        snackbar.setActionTextColor(Color.YELLOW);
        View mainView = snackbar.getView();
        // snackbar_text is the Material library's id for the message view, which is restyled here
        // to white.
        TextView textView = mainView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        snackbar.show();
    }

    /**
     * Configures the rating helper with 3 days, 3 launches and the web store URL built from this
     * package name. showIfNeeded decides whether anything is shown.
     */
    private void showStoreRatingPrompt() {

        AppRatingDialog appRatingDialog = new AppRatingDialog(this);
        appRatingDialog.setDaysUntilPrompt(3);
        appRatingDialog.setLaunchesUntilPrompt(3);
        appRatingDialog.setStoreUrl("https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName());
        appRatingDialog.showIfNeeded();
    }

    /**
     * Fetches the Firebase instance-id token and stores it locally, and subscribes to the
     * "eScratchCard" topic. The outcome of the subscription is not acted on.
     */
    private void registerPushToken() {

        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
            @Override
            public void onComplete(Task<InstanceIdResult> task) {

                // A failed task stores nothing. "fcmId" stays missing, and the next active ban
                // check tries registration again.
                if (!task.isSuccessful()) {
                    return;
                }

                String token = task.getResult().getToken();

                // Writes to "note_memory", the same file as noteMemoryPrefs. This call never sends
                // the token to the server; the next checkBanStatus on an active account finds it
                // and calls sendDeviceToken.
                SharedPreferences mPreferences = getSharedPreferences("note_memory", Context.MODE_PRIVATE);
                SharedPreferences.Editor mEditor = mPreferences.edit();
                mEditor.putString("fcmId", token);
                mEditor.apply();
            }
        });

        FirebaseMessaging.getInstance().subscribeToTopic("eScratchCard").addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                task.isSuccessful();
            }
        });
    }

    /**
     * Reports the stored push token and mobile number to the server. The response and any error
     * are ignored.
     */
    private void sendDeviceToken() {

        // Reads the raw "uMobile" value, unlike the wallet and ban requests, which pass their
        // values through LoginActivity.decryptText. "Nil" is sent for any value that is missing.
        String mobile = userPrefs.getString("uMobile", "Nil");
        String firebase_id = noteMemoryPrefs.getString("fcmId", "Nil");

        final String sToken = userPrefs.getString("waspS", "");
        final String uToken = userPrefs.getString("waspU", "");

        // appendQueryParameter percent-encodes each value, so spaces or symbols in the mobile
        // number or token cannot break the query string.
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("https")
                .authority(getResources().getString(R.string.baseUrl))
                .path(getResources().getString(R.string.updateFireBaseRoute))
                .appendQueryParameter("mobile", mobile)
                .appendQueryParameter("firebase_id", firebase_id);
        String myUrl = builder.build().toString();

        Request<JSONObject> jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, myUrl, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {

            // Volley calls getHeaders when it sends the request. The tokens were captured as
            // finals when this method ran, so later preference changes do not affect a request
            // already queued.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                HashMap<String, String> headers = new HashMap<>();
                headers.put("stoken", sToken);
                headers.put("utoken", uToken);

                return headers;
            }
        };

        // Volley's default timeout (2500 ms) and one retry, whose timeout a backoff multiplier
        // of 1 doubles.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS,
                1, 1f));
        // With caching off, Volley neither serves a stored response nor keeps this one, so each
        // call reaches the server.
        jsonObjectRequest.setShouldCache(false);

        MyApplication.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Reloads the user values and rebuilds the drawer on every resume. Changes made while another
     * screen was in front therefore show up on return.
     */
    private void refreshUserInfo() {

        userName = userPrefs.getString("uName", "");
        cardNumber = userPrefs.getString("cdNumber", "");
        userMobile = userPrefs.getString("uMobile", "");

        setupDrawer();

        String welcomeMessage = "Welcome " + userName;

        welcomeView.setText(welcomeMessage);
        mobileView.setText(userMobile);
    }

    /**
     * Gates the rest of the resume chain. Only an "active" status leads to the balance, news and
     * version requests. Any other status in a successful reply logs the user out.
     */
    private void checkBanStatus() {

        final String user_id = userPrefs.getString("maxConn", "");

        final String sToken = userPrefs.getString("waspS", "");

        // The "maxConn" value goes through LoginActivity.decryptText before it becomes the user_id
        // parameter. This request sends only the "stoken" header.
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("https")
                .authority(getResources().getString(R.string.baseUrl))
                .path(getResources().getString(R.string.checkBanRoute))
                .appendQueryParameter("user_id", LoginActivity.decryptText(user_id));
        String myUrl = builder.build().toString();

        Request<JSONObject> jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, myUrl, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        try {

                            // Parsing json object response

                            if(response.getString("ack").equals("success")){

                                JSONObject object = response.getJSONObject("object");

                                // Any status text other than "active" is treated as a ban,
                                // including values the server might add later.
                                if (object.getString("status").equals("active")) {

                                    loadWalletBalance();

                                    // "Nil" is the default meaning no token is stored. The
                                    // comparison ignores case.
                                    String storedFirebaseID = noteMemoryPrefs.getString("fcmId", "Nil");

                                    if (storedFirebaseID.equalsIgnoreCase("Nil")) {

                                        registerPushToken();

                                    } else {
                                        sendDeviceToken();
                                    }
                                } else {

                                    // A missing "ends" or "ban_reason" throws JSONException into
                                    // the outer catch. In that case neither the toast nor the
                                    // logout happens.
                                    String ends = object.getString("ends");

                                    String reason = object.getString("ban_reason");

                                    Date banDate = null;

                                    try {
                                        // Uses Locale.ENGLISH so parsing does not depend on the
                                        // device language. An unparseable value leaves banDate
                                        // null.
                                        banDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).parse(ends);

                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }

                                    // Reformats the end date as English weekday, month name, day
                                    // and year; an end date that did not parse is shown as sent.
                                    SimpleDateFormat displayFormat = new SimpleDateFormat("EEE, MMM d, yyyy", Locale.ENGLISH);
                                    String endDate = banDate == null ? ends : displayFormat.format(banDate);

                                    String suspension = "You have been banned until " + endDate;

                                    // The toast is created with the activity context, and
                                    // logoutWithMessage runs right after it.
                                    Toast.makeText(HomeScreen.this, suspension, Toast.LENGTH_LONG).show();

                                    String logoutMessage = "You have been suspended for " + reason;

                                    logoutWithMessage(logoutMessage);

                                }

                            }

                        } catch (JSONException e) {

                            e.printStackTrace();

                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                NetworkResponse response = error.networkResponse;

                // A failure with no networkResponse, such as a request that never got a reply,
                // shows nothing. The resume chain simply stops there.
                if (response != null && response.data != null) {

                    if (response.statusCode == 406) {

                        String json = new String(response.data);

                        try {

                            JSONObject jsonObject = new JSONObject(json);
                            // The match is case-sensitive, so only messages containing "Token"
                            // show the validation snackbar. Other 406 messages and other status
                            // codes are ignored here.
                            if (jsonObject.getString("message").contains("Token")) {

                                showSnackbar(getResources().getString(R.string.userValidation));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }

            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("stoken", sToken);
                return headers;
            }
        };

        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS,
                1, 1f));
        jsonObjectRequest.setShouldCache(false);

        MyApplication.getInstance().addToRequestQueue(jsonObjectRequest);

    }

    /**
     * Loads the current news item. A new item opens BulletinActivity; otherwise the method moves
     * on to checkAppVersion.
     */
    private void fetchNews() {

        final String sToken = userPrefs.getString("waspS", "");
        final String uToken = userPrefs.getString("waspU", "");

        Uri.Builder builder = new Uri.Builder();
        builder.scheme("https")
                .authority(getResources().getString(R.string.baseUrl))
                .path(getResources().getString(R.string.getNewsRoute));
        String myUrl = builder.build().toString();

        Request<JSONObject> jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, myUrl, null,
                new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                try {

                    // Parsing json object response

                    if(response.getString("ack").equals("success")){

                        // Only element 0 is read. An empty array makes getJSONObject(0) throw
                        // JSONException, which is caught, so neither the bulletin nor the version
                        // check runs.
                        JSONArray array = response.getJSONArray("object");

                        String availability = array.getJSONObject(0).getString("availability");

                        // availability is compared as the string "1". Any other value skips the
                        // bulletin and goes straight to the version check.
                        if (availability.equals("1")) {

                            int nID = array.getJSONObject(0).getInt("id");

                            String nDate = array.getJSONObject(0).getString("date");
                            String nTitle = array.getJSONObject(0).getString("title");
                            String nContent = array.getJSONObject(0).getString("content");

                            // The default of 0 means any positive id counts as new on a fresh
                            // install or after logout has cleared the file.
                            int localID = userPrefs.getInt("localID", 0);

                            // Equal ids mean already seen, so the version check runs, as it does
                            // for a lower id than the stored one.
                            if (nID != localID) {

                                if (nID > localID) {

                                    // Example: with stored 4 and server id 5, the bulletin opens
                                    // and checkAppVersion does not run on this pass. The id goes
                                    // along as the "nID" extra.
                                    Intent intent = new Intent(getApplicationContext(), BulletinActivity.class);
                                    intent.putExtra("nDate", nDate);
                                    intent.putExtra("nTitle", nTitle);
                                    intent.putExtra("nContent", nContent);
                                    intent.putExtra("nID", nID);
                                    startActivity(intent);
                                } else {

                                    checkAppVersion();
                                }
                            } else {

                                checkAppVersion();
                            }
                        }else {

                            checkAppVersion();

                        }
                    }

                } catch (JSONException e) {

                    e.printStackTrace();

                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                NetworkResponse response = error.networkResponse;

                if (response != null && response.data != null) {

                    // Only a 406 body is examined for "Token". A reply with any other status shows
                    // the timeOut snackbar, and a failure with no reply shows nothing.
                    if (response.statusCode == 406) {

                        String json = new String(response.data);

                        try {

                            JSONObject jsonObject = new JSONObject(json);
                            String message = jsonObject.getString("message");

                            if (message.contains("Token")) {

                                showSnackbar(getResources().getString(R.string.userValidation));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        showSnackbar(getResources().getString(R.string.timeOut));
                    }
                }
            }
        })
                {

            //This is for Headers If You Needed
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("stoken", sToken);
                headers.put("utoken", uToken);
                return headers;
            }


        };

        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS,
                1, 1f));
        jsonObjectRequest.setShouldCache(false);

        MyApplication.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Requests a JSON array from the full URL in the version_check string resource. No token
     * headers are sent.
     */
    private void checkAppVersion() {

        String url = getResources().getString(R.string.version_check);

        Request<JSONArray> jsonArrayRequest = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {

           @Override
            public void onResponse(JSONArray response) {

               // Each entry is compared for equality only. With appVersion "1.0.7", an entry of
               // "1.0.8" or "1.0.6" triggers the dialog, while "1.0.7" does not. An empty array
               // does nothing.
               if (response.length() > 0) {
                   for (int i = 0; i < response.length(); i++) {

                       try {
                           JSONObject jObj = response.getJSONObject(i);
                           String jVersion = jObj.getString("latestVersion");

                           if (!appVersion.equalsIgnoreCase(jVersion)) {

                               // isFinishing stops a late response from showing a dialog on an
                               // activity that is closing.
                               if (!isFinishing()) {

                                   if (!updateDialogShown) {

                                       showUpdateDialog();
                                   }
                               }
                           }

                       } catch (JSONException e) {
                           // A malformed entry is logged and the loop continues with the next
                           // entry.
                           Log.e(TAG, "JSON Parsing error: " + e.getMessage());
                       }
                   }
               }

            }
        },new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "Server Error: " + error.getMessage());

            }
        });


        jsonArrayRequest.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS,
                1, 1f));
        jsonArrayRequest.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(jsonArrayRequest);


    }

    /**
     * The user-triggered refresh behind a wallet tap. It shows a progress dialog and a
     * confirmation snackbar, handles a "banned" reply, and does not chain into fetchNews.
     */
    private void refreshWalletBalance() {

        showLoading("Refreshing balance...");

        // The mobile sent here comes from the "mMobile" key, decrypted by LoginActivity.decryptText;
        // "Nil" if absent.
        String mobile = userPrefs.getString("mMobile", "Nil");
        final String sToken = userPrefs.getString("waspS", "");
        final String uToken = userPrefs.getString("waspU", "");

        Uri.Builder builder = new Uri.Builder();
        builder.scheme("https")
                .authority(getResources().getString(R.string.baseUrl))
                .path(getResources().getString(R.string.checkWalletRoute))
                .appendQueryParameter("mobile", LoginActivity.decryptText(mobile));
        String myUrl = builder.build().toString();

        Request<JSONObject> jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, myUrl, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        // Dismissing before parsing, and again in the error listener, clears the
                        // spinner whatever the outcome.
                        dismissLoading();

                        try {

                            // Parsing json object response

                            if(response.getString("ack").equals("success")){

                                JSONObject object = response.getJSONObject("object");

                                String wallet_balance = object.getString("wallet_balance");

                                showSnackbar("WALLET BALANCE REFRESHED!");

                                String balance = currencySymbol;

                                // Example: "12345.6" parses to 12345.6, "%,.2f" with Locale.US
                                // gives "12,345.60", and the view shows "₦12,345.60". Locale.US
                                // fixes the comma and period whatever the device language.
                                Double amountDbl = Double.parseDouble(wallet_balance);

                                String formattedBalance = String.format(Locale.US, "%,.2f", amountDbl);

                                balance = balance + formattedBalance ;

                                walletAmountView.setText(balance);

                                //set new Wallet amount

                                prefsEditor = userPrefs.edit();
                                // Stores the formatted number without the symbol, because onCreate
                                // adds currencySymbol when it shows the cached value.
                                prefsEditor.putString("walletBalance", formattedBalance);
                                prefsEditor.apply();

                            }

                        } catch (JSONException e) {

                            e.printStackTrace();

                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                // hide the progress dialog

                dismissLoading();

                NetworkResponse response = error.networkResponse;

                if (response != null && response.data != null) {

                    if (response.statusCode == 406) {

                        String json = new String(response.data);

                        try {

                            JSONObject jsonObject = new JSONObject(json);
                            String message = jsonObject.getString("message");

                            // Matches lowercase "token" and "banned", unlike the other error
                            // listeners, which look for "Token". A "banned" reply logs out with a
                            // fixed message.
                            if (message.contains("token")) {

                                showSnackbar(getResources().getString(R.string.userValidation));

                            } else if (message.contains("banned")) {

                                String suspension = "You have been suspended";

                                logoutWithMessage(suspension);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        showSnackbar(getResources().getString(R.string.timeOut));
                    }
                }
            }
        })
                {

                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        HashMap<String, String> headers = new HashMap<>();
                        headers.put("stoken", sToken);
                        headers.put("utoken", uToken);
                        return headers;
                    }

                };

        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS,
                1, 1f));
        jsonObjectRequest.setShouldCache(false);

        MyApplication.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    /**
     * The silent balance load that checkBanStatus calls for active accounts. It has no progress
     * dialog or snackbar, and on success it continues the chain.
     */
    private void loadWalletBalance() {

        String mobile = userPrefs.getString("mMobile", "Nil");
        final String sToken = userPrefs.getString("waspS", "");
        final String uToken = userPrefs.getString("waspU", "");

        Uri.Builder builder = new Uri.Builder();
        builder.scheme("https")
                .authority(getResources().getString(R.string.baseUrl))
                .path(getResources().getString(R.string.checkWalletRoute))
                .appendQueryParameter("mobile", LoginActivity.decryptText(mobile));
        String myUrl = builder.build().toString();

        Request<JSONObject> jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, myUrl, null,
                new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                try {

                    // Parsing json object response

                    if(response.getString("ack").equals("success")){

                        JSONObject object = response.getJSONObject("object");

                        String loadBalance = object.getString("wallet_balance");

                        Double balance = Double.parseDouble(loadBalance);

                        String formattedBalance = String.format(Locale.US, "%,.2f", balance);

                        String newBalance = currencySymbol + formattedBalance ;

                        walletAmountView.setText(newBalance);

                        prefsEditor = userPrefs.edit();
                        prefsEditor.putString("walletBalance", formattedBalance);
                        prefsEditor.apply();

                        // News is fetched only after a successful balance. A failed balance skips
                        // both the news and the version check for this resume.
                        fetchNews();

                    }

                } catch (JSONException e) {

                    e.printStackTrace();

                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                NetworkResponse response = error.networkResponse;

                if (response != null && response.data != null) {

                    if (response.statusCode == 406) {

                        String json = new String(response.data);

                        try {

                            JSONObject jsonObject = new JSONObject(json);
                            String message = jsonObject.getString("message");

                            if (message.contains("Token")) {

                                showSnackbar(getResources().getString(R.string.userValidation));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }
            }
        })
                {

                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        HashMap<String, String> headers = new HashMap<>();
                        headers.put("stoken", sToken);
                        headers.put("utoken", uToken);
                        return headers;
                    }

                };

        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS,
                1, 1f));
        jsonObjectRequest.setShouldCache(false);

        MyApplication.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Does nothing while the activity is finishing or before any showLoading call has set
     * loadingDialog.
     */
    private void dismissLoading() {

        if (!isFinishing()) {
            if (loadingDialog != null) {
                loadingDialog.dismissProgress();
            }
        }
    }

    /**
     * Runs from onCreate and again on every resume through refreshUserInfo, so the header texts
     * follow the current field values.
     */
    private void setupDrawer() {

        Toolbar toolbar = findViewById(R.id.toolbar);
        // Making the toolbar the action bar lets onCreateOptionsMenu place its menu there and
        // gives the drawer toggle an icon to drive.
        setSupportActionBar(toolbar);

        // Both logout paths use session, so setupDrawer must have run before either logout path is
        // reached.
        session = new SessionManager(getApplicationContext());

        userPrefs = getSharedPreferences("eScratch", Context.MODE_PRIVATE);

        Typeface regularType = Typeface.createFromAsset(getAssets(), "LATO-REGULAR.TTF");
        Typeface boldType = Typeface.createFromAsset(getAssets(), "LATO-BLACK.TTF");

        DrawerLayout drawer = findViewById(R.id.drawer_layout);

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);

        drawer.addDrawerListener(toggle);
        // syncState makes the toolbar icon match whether the drawer is currently open.
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // A null tint keeps each menu icon's own colours instead of the default single-colour
        // tint.
        navigationView.setItemIconTintList(null);

        // Index 0 is the header the layout declares, which holds the name, card number and edit
        // icon.
        View headerLayout = navigationView.getHeaderView(0);

        TextView tvName = headerLayout.findViewById(R.id.tvName);
        TextView tvNumber = headerLayout.findViewById(R.id.tvNumber);

        tvName.setTypeface(regularType);
        tvNumber.setTypeface(boldType);

        tvName.setText(userName);
        tvNumber.setText(cardNumber);

        ImageView imageView = headerLayout.findViewById(R.id.imgEdit);

        imageView.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                Intent screenIntent = new Intent(getApplicationContext(), EditActivity.class);
                startActivity(screenIntent);
            }

        });

    }

    private void openPlayStore() {

        final String appPackageName = getPackageName();

        try {

            Uri uriApp = Uri.parse("market://details?id=" + appPackageName);

            Intent intentApp = new Intent(Intent.ACTION_VIEW, uriApp);

            startActivity(intentApp);

        } catch (ActivityNotFoundException anfe) {
            Toast.makeText(this, " unable to find market app", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Clears the same two files as the logout dialog, but with no confirmation. It then passes the
     * message to SessionManager.showSuspensionNotice. checkBanStatus and the "banned" branch of
     * refreshWalletBalance call it.
     */
    private void logoutWithMessage(String message) {

        prefsEditor = userPrefs.edit();
        prefsEditor.clear();
        prefsEditor.apply();

        bundleEditor = bundlePrefs.edit();
        bundleEditor.clear();
        bundleEditor.apply();

        session.showSuspensionNotice(message);
    }

    /**
     * Closes the dialog of an earlier call before replacing loadingDialog, since dismissLoading
     * only reaches the latest one.
     */
    public void showLoading(String message) {

        dismissLoading();

        loadingDialog = ProgressDialogFragment.newInstance(message);
        // The fragment manager shows the dialog under the tag "tag". The reference kept in
        // loadingDialog is what dismissLoading later uses.
        loadingDialog.show(getSupportFragmentManager(), "tag");
    }

    /**
     * Every branch falls through to closing the drawer, and returning true marks the tapped item
     * as selected.
     */
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // nav_purchase is matched but starts nothing, so tapping it only closes the drawer.
        if (id == R.id.nav_purchase) {

        } else if (id == R.id.nav_fund){

            Intent screenIntent = new Intent(getApplicationContext(), FundWallet.class);
            startActivity(screenIntent);

        } else if (id == R.id.nav_order) {

            Intent screenIntent = new Intent(getApplicationContext(), OrderStatus.class);
            startActivity(screenIntent);

        } else if(id == R.id.nav_airtime){

            showAirtimeDialog();

        } else if (id == R.id.nav_testimonial) {

            Intent screenIntent = new Intent(getApplicationContext(), Feedback.class);
            startActivity(screenIntent);
        } else if (id == R.id.nav_rate) {

            showRateDialog();

        } else if (id == R.id.nav_contact) {

            Intent screenIntent = new Intent(getApplicationContext(), ProfilePage.class);
            startActivity(screenIntent);

        } else if (id == R.id.nav_share) {

            shareApp();

        } else if (id == R.id.nav_logout) {

            showLogoutDialog();

        } else if (id == R.id.nav_instant_fund) {

            Intent screenIntent = new Intent(getApplicationContext(), MonnifyScreen.class);
            startActivity(screenIntent);

        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Back first closes an open drawer and only leaves the screen when the drawer is already
     * closed.
     */
    @Override
    public void onBackPressed() {

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }

    }

    /**
     * Sets up fonts, preferences, the drawer, the cached balance and click handlers. The network
     * chain is left to onResume, which runs right after.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        // Runs before anything else on screen is prepared. The helper decides from its own
        // thresholds whether to show a prompt.
        showStoreRatingPrompt();

        currencySymbol = String.valueOf('\u20A6');
        // checkAppVersion compares this string with the server's values as plain text, so any
        // difference, higher or lower, prompts an update.
        appVersion = "1.0.7";

        userPrefs = getSharedPreferences("eScratch", Context.MODE_PRIVATE);
        bundlePrefs = getSharedPreferences("mBundle", Context.MODE_PRIVATE);
        noteMemoryPrefs = getSharedPreferences("note_memory", Context.MODE_PRIVATE);

        // These must be read before setupDrawer because the drawer header shows userName and
        // cardNumber.
        userName = userPrefs.getString("uName", "");
        userMobile = userPrefs.getString("uMobile", "");
        cardNumber = userPrefs.getString("cdNumber", "");

        regularTypeface = Typeface.createFromAsset(getAssets(), "LATO-REGULAR.TTF");
        boldTypeface = Typeface.createFromAsset(getAssets(), "LATO-BLACK.TTF");

        setupDrawer();

        walletAmountView = findViewById(R.id.tvWalletAmount);
        welcomeView = findViewById(R.id.tvWelcome);
        mobileView = findViewById(R.id.tvMobile);
        TextView selectTitle = findViewById(R.id.tvSelect);
        TextView walletTitle = findViewById(R.id.tvWallet);
        TextView tvWorks = findViewById(R.id.tvWorks);
        Button necoButton = findViewById(R.id.butNECO);
        Button waecButton = findViewById(R.id.butWAEC);
        Button nabtebButton = findViewById(R.id.butNABTEB);
        RelativeLayout walletLayout = findViewById(R.id.linWallet);
        FloatingActionButton bankButton = findViewById(R.id.fab_bank);

        selectTitle.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

            }
        });

        nabtebButton.setTypeface(regularTypeface);
        waecButton.setTypeface(regularTypeface);
        necoButton.setTypeface(regularTypeface);
        selectTitle.setTypeface(boldTypeface);
        walletTitle.setTypeface(boldTypeface);
        tvWorks.setTypeface(regularTypeface);
        mobileView.setTypeface(boldTypeface);
        walletAmountView.setTypeface(regularTypeface);
        welcomeView.setTypeface(regularTypeface);

        // Shows the last stored balance at once, before any request returns. "0.00" appears when
        // none has been saved yet.
        String mWallet = userPrefs.getString("walletBalance", "0.00");

        String wallet = currencySymbol + mWallet;
        walletAmountView.setText(wallet);

        bankButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Intent screenIntent = new Intent(getApplicationContext(), BankDetails.class);
                startActivity(screenIntent);

            }

        });

        // A tap on the wallet area runs the visible refresh with its progress dialog.
        walletLayout.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                refreshWalletBalance();

            }

        });


        necoButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Intent screenIntent = new Intent(getApplicationContext(), NecoActivity.class);
                // Records the chosen card type in "mBundle" before starting the screen. apply
                // updates the in-memory copy at once, so the started activity can read the value.
                prefsEditor = bundlePrefs.edit();
                prefsEditor.putString("cardType", "NECO");
                prefsEditor.apply();
                startActivity(screenIntent);

            }

        });

        waecButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Intent screenIntent = new Intent(getApplicationContext(), WaecActivity.class);
                prefsEditor = bundlePrefs.edit();
                prefsEditor.putString("cardType", "WAEC");
                prefsEditor.apply();
                startActivity(screenIntent);

            }

        });

        nabtebButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Intent screenIntent = new Intent(getApplicationContext(), NabtebActivity.class);
                prefsEditor = bundlePrefs.edit();
                prefsEditor.putString("cardType", "NABTEB");
                prefsEditor.apply();
                startActivity(screenIntent);

            }

        });
    }

    /**
     * Inflates the home menu into the toolbar set as the action bar in setupDrawer.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.home, menu);
        return true;
    }

    /**
     * Only action_logout is handled here, through the same confirmation dialog as the drawer
     * entry. Other items go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_logout) {

            showLogoutDialog();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs after onCreate and again each time the screen returns to the front. It reloads the user
     * values, then starts the ban, balance, news and version chain.
     */
    @Override
    protected void onResume() {
        super.onResume();

        refreshUserInfo();

        checkBanStatus();
    }
}
