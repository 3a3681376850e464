/*
 * Drives the profile editor opened from the drawer header's edit icon and checks it against the
 * Backend member record. The first test waits for the fields to load and sees a too-short first
 * name refused. It then saves a new name and location, and pauses and resumes the home screen so
 * it shows the new name and a wallet credit. The second test holds Backend's lock so no answer
 * arrives, and waits for the update button to be enabled again.
 */
package com.brireza.escratchcard;

import static org.junit.Assert.assertEquals;

import android.app.Instrumentation;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.brireza.escratchcard.activity.EditActivity;
import com.brireza.escratchcard.activity.HomeScreen;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;

import standin.Backend;

/** Job 7: edit the profile from the drawer header; the fields load, the edit is saved and the drawer shows it. */
public class EditProfileTest extends AppTest {

    @Test public void editedProfileIsSavedAndTheNewNameShowsInTheDrawer() {
        HomeScreen home = newMember("Femi");
        // The mobile number is the key of the member in Backend and the value expected in the
        // mobile field.
        String mobile = home.getSharedPreferences("eScratch", 0).getString("uMobile", "");
        header(home).findViewById(R.id.imgEdit).performClick();
        EditActivity edit = next(EditActivity.class);
        // The fields fill after a network answer, so the test waits on the first name before
        // reading the others.
        waitUntil(() -> text(edit, R.id.input_first_name).equals("Femi"));
        assertEquals("Okafor", text(edit, R.id.input_last_name));
        assertEquals("F", text(edit, R.id.input_sex));
        assertEquals("Lagos", text(edit, R.id.input_location));
        assertEquals(mobile, text(edit, R.id.input_mob));
        assertEquals("femi@mail.example", text(edit, R.id.input_email));

        type(edit, R.id.input_first_name, "Fo");
        click(edit, R.id.butUpdate);
        // "Fo" has two characters, one short of the minimum of three, so the update is refused
        // with this field error.
        assertEquals("Must be at least 3 characters",
                ((TextView) edit.findViewById(R.id.input_first_name)).getError().toString());
        type(edit, R.id.input_first_name, "Folake");
        type(edit, R.id.input_location, "Abuja");
        click(edit, R.id.butUpdate);
        waitUntil(() -> "Your account has been updated successfully!".equals(snackbar(edit)));
        assertEquals("Folake", Backend.get().member(mobile).fname);
        assertEquals("Abuja", Backend.get().member(mobile).location);

        // Back home: the drawer header and the greeting show the new name, and the new user token works.
        edit.finish();
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        // Pausing and then resuming the same activity makes onResume run again, which is what
        // refreshes the header and the greeting.
        instrumentation.callActivityOnPause(home);
        instrumentation.callActivityOnResume(home);
        assertEquals("Folake", ((TextView) header(home).findViewById(R.id.tvName)).getText().toString());
        assertEquals("Welcome Folake", text(home, R.id.tvWelcome));
        Backend.get().credit(mobile, 700);
        // The 700 credit must show with the naira sign and two decimals, as ₦700.00.
        waitUntil(() -> text(home, R.id.tvWalletAmount).equals("\u20A6700.00"));
    }

    @Test public void aStalledUpdateGivesUpAndFreesTheButton() {
        HomeScreen home = newMember("Gbemi");
        header(home).findViewById(R.id.imgEdit).performClick();
        EditActivity edit = next(EditActivity.class);
        waitUntil(() -> text(edit, R.id.input_first_name).equals("Gbemi"));
        // The click can get no answer while the lock is held, so the button can only come back
        // through the editor giving up on its own.
        synchronized (Backend.get()) { // the stand-in answers nothing while this is held
            click(edit, R.id.butUpdate);
            waitUntil(() -> edit.findViewById(R.id.butUpdate).isEnabled());
        }
    }

    /**
     * The first header view, which holds imgEdit and tvName.
     */
    private static android.view.View header(HomeScreen home) {
        return ((NavigationView) home.findViewById(R.id.nav_view)).getHeaderView(0);
    }
}
