/*
 * Runs a four-page purchase flow (Service, Quantity, Payment, Review) in a view pager, surrounded
 * by a navigation drawer and a WhatsApp menu action. Pages move forward through setCurrentPage or
 * an intent extra, and the tab listener keeps the tabs after the current one unclickable, so the
 * user cannot tap ahead to a later page. The pages share the "mBundle" preferences for in-progress
 * choices, which this activity clears on logout and on a final destroy; user details come from
 * "eScratch". onResult forwards the chosen service and price to the review page, which it finds by
 * the pager's fragment tag.
 */
package com.brireza.escratchcard.nabtebfragment;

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
import com.brireza.escratchcard.CustomViewPager;
import com.brireza.escratchcard.MonnifyScreen;
import com.brireza.escratchcard.R;
import com.brireza.escratchcard.ResultCallback;
import com.brireza.escratchcard.ActionCallback;
import com.brireza.escratchcard.activity.EditActivity;
import com.brireza.escratchcard.activity.Feedback;
import com.brireza.escratchcard.activity.HomeScreen;
import com.brireza.escratchcard.activity.OrderStatus;
import com.brireza.escratchcard.activity.ProfilePage;
import com.brireza.escratchcard.fundfragment.FundWallet;
import com.brireza.escratchcard.utils.SessionManager;

import java.util.ArrayList;
import java.util.List;

public class NabtebActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, ResultCallback {

    /**
     * Set up in onCreate; PaymentFragment calls setCurrentPage on this activity to move it to the
     * review page.
     */
    private CustomViewPager viewPager;
    private SectionsAdapter sectionsAdapter;
    private TabLayout tabLayout;
    /**
     * Checked once in onCreate by looking up the WhatsApp package, so an install made while this
     * activity lives is not seen until it is created again.
     */
    private boolean whatsappInstalled;
    /**
     * appPrefs ("eScratch") holds the stored user name and member id; bundlePrefs ("mBundle")
     * holds the choices the pages write during a purchase, such as the payment method.
     */
    private SharedPreferences appPrefs, bundlePrefs;
    /**
     * Assigned only when the user confirms logout, to clear both preference files.
     */
    private SharedPreferences.Editor appEditor, bundleEditor;
    private SessionManager sessionManager;

    /**
     * Tells each page through ActionCallback when it leaves or enters view, so a page such as
     * PaymentFragment can react, for example by hiding the keyboard.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        // Starts at 0 to match the pager's first page, so the first switch hides page 0.
        int currentPage = 0;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int position) {

        }

        // The page being left gets onPageHidden and the new page gets onPageShown. currentPage is
        // updated last, because updating it first would make the old page never get onPageHidden.
        // Every fragment added in setupPages must implement ActionCallback, or these casts throw
        // ClassCastException.
        @Override
        public void onPageSelected(int position) {
            ((ActionCallback) sectionsAdapter.getItem(currentPage)).onPageHidden();
            ((ActionCallback) sectionsAdapter.getItem(position)).onPageShown();
            currentPage = position;
        }
    };

    /**
     * Must run before showRateDialog, showLogoutDialog or the WhatsApp action, because it creates
     * appPrefs and sessionManager, which they read. The header name and member id are read once
     * here, showing "Nil" and an empty id when none are stored; nothing refreshes them later, so
     * edits made in EditActivity show only when this activity is created again.
     */
    private void setupDrawer() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        sessionManager = new SessionManager(getApplicationContext());
        appPrefs = getSharedPreferences("eScratch", Context.MODE_PRIVATE);

        Typeface regularFont = Typeface.createFromAsset(getAssets(), "LATO-REGULAR.TTF");
        Typeface boldFont = Typeface.createFromAsset(getAssets(), "LATO-BLACK.TTF");

        String userName = appPrefs.getString("uName", "Nil");
        String memberId = appPrefs.getString("memberID", "");

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // syncState after adding the listener sets the toolbar's drawer icon to match the drawer's
        // current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // A null tint list keeps each menu icon's own colors instead of tinting them.
        navigationView.setItemIconTintList(null);
        View headerView = navigationView.getHeaderView(0);
        final TextView nameTextView = headerView.findViewById(R.id.tvName);
        final TextView numberTextView = headerView.findViewById(R.id.tvNumber);
        ImageView imgEdit = headerView.findViewById(R.id.imgEdit);
        nameTextView.setTypeface(regularFont);
        numberTextView.setTypeface(boldFont);
        nameTextView.setText(userName);
        numberTextView.setText(memberId);
        imgEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), EditActivity.class);
                startActivity(intent);
            }
        });

    }

    /**
     * Opens this app's own listing through a market: URI; when no app can handle it, startActivity
     * throws ActivityNotFoundException and a toast is shown instead.
     */
    private void openPlayStore() {
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException activityNotFoundException) {
            Toast.makeText(this, " unable to find market app", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Builds a yes/no dialog from the shared diag_input_rate layout, swapping in the logout icon,
     * title and message.
     */
    private void showLogoutDialog() {
        final Typeface regularFont = Typeface.createFromAsset(getAssets(), "LATO-REGULAR.TTF");
        Typeface boldFont = Typeface.createFromAsset(getAssets(), "LATO-BLACK.TTF");
        final AlertDialog.Builder msgDialog = new AlertDialog.Builder(NabtebActivity.this);
        LayoutInflater inflater = LayoutInflater.from(NabtebActivity.this);
        LinearLayout layout = new LinearLayout(NabtebActivity.this);
        View messageView = inflater.inflate(R.layout.diag_input_rate, layout, false);
        TextView txtMessage = messageView.findViewById(R.id.tvMessageRate);
        TextView txtTitle = messageView.findViewById(R.id.tvTitle);
        ImageView imgIcon = messageView.findViewById(R.id.imgIcon);

        imgIcon.setImageResource(R.drawable.logout_color);
        txtTitle.setText("Logout");
        txtMessage.setText("Are you sure you want to logout?");
        txtMessage.setTypeface(regularFont);
        txtTitle.setTypeface(boldFont);
        // Not cancelable, so back or an outside tap won't dismiss it; the user must pick Yes or
        // No. The airtime and rate dialogs below do the same.
        msgDialog.setCancelable(false);
        msgDialog.setView(messageView);
        msgDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Both files are emptied before sessionManager.logout(); apply updates the
                // in-memory values at once and writes to disk in the background.
                appEditor = appPrefs.edit();
                appEditor.clear();
                appEditor.apply();
                bundleEditor = bundlePrefs.edit();
                bundleEditor.clear();
                bundleEditor.apply();

                sessionManager.logout();
            }
        });

        msgDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        msgDialog.show();
    }

    /**
     * The order of these calls fixes each page's position, 0 to 3. PaymentFragment's
     * setCurrentPage(3) and onResult's tag suffix ":3" both rely on the review page being fourth.
     * Pages must be added before setAdapter so the pager's first count is 4.
     */
    private void setupPages(ViewPager viewPager) {
        sectionsAdapter.addFragment(new NabtebFragment(), "Service");
        sectionsAdapter.addFragment(new NabtebQuantityFragment(), "Quantity");
        sectionsAdapter.addFragment(new PaymentFragment(), "Payment");
        sectionsAdapter.addFragment(new NabtebReviewFragment(), "Review");
        viewPager.setAdapter(sectionsAdapter);
    }

    /**
     * Moving the pager fires onPageSelected, so the pages get their hidden and shown calls. It
     * also selects the matching tab, which locks the tabs after it again.
     */
    public void setCurrentPage(int page, boolean smoothScroll) {
        viewPager.setCurrentItem(page, smoothScroll);
    }

    /**
     * Offers the app's share message, a string resource, to any app that accepts plain text,
     * through the system chooser titled with the app name.
     */
    private void shareApp() {
        String shareText = getResources().getString(R.string.shareMsg);
        String appName = getResources().getString(R.string.app_name);
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, shareText);
        startActivity(Intent.createChooser(share, "Share " + appName));
    }

    /**
     * Uses the same dialog layout as logout. The message is a string resource that may hold HTML
     * markup, rendered by Html.fromHtml. Download opens another app's store listing and, like
     * openPlayStore, shows a toast if no app can open the market: URI.
     */
    private void showAirtimeDialog() {
        final Typeface regularFont = Typeface.createFromAsset(getAssets(), "LATO-REGULAR.TTF");
        Typeface boldFont = Typeface.createFromAsset(getAssets(), "LATO-BLACK.TTF");
        final AlertDialog.Builder msgDialog = new AlertDialog.Builder(NabtebActivity.this);
        LayoutInflater inflater = LayoutInflater.from(NabtebActivity.this);
        LinearLayout layout = new LinearLayout(NabtebActivity.this);
        View messageView = inflater.inflate(R.layout.diag_input_rate, layout, false);
        TextView txtMessage = messageView.findViewById(R.id.tvMessageRate);
        TextView txtTitle = messageView.findViewById(R.id.tvTitle);
        ImageView imgIcon = messageView.findViewById(R.id.imgIcon);

        String airtimeMsg = getResources().getString(R.string.sellAirtime);

        imgIcon.setImageResource(R.drawable.airtime_icon);
        txtTitle.setText("Airtime");
        txtMessage.setText(Html.fromHtml(airtimeMsg));
        txtMessage.setTypeface(regularFont);
        txtTitle.setTypeface(boldFont);
        msgDialog.setCancelable(false);
        msgDialog.setView(messageView);
        msgDialog.setPositiveButton("Download", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                Uri uri = Uri.parse("market://details?id=com.example.airtime");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException activityNotFoundException) {
                    Toast.makeText(getApplicationContext(), " unable to find Play Store app", Toast.LENGTH_LONG).show();
                }
            }
        });

        msgDialog.setNegativeButton("Later", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        msgDialog.show();
    }

    /**
     * Personalizes the message with the stored user name, or "Nil" if none is stored; the title
     * and icon are left as the layout defines them. Yes! goes to openPlayStore.
     */
    private void showRateDialog() {
        String userName = appPrefs.getString("uName", "Nil");
        final Typeface regularFont = Typeface.createFromAsset(getAssets(), "LATO-REGULAR.TTF");
        Typeface boldFont = Typeface.createFromAsset(getAssets(), "LATO-BLACK.TTF");
        final AlertDialog.Builder msgDialog = new AlertDialog.Builder(NabtebActivity.this);
        LayoutInflater inflater = LayoutInflater.from(NabtebActivity.this);
        LinearLayout layout = new LinearLayout(NabtebActivity.this);
        View messageView = inflater.inflate(R.layout.diag_input_rate, layout, false);
        TextView txtMessage = messageView.findViewById(R.id.tvMessageRate);
        TextView txtTitle = messageView.findViewById(R.id.tvTitle);

        txtMessage.setText(userName + ", Help build our trust level on the Play Store. Would you like to rate our services now?");
        txtMessage.setTypeface(regularFont);
        txtTitle.setTypeface(boldFont);
        msgDialog.setCancelable(false);
        msgDialog.setView(messageView);
        msgDialog.setPositiveButton("Yes!", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                openPlayStore();
            }
        });

        msgDialog.setNegativeButton("Not now", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        msgDialog.show();
    }

    /**
     * Each drawer item either starts another screen or opens one of the dialogs above, and any
     * other id does nothing. The drawer is closed in every case, and returning true shows the item
     * as selected.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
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
            showLogoutDialog();
        } else if (id == R.id.nav_instant_fund) {
            intent = new Intent(getApplicationContext(), MonnifyScreen.class);
            startActivity(intent);
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);

        return true;
    }

    // Hands the chosen service to the review page.
    @Override
    public void onResult(String service, Integer price) {
        // FragmentPagerAdapter tags each page "android:switcher:<pager id>:<item id>", and
        // SectionsAdapter keeps the default item id, which is the position, so ":3" is the review
        // page. With the offscreen limit of 3, all four pages exist once the pager has laid out;
        // before that the lookup is null and the result is dropped.
        NabtebReviewFragment nabtebReviewFragment = (NabtebReviewFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":3");
        if (nabtebReviewFragment != null) {
            nabtebReviewFragment.setService(service, price);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_waec);
        // bundlePrefs is set before setupDrawer and the pages, because the logout dialog and
        // onDestroy clear it.
        bundlePrefs = getSharedPreferences("mBundle", Context.MODE_PRIVATE);
        setupDrawer();


        try {
            // getApplicationInfo throws NameNotFoundException when no package by that name is
            // visible, which is read as not installed.
            getPackageManager().getApplicationInfo("com.whatsapp", 0);
            whatsappInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
            whatsappInstalled = false;
        }

        // Created before setupPages fills it; pageChangeListener also reads its pages.
        sectionsAdapter = new SectionsAdapter(getSupportFragmentManager());
        viewPager = findViewById(R.id.viewpager);
        viewPager.setPagingEnabled(false);
        // A limit of 3 with four pages keeps every page alive whichever one is shown, so their
        // views keep their input and the review page stays in the fragment manager for onResult.
        viewPager.setOffscreenPageLimit(3);
        viewPager.addOnPageChangeListener(pageChangeListener);
        setupPages(viewPager);
        tabLayout = findViewById(R.id.tabs);
        // Creates one tab per page, titled by getPageTitle, and keeps the selected tab and the
        // pager's current page in step.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            // The tab strip is the TabLayout's first child and holds one view per tab in page
            // order; clickability is set on those views.
            LinearLayout tabStrip = ((LinearLayout) tabLayout.getChildAt(0));

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // A tab being left becomes clickable again so the user can go back to it;
                // unselected runs before selected, so locks win. Going 0→1→2→3 leaves tabs 0 to 2
                // clickable; going back from 3 to 1 makes 3 clickable here, then onTabSelected
                // locks 2 and 3 again.
                tabStrip.getChildAt(tab.getPosition()).setClickable(true);
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tabs after this one can't be clicked.
                for (int i = tab.getPosition() + 1; i < tabStrip.getChildCount(); i++) {
                    tabStrip.getChildAt(i).setClickable(false);
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Tabs after this one can't be clicked.
                for (int i = tab.getPosition() + 1; i < tabStrip.getChildCount(); i++) {
                    tabStrip.getChildAt(i).setClickable(false);
                }
            }
        });
        // The current tab was selected before this listener was added; selecting it again locks the
        // tabs after it too, so the later pages are reached only once a service is chosen.
        tabLayout.getTabAt(viewPager.getCurrentItem()).select();

        // An optional "position" extra opens the flow on a given page; getInt returns 0 when
        // extras exist but lack that key.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            int pagePosition = extras.getInt("position");
            setCurrentPage(pagePosition, true);
        }

        // Posted so it runs after layout, when getWidth returns the measured width. If the screen
        // is wider than the tabs, they are stretched to fill it as fixed, filled tabs; otherwise
        // they scroll.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                int tabLayoutWidth = tabLayout.getWidth();
                ViewGroup.LayoutParams tabLayoutParams = tabLayout.getLayoutParams();
                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);

                if (metrics.widthPixels > tabLayoutWidth) {
                    tabLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    tabLayout.setTabMode(TabLayout.MODE_FIXED);
                    tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
                } else {
                    tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
                }

                tabLayout.setLayoutParams(tabLayoutParams);
            }
        });

    }

    /**
     * Adds the WhatsApp action that onOptionsItemSelected handles.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_whatsapp, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Skipped on recreation after a configuration change, so the restored pages keep the
        // values they wrote to mBundle; otherwise they never outlive this activity.
        if (!isChangingConfigurations()) {
            SharedPreferences.Editor editor = bundlePrefs.edit();
            editor.clear();
            editor.apply();
        }
    }

    /**
     * The WhatsApp action opens a WhatsApp send link whose text carries the stored member id, or
     * shows a toast when the package check in onCreate failed. Other items go to the default
     * handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_whatsapp) {
            if (whatsappInstalled) {
                String message = "Hi!, " + appPrefs.getString("memberID", "") + " would like to leave a feedback or complaint!";
                String wURL = "https://api.whatsapp.com/send?phone=2340000000000&text=" + message;
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(wURL));
                startActivity(intent);
            } else
                Toast.makeText(this, "WhatsApp is not installed!", Toast.LENGTH_SHORT).show();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Keeps pages and titles in two lists that are filled together, so index i in both is page i.
     * getItem hands out the stored instance, which is also what pageChangeListener casts to
     * ActionCallback.
     */
    private class SectionsAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        SectionsAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        /**
         * POSITION_NONE marks every page as changed whenever the adapter's data set is reported
         * changed, so the pager drops all of them and adds them again.
         */
        @Override
        public int getItemPosition(Object object) {
            return FragmentPagerAdapter.POSITION_NONE;
        }

        void addFragment(Fragment fragment, String title) {
            // After a recreation the fragment manager already holds this page under the pager's
            // tag, and the pager shows that one; the list keeps it, so the page calls reach it.
            Fragment restored = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + fragments.size());
            fragments.add(restored != null ? restored : fragment);
            titles.add(title);
        }
    }

}
