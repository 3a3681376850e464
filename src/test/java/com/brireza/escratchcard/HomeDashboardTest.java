/*
 * Checks the home screen after sign-in: what it shows and fetches on first load, and what a later
 * resume does. On resume it sends the stored push token, compares the app version with Backend's,
 * and logs out a banned member. The rating prompt is driven by the "app_rating" preferences, and a
 * wallet tap refreshes the balance. Returns to the screen are simulated by pausing and resuming
 * the activity through Instrumentation, and the version changed in Backend is set back so other
 * tests see equal versions.
 */
package com.brireza.escratchcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.brireza.escratchcard.activity.BulletinActivity;
import com.brireza.escratchcard.activity.HomeScreen;
import com.brireza.escratchcard.activity.NewsActivity;
import com.brireza.escratchcard.utils.SessionManager;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.Backend;

/** Jobs 5 and 6: the home dashboard's start-up chain, its ban and rating branches, and the wallet refresh. */
public class HomeDashboardTest extends AppTest {

    @Test public void dashboardShowsBalanceBulletinOnceVersionDialogAndSendsThePushToken() {
        String mobile = signUp("Bola");
        // 12345 credited before sign-in shows on first load with grouping and two decimals, as
        // 12,345.00.
        Backend.get().credit(mobile, 12345);
        HomeScreen home = signIn(mobile, PASSWORD);
        BulletinActivity bulletin = next(BulletinActivity.class);
        assertEquals("Instant eWallet top-up", text(bulletin, R.id.tvTitle));
        assertEquals("\u20A612,345.00", text(home, R.id.tvWalletAmount));
        assertEquals("Welcome Bola", text(home, R.id.tvWelcome));
        // The push token is stored under fcmId; "Nil" is only the default read when nothing was
        // saved.
        String token = prefs("note_memory").getString("fcmId", "Nil");
        assertTrue(token, token.contains(":APA91b"));
        assertTrue(prefs("com.google.firebase.messaging.topics").getStringSet("topics", null).contains("eScratchCard"));

        // Back home: the bulletin is not opened again, equal versions show no dialog, the stored token is sent.
        int dialogs = ShadowDialog.getShownDialogs().size();
        bulletin.finish();
        resume(home);
        // The token reaches Backend asynchronously after the resume.
        waitUntil(() -> token.equals(Backend.get().member(mobile).firebaseId));
        settle();
        // Null means nothing was started, so the bulletin was not reopened.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());

        // A newer latest version makes the next resume show the update dialog; the finally
        // restores 1.0.7 even if the wait fails.
        Backend.get().setLatestVersion("1.0.8");
        try {
            resume(home);
            waitUntil(() -> ShadowDialog.getShownDialogs().size() > dialogs);
        } finally {
            Backend.get().setLatestVersion("1.0.7");
        }
        assertEquals("You are using an older version of eScratchCard. Please update to continue your purchase.",
                message(dialog()));
        // android.R.id.button1 is the dialog's positive button, which leads to the store page
        // through a market URI.
        press(dialog(), android.R.id.button1);
        assertEquals("market://details?id=com.brireza.escratchcard", started().getDataString());
    }

    @Test public void ratingPromptComesAfterThreeLaunchesAndThreeDays() {
        newMember("Chidi");
        open(HomeScreen.class);
        open(HomeScreen.class);
        String prompt = "If you enjoy using eScratchCard, please take a moment to rate it. Thanks for your support!";
        // Too soon after the first launch, the dialog showing, if any, is not the rating prompt.
        assertFalse(prompt.equals(message(dialog())));
        // Three days after the first launch
        SharedPreferences rating = prefs("app_rating");
        // Moves the stored first launch back 3 days, 259,200,000 ms, so the next open meets the
        // time condition without waiting.
        rating.edit().putLong("first_launch", rating.getLong("first_launch", 0) - Duration.ofDays(3).toMillis()).apply();
        open(HomeScreen.class);
        assertEquals(prompt, message(dialog()));
        press(dialog(), android.R.id.button1);
        // The start-up chain may have started other screens first, so startedData skips ahead to
        // the first https intent.
        assertEquals("https://play.google.com/store/apps/details?id=com.brireza.escratchcard", startedData("https"));
    }

    @Test public void bannedMemberIsLoggedOutWithTheSuspensionNotice() {
        HomeScreen home = newMember("Dayo");
        // An end date with a time is shown reformatted as a weekday date.
        Backend.get().ban(prefs("eScratch").getString("uMobile", ""), "chargebacks", "2099-01-01 10:00:00");
        resume(home);
        NewsActivity news = next(NewsActivity.class);
        assertEquals("You have been banned until Thu, Jan 1, 2099", toast());
        assertEquals("Account Suspension", text(news, R.id.tvTitle));
        assertEquals("You have been suspended for chargebacks", text(news, R.id.tvContent));
        // Logging out empties the whole eScratch preference file and ends the session.
        assertTrue(prefs("eScratch").getAll().isEmpty());
        assertFalse(new SessionManager(RuntimeEnvironment.getApplication()).isLoggedIn());
    }

    @Test public void aBanEndDateInAnotherFormStillLogsOut() {
        HomeScreen home = newMember("Gozie");
        // A date without a time is shown as given, and the logout still happens.
        Backend.get().ban(prefs("eScratch").getString("uMobile", ""), "chargebacks", "2099-01-01");
        resume(home);
        next(NewsActivity.class);
        assertEquals("You have been banned until 2099-01-01", toast());
        assertTrue(prefs("eScratch").getAll().isEmpty());
    }

    @Test public void tappingTheWalletRefreshesTheBalance() {
        HomeScreen home = newMember("Efe");
        // A new member starts at zero; the credit below is made only in Backend, so only the tap
        // can bring it into view.
        assertEquals("\u20A60.00", text(home, R.id.tvWalletAmount));
        Backend.get().credit(prefs("eScratch").getString("uMobile", ""), 2500);
        click(home, R.id.linWallet);
        waitUntil(() -> "WALLET BALANCE REFRESHED!".equals(snackbar(home)));
        assertEquals("\u20A62,500.00", text(home, R.id.tvWalletAmount));
    }

    private static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** The screen comes back to the front, as when the user returns to it. */
    private static void resume(Activity activity) {
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        // Pausing first mirrors a real return, so the resume runs the screen's onResume work
        // again.
        instrumentation.callActivityOnPause(activity);
        instrumentation.callActivityOnResume(activity);
    }

    private static String message(Dialog dialog) {
        // An empty string when no dialog is showing lets the assertFalse check pass without a
        // null.
        if (dialog == null) return "";
        // The rating dialog uses its own message view; other dialogs fall back to the platform
        // message id.
        TextView view = dialog.findViewById(R.id.tvMessageRate);
        if (view == null) view = dialog.findViewById(android.R.id.message);
        return view == null ? "" : view.getText().toString();
    }

    private static void press(Dialog dialog, int button) {
        // Clicks, then idles the main looper so any screen it starts is recorded before being
        // read.
        dialog.findViewById(button).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The data of the next started screen with this scheme, skipping the screens the start-up chain opened. */
    private static String startedData(String scheme) {
        // Each pass consumes one recorded intent; the result is null when no intent with that
        // scheme is left.
        for (Intent intent = started(); intent != null; intent = started()) {
            if (intent.getData() != null && scheme.equals(intent.getData().getScheme())) return intent.getDataString();
        }
        return null;
    }
}
