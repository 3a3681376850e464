/*
 * Checks that the rate, share, airtime and logout drawer items behave the same on the home screen
 * and on six other drawer screens. One member signs up, and a snapshot of the "eScratch"
 * preferences is taken. Before each further screen that snapshot is written back and the session
 * is marked logged in, because every pass ends with a logout that clears them. useDrawer drives
 * each item through item, message, press and started, which read Robolectric's shown dialog and
 * its record of started intents.
 */
package com.brireza.escratchcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import com.brireza.escratchcard.activity.Feedback;
import com.brireza.escratchcard.activity.HomeScreen;
import com.brireza.escratchcard.activity.LoginActivity;
import com.brireza.escratchcard.activity.ProfilePage;
import com.brireza.escratchcard.fundfragment.FundWallet;
import com.brireza.escratchcard.nabtebfragment.NabtebActivity;
import com.brireza.escratchcard.necofragment.NecoActivity;
import com.brireza.escratchcard.utils.SessionManager;
import com.brireza.escratchcard.waecfragment.WaecActivity;
import com.google.android.material.navigation.NavigationView;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Job 28: rate, share, the airtime app and log out, from the drawer of every drawer screen. */
public class DrawerTest extends AppTest {

    @Test public void rateShareAirtimeAndLogOutFromEveryDrawer() {
        HomeScreen home = newMember("Hauwa");
        SharedPreferences user = home.getSharedPreferences("eScratch", 0);
        // Read while the member is still signed in, before the first logout empties this
        // preference file.
        Map<String, ?> session = user.getAll();
        useDrawer(home);
        for (Class<? extends Activity> screen : List.of(Feedback.class, ProfilePage.class, FundWallet.class,
                WaecActivity.class, NecoActivity.class, NabtebActivity.class)) {
            // Signed in again: the same member's session back in place.
            SharedPreferences.Editor editor = user.edit();
            for (Map.Entry<String, ?> e : session.entrySet()) {
                // Only Integer and String values are written back; a value of any other type would
                // fail the String cast.
                if (e.getValue() instanceof Integer) editor.putInt(e.getKey(), (Integer) e.getValue());
                else editor.putString(e.getKey(), (String) e.getValue());
            }
            editor.apply();
            // Restores the logged-in flag that the previous pass's logout cleared; useDrawer later
            // checks that it turns false again.
            new SessionManager(home).setLoggedIn(true);
            useDrawer(open(screen));
        }
    }

    private static void useDrawer(Activity screen) {
        // Drains every intent recorded so far, so each later started() returns one launched from
        // this screen's drawer.
        while (started() != null) { }
        String name = screen.getClass().getSimpleName();

        item(screen, R.id.nav_rate);
        assertEquals(name, "Hauwa, Help build our trust level on the Play Store. Would you like to rate our services now?",
                message());
        // press clicks the positive button and idles the main looper, so the launch it triggers is
        // recorded before started() is read.
        press();
        // Rating opens the store page of this app's own package.
        assertEquals(name, "market://details?id=com.brireza.escratchcard", started().getDataString());

        item(screen, R.id.nav_share);
        Intent chooser = started();
        assertEquals(name, Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(name, "Share eScratchCard", chooser.getStringExtra(Intent.EXTRA_TITLE));
        // The chooser carries the real ACTION_SEND intent as its EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(name, Intent.ACTION_SEND, share.getAction());
        assertEquals(name, screen.getString(R.string.shareMsg), share.getStringExtra(Intent.EXTRA_TEXT));

        item(screen, R.id.nav_airtime);
        assertEquals(name, "Airtime", ((TextView) dialog().findViewById(R.id.tvTitle)).getText().toString());
        press();
        String store = started().getDataString();
        assertTrue(name + " " + store, store.startsWith("market://details?id=com."));
        // The airtime link must be a market URL for some package other than this app.
        assertNotEquals(name, "market://details?id=com.brireza.escratchcard", store);

        item(screen, R.id.nav_logout);
        assertEquals(name, "Are you sure you want to logout?", message());
        press();
        Intent login = started();
        assertEquals(name, LoginActivity.class.getName(), login.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK must be set, so the login screen replaces the whole back stack.
        assertTrue(name, (login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // Logout must empty both preference files and also clear SessionManager's flag.
        assertTrue(name, screen.getSharedPreferences("eScratch", 0).getAll().isEmpty());
        assertTrue(name, screen.getSharedPreferences("mBundle", 0).getAll().isEmpty());
        assertFalse(name, new SessionManager(screen).isLoggedIn());
    }

    /**
     * Runs the menu action directly, with flags 0, as if the user had tapped the item.
     */
    private static void item(Activity screen, int id) {
        ((NavigationView) screen.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(id, 0);
    }

    /**
     * Both the rate dialog and the logout dialog put their text in tvMessageRate.
     */
    private static String message() {
        return ((TextView) dialog().findViewById(R.id.tvMessageRate)).getText().toString();
    }

    private static void press() {
        dialog().findViewById(android.R.id.button1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns null once nothing more has been started; the draining loop in useDrawer relies on
     * that.
     */
    private static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
