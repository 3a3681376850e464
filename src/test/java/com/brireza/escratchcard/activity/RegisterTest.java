/*
 * Drives the registration form through three cases. A good form returns to login with the mobile
 * filled in and keeps the private fields out of every request URL. Several bad fields are flagged
 * at once and create no member. An already registered mobile gets the registration error snackbar.
 * fill() enters one valid set of fields, which each test then alters.
 */
package com.brireza.escratchcard.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.widget.EditText;

import com.brireza.escratchcard.AppTest;
import com.brireza.escratchcard.R;

import java.util.List;

import org.junit.Test;

import standin.Backend;

/** Job 3: registering, its field checks, and a mobile that is taken. */
public class RegisterTest extends AppTest {
    @Test public void registeringReturnsToLoginWithTheMobileFilledIn() {
        String mobile = newMobile();
        RegisterActivity register = fill(mobile);
        // An upper-cased copy differs from the password only by case, so this error appears only
        // if the form compares the two case-sensitively.
        type(register, R.id.input_nu_password, PASSWORD.toUpperCase());
        click(register, R.id.butRegister);
        assertNotNull(((EditText) register.findViewById(R.id.input_nu_password)).getError());
        type(register, R.id.input_nu_password, PASSWORD);
        List<String> urls = requestUrls();
        click(register, R.id.butRegister);
        LoginActivity login = next(LoginActivity.class);
        // No URL may carry the password, the mobile or the email's local part with its @ escaped
        // as %40. These values must stay out of the path and query string.
        for (String url : urls) assertFalse(url, url.contains(PASSWORD) || url.contains(mobile) || url.contains("dayo%40"));
        assertEquals("Registration successful, please login", toast());
        assertEquals(mobile, text(login, R.id.input_mob));
        assertEquals("Dayo", Backend.get().member(mobile).fname);
        signIn(mobile, PASSWORD);
    }

    @Test public void everyBadFieldIsReportedAtOnceAndNothingIsSent() {
        String mobile = newMobile();
        RegisterActivity register = fill(mobile);
        type(register, R.id.input_first_name, "Al");
        type(register, R.id.input_sex, "X");
        type(register, R.id.input_email, "not-an-email");
        type(register, R.id.input_nu_password, "other123");
        click(register, R.id.butRegister);
        settle();
        for (int id : new int[] {R.id.input_first_name, R.id.input_sex, R.id.input_email, R.id.input_nu_password}) {
            assertNotNull(((EditText) register.findViewById(id)).getError());
        }
        // The last name was left valid, so its missing error shows that only the bad fields get
        // flagged.
        assertNull(((EditText) register.findViewById(R.id.input_last_name)).getError());
        assertNull(Backend.get().member(mobile));
    }

    @Test public void aTakenMobileIsRefused() {
        String mobile = signUp("Efe");
        RegisterActivity register = fill(mobile);
        click(register, R.id.butRegister);
        String expected = register.getString(R.string.authErrorRegister);
        // The expected text comes from the app's string resource, so the check follows the wording
        // the app itself uses.
        waitUntil(() -> expected.equals(snackbar(register)));
    }

    private static RegisterActivity fill(String mobile) {
        RegisterActivity register = open(RegisterActivity.class);
        type(register, R.id.input_first_name, "Dayo");
        type(register, R.id.input_last_name, "Okafor");
        type(register, R.id.input_email, "dayo@mail.example");
        type(register, R.id.input_sex, "m");
        type(register, R.id.input_location, "Abuja");
        type(register, R.id.input_mob, mobile);
        type(register, R.id.input_password, PASSWORD);
        type(register, R.id.input_nu_password, PASSWORD);
        return register;
    }
}
