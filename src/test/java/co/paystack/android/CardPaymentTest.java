/*
 * Drives the debit card screen, Paystack_Act, through Robolectric: a member reaches it either from
 * the wallet funding menu or from an intent built as the calling fragments build it, types the
 * card key by key and taps pay. Paystack.outcome decides each charge. declineAgain puts back a
 * refusing outcome after every test, and paid() swaps in one that records each charge in charges
 * and succeeds. The assertions then read the recorded charges, the Backend's transaction, order
 * and member records, and the "eScratch" preferences.
 */
package co.paystack.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brireza.escratchcard.AppTest;
import com.brireza.escratchcard.R;
import com.brireza.escratchcard.ThankYou;
import com.brireza.escratchcard.activity.AddDebit;
import com.brireza.escratchcard.activity.HomeScreen;
import com.brireza.escratchcard.activity.Paystack_Act;
import com.brireza.escratchcard.fundfragment.FundWallet;
import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import co.paystack.android.exceptions.ExpiredAccessCodeException;
import co.paystack.android.model.Charge;
import standin.Backend;

/** Job 13: paying by debit card on Paystack_Act; the Paystack stand-in declines unless this test says paid. */
public class CardPaymentTest extends AppTest {
    /**
     * The brand icon is chosen from these prefixes in cardFormFormatsAndRefusesBadInput; VERVE has
     * 19 digits, so its formatted text ends in a three-digit group.
     */
    private static final String VISA = "4084084084084081", MC = "5399838383838381", VERVE = "5060990580000217499";
    /**
     * JUnit makes a new instance for each test, so the list holds only this test's successful
     * charges, in the order they were made.
     */
    private final List<Charge> charges = new ArrayList<>();

    /**
     * Runs after each test so that paid() or the retry lambda can't reach the next test; returning
     * false shows as "concluded with error: Declined".
     */
    @After public void declineAgain() {
        Paystack.outcome = charge -> false;
    }

    private void paid() {
        // ArrayList.add returns true, so each charge succeeds and is recorded.
        Paystack.outcome = charges::add;
    }

    /** Types like a keyboard, one character at a time, so the screen's text watchers run as they would. */
    private static void keys(Activity activity, int id, String text) {
        EditText field = activity.findViewById(id);
        for (char c : text.toCharArray()) field.append(String.valueOf(c));
    }

    private static int icon(Activity activity) {
        // Compares the resource id the brand ImageView's drawable was made from, not its pixels.
        return shadowOf(((ImageView) activity.findViewById(R.id.debitImage)).getDrawable()).getCreatedFromResId();
    }

    private static String amounts(Activity pay) {
        // Amount due, merchant fee and total in one string, so one assertEquals checks all three.
        return text(pay, R.id.tvAmountDueAns) + " " + text(pay, R.id.tvMerchantFeeAns) + " " + text(pay, R.id.tvTotalDueAns);
    }

    /**
     * Looks only at the rows the RecyclerView has laid out as children; a card off screen fails
     * here even if the adapter holds it.
     */
    private static View row(Activity activity, String lastFour) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        for (int i = 0; i < list.getChildCount(); i++)
            if (lastFour.equals(((TextView) list.getChildAt(i).findViewById(R.id.lastFour)).getText().toString())) return list.getChildAt(i);
        throw new AssertionError("no card ending " + lastFour);
    }

    private static SharedPreferences prefs() {
        // The app's "eScratch" preferences, from which the tests read uMobile, cdNumber,
        // c_fullName and c_email.
        return RuntimeEnvironment.getApplication().getSharedPreferences("eScratch", 0);
    }

    /** Paystack_Act as FundWalletFragment (₦2,000) or WaecReviewFragment (2 x ₦1,500) starts it. */
    private static Paystack_Act payPage(boolean wallet) {
        // dIntegerAmt is the total times 100: for the wallet ₦2,000 plus the ₦30 fee gives 2,030 ×
        // 100 = 203000; for WAEC ₦3,000 plus ₦145 gives 314500.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Paystack_Act.class)
                .putExtra("dAmount", wallet ? "2000" : "3000").putExtra("dIntegerAmt", wallet ? 203000 : 314500)
                .putExtra("bundleName", wallet ? "Fund Wallet" : "WAEC Result Checker - N1500")
                .putExtra("bundleEmail", wallet ? prefs().getString("cdNumber", "") : "exam@mail.example")
                .putExtra("paymentmtd", RuntimeEnvironment.getApplication().getString(R.string.mcVisa))
                .putExtra("bundleCard", wallet ? "Fund Wallet" : "WAEC").putExtra("recharge", "NIL")
                .putExtra("payconf", "No").putExtra("bundleQuantity", wallet ? "1" : "2");
        // setup() takes the screen through create, start and resume, so its views and text
        // watchers are live before anything is typed.
        return Robolectric.buildActivity(Paystack_Act.class, intent).setup().get();
    }

    private static void fillCard(Activity pay, String number) {
        keys(pay, R.id.debitNumber, number);
        // Typed as four digits; the screen's watcher adds the slash, as the "123" to "12/3" check
        // shows.
        keys(pay, R.id.debitExpiry, "1230");
        keys(pay, R.id.debitCvv, "408");
    }

    /**
     * The full path from the drawer: FundWallet with ₦2,000 and the card option, then a paid
     * charge on a new card.
     */
    @Test public void memberFundsTheWalletByANewCard() {
        HomeScreen home = newMember("Ngozi");
        String mobile = prefs().getString("uMobile", ""), member = prefs().getString("cdNumber", "");
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_fund, 0);
        FundWallet fund = next(FundWallet.class);
        type(fund, R.id.inputWalletAmount, "2000");
        click(fund, R.id.butWallet);
        click(fund, R.id.cardView1);
        click(fund, R.id.butMakePayment);
        Paystack_Act pay = next(Paystack_Act.class);
        assertEquals("Fund Wallet - " + member, text(pay, R.id.serviceDesc));
        assertEquals("₦2,000.00 ₦30.00 ₦2,030.00", amounts(pay));
        type(pay, R.id.edtName, "Ngozi Okafor");
        type(pay, R.id.edtEmail, "ngozi@mail.example");
        fillCard(pay, VISA);
        // Set after the form is filled and before the tap, because the charge is made on the tap.
        paid();
        click(pay, R.id.button_pay);
        next(ThankYou.class);
        assertEquals(VISA, charges.get(0).getCard().getNumber());
        // The charge's access code finds the transaction Backend opened for it; it carries the
        // total in hundredths, not the wallet amount.
        Backend.PayTx tx = Backend.get().payTx(charges.get(0).getAccessCode());
        assertEquals(203000, tx.amount);
        assertEquals("ngozi@mail.example", tx.email);
        Backend.Order order = Backend.get().orders(mobile).get(0);
        assertEquals("Fund Wallet " + pay.getString(R.string.mcVisa) + " 2000", order.service + " " + order.payMethod + " " + order.amount);
        // The reference must be "T" followed by exactly fifteen digits.
        assertTrue(order.txRef, order.txRef.matches("T\\d{15}"));
        // The wallet is credited the ₦2,000 asked for, not the ₦2,030 charged.
        assertEquals(2000, Backend.get().member(mobile).wallet);
        assertEquals("Ngozi Okafor ngozi@mail.example", prefs().getString("c_fullName", "") + " " + prefs().getString("c_email", ""));
    }

    /**
     * paid() is never called, so the outcome set by declineAgain refuses this charge.
     */
    @Test public void declinedCardShowsTheErrorAndMakesNoOrder() {
        newMember("Bayo");
        Paystack_Act pay = payPage(false);
        assertEquals("WAEC WAEC Result Checker x 2 \nexam@mail.example", text(pay, R.id.serviceDesc));
        assertEquals("₦3,000.00 ₦145.00 ₦3,145.00", amounts(pay));
        type(pay, R.id.edtName, "Bayo Okafor");
        type(pay, R.id.edtEmail, "bayo@mail.example");
        fillCard(pay, VISA);
        click(pay, R.id.button_pay);
        // The decline comes back off the main thread, so the looper runs until the toast appears.
        waitUntil(() -> toast() != null && toast().contains("concluded"));
        assertTrue(toast(), toast().matches("T\\d{15} concluded with error: Declined"));
        // Gives any late answer time to start a screen; none may be started and no order made.
        settle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(Backend.get().orders(prefs().getString("uMobile", "")).isEmpty());
        // A second visit shows the name and email from the declined try, so they are kept even
        // when the charge fails.
        Paystack_Act again = payPage(false);
        assertEquals("Bayo Okafor bayo@mail.example", text(again, R.id.edtName) + " " + text(again, R.id.edtEmail));
    }

    /**
     * No member is signed in: each refusal here happens before any charge.
     */
    @Test public void cardFormFormatsAndRefusesBadInput() {
        Paystack_Act pay = payPage(true);
        type(pay, R.id.edtName, "Ada Obi");
        type(pay, R.id.edtEmail, "ada@mail.example");
        // keys rather than type, so the formatting watcher splits the digits into groups of four.
        keys(pay, R.id.debitNumber, VERVE);
        assertEquals("5060 9905 8000 0217 499", text(pay, R.id.debitNumber));
        assertEquals(R.drawable.ic_verve, icon(pay));
        // Clearing the field first lets the next number's prefix choose the icon on its own.
        type(pay, R.id.debitNumber, "");
        keys(pay, R.id.debitNumber, MC);
        assertEquals(R.drawable.ic_card_mastercard, icon(pay));
        type(pay, R.id.debitNumber, "");
        // VISA with its last digit changed keeps the Visa icon, yet pay refuses it as an invalid
        // card.
        keys(pay, R.id.debitNumber, "4084084084084082");
        assertEquals(R.drawable.ic_card_visa, icon(pay));
        click(pay, R.id.button_pay);
        assertEquals("Card is invalid, please check and try again.", toast());
        // A valid number from here on, so each later message is about the expiry or the CVV.
        type(pay, R.id.debitNumber, VISA);
        keys(pay, R.id.debitExpiry, "123");
        assertEquals("12/3", text(pay, R.id.debitExpiry));
        click(pay, R.id.button_pay);
        assertEquals("Please enter a valid expiry date", ((EditText) pay.findViewById(R.id.debitExpiry)).getError());
        keys(pay, R.id.debitExpiry, "0");
        // Month 13 has the right format but a bad month, reported as a toast rather than a field
        // error.
        type(pay, R.id.debitExpiry, "13/30");
        click(pay, R.id.button_pay);
        assertEquals("Please enter a valid month", toast());
        // Set whole, with no slash, so the format check gives the field error again.
        type(pay, R.id.debitExpiry, "12345");
        click(pay, R.id.button_pay);
        assertEquals("Please enter a valid expiry date", ((EditText) pay.findViewById(R.id.debitExpiry)).getError());
        type(pay, R.id.debitExpiry, "12/18");
        click(pay, R.id.button_pay);
        assertEquals("Please enter a valid year", toast());
        type(pay, R.id.debitExpiry, "12/30");
        // A two-digit CVV gets an error on the CVV field.
        keys(pay, R.id.debitCvv, "40");
        click(pay, R.id.button_pay);
        assertEquals("Please enter a valid cvv", ((EditText) pay.findViewById(R.id.debitCvv)).getError());
        // None of the refused taps may start another screen.
        settle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /**
     * Three paid charges in turn: VERVE saved on the first payment, the same saved card charged on
     * a later visit, then MC added on AddDebit and ticked as the default.
     */
    @Test public void savedDefaultCardsAreChargedWithTheirOwnNumbers() {
        newMember("Emeka");
        Paystack_Act pay = payPage(true);
        type(pay, R.id.edtName, "Emeka Okafor");
        type(pay, R.id.edtEmail, "emeka@mail.example");
        fillCard(pay, VERVE);
        // Ticked before paying, so a successful charge saves the card.
        click(pay, R.id.portSaveCard);
        paid();
        click(pay, R.id.button_pay);
        next(ThankYou.class);

        pay = payPage(true);
        // With a saved card the card form is hidden; pay charges the saved card with nothing
        // typed.
        assertEquals(View.GONE, pay.findViewById(R.id.cvCardDetails).getVisibility());
        // An array so the lambda can count attempts: the first throws, the second is recorded.
        int[] tries = {0};
        // the first access code has expired: the saved card is charged again on a fresh one
        Paystack.outcome = charge -> {
            if (tries[0]++ == 0) throw new ExpiredAccessCodeException("Access code has expired");
            return charges.add(charge);
        };
        // Only the second attempt is added, so charges holds two entries after this payment.
        click(pay, R.id.button_pay);
        next(ThankYou.class);

        pay = payPage(true);
        click(pay, R.id.tvUseAnotherCard);
        AddDebit cards = next(AddDebit.class);
        fillCard(cards, MC);
        click(cards, R.id.butAddCard);
        settle();
        // "8381" is the last four digits of MC.
        View row = row(cards, "8381");
        // Ticking the row's check box makes that card the default; settle lets the change reach
        // the backend before the next payment.
        row.findViewById(R.id.vnCheckBox).performClick();
        settle();
        pay = payPage(true);
        click(pay, R.id.button_pay);
        next(ThankYou.class);
        // Index 1 is the retried charge, still on VERVE, and index 2 is on the new default MC.
        assertEquals(VERVE + " " + VERVE + " " + MC, charges.get(0).getCard().getNumber() + " "
                + charges.get(1).getCard().getNumber() + " " + charges.get(2).getCard().getNumber());
    }
}
