/*
 * Walks the forgot-password flow. Asking for a token reveals the token panel, and the token is
 * read from the last SMS the Backend holds for that mobile. After a new password is submitted, the
 * old one is refused and the new one signs in. An unknown mobile or a wrong token is refused and
 * leaves the stored password as it was.
 */
package com.brireza.escratchcard.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.brireza.escratchcard.AppTest;
import com.brireza.escratchcard.R;

import java.util.List;

import org.junit.Test;

import standin.Backend;

/** Job 4: resetting a forgotten password with the token the stand-in "sends by SMS". */
public class ResetPasswordTest extends AppTest {
    @Test public void theNewPasswordSignsInAndTheOldOneNoLonger() {
        String mobile = signUp("Femi");
        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.tvForgot);
        ForgotActivity forgot = next(ForgotActivity.class);
        type(forgot, R.id.input_mob, mobile);
        click(forgot, R.id.butForgot);
        waitUntil(() -> forgot.findViewById(R.id.relInsertToken).getVisibility() == View.VISIBLE);
        String sms = Backend.get().lastSms(mobile);
        // The token is taken as the text after the SMS's last space, so this relies on the message
        // ending with it.
        type(forgot, R.id.input_token, sms.substring(sms.lastIndexOf(' ') + 1));
        type(forgot, R.id.input_password, "newpass9");
        type(forgot, R.id.input_nu_password, "newpass9");
        List<String> urls = requestUrls();
        click(forgot, R.id.butSubmit);
        waitUntil(forgot::isFinishing);
        // Neither the new password nor anything named rtoken may appear in a request URL.
        for (String url : urls) assertFalse(url, url.contains("newpass9") || url.contains("rtoken"));
        assertEquals("Your password has been updated successfully. Please login", toast());

        LoginActivity old = open(LoginActivity.class);
        type(old, R.id.input_mob, mobile);
        type(old, R.id.input_password, PASSWORD);
        click(old, R.id.butLogin);
        String refused = old.getString(R.string.authErrorLogin);
        waitUntil(() -> refused.equals(snackbar(old)));
        signIn(mobile, "newpass9");
    }

    @Test public void anUnknownMobileAndAWrongTokenAreRefused() {
        ForgotActivity forgot = open(ForgotActivity.class);
        type(forgot, R.id.input_mob, newMobile());
        click(forgot, R.id.butForgot);
        String none = forgot.getString(R.string.noAccountFound);
        waitUntil(() -> none.equals(snackbar(forgot)));

        String mobile = signUp("Gbenga");
        ForgotActivity again = open(ForgotActivity.class);
        type(again, R.id.input_mob, mobile);
        click(again, R.id.butForgot);
        waitUntil(() -> again.findViewById(R.id.relInsertToken).getVisibility() == View.VISIBLE);
        type(again, R.id.input_token, "000000");
        type(again, R.id.input_password, "newpass9");
        type(again, R.id.input_nu_password, "newpass9");
        click(again, R.id.butSubmit);
        // A wrong token gets the same no-account message as an unknown mobile, and the screen
        // stays open.
        waitUntil(() -> none.equals(snackbar(again)));
        assertTrue(!again.isFinishing());
        assertEquals(PASSWORD, Backend.get().member(mobile).password);
    }
}
