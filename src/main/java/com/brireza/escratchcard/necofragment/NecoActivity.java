/*
 * Runs a four-step purchase flow (service, quantity, payment, review) in a tabbed pager, together
 * with a navigation drawer, a WhatsApp menu action and several dialogs. onCreate opens the
 * "mBundle" preferences, builds the drawer, checks whether WhatsApp is installed and fills the
 * pager. It then locks the tabs after the current one, jumps to an optional start page and fits
 * the tab width to the screen. On each page switch pageChangeListener calls the ActionCallback
 * hooks of the page being left and of the page being shown. onResult passes a chosen service and
 * price to the review page, which it finds by the pager's fragment tag. The "mBundle" preferences
 * are cleared on logout and when the activity is finally destroyed.
 */
package com.brireza.escratchcard.necofragment;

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
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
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
import com.brireza.escratchcard.activity.EditActivity;
import com.brireza.escratchcard.activity.Feedback;
import com.brireza.escratchcard.activity.HomeScreen;
import com.brireza.escratchcard.activity.OrderStatus;
import com.brireza.escratchcard.activity.ProfilePage;
import com.brireza.escratchcard.fundfragment.FundWallet;
import com.brireza.escratchcard.utils.SessionManager;

import java.util.ArrayList;
import java.util.List;

public class NecoActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, ResultCallback {

    /**
     * Set once in onCreate by asking the package manager for WhatsApp; it is not checked again
     * later.
     */
    private boolean whatsAppInstalled;
    /**
     * Created in setupDrawer; confirmLogout uses it to end the session.
     */
    private SessionManager session;
    private TabLayout tabLayout;
    private CustomViewPager viewPager;
    private TabPagerAdapter fragmentAdapter;
    /**
     * userPrefs is set in setupDrawer and mBundlePrefs in onCreate. confirmLogout and onDestroy
     * need these to be non-null.
     */
    private SharedPreferences userPrefs, mBundlePrefs;
    private SharedPreferences.Editor userEditor, mBundleEditor;

    /**
     * Keeps track of the page last shown, so that the page being left can be told about the
     * switch.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        // Starts at 0 to match the pager's first page. A jump made through the "position" extra
        // passes through onPageSelected and updates it.
        int currentPage = 0;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageSelected(int position) {
            // the page being left and the page being shown are both told of the switch
            ActionCallback prevFragment = (ActionCallback) fragmentAdapter.getItem(currentPage);
            // Each page must implement ActionCallback or this cast fails. getItem returns the
            // stored instances, not new ones. For example, a move from 0 to 2 hides page 0, shows
            // page 2 and sets currentPage to 2.
            ActionCallback nextFragment = (ActionCallback) fragmentAdapter.getItem(position);
            prevFragment.onPageHidden();
            nextFragment.onPageShown();
            currentPage = position;

        }
    };

    /**
     * Must run after setContentView because it looks up views, and before any dialog that reads
     * userPrefs or session.
     */
    private void setupDrawer(){

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        session = new SessionManager(getApplicationContext());
        userPrefs = getSharedPreferences("eScratch", Context.MODE_PRIVATE);
        Typeface latoReg = Typeface.createFromAsset(getAssets(), "LATO-REGULAR.TTF");
        Typeface latoBold = Typeface.createFromAsset(getAssets(), "LATO-BLACK.TTF");

        // The header shows "Nil" and an empty id when nothing is stored under these keys.
        String navUserName = userPrefs.getString("uName", "Nil");
        String navId = userPrefs.getString("memberID", "");

        DrawerLayout mDrawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, mDrawer, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);

        mDrawer.addDrawerListener(drawerToggle);
        // syncState matches the toolbar's drawer icon to whether the drawer is open or closed.
        drawerToggle.syncState();

        NavigationView nvDrawer = findViewById(R.id.nav_view);
        nvDrawer.setNavigationItemSelectedListener(this);

        // A null tint list keeps the menu icons in their own colours.
        nvDrawer.setItemIconTintList(null);
        View header = nvDrawer.getHeaderView(0);
        TextView tvName = header.findViewById(R.id.tvName);
        TextView tvId = header.findViewById(R.id.tvNumber);
        ImageView imgEdit = header.findViewById(R.id.imgEdit);
        tvName.setTypeface(latoReg);
        tvId.setTypeface(latoBold);

        tvName.setText(navUserName);
        tvId.setText(navId);

        imgEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getApplicationContext(), EditActivity.class);
                startActivity(intent);
            }
        });
    }


    /**
     * Uses this app's own package name in the store URI. When no app can handle it, a Toast is
     * shown instead of a crash.
     */
    private void openMarket() {

        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);

        try {
            startActivity(intent);
        }
        catch (ActivityNotFoundException e) {
            Toast.makeText(this, " unable to find market app", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * The dialog cannot be cancelled, so only Yes or No closes it. Yes clears both preference
     * files and then ends the session through session.logout().
     */
    private void confirmLogout(){

        Typeface latoReg = Typeface.createFromAsset(getAssets(), "LATO-REGULAR.TTF");
        Typeface latoBold = Typeface.createFromAsset(getAssets(), "LATO-BLACK.TTF");

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View viewInflated = inflater.inflate(R.layout.diag_input_rate, new LinearLayout(this),false);

        TextView tvMessage = viewInflated.findViewById(R.id.tvMessageRate);
        TextView tvTitle = viewInflated.findViewById(R.id.tvTitle);
        ImageView imgIcon = viewInflated.findViewById(R.id.imgIcon);

        imgIcon.setImageResource(R.drawable.logout_color);
        tvTitle.setText("Logout");
        tvMessage.setText("Are you sure you want to logout?");
        tvMessage.setTypeface(latoReg);
        tvTitle.setTypeface(latoBold);
        builder.setCancelable(false);
        builder.setView(viewInflated);

        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                userEditor = userPrefs.edit();
                userEditor.clear();
                userEditor.apply();

                // The bundle choices are cleared here as well, so nothing from this session's
                // order is left for the next user.
                mBundleEditor = mBundlePrefs.edit();
                mBundleEditor.clear();
                mBundleEditor.apply();

                session.logout();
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
     * The order of these calls fixes the positions 0 to 3. onResult depends on the review page
     * being at position 3.
     */
    private void setupPager(ViewPager vPager) {


        fragmentAdapter.addFragment(new NecoResultFragment(), "SERVICE");
        fragmentAdapter.addFragment(new QuantityEmailFragment(), "QUANTITY");
        fragmentAdapter.addFragment(new PaymentFragment(), "PAYMENT");
        fragmentAdapter.addFragment(new NecoReviewFragment(), "REVIEW");

        vPager.setAdapter(fragmentAdapter);
    }


    /**
     * The change is made in code through setCurrentItem, and onPageSelected still fires for it, so
     * the pages get their hide and show hooks.
     */
    public void selectPage(int pageIndex, boolean smoothScroll) {

        viewPager.setCurrentItem(pageIndex, smoothScroll);
    }

    /**
     * The system chooser lists every app that accepts plain text.
     */
    private void shareApp() {

        String sharedText = getResources().getString(R.string.shareMsg);
        String appName = getResources().getString(R.string.app_name);

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, sharedText);

        startActivity(Intent.createChooser(sendIntent, "Share " + appName));
    }

    /**
     * The message comes from a string resource written in HTML and is rendered with Html.fromHtml.
     * When no store app is present, the Download button shows a Toast.
     */
    private void showAirtimeDialog() {

        Typeface latoReg = Typeface.createFromAsset(getAssets(), "LATO-REGULAR.TTF");
        Typeface latoBold = Typeface.createFromAsset(getAssets(), "LATO-BLACK.TTF");

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View viewInflated = inflater.inflate(R.layout.diag_input_rate, new LinearLayout(this), false);

        TextView tvMessage = viewInflated.findViewById(R.id.tvMessageRate);
        TextView tvTitle = viewInflated.findViewById(R.id.tvTitle);
        ImageView imgIcon = viewInflated.findViewById(R.id.imgIcon);
        String myInfo = getResources().getString(R.string.sellAirtime);

        imgIcon.setImageResource(R.drawable.airtime_icon);
        tvTitle.setText("Airtime");
        tvMessage.setText(Html.fromHtml(myInfo));
        tvMessage.setTypeface(latoReg);
        tvTitle.setTypeface(latoBold);
        builder.setCancelable(false);
        builder.setView(viewInflated);

        builder.setPositiveButton("Download", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                Uri uri = Uri.parse("market://details?id=com.example.airtime");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);

                try {
                    startActivity(intent);
                }
                catch (ActivityNotFoundException e) {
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
     * Only the message text is set here; the title and icon stay as the layout defines them.
     */
    private void showRateDialog(){

        String userName = userPrefs.getString("uName", "Nil");

        Typeface latoReg = Typeface.createFromAsset(getAssets(), "LATO-REGULAR.TTF");
        Typeface latoBold = Typeface.createFromAsset(getAssets(), "LATO-BLACK.TTF");

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View viewInflated = inflater.inflate(R.layout.diag_input_rate, new LinearLayout(this),false);

        TextView tvMessage = viewInflated.findViewById(R.id.tvMessageRate);
        TextView tvTitle = viewInflated.findViewById(R.id.tvTitle);

        tvMessage.setText(userName + ", " +
                "Help build our trust level on the Play Store. Would you like to rate our services now?");
        tvMessage.setTypeface(latoReg);
        tvTitle.setTypeface(latoBold);
        builder.setCancelable(false);
        builder.setView(viewInflated);

        builder.setPositiveButton("Yes!", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                openMarket();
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
     * Each item either starts an activity or opens a dialog. The drawer is then closed, and true
     * is returned so the item counts as handled.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {

        int id = menuItem.getItemId();
        if (id == R.id.nav_purchase) {
            Intent intent = new Intent(getApplicationContext(), HomeScreen.class);
            startActivity(intent);}

        else if (id == R.id.nav_fund) {
            Intent intent = new Intent(getApplicationContext(), FundWallet.class);
            startActivity(intent);}

        else if (id == R.id.nav_order) {
            Intent intent = new Intent(getApplicationContext(), OrderStatus.class);
            startActivity(intent);}

        else if (id == R.id.nav_airtime)
            showAirtimeDialog();

        else if (id == R.id.nav_testimonial){
            Intent intent = new Intent(getApplicationContext(), Feedback.class);
            startActivity(intent);}

        else if (id == R.id.nav_rate)
            showRateDialog();

        else if (id == R.id.nav_contact){
            Intent intent = new Intent(getApplicationContext(), ProfilePage.class);
            startActivity(intent);}

        else if (id == R.id.nav_share)
            shareApp();

        else if (id == R.id.nav_logout)
            confirmLogout();

        else if (id == R.id.nav_instant_fund){
            Intent intent = new Intent(getApplicationContext(), MonnifyScreen.class);
            startActivity(intent);}

        DrawerLayout mDrawer = findViewById(R.id.drawer_layout);
        mDrawer.closeDrawer(Gravity.START);
        return true;
    }

    @Override
    public void onResult(String service, Integer price) {

        // FragmentPagerAdapter tags a page as "android:switcher:<pager id>:<item id>", and its
        // default item id is the position. For example, with a pager id of 100 this looks up
        // "android:switcher:100:3". If no such page exists yet, the result is ignored.
        NecoReviewFragment reviewFragment = (NecoReviewFragment)
                getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":3");
        if (reviewFragment != null) {
            reviewFragment.setServiceDetails(service, price);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_waec);

        mBundlePrefs = getSharedPreferences("mBundle", Context.MODE_PRIVATE);

        setupDrawer();

        // getApplicationInfo throws NameNotFoundException when the package is not installed, and
        // that sets the flag to false.
        try {
            getPackageManager().getApplicationInfo("com.whatsapp", 0);
            whatsAppInstalled = true;
        }
        catch (PackageManager.NameNotFoundException e) {
            whatsAppInstalled = false;
        }

        fragmentAdapter = new TabPagerAdapter(getSupportFragmentManager());
        viewPager = findViewById(R.id.viewpager);
        // Page changes go through code here rather than through a swipe; how the flag works is up
        // to CustomViewPager.
        viewPager.setPagingEnabled(false);
        // A limit of 3 keeps all four pages alive at the same time. That keeps the review page
        // available for onResult and stops the other pages from losing their state.
        viewPager.setOffscreenPageLimit(3);
        // The listener is added before the adapter is set, so every page change after setup is
        // reported.
        viewPager.addOnPageChangeListener(pageChangeListener);

        setupPager(viewPager);

        tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);

        // tabs after the current one cannot be clicked
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            // Child 0 of the TabLayout is the strip that holds one view for each tab, in tab
            // order.
            LinearLayout tabStrip = ((LinearLayout)tabLayout.getChildAt(0));

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                    // TabLayout calls the unselected hook before the selected hook. Going from tab
                    // 2 back to tab 0 first unlocks tab 2, and then selecting tab 0 locks tabs 1
                    // to 3 again.
                    tabStrip.getChildAt(tab.getPosition()).setClickable(true);
            }
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                // For example, selecting tab 1 makes tabs 2 and 3 unclickable, while tabs 0 and 1
                // stay clickable.
                for(int i = tab.getPosition() + 1; i < tabStrip.getChildCount(); i++){
                    tabStrip.getChildAt(i).setClickable(false);
                }
            }
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                for(int i = tab.getPosition() + 1; i < tabStrip.getChildCount(); i++){
                    tabStrip.getChildAt(i).setClickable(false);
                }
            }
        });
        // The current tab was selected before this listener was added; selecting it again locks the
        // tabs after it too, so the later pages are reached only once a service is chosen.
        tabLayout.getTabAt(viewPager.getCurrentItem()).select();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // getInt returns 0 when the key is missing.
            int position = extras.getInt("position");
            selectPage(position, true);
        }

        // Posting waits until the tabs have been measured, so getWidth returns the real width.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                int tabLayoutWidth = tabLayout.getWidth();
                ViewGroup.LayoutParams params = tabLayout.getLayoutParams();

                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                int deviceWidth = metrics.widthPixels;

                // If the tabs are narrower than the screen, they are stretched to full width in
                // fixed mode. Otherwise they scroll.
                if (deviceWidth > tabLayoutWidth) {
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    tabLayout.setTabMode(TabLayout.MODE_FIXED);
                    tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
                } else {
                    tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
                }
                tabLayout.setLayoutParams(params);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_whatsapp, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Skipped on recreation after a rotation, so the restored pages keep the bundle choices.
        if (!isChangingConfigurations()) {
            SharedPreferences.Editor editor = mBundlePrefs.edit();
            editor.clear();
            editor.apply();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The menu item opens a WhatsApp chat link with text that includes the stored memberID. It
        // uses the install check made in onCreate, and returns true either way because the item
        // has been handled.
        int id = item.getItemId();
        if (id == R.id.action_whatsapp) {

            if (whatsAppInstalled) {
                String number = "2340000000000";
                String url = "https://api.whatsapp.com/send?phone=" + number + "&text=" +
                        "Hi!, " + userPrefs.getString("memberID", "") +
                        " would like to leave a feedback or complaint!";
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
            }
            else {
                Toast.makeText(this, "WhatsApp is not installed!", Toast.LENGTH_SHORT).show();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume(){
        super.onResume();

    }

    /**
     * Keeps the pages and their titles in two lists in the order they were added. Positions and
     * tags come from that order.
     */
    private class TabPagerAdapter extends FragmentPagerAdapter {

        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // Because every page reports that its position has changed, the pager rebuilds each
            // item whenever the data set is said to have changed, instead of keeping them.
            return POSITION_NONE;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        void addFragment(Fragment fragment, String title) {
            // After a recreation the fragment manager already holds this page under the pager's
            // tag, and the pager shows that one; the list keeps it, so the page calls reach it.
            Fragment restored = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + fragments.size());
            // The tag index is the current list size, which is the position this page is about to
            // take. For example, the third call looks up "...:2".
            fragments.add(restored != null ? restored : fragment);
            titles.add(title);
        }
    }
}
