/*
 * Hosts the wallet-funding flow as three pager pages, Amount, Payment and Review, under a tab
 * strip, on a screen with a navigation drawer whose items open other screens or dialogs. A page
 * sends data to the activity through ResultCallback.onResult, which finds the Review fragment by
 * its pager tag and passes the name and amount on; pages then call showPage to advance. A
 * page-change listener tells each ActionCallback page when it is hidden or shown, and tab taps are
 * limited to the current and earlier steps. Preferences live in eScratch for the user and in
 * mBundle, which is cleared on logout and on destroy.
 */
package com.brireza.escratchcard.fundfragment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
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
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.brireza.escratchcard.ActionCallback;
import com.brireza.escratchcard.CustomViewPager;
import com.brireza.escratchcard.MonnifyScreen;
import com.brireza.escratchcard.R;
import com.brireza.escratchcard.ResultCallback;
import com.brireza.escratchcard.activity.Feedback;
import com.brireza.escratchcard.activity.HomeScreen;
import com.brireza.escratchcard.activity.OrderStatus;
import com.brireza.escratchcard.activity.ProfilePage;
import com.brireza.escratchcard.utils.SessionManager;

import java.util.ArrayList;
import java.util.List;

public class FundWallet extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, ResultCallback {

    private TabLayout tabs;
    private WalletPagerAdapter pagerAdapter;
    private CustomViewPager viewPager;
    /**
     * prefs (eScratch) supplies uName and memberID for the drawer header and the rate dialog; in
     * this class bundlePrefs (mBundle) is only ever cleared, never read.
     */
    private SharedPreferences prefs, bundlePrefs;
    /**
     * The editor fields are assigned inside the logout handler; onDestroy uses its own local
     * editor instead.
     */
    private SharedPreferences.Editor editor, bundleEditor;
    private SessionManager sessionManager;


    /**
     * Besides building the drawer, this sets sessionManager and prefs. confirmLogout and
     * showRateDialog rely on both, so this must run in onCreate before either dialog can open.
     */
    private void setupDrawer(){
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        // The toolbar is installed as the action bar first, and the toggle below is given the same
        // toolbar for its drawer icon.
        setSupportActionBar(toolbar);
        sessionManager = new SessionManager(getApplicationContext());
        prefs = getSharedPreferences("eScratch", Context.MODE_PRIVATE);
        Typeface typeface = Typeface.createFromAsset(getAssets(), "LATO-REGULAR.TTF");
        Typeface heavyTypeface = Typeface.createFromAsset(getAssets(), "LATO-BLACK.TTF");
        // Empty defaults leave the header name and number blank when nothing is stored.
        String uName = prefs.getString("uName", "");
        String mID = prefs.getString("memberID", "");

        final DrawerLayout drawer = (DrawerLayout)findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        // syncState sets the toggle icon to match whether the drawer is currently open.
        toggle.syncState();

        NavigationView navigationView = (NavigationView)findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        //override default menu icons tint
        navigationView.setItemIconTintList(null);

        //customize the header.
        View headerView = navigationView.getHeaderView(0);
        TextView tvName = (TextView)headerView.findViewById(R.id.tvName);
        TextView tvNumber = (TextView)headerView.findViewById(R.id.tvNumber);
        tvName.setTypeface(typeface);
        tvNumber.setTypeface(heavyTypeface);
        tvName.setText(uName);
        tvNumber.setText(mID);
    }

    private void openPlayStore(){
        //launch the playstore page for rating the app
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent playIntent = new Intent("android.intent.action.VIEW", uri);
        try{
            startActivity(playIntent);
        }catch (ActivityNotFoundException ex){
            Toast.makeText(FundWallet.this, " unable to find market app",
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * On "Yes", this clears both the eScratch and mBundle preferences before handing off to
     * sessionManager.logout(). bundlePrefs is set in onCreate, ahead of any menu use.
     */
    private void confirmLogout(){
        Typeface typeface = Typeface.createFromAsset(getAssets(), "LATO-REGULAR.TTF");
        Typeface heavyTypeface = Typeface.createFromAsset(getAssets(), "LATO-BLACK.TTF");
        AlertDialog.Builder  builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        // A throwaway LinearLayout parent with attachToRoot false lets the layout's root
        // parameters be resolved without attaching the view; the dialog builder hosts it.
        View view = inflater.inflate(R.layout.diag_input_rate, new LinearLayout(this), false);

        TextView tvReason = (TextView)view.findViewById(R.id.tvMessageRate);
        TextView tvTitle = (TextView)view.findViewById(R.id.tvTitle);
        ImageView imgICon = (ImageView)view.findViewById(R.id.imgIcon);
        imgICon.setImageResource(R.drawable.logout_color);
        tvTitle.setText("Logout");
        tvReason.setText("Are you sure you want to logout?");
        tvReason.setTypeface(typeface);
        tvTitle.setTypeface(heavyTypeface);
        // Not cancelable, so back presses and outside taps do nothing; the dialog closes only
        // through Yes or No.
        builder.setCancelable(false);
        builder.setView(view);
        builder.setPositiveButton("Yes", new  DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog,int id) {
                editor = prefs.edit();
                editor.clear();
                editor.apply();
                bundleEditor = bundlePrefs.edit();
                bundleEditor.clear();
                bundleEditor.apply();
                sessionManager.logout();
            }
        });
        builder.setNegativeButton("No", new  DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    private void setupPager(ViewPager pager) {

        // The order of adding fixes the page indices: 0 Amount, 1 Payment, 2 Review. showPage(1)
        // from AmountFragment and the ":2" tag in onResult both depend on it.
        pagerAdapter.addFragment(new AmountFragment(), "Amount");
        pagerAdapter.addFragment(new PaymentMethodFragment(), "Payment");
        pagerAdapter.addFragment(new FundWalletFragment(), "Review");

        pager.setAdapter(pagerAdapter);
    }

    private void shareApp(){
        String shareBody = getResources().getString(R.string.shareMsg);
        String shareSub = getResources().getString(R.string.app_name);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, shareBody);
        // createChooser shows the picker of share targets rather than going straight to a
        // remembered default.
        startActivity(Intent.createChooser(intent, "Share " + shareSub));
    }

    private void showAirtimeDialog(){
        Typeface typeface = Typeface.createFromAsset(getAssets(), "LATO-REGULAR.TTF");
        Typeface heavyTypeface = Typeface.createFromAsset(getAssets(), "LATO-BLACK.TTF");
        AlertDialog.Builder  builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.diag_input_rate, new LinearLayout(this), false);

        TextView tvReason = (TextView)view.findViewById(R.id.tvMessageRate);
        TextView tvTitle = (TextView)view.findViewById(R.id.tvTitle);
        ImageView imgICon = (ImageView)view.findViewById(R.id.imgIcon);
        final String airtimeMessage = getResources().getString(R.string.sellAirtime);
        imgICon.setImageResource(R.drawable.airtime_icon);
        tvTitle.setText("Airtime");
        // The airtime string resource is rendered as HTML, so markup in it shows as formatting.
        tvReason.setText(Html.fromHtml(airtimeMessage));
        tvReason.setTypeface(typeface);
        tvTitle.setTypeface(heavyTypeface);
        builder.setCancelable(false);
        builder.setView(view);
        builder.setPositiveButton("Download", new  DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog,int id) {
                // Opens the store page of a separate package, with the same toast fallback as
                // openPlayStore when no store app is present.
                Uri uri = Uri.parse("market://details?id=com.brireza.cheapdatang");
                Intent playIntent = new Intent("android.intent.action.VIEW", uri);
                try{
                    startActivity(playIntent);
                }catch (ActivityNotFoundException ex){
                    Toast.makeText(getApplicationContext(), " unable to find Play Store app",
                            Toast.LENGTH_LONG).show();
                }
            }
        });
        builder.setNegativeButton("Later", new  DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    private void showRateDialog() {
        // The default here is "Nil" rather than empty, so with no stored name the message begins
        // "Nil, Help build our trust level".
        String uName = prefs.getString("uName", "Nil");
        Typeface typeface = Typeface.createFromAsset(getAssets(), "LATO-REGULAR.TTF");
        Typeface heavyTypeface = Typeface.createFromAsset(getAssets(), "LATO-BLACK.TTF");
        AlertDialog.Builder  builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.diag_input_rate, new LinearLayout(this), false);

        TextView tvReason = (TextView)view.findViewById(R.id.tvMessageRate);
        TextView tvTitle = (TextView)view.findViewById(R.id.tvTitle);
        String rateMessage = uName + ", Help build our trust level on the Play Store. Would you like to rate our services now?";
        tvReason.setText(rateMessage);
        tvReason.setTypeface(typeface);
        tvTitle.setTypeface(heavyTypeface);
        builder.setCancelable(false);
        builder.setView(view);
        builder.setPositiveButton("Yes!", new  DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog,int id) {
                openPlayStore();
            }
        });
        builder.setNegativeButton("Not now", new  DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        builder.show();


    }

    /**
     * Moves the pager; AmountFragment calls this with 1 after sending its amount, and onCreate
     * calls it with the position from the launching intent.
     */
    public void showPage(int position, boolean smoothScroll){
        this.viewPager.setCurrentItem(position, smoothScroll);
    }

    private ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        // Index of the page last reported as selected; it starts at 0, the pager's first page.
        int currentPosition = 0;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        // For each reported position, the fragment at the last recorded position gets onPageHidden
        // and the fragment at the new one gets onPageShown. Every page must implement ActionCallback
        // or these casts throw.
        @Override
        public void onPageSelected(int position) {
            ActionCallback currentFragment = (ActionCallback)pagerAdapter.getItem(currentPosition);
            currentFragment.onPageHidden();

            ActionCallback nextFragment = (ActionCallback)pagerAdapter.getItem(position);
            nextFragment.onPageShown();

            // Stored last, so the next selection hides this page; selecting 0 and then 1 hides
            // page 0, shows page 1 and sets currentPosition to 1.
            currentPosition = position;
        }
    };

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        Intent intent;
        // Each branch either starts another screen or opens a dialog; nav_fund does nothing
        // because this screen is already open. In every case the drawer is closed and true is
        // returned, which marks the item as handled.
        if (id == R.id.nav_purchase) {
            intent = new Intent(getApplicationContext(), HomeScreen.class);
            startActivity(intent);
        } else if (id == R.id.nav_fund){
            //do nothing
        } else if (id == R.id.nav_order) {
            intent = new Intent(getApplicationContext(), OrderStatus.class);
            startActivity(intent);
        }else if (id == R.id.nav_airtime) {
            showAirtimeDialog();
        } else if (id == R.id.nav_testimonial) {
            intent = new Intent(getApplicationContext(), Feedback.class);
            startActivity(intent);
        }
        else if(id == R.id.nav_rate){
            showRateDialog();
        }
        else if (id == R.id.nav_contact) {
            intent = new Intent(getApplicationContext(), ProfilePage.class);
            startActivity(intent);
        }  else if (id == R.id.nav_share){
            shareApp();
        } else if (id == R.id.nav_logout){
            confirmLogout();
        } else if (id == R.id.nav_instant_fund){
            intent = new Intent(getApplicationContext(), MonnifyScreen.class);
            startActivity(intent);
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void onResult(String bundleName, Integer amount) {
        // FragmentPagerAdapter tags each page "android:switcher:<pager id>:<item id>", and the
        // item id defaults to the position, so this finds the Review page at index 2. If that page
        // has not been created yet, the lookup returns null and the amount is not delivered.
        FundWalletFragment fragment = (FundWalletFragment)getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + 2);
        if(fragment != null){
            fragment.updateAmount(bundleName, amount);
        }
    }


    /**
     * Static, so it holds no reference to the activity. It keeps the fragment instances from
     * setupPager and returns those same objects from getItem, which the page listener also calls
     * to reach them.
     */
    private static class WalletPagerAdapter extends FragmentPagerAdapter{
        /**
         * Parallel lists: addFragment appends to both, so each title shares its page's index.
         */
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();


        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public Fragment getItem(int position){
            return fragments.get(position);
        }

        @Override
        public int getCount(){
            return fragments.size();
        }

        @Override public int getItemPosition(final Object object) {
            // POSITION_NONE reports every page as changed, so if notifyDataSetChanged is called
            // the pager discards all its pages and adds them again instead of keeping them.
            return POSITION_NONE;
        }


        void addFragment(Fragment fragment, String title){
            fragments.add(fragment);
            titles.add(title);
        }

        WalletPagerAdapter(FragmentManager manager){
            super(manager);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout is set first because setupDrawer and the lookups below find their views in
        // it.
        setContentView(R.layout.activity_wallet);
        bundlePrefs = getSharedPreferences("mBundle", Context.MODE_PRIVATE);
        setupDrawer();

        pagerAdapter = new WalletPagerAdapter(getSupportFragmentManager());
        viewPager = (CustomViewPager) findViewById(R.id.viewpager);
        viewPager.setPagingEnabled(false);
        // With three pages, a limit of 2 keeps every page created whichever one is shown, so the
        // Review fragment exists for onResult even while Amount is visible.
        viewPager.setOffscreenPageLimit(2);
        viewPager.addOnPageChangeListener(pageListener);
        setupPager(viewPager);
        tabs = (TabLayout) findViewById(R.id.tabs);
        // One tab is created for each page, titled from getPageTitle.
        tabs.setupWithViewPager(viewPager);
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            // Takes the TabLayout's first child as the strip of tab views, indexed like the pages.
            LinearLayout tabStrip = (LinearLayout)tabs.getChildAt(0);
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // The tab being left becomes clickable again, so earlier steps stay reachable.
                tabStrip.getChildAt(tab.getPosition()).setClickable(true);
            }
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Every tab after the selected one is made unclickable, so steps cannot be skipped
                // by tapping: selecting tab 0 disables tabs 1 and 2, and moving to 1 makes 0
                // clickable again while 2 stays disabled.
                for(int i = tab.getPosition()+1; i < tabStrip.getChildCount(); i++) {
                    tabStrip.getChildAt(i).setClickable(false);
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Reselecting applies the same lock to the later tabs.
                for(int i = tab.getPosition()+1; i < tabStrip.getChildCount(); i++) {
                    tabStrip.getChildAt(i).setClickable(false);
                }
            }

        });

        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            // getInt returns 0 when the extras lack the key, so the pager stays on Amount; a
            // position of 2 opens Review directly.
            int position = bundle.getInt("position");
            showPage(position, true);
        }

        //set the tab mode once the tabs have been laid out
        tabs.post(new Runnable() {
            @Override
            public void run() {
                float totalTabWidth = tabs.getWidth();
                //retrieve the display resolution.
                DisplayMetrics displayMetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                // Fixed, filling tabs are used when the display is at least as wide as the
                // laid-out tab strip, for example a 1080-pixel display with a 900-pixel strip; a
                // strip wider than the display gets scrollable tabs.
                if(displayMetrics.widthPixels >= totalTabWidth){
                    tabs.setTabMode(TabLayout.MODE_FIXED);
                    tabs.setTabGravity(TabLayout.GRAVITY_FILL);
                }else{
                    tabs.setTabMode(TabLayout.MODE_SCROLLABLE);
                }
            }
        });

    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // mBundle is cleared each time this activity is destroyed, not only on logout, so its
        // contents do not outlive the screen.
        SharedPreferences.Editor bundleEditor =  bundlePrefs.edit();
        bundleEditor.clear();
        bundleEditor.apply();
    }


    @Override
    public void onResume() {
        // Only calls through to the superclass; no state is refreshed on resume.
        super.onResume();
    }

}
