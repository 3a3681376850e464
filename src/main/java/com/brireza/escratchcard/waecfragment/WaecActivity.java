/*
 * Hosts a four-step order flow (service, quantity, payment, review) in a tabbed pager, along with
 * a navigation drawer and an options menu. Pages are added in setupViewPager, and selectTab
 * callers and onResult both rely on the indices that order gives them. The tab listener keeps
 * every tab after the current one unclickable, so the user moves forward by finishing a page,
 * which then calls selectTab. The order's choices travel through the shared "mBundle" preferences,
 * which are cleared when the activity is finally destroyed or the user logs out. Page changes are
 * reported to each page through ActionCallback, and onResult forwards a chosen service and price
 * to the review page.
 */
package com.brireza.escratchcard.waecfragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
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
import com.brireza.escratchcard.activity.EditActivity;
import com.brireza.escratchcard.activity.Feedback;
import com.brireza.escratchcard.activity.HomeScreen;
import com.brireza.escratchcard.activity.OrderStatus;
import com.brireza.escratchcard.activity.ProfilePage;
import com.brireza.escratchcard.fundfragment.FundWallet;
import com.brireza.escratchcard.utils.SessionManager;

import java.util.ArrayList;
import java.util.List;

public class WaecActivity extends AppCompatActivity implements
        NavigationView.OnNavigationItemSelectedListener, ResultCallback {
    /**
     * Created in onCreate before any page change can fire; the page listener reads pages from it.
     */
    private TabAdapter pagerAdapter;
    private CustomViewPager viewPager;
    /**
     * Checked once in onCreate; onOptionsItemSelected reads this flag instead of probing again.
     */
    private boolean whatsAppInstalled;
    private SharedPreferences bundlePrefs;
    private SharedPreferences userPrefs;
    private SharedPreferences.Editor userEditor;
    private SharedPreferences.Editor bundleEditor;
    private SessionManager session;
    private TabLayout tabLayout;
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        // Starts at 0 to match the pager's first item, so the first change reports page 0 as
        // hidden.
        int currentPosition = 0;

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }

        // Tells the old page it was hidden and the new one it was shown; moving from 2 to 3 calls
        // onPageHidden on Payment, then onPageShown on Review. Every page must implement
        // ActionCallback or the cast fails.
        @Override
        public void onPageSelected(int position) {
            ((ActionCallback) pagerAdapter.getItem(currentPosition)).onPageHidden();
            ((ActionCallback) pagerAdapter.getItem(position)).onPageShown();
            currentPosition = position;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_waec);
        // Shared with the pages, which write the order's choices into it.
        bundlePrefs = getSharedPreferences("mBundle", MODE_PRIVATE);
        setupToolbarAndDrawer();
        try {
            // getApplicationInfo throws NameNotFoundException when the package is absent, and the
            // catch below then sets the flag to false.
            getPackageManager().getApplicationInfo("com.whatsapp", 0);
            whatsAppInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
            whatsAppInstalled = false;
        }
        pagerAdapter = new TabAdapter(getSupportFragmentManager());
        viewPager = findViewById(R.id.viewpager);
        viewPager.setPagingEnabled(false);
        // With four pages, a limit of 3 keeps every page alive at once, so onResult can find the
        // review page by tag even while another page is showing.
        viewPager.setOffscreenPageLimit(3);
        // Added before the adapter is set, so the listener is in place for every later page
        // change.
        viewPager.addOnPageChangeListener(pageChangeListener);
        setupViewPager(viewPager);
        tabLayout = findViewById(R.id.tabs);
        // Builds one tab per page, titled from the adapter, and keeps tab selection and pager
        // position in step.
        tabLayout.setupWithViewPager(viewPager);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            // The tab strip: the TabLayout's first child, with one child view per tab in page
            // order.
            LinearLayout linearLayout = (LinearLayout) tabLayout.getChildAt(0);

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Makes the strip child at index tab.getPosition() clickable again.
                linearLayout.getChildAt(tab.getPosition()).setClickable(true);
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Every strip child after index tab.getPosition() is made unclickable. The loop does nothing
                // when tab.getPosition() is the last index.
                for (int i = tab.getPosition() + 1; i < linearLayout.getChildCount(); i++) {
                    linearLayout.getChildAt(i).setClickable(false);
                }
            }

            // Calling select() on the tab that is already current reaches this method rather than
            // onTabSelected, so the same lock is repeated here.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                for (int i = tab.getPosition() + 1; i < linearLayout.getChildCount(); i++) {
                    linearLayout.getChildAt(i).setClickable(false);
                }
            }
        });
        // The current tab was selected before this listener was added; selecting it again locks the
        // tabs after it too, so the later pages are reached only once a service is chosen.
        tabLayout.getTabAt(viewPager.getCurrentItem()).select();
        // A caller may open the flow at a given page; getInt returns 0 when "position" is missing,
        // which keeps the first page.
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            int pos = bundle.getInt("position");
            selectTab(pos, true);
        }
        // Posted so it runs after layout, when getWidth returns the measured width. For example, a
        // 1080 px screen with tabs measuring 720 px gets fixed tabs stretched to full width, while
        // tabs wider than the screen scroll instead.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                int tabLayoutWidth = tabLayout.getWidth();
                ViewGroup.LayoutParams layoutParams = tabLayout.getLayoutParams();
                DisplayMetrics displayMetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                int deviceWidth = displayMetrics.widthPixels;

                if (deviceWidth > tabLayoutWidth) {
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    tabLayout.setTabMode(TabLayout.MODE_FIXED);
                    tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
                } else {
                    tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
                }
                tabLayout.setLayoutParams(layoutParams);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the menu whose items onOptionsItemSelected handles.
        getMenuInflater().inflate(R.menu.menu_whatsapp, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the order's choices when the activity goes away, but not when it is recreated
        // (as on rotation), since the restored pages go on with them. apply() writes
        // asynchronously, so this does not hold up destruction.
        if (!isChangingConfigurations()) {
            SharedPreferences.Editor editor = bundlePrefs.edit();
            editor.clear();
            editor.apply();
        }
    }

    private void setupToolbarAndDrawer() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The session is used later by confirmLogout; userPrefs holds the signed-in user's data
        // shown in the drawer header and used in the dialogs.
        session = new SessionManager(getApplicationContext());
        userPrefs = getSharedPreferences("eScratch", MODE_PRIVATE);
        Typeface regularType = Typeface.createFromAsset(getAssets(), "LATO-REGULAR.TTF");
        Typeface blackType = Typeface.createFromAsset(getAssets(), "LATO-BLACK.TTF");
        // With nothing saved, the header shows "Nil" and an empty member line.
        String userName = userPrefs.getString("uName", "Nil");
        String memberID = userPrefs.getString("memberID", "");
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open,
                R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        // Matches the toggle icon to the drawer's current open or closed state.
        toggle.syncState();
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // Keep the icons in their own colours
        navigationView.setItemIconTintList(null);
        View headerView = navigationView.getHeaderView(0);
        TextView tvHeader = headerView.findViewById(R.id.tvName);
        TextView tvSubHeader = headerView.findViewById(R.id.tvNumber);
        ImageView profPhoto = headerView.findViewById(R.id.imgEdit);
        tvHeader.setTypeface(regularType);
        tvSubHeader.setTypeface(blackType);
        tvHeader.setText(userName);
        tvSubHeader.setText(memberID);

        profPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), EditActivity.class);
                startActivity(intent);
            }
        });
    }

    private void openPlayStoreListing() {
        // Opens this app's own listing through the market scheme; if no installed app handles it,
        // the catch shows a toast instead of crashing.
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent gotoPlayStore = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(gotoPlayStore);
        } catch (android.content.ActivityNotFoundException anfe) {
            Toast.makeText(this, " unable to find market app", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Builds a custom dialog from the shared diag_input_rate layout; it cannot be cancelled, so
     * the user must answer Yes or No.
     */
    private void confirmLogout() {

        Typeface regularType = Typeface.createFromAsset(getAssets(), "LATO-REGULAR.TTF");
        Typeface blackType = Typeface.createFromAsset(getAssets(), "LATO-BLACK.TTF");
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        ViewGroup viewGroup = new LinearLayout(this);
        View dialogView = inflater.inflate(R.layout.diag_input_rate, viewGroup, false);
        TextView tvMessage = dialogView.findViewById(R.id.tvMessageRate);
        TextView tvTitle = dialogView.findViewById(R.id.tvTitle);
        ImageView imageView = dialogView.findViewById(R.id.imgIcon);
        imageView.setImageResource(R.drawable.logout_color);
        tvTitle.setText("Logout");
        tvMessage.setText("Are you sure you want to logout?");
        tvMessage.setTypeface(regularType);
        tvTitle.setTypeface(blackType);
        builder.setCancelable(false);
        builder.setView(dialogView);
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Both preference files are cleared before session.logout(), so neither this
                // user's data nor the current order is left behind.
                userEditor = userPrefs.edit();
                userEditor.clear();
                userEditor.apply();
                bundleEditor = bundlePrefs.edit();
                bundleEditor.clear();
                bundleEditor.apply();
                session.logout();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    /**
     * The order of these calls fixes the page indices 0 to 3; PaymentFragment's selectTab(3, ...)
     * and onResult's tag suffix 3 both assume Review is last, so reordering pages breaks them.
     */
    private void setupViewPager(ViewPager viewPager) {
        pagerAdapter.addFragment(new WaecServiceFragment(), "Service");
        pagerAdapter.addFragment(new WaecQuantityFragment(), "Quantity");
        pagerAdapter.addFragment(new PaymentFragment(), "Payment");
        pagerAdapter.addFragment(new WaecReviewFragment(), "Review");
        viewPager.setAdapter(pagerAdapter);
    }

    /**
     * Public so pages can move the flow forward; the tab listener then relocks the tabs after the
     * new index.
     */
    public void selectTab(int index, boolean smoothScroll) {
        viewPager.setCurrentItem(index, smoothScroll);
    }

    /**
     * Keeps pages and titles in two parallel lists, filled in the same order by addFragment, so an
     * index means the same page in both.
     */
    private class TabAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        TabAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        void addFragment(Fragment fragment, String title) {
            // After a recreation the fragment manager already holds this page under the pager's
            // tag, and the pager shows that one; the list keeps it, so the page calls reach it.
            Fragment restored = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + fragments.size());
            fragments.add(restored != null ? restored : fragment);
            titles.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE tells the pager to treat every page as changed whenever
            // notifyDataSetChanged is called, so it removes and re-adds its items.
            return POSITION_NONE;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    private void shareApp() {
        String shareMsg = getResources().getString(R.string.shareMsg);
        String appName = getResources().getString(R.string.app_name);
        // A plain-text send intent wrapped in a chooser, so the user picks which app shares the
        // message.
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareMsg);
        startActivity(Intent.createChooser(shareIntent, "Share " + appName));
    }

    /**
     * Reuses the logout prompt's dialog layout, filled with the airtime text and icon; it cannot
     * be cancelled, so one of the two buttons must be pressed.
     */
    private void showAirtimeDialog() {

        Typeface regularType = Typeface.createFromAsset(getAssets(), "LATO-REGULAR.TTF");
        Typeface blackType = Typeface.createFromAsset(getAssets(), "LATO-BLACK.TTF");
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        ViewGroup viewGroup = new LinearLayout(this);
        View dialogView = inflater.inflate(R.layout.diag_input_rate, viewGroup, false);
        TextView tvMessage = dialogView.findViewById(R.id.tvMessageRate);
        TextView tvTitle = dialogView.findViewById(R.id.tvTitle);
        ImageView imageView = dialogView.findViewById(R.id.imgIcon);
        String airtimeMSg = getResources().getString(R.string.sellAirtime);
        imageView.setImageResource(R.drawable.airtime_icon);
        tvTitle.setText("Airtime");
        // The string resource holds markup, which Html.fromHtml turns into styled text.
        tvMessage.setText(Html.fromHtml(airtimeMSg));
        tvMessage.setTypeface(regularType);
        tvTitle.setTypeface(blackType);
        builder.setCancelable(false);
        builder.setView(dialogView);
        builder.setPositiveButton("Download", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Sends the user to another app's store listing; if no store app can open it, the
                // catch below shows a toast.
                Uri uri = Uri.parse("market://details?id=" + "com.example.dataapp");
                Intent gotoPlayStore = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(gotoPlayStore);
                } catch (android.content.ActivityNotFoundException anfe) {
                    Toast.makeText(getApplicationContext(), " unable to find Play Store app", Toast.LENGTH_LONG).show();
                }
            }
        });
        builder.setNegativeButton("Later", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    private void showRateDialog() {
        // With no saved name, the message starts with "Nil".
        String userName = userPrefs.getString("uName", "Nil");
        Typeface regularType = Typeface.createFromAsset(getAssets(), "LATO-REGULAR.TTF");
        Typeface blackType = Typeface.createFromAsset(getAssets(), "LATO-BLACK.TTF");
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        ViewGroup viewGroup = new LinearLayout(this);
        View dialogView = inflater.inflate(R.layout.diag_input_rate, viewGroup, false);
        TextView tvMessage = dialogView.findViewById(R.id.tvMessageRate);
        TextView tvTitle = dialogView.findViewById(R.id.tvTitle);
        tvMessage.setText(userName + ", Help build our trust level on the Play Store. " +
                "Would you like to rate our services now?");
        tvMessage.setTypeface(regularType);
        tvTitle.setTypeface(blackType);
        builder.setCancelable(false);
        builder.setView(dialogView);

        builder.setPositiveButton("Yes!", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                openPlayStoreListing();
            }
        });
        builder.setNegativeButton("Not now", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Each drawer item either opens another screen or shows a dialog; an id that matches none
        // of them still closes the drawer below.
        int id = item.getItemId();
        Intent intent = null;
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
            intent = new Intent(getApplicationContext(), Feedback.class);
            startActivity(intent);
        } else if (id == R.id.nav_rate) {
            showRateDialog();
        } else if (id == R.id.nav_contact) {
            intent = new Intent(getApplicationContext(), ProfilePage.class);
            startActivity(intent);
        } else if (id == R.id.nav_share) {
            shareApp();
        } else if (id == R.id.nav_logout) {
            confirmLogout();
        } else if (id == R.id.nav_instant_fund) {
            intent = new Intent(getApplicationContext(), MonnifyScreen.class);
            startActivity(intent);
        }
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        // Returning true marks the item as handled and shows it as selected.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_whatsapp) {
            // Uses the flag set in onCreate, so installing WhatsApp while this screen is open goes
            // unnoticed until the activity is created again.
            if (whatsAppInstalled) {
                // The message names the user by member ID, which is empty if none was saved.
                String sendMsg = "Hi!, " + userPrefs.getString("memberID", "") + " would like to leave a feedback or complaint!";
                String url = "https://api.whatsapp.com/send?phone=" + "2340000000000"
                        + "&text=" + sendMsg;
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
            } else {
                Toast.makeText(this, "WhatsApp is not installed!", Toast.LENGTH_SHORT).show();
            }
            // Returning true consumes the event; any other item falls through to the superclass.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResult(String service, Integer price) {
        // Finds the review page by the tag the pager gave it at index 3. The lookup is null before
        // the pager has created that page, and in that case the service and price are dropped.
        WaecReviewFragment waecReviewFragment = (WaecReviewFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + 3);
        if (null != waecReviewFragment) {
            waecReviewFragment.setService(service, price);
        }

    }
}
