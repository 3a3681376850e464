/*
 * Reports a ₦1,500 wallet funding by USSD transfer. From the drawer, FundWallet's fifth option
 * leads to BankPayment; sending is refused until a bank is chosen, and again for the text "Debit",
 * then accepted with a full alert text. A warning dialog must be confirmed before ThankYou opens,
 * and Backend then holds a pending order with the bank, the alert text and the member's cdNumber.
 */
package com.brireza.escratchcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.brireza.escratchcard.activity.HomeScreen;
import com.brireza.escratchcard.fundfragment.FundWallet;
import com.google.android.material.navigation.NavigationView;
import com.jaredrummler.materialspinner.MaterialSpinner;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import standin.Backend;

/** Job 19: report a USSD transfer that funds the wallet: bank, SMS alert, warning, a pending order. */
public class BankPaymentTest extends AppTest {
    @Test public void ussdTransferIsReportedAsAPendingOrder() {
        String mobile = signUp("Emeka");
        HomeScreen home = signIn(mobile, PASSWORD);
        settle();
        // Drains every pending started intent, so next() sees only the screens the fund flow
        // starts.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) { }
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_fund, 0);
        FundWallet fund = next(FundWallet.class);
        type(fund, R.id.inputWalletAmount, "1500");
        click(fund, R.id.butWallet);
        click(fund, R.id.cardView5);
        click(fund, R.id.butMakePayment);
        BankPayment bank = next(BankPayment.class);
        assertEquals("₦1,500.00", text(bank, R.id.tvPriceAmount));
        assertEquals(View.VISIBLE, bank.findViewById(R.id.relUSSD).getVisibility());
        click(bank, R.id.buttonSend);
        assertEquals("Please select the bank you want to send to.", toast());
        MaterialSpinner banks = bank.findViewById(R.id.mSpinner);
        banks.getListView().performItemClick(null, 5 - 1, 0); // GTBank (the list leaves out the chosen prompt)
        // Choosing a bank shows that bank's account card; the number must be the gtPNumber string.
        assertEquals(View.VISIBLE, bank.findViewById(R.id.cvGeneral).getVisibility());
        assertEquals(bank.getString(R.string.gtPNumber), text(bank, R.id.AcctNumberOne));
        type(bank, R.id.inputBankRef, "Debit");
        click(bank, R.id.buttonSend);
        assertEquals("Please enter valid message from bank alert", toast());
        String alert = "Debit NGN1,500.00 to eScratchCard Ltd";
        type(bank, R.id.inputBankRef, alert);
        click(bank, R.id.buttonSend);
        // The warning dialog comes before anything is recorded; its positive button goes on.
        assertTrue(((TextView) dialog().findViewById(R.id.tvMessageRate)).getText().toString().startsWith("To avoid account cancellation"));
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        next(ThankYou.class);
        Backend.Order order = Backend.get().orders(mobile).get(0);
        // The alert text is stored as bRef and the member's cdNumber as the delivery email.
        assertEquals("Fund Wallet USSD Transfer Pending 1500 GTBank " + alert + " " + Backend.get().member(mobile).cdNumber,
                order.service + " " + order.payMethod + " " + order.status + " " + order.amount + " " + order.bankSent + " " + order.bRef + " " + order.deliveryEmail);
    }
}
