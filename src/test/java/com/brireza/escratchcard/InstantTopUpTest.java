/*
 * Opens instant top-up from the drawer and waits for the member's reserved account to load into
 * MonnifyScreen. It checks the bank and account name, builds a bank's USSD code from the account
 * number and copies it. A second visit must bring back the same account.
 */
package com.brireza.escratchcard;

import static org.junit.Assert.assertEquals;

import android.content.ClipboardManager;
import android.view.View;

import com.brireza.escratchcard.activity.HomeScreen;
import com.google.android.material.navigation.NavigationView;
import com.jaredrummler.materialspinner.MaterialSpinner;

import org.junit.Test;

/** Job 17: instant top-up to the member's reserved account, and its USSD code. */
public class InstantTopUpTest extends AppTest {
    @Test public void reservedAccountIsCreatedShownAndItsUssdCodeCopied() {
        HomeScreen home = newMember("Chidi");
        NavigationView drawer = home.findViewById(R.id.nav_view);
        drawer.getMenu().performIdentifierAction(R.id.nav_instant_fund, 0);
        MonnifyScreen mon = next(MonnifyScreen.class);
        waitUntil(() -> text(mon, R.id.AcctNumberOne).length() == 10);
        String account = text(mon, R.id.AcctNumberOne);
        assertEquals("Providus Bank ESCRATCH Chidi", text(mon, R.id.bankOne) + " " + text(mon, R.id.AcctNameOne));
        // This route shows no amount card.
        assertEquals(View.GONE, mon.findViewById(R.id.cvAmount).getVisibility());
        click(mon, R.id.butUSSD);
        MaterialSpinner banks = mon.findViewById(R.id.uSpinner);
        assertEquals(View.VISIBLE, banks.getVisibility());
        banks.getListView().performItemClick(null, 5 - 1, 0); // GT Bank (the list leaves out the chosen prompt)
        // The code embeds the loaded account number, so it is built from the value read above.
        assertEquals("*737*2*300*" + account + "#", text(mon, R.id.tvUSSDString));
        click(mon, R.id.butCopy);
        assertEquals("copied!", toast());
        assertEquals(text(mon, R.id.tvUSSDString), mon.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());

        // the next visit finds the same account
        drawer.getMenu().performIdentifierAction(R.id.nav_instant_fund, 0);
        MonnifyScreen again = next(MonnifyScreen.class);
        // Matching the first account shows the second visit reuses it instead of creating another.
        waitUntil(() -> account.equals(text(again, R.id.AcctNumberOne)));
    }
}
