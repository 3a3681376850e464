/*
 * Signs in under several conditions. A good password opens home with the welcome name and the
 * wallet formatted from the Backend balance. A wrong password or too-short inputs keep the login
 * screen. A banned member is sent to a news screen showing the reason and the end of the ban. App
 * preferences are read directly to check the member id that login stores.
 */
package com.brireza.escratchcard.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.brireza.escratchcard.AppTest;
import com.brireza.escratchcard.R;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import standin.Backend;

/** Job 2: signing in, a wrong password, and a banned member's notice. */
public class SignInTest extends AppTest {
    @Test public void signInOpensHomeWithNameAndWallet() {
        String mobile = signUp("Ada");
        Backend.get().credit(mobile, 2500);
        List<String> urls = requestUrls();
        HomeScreen home = signIn(mobile, PASSWORD);
        for (String url : urls) assertFalse(url, url.contains(PASSWORD));
        // A credit of 2500 must show as ₦2,500.00, with the naira sign, a grouping comma and two
        // decimals.
        waitUntil(() -> text(home, R.id.tvWalletAmount).equals("₦2,500.00"));
        assertTrue(text(home, R.id.tvWelcome).contains("Ada"));
        // what login stores under one key is what the other screens read under it
        assertEquals(Backend.get().member(mobile).cdNumber, RuntimeEnvironment.getApplication()
                .getSharedPreferences("eScratch", Context.MODE_PRIVATE).getString("memberID", null));
    }

    @Test public void wrongPasswordShowsTheSnackbarAndStaysOnLogin() {
        String mobile = signUp("Bola");
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.input_mob, mobile);
        type(login, R.id.input_password, "wrong123");
        click(login, R.id.butLogin);
        String expected = login.getString(R.string.authErrorLogin);
        waitUntil(() -> expected.equals(snackbar(login)));
        assertTrue(login.findViewById(R.id.butLogin).isEnabled());
    }

    @Test public void bannedMemberSeesTheSuspensionNotice() {
        String mobile = signUp("Chidi");
        Backend.get().ban(mobile, "chargebacks", "2099-01-01 10:30:00");
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.input_mob, mobile);
        type(login, R.id.input_password, PASSWORD);
        click(login, R.id.butLogin);
        NewsActivity news = next(NewsActivity.class);
        assertEquals("Account Suspension", text(news, R.id.tvTitle));
        assertTrue(text(news, R.id.tvContent).contains("chargebacks"));
        // A full date-and-time end is shown reformatted, with a weekday and a 12-hour clock. The
        // next check contrasts this with a date-only end.
        assertTrue(text(news, R.id.tvContent).contains("Thu, Jan 1, 2099 10:30 AM"));
        // an end date in another form is shown as the server sent it
        Backend.get().ban(mobile, "chargebacks", "2099-01-01");
        // The same login screen is clicked again without retyping, so the mobile and password
        // typed above are reused.
        click(login, R.id.butLogin);
        assertTrue(text(next(NewsActivity.class), R.id.tvContent).contains("until 2099-01-01"));
    }

    @Test public void shortInputsAreRefusedBeforeAnyRequest() {
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.input_mob, "0801");
        type(login, R.id.input_password, "abc");
        click(login, R.id.butLogin);
        settle();
        assertTrue(login.findViewById(R.id.butLogin).isEnabled());
        // No activity start was recorded, so the short inputs were stopped on the login screen
        // itself.
        assertEquals(null, shadowNext());
    }

    /**
     * Takes the next activity start that Robolectric recorded for the application, or null if
     * there is none.
     */
    private static Object shadowNext() {
        return org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
