/*
 * Runs a contact-and-profile screen behind a navigation drawer: the user can call a support line,
 * message it on WhatsApp, open an email screen, follow social pages, rate or share the app, and
 * log out. onCreate first checks which social and messaging apps are installed and stores the
 * answers in flags that the click handlers read later. It then builds the drawer, which also loads
 * appPrefs; the rating, WhatsApp and logout paths read appPrefs, so setupNavigationDrawer must run
 * before any of them. Calling goes through a confirmation dialog, a CALL_PHONE check and, when
 * needed, the system prompt, whose answer comes back through onRequestPermissionsResult. Several
 * dialogs reuse one layout with different icons, titles and messages.
 */
package com.brireza.escratchcard.activity;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.brireza.escratchcard.EmailActivity;
import com.brireza.escratchcard.MonnifyScreen;
import com.brireza.escratchcard.R;
import com.brireza.escratchcard.WebViewActivity;
import com.brireza.escratchcard.fundfragment.FundWallet;
import com.brireza.escratchcard.utils.SessionManager;

/**
 * Acts as its own drawer item listener, so onNavigationItemSelected receives drawer taps once
 * setupNavigationDrawer registers this activity.
 */
public class ProfilePage extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Created in setupNavigationDrawer; here only its logout is used, after the logout dialog has
     * cleared both preference files.
     */
    private SessionManager sessionManager;
    /**
     * appPrefs supplies the stored user name and member ID shown in the drawer header, the rating
     * message and the WhatsApp text; bundlePrefs is only cleared here.
     */
    private SharedPreferences appPrefs,bundlePrefs;
    /**
     * Editors are taken fresh each time logout is confirmed and carry no state between uses.
     */
    private SharedPreferences.Editor appPrefsEditor,bundlePrefsEditor;
    /**
     * Contact rows with their icons and labels, filled by findViewById in onCreate.
     */
    RelativeLayout phoneRow1,phoneRow2,emailRow;
    ImageView phoneIcon1,phoneIcon2,emailIcon;
    TextView phoneLabel1,phoneLabel2,emailLabel,introText;
    /**
     * Shared by the Instagram and Twitter handlers, each of which assigns it inside its try block
     * and then starts it.
     */
    private Intent socialIntent;
    /**
     * Appended to the Instagram and Twitter profile URIs.
     */
    private String socialHandle = "eScratchCard";
    /**
     * Install flags set once in onCreate; apps installed or removed while this activity lives are
     * not noticed until it is created again.
     */
    boolean whatsappInstalled;
    boolean facebookInstalled;
    boolean instagramInstalled;
    boolean twitterInstalled;
    /**
     * Read by buildFacebookUrl; in its fallback case it is returned unchanged as a plain web URL.
     */
    public static String facebookUrl = "https://www.facebook.com/eScratchCard";
    public static String facebookPageName = "eScratchCard";
    public String buildFacebookUrl(Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            int versionCode = packageManager.getPackageInfo("com.facebook.katana", 0).versionCode;
            if (versionCode >= 3002850) { //newer versions of fb app
                return "fb://facewebmodal/f?href=" + facebookUrl;
            } else { //older versions of fb app
                return "fb://page/" + facebookPageName;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return facebookUrl; //normal web url
        }
    }

    /**
     * Checks installs before any listener is attached, so the flags are ready when a tap arrives;
     * then sets up the drawer, fonts, text and click handlers.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        // getApplicationInfo throws NameNotFoundException for a missing package, and that is what
        // sets each flag false; the same pattern repeats for four packages.
        try {
            getPackageManager().getApplicationInfo("com.facebook.katana", 0);
            facebookInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
            facebookInstalled = false;
        }
        try {
            getPackageManager().getApplicationInfo("com.instagram.android", 0);
            instagramInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
            instagramInstalled = false;
        }
        try {
            getPackageManager().getApplicationInfo("com.twitter.android", 0);
            twitterInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
            twitterInstalled = false;
        }
        try {
            getPackageManager().getApplicationInfo("com.whatsapp", 0);
            whatsappInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
            whatsappInstalled = false;
        }

        // This must be assigned here because the logout dialog clears this file.
        bundlePrefs = getSharedPreferences("mBundle", MODE_PRIVATE);
        // Loaded here for the screen's labels; the drawer and each dialog load their own Typeface
        // instances.
        Typeface lato = Typeface.createFromAsset(getAssets(), "LATO-REGULAR.TTF");
        // Must run before any handler that reads appPrefs, since appPrefs is first assigned inside
        // it.
        setupNavigationDrawer();

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               showRatingDialog();

            }
        });

        //layout
        TextView txtProfileTemp = findViewById(R.id.tvInstruction);
        TextView tvLine1 = findViewById(R.id.tvLine1);
        TextView tvLine2 = findViewById(R.id.tvLine2);
        TextView tvEmailBox = findViewById(R.id.tvEmailBox);
        TextView tvNumber4 = findViewById(R.id.tvNumber4);
        TextView tvOfficeBox = findViewById(R.id.tvOfficeBox);
        TextView tvNetworkName = findViewById(R.id.tvNetworkName);
        TextView tvFollow = findViewById(R.id.tvFollow);
        ImageView igMock = findViewById(R.id.igMock);
        ImageView fbMock = findViewById(R.id.fbMock);
        ImageView twiMock = findViewById(R.id.twiMock);

        introText = findViewById(R.id.hello);
        phoneRow1 = findViewById(R.id.rel_phone1);
        phoneRow2 = findViewById(R.id.rel_phone2);
        emailRow = findViewById(R.id.rel_email);
        phoneIcon1 = findViewById(R.id.ivContactItem1);
        phoneIcon2 = findViewById(R.id.ivContactItem2);
        emailIcon = findViewById(R.id.ivContactItem3);
        phoneLabel1 = findViewById(R.id.tvNumber1);
        phoneLabel2 = findViewById(R.id.tvNumber2);
        emailLabel = findViewById(R.id.tvNumber3);

        String introd = getResources().getString(R.string.introd);
        // Parsed with Html.fromHtml so any markup in the string resource renders as styling
        // instead of showing as raw text.
        introText.setText((Html.fromHtml(introd)));


        introText.setTypeface(lato);
        txtProfileTemp.setTypeface(lato);
        phoneLabel1.setTypeface(lato);
        phoneLabel2.setTypeface(lato);
        emailLabel.setTypeface(lato);
        tvLine1.setTypeface(lato);
        tvLine2.setTypeface(lato);
        tvEmailBox.setTypeface(lato);
        tvNumber4.setTypeface(lato);
        tvOfficeBox.setTypeface(lato);
        tvNetworkName.setTypeface(lato);
        tvFollow.setTypeface(lato);

        // The row, icon and label of each contact share one action: the first row calls, the
        // second opens WhatsApp and the third opens the email screen. Changing a contact's
        // behaviour means editing all three of its listeners.
        phoneRow1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCallDialog();
            }
        });

        phoneRow2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWhatsApp();
            }
        });

        emailRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ProfilePage.this,EmailActivity.class);
                startActivity(i);
            }
        });

        phoneIcon1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCallDialog();
            }
        });

        phoneIcon2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWhatsApp();
            }
        });

        emailIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ProfilePage.this,EmailActivity.class);
                startActivity(i);
            }
        });

        phoneLabel1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCallDialog();
            }
        });

        phoneLabel2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWhatsApp();
            }
        });

        emailLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ProfilePage.this,EmailActivity.class);
                startActivity(i);
            }
        });

        //social handles
        igMock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the app installed, the _u profile URI is sent as ACTION_VIEW; without it,
                // the in-app web view opens the Instagram URL from resources under the webUrl
                // extra.
                if (instagramInstalled){
                    String uri = "http://instagram.com/_u/" + socialHandle;

                    try {
                        // The package is looked up again here; if that throws, the catch swallows
                        // it and socialIntent is not reassigned before startActivity.
                        getPackageManager().getPackageInfo("com.instagram.android", 0);
                        socialIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));

                    } catch (Exception e) {

                    }
                    startActivity(socialIntent);
                } else {
                    Intent i = new Intent(getApplicationContext(), WebViewActivity.class);
                    i.putExtra("webUrl", getResources().getString(R.string.igUrl));
                    startActivity(i);
                }

            }
        });

        fbMock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent facebookIntent;
                // The installed flag chooses between a deep link from buildFacebookUrl and the
                // in-app web view; both branches end in one startActivity.
                if (facebookInstalled){
                    facebookIntent = new Intent(Intent.ACTION_VIEW);
                    String facebookUrl = buildFacebookUrl(ProfilePage.this);
                    facebookIntent.setData(Uri.parse(facebookUrl));

                } else {
                    facebookIntent = new Intent(getApplicationContext(), WebViewActivity.class);
                    facebookIntent.putExtra("webUrl", getResources().getString(R.string.fbUrl));
                }

                startActivity(facebookIntent);
            }
        });

        twiMock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (twitterInstalled){
                    String uri = "twitter://user?screen_name=" + socialHandle;
                    try {
                        getPackageManager().getPackageInfo("com.twitter.android", 0);
                        socialIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));

                    } catch (Exception e) {

                    }
                    startActivity(socialIntent);
                } else {
                    Intent i = new Intent(getApplicationContext(), WebViewActivity.class);
                    i.putExtra("webUrl", getResources().getString(R.string.twiUrl));
                    startActivity(i);
                }

            }
        });


    }

    /**
     * Ties requestCallPermission to its answer in onRequestPermissionsResult; results with any
     * other request code are ignored there.
     */
    private static final int REQUEST_CALL = 1;

    //phone call logic
    private void placeCall() {
        // Does nothing when CALL_PHONE is not granted, so calling it before the user answers the
        // prompt has no effect; ACTION_CALL dials directly, without the dialer's confirmation.
        if ( ContextCompat.checkSelfPermission( getApplicationContext(), Manifest.permission.CALL_PHONE)== PackageManager.PERMISSION_GRANTED) {
            String phoneNumber = "+234-800-000-0001";
            Intent intent = new Intent(Intent.ACTION_CALL);
            intent.setData(Uri.parse("tel:" + phoneNumber));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    /**
     * Same check as placeCall but against the activity context; the call dialog uses it to decide
     * whether to prompt.
     */
    private boolean hasCallPermission(){
        return ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.CALL_PHONE)== PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Wires the toolbar, drawer toggle and header, and creates the preferences and session objects
     * that the rest of the activity relies on.
     */
    private void setupNavigationDrawer() {

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        //sharedPrefs
        sessionManager = new SessionManager( getApplicationContext() );
        appPrefs = getSharedPreferences( "eScratch", MODE_PRIVATE );


        Typeface lato = Typeface.createFromAsset(getAssets(), "LATO-REGULAR.TTF" );
        Typeface latoBlack = Typeface.createFromAsset( getAssets(), "LATO-BLACK.TTF" );

        // Both values fall back to Nil when their keys are missing, for example after the file was
        // cleared, and the header then shows Nil.
        String username = appPrefs.getString( "uName", "Nil" );
        String memberId = appPrefs.getString("memberID", "Nil");

        final DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // Registering the toggle as a drawer listener and syncing it keeps the toolbar icon in
        // step with the drawer's open state.
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView =  findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        //programmatically change tint
        navigationView.setItemIconTintList(null);

        // Index 0 is the first header view; its name and number fields are filled from appPrefs.
        View navView = navigationView.getHeaderView(0);
        TextView tvName = navView.findViewById(R.id.tvName);
        TextView tvNumber = navView.findViewById(R.id.tvNumber);
        ImageView editProfile = navView.findViewById(R.id.imgEdit);

        //set fonts
        tvName.setTypeface(lato);
        tvNumber.setTypeface(latoBlack);

        //set text
        tvName.setText(username);
        tvNumber.setText(memberId);

        //go to edit profile
        editProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent myIntent = new Intent(getApplicationContext(), EditActivity.class);
                startActivity(myIntent);
            }
        });

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty grantResults array, as from an interrupted request, is treated as a denial.
        if (requestCode == REQUEST_CALL) {
            // Only the first result is read because requestCallPermission asks for a single
            // permission; on a grant the call proceeds without reopening the dialog.
            if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                Toast.makeText(this, "Permissions Granted.", Toast.LENGTH_LONG).show();
                placeCall();
            } else {
                Toast.makeText(this, "Permissions Denied.", Toast.LENGTH_LONG).show();
            }
        }
    }


    /**
     * The answer arrives later in onRequestPermissionsResult, not as a return value.
     */
    private void requestCallPermission(){

        // When a rationale is due, the toast explains it and the system prompt shows again.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.CALL_PHONE)){
            Toast.makeText(this, "Cheap Data needs your permission to call.", Toast.LENGTH_LONG).show();
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CALL);

        } else {

            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CALL_PHONE},
                    REQUEST_CALL);
        }
    }

    /**
     * Opens this app's own store listing through the market scheme; if no app can handle it,
     * ActivityNotFoundException is caught and a toast is shown.
     */
    private void openPlayStoreRating(){
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, " unable to find market app", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Fills the shared rate layout with an airtime icon, title and HTML message; Download opens
     * another app's store listing, and Later closes the dialog.
     */
    private void showAirtimeDialog(){

        Typeface latoRegular = Typeface.createFromAsset(getAssets(), "LATO-REGULAR.TTF");
        Typeface latoBlack = Typeface.createFromAsset(getAssets(), "LATO-BLACK.TTF");

        AlertDialog.Builder builder = new AlertDialog.Builder(ProfilePage.this);
        LayoutInflater inflater = LayoutInflater.from(ProfilePage.this);
        // A throwaway LinearLayout parent gives the inflater layout params without attaching the
        // view, since attachToRoot is false; the builder later takes the view as its content.
        View subView = inflater.inflate(R.layout.diag_input_rate, new LinearLayout(this), false);

        final TextView viewMsg = subView.findViewById(R.id.tvMessageRate);
        final TextView viewTitle = subView.findViewById(R.id.tvTitle);
        final ImageView img = subView.findViewById(R.id.imgIcon);

        final String airtimeMsg = getResources().getString(R.string.sellAirtime);
        img.setImageResource(R.drawable.airtime_icon);
        viewTitle.setText("Airtime");

        viewMsg.setText(Html.fromHtml(airtimeMsg));

        viewMsg.setTypeface(latoRegular);
        viewTitle.setTypeface(latoBlack);

        // Not cancelable, so back presses and outside taps do not dismiss it; the user has to
        // choose a button.
        builder.setCancelable(false);
        builder.setView(subView);

        builder.setPositiveButton("Download", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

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
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        builder.show();

    }

    /**
     * Sends the share text from resources as text/plain through a chooser titled with the app
     * name, so the user picks the target app.
     */
    private void shareApp(){
        String shareMsg = getResources().getString(R.string.shareMsg);
        String appName = getResources().getString(R.string.app_name);

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");

        intent.putExtra(Intent.EXTRA_TEXT, shareMsg);
        startActivity(Intent.createChooser(intent, "Share "+appName));

    }

    /**
     * Greets the user by the stored name prefixed to a fixed message; with no name saved, the text
     * starts with Nil. Yes leads to openPlayStoreRating.
     */
    private void showRatingDialog(){
        String uName = appPrefs.getString( "uName", "Nil" );

        Typeface latoRegular = Typeface.createFromAsset(getAssets(), "LATO-REGULAR.TTF");
        Typeface latoBlack = Typeface.createFromAsset(getAssets(), "LATO-BLACK.TTF");

        AlertDialog.Builder builder = new AlertDialog.Builder(ProfilePage.this);
        LayoutInflater inflater = LayoutInflater.from(ProfilePage.this);
        View subView = inflater.inflate(R.layout.diag_input_rate, new LinearLayout(this), false);

        final TextView viewMsg = subView.findViewById(R.id.tvMessageRate);
        final TextView viewTitle = subView.findViewById(R.id.tvTitle);

        String message = ", Help build our trust level on the Play Store. Would you like to rate our services now?";

        viewMsg.setText(uName+message);

        viewMsg.setTypeface(latoRegular);
        viewTitle.setTypeface(latoBlack);

        builder.setCancelable(false);
        builder.setView(subView);

        builder.setPositiveButton("Yes!", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openPlayStoreRating();
            }
        });

        builder.setNegativeButton("Not now", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        builder.show();
    }

    /**
     * Each branch starts a screen or opens a dialog; for any item the drawer then closes, and
     * returning true marks the item as handled so it shows as selected.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        Intent i;
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.nav_purchase) {
            i = new Intent(getApplicationContext(), HomeScreen.class);
            startActivity(i);

        } else if (id == R.id.nav_fund) {
            i = new Intent(getApplicationContext(), FundWallet.class);
            startActivity(i);

        }
        else if (id == R.id.nav_airtime) {
            showAirtimeDialog();

        } else if (id == R.id.nav_order) {
            i = new Intent(getApplicationContext(), OrderStatus.class);
            startActivity(i);

        } else if (id == R.id.nav_testimonial) {
            i = new Intent(getApplicationContext(), Feedback.class);
            startActivity(i);

        } else if (id == R.id.nav_rate) {
            showRatingDialog();

        } else if (id == R.id.nav_contact){

        }
        else if (id == R.id.nav_share){
            shareApp();
        }
        else if (id == R.id.nav_logout) {
            showLogoutDialog();

        }
        else if (id == R.id.nav_instant_fund){
            i = new Intent(getApplicationContext(), MonnifyScreen.class);
            startActivity(i);
        }
        // Looked up again because setupNavigationDrawer keeps the drawer only in a local variable.
        DrawerLayout drawer = findViewById( R.id.drawer_layout );
        drawer.closeDrawer( GravityCompat.START );
        return true;
    }

    /**
     * Confirming clears both preference files before sessionManager.logout runs, so the stored
     * name, member ID and bundle data are gone by then.
     */
    private void showLogoutDialog(){

        Typeface latoRegular = Typeface.createFromAsset(getAssets(), "LATO-REGULAR.TTF");
        Typeface latoBlack = Typeface.createFromAsset(getAssets(), "LATO-BLACK.TTF");

        AlertDialog.Builder builder = new AlertDialog.Builder(ProfilePage.this);
        LayoutInflater inflater = LayoutInflater.from(ProfilePage.this);
        View subView = inflater.inflate(R.layout.diag_input_rate, new LinearLayout(this), false);

        final TextView viewMsg = subView.findViewById(R.id.tvMessageRate);
        final TextView viewTitle = subView.findViewById(R.id.tvTitle);
        final ImageView img = subView.findViewById(R.id.imgIcon);

        img.setImageResource(R.drawable.logout_color);
        viewTitle.setText("Logout");
        viewMsg.setText("Are you sure you want to logout?");

        viewMsg.setTypeface(latoRegular);
        viewTitle.setTypeface(latoBlack);

        builder.setCancelable(false);
        builder.setView(subView);

        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                appPrefsEditor = appPrefs.edit();
                appPrefsEditor.clear();
                // apply writes to disk asynchronously, but the in-memory values are cleared at
                // once, so reads right after see empty preferences.
                appPrefsEditor.apply();

                bundlePrefsEditor = bundlePrefs.edit();
                bundlePrefsEditor.clear();
                bundlePrefsEditor.apply();

                sessionManager.logout();
            }
        });

        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        builder.show();

    }

    /**
     * Shown from any part of the first contact row; Cancel closes it, and Call Now goes on to the
     * permission check.
     */
    public void showCallDialog(){
        Typeface latoRegular = Typeface.createFromAsset(getAssets(), "LATO-REGULAR.TTF");
        Typeface latoBlack = Typeface.createFromAsset(getAssets(), "LATO-BLACK.TTF");

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View subView = inflater.inflate(R.layout.diag_input_rate, new LinearLayout(this), false);

        final TextView viewMsg = subView.findViewById(R.id.tvMessageRate);
        final TextView viewTitle = subView.findViewById(R.id.tvTitle);
        final ImageView img = subView.findViewById(R.id.imgIcon);

        img.setImageResource(R.drawable.contact_color);
        viewTitle.setText("Cheap Data");
        viewMsg.setText("You are attempting to make a call, you may be charged.");
        viewMsg.setTypeface(latoRegular);
        viewTitle.setTypeface(latoBlack);

        builder.setCancelable(false);
        builder.setView(subView);

        builder.setPositiveButton("Call Now", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // When permission is missing, the prompt is shown and the placeCall right after
                // does nothing, because it checks again; on a grant the call is made from
                // onRequestPermissionsResult. With permission already held, placeCall dials at
                // once.
                if (!hasCallPermission()){
                    requestCallPermission();
                }
                placeCall();

            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        builder.show();

    }

    /**
     * Reads appPrefs, so it relies on setupNavigationDrawer having run; without WhatsApp installed
     * it only shows a toast.
     */
    public void openWhatsApp(){

        if (whatsappInstalled){
            String number = "2348000000002";
            String memberId = appPrefs.getString("memberID", "Nil");
            String text = "Hi!, "+memberId+"would like to leave a feedback or complaint!";

            // Builds a click-to-chat link with the phone and text as query parameters, sent as
            // ACTION_VIEW so the system picks the app that handles it.
            String buildWhatsappUrl = "https://api.whatsapp.com/send?phone="+number+"&text="+text;

            Intent whatsappIntent = new Intent(Intent.ACTION_VIEW);
            whatsappIntent.setData(Uri.parse(buildWhatsappUrl));

            startActivity(whatsappIntent);
        } else {
            Toast.makeText(this, "WhatsApp is not installed!", Toast.LENGTH_SHORT).show();
        }
    }
}
