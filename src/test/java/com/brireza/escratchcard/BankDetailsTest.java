/*
 * Signs a new member up and in, clears the screens the home screen started, opens BankDetails from
 * the bank button, and checks the depositor line, a transfer remark that starts with the member's
 * mobile, the first and tenth account rows and the stamp duty note.
 */
package com.brireza.escratchcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.brireza.escratchcard.activity.HomeScreen;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Job 18: the bank accounts for a manual transfer, from the home screen's bank button. */
public class BankDetailsTest extends AppTest {
    @Test public void homeBankButtonShowsTheAccountsAndTheRemarkToUse() {
        String mobile = signUp("Bola");
        HomeScreen home = signIn(mobile, PASSWORD);
        settle();
        // Drains every pending started intent, so next() sees only the one the bank button starts.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) { }
        click(home, R.id.fab_bank);
        BankDetails bank = next(BankDetails.class);
        assertEquals("Bola, " + mobile, text(bank, R.id.tvDepositor));
        assertTrue(text(bank, R.id.tvRemarks).startsWith("Please add " + mobile));
        assertEquals("GTBank eScratchCard Ltd " + bank.getString(R.string.gtPNumber),
                text(bank, R.id.bankOne) + " " + text(bank, R.id.AcctNameOne) + " " + text(bank, R.id.AcctNumberOne));
        assertEquals(bank.getString(R.string.diamondNumber), text(bank, R.id.AcctNumberTen));
        assertEquals("₦50 Stamp Duty Charge\nFor ₦10,000 and above.", text(bank, R.id.VatFour));
    }
}
