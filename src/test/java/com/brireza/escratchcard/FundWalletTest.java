/*
 * Drives the wallet-funding screen through Robolectric for each payment method. An amount is typed
 * and accepted on the first pager page, and a method card and Make Payment are tapped on the
 * second. Each test then checks the review labels, the screen or dialog that follows, and the
 * order Backend records. Three of the four tests share one member, signed up on first use by
 * signedIn and kept in a static field, so checks on that member's orders and wallet read from
 * Backend instead of assuming an empty account. Started screens are read back as recorded intents
 * through next(), which signedIn first drains of the start-up chain's screens.
 */
package com.brireza.escratchcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.brireza.escratchcard.activity.HomeScreen;
import com.brireza.escratchcard.activity.MonnifyPlatform;
import com.brireza.escratchcard.activity.Paystack_Act;
import com.brireza.escratchcard.fundfragment.FundWallet;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.Backend;

/** Job 16: fund the wallet (amount, payment method, review) by each of the eight methods. */
public class FundWalletTest extends AppTest {
    /**
     * Mobile number of the shared member: null until the first signedIn call signs it up, then
     * reused by every later test in this class, whatever order they run in.
     */
    private static String member;

    @Test public void opayFundingIsOrderedAndOnceDeliveredRaisesTheHomeBalance() {
        HomeScreen home = signedIn();
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_fund, 0);
        FundWallet fund = next(FundWallet.class);
        type(fund, R.id.inputWalletAmount, "500");
        click(fund, R.id.butWallet);
        // cardView8 is the Opay card; the review labels then show the method and the amount with
        // two decimals.
        click(fund, R.id.cardView8);
        assertEquals("Opay", text(fund, R.id.tvDataPaymentMtdAns));
        assertEquals("₦500.00", text(fund, R.id.tvDataAmtAns));
        click(fund, R.id.butMakePayment);
        // The transfer dialog formats the same 500 with one decimal, as ₦500.0, unlike the review
        // label's ₦500.00.
        assertTrue(dialogText(R.id.tvMessageTransfer).startsWith("Transfer ₦500.0 to the number"));
        press(DialogInterface.BUTTON_POSITIVE);
        next(ThankYou.class);
        // Confirming the dialog places the order and ends on ThankYou; the first of the member's
        // Backend orders is taken as the one just placed.
        Backend.Order order = Backend.get().orders(member).get(0);
        // A funding order carries the member's card number in the field other orders use for a
        // delivery email.
        assertEquals("Fund Wallet Fund Wallet Opay Pending 500 " + Backend.get().member(member).cdNumber,
                order.service + " " + order.cardType + " " + order.payMethod + " " + order.status + " " + order.amount + " " + order.deliveryEmail);
        Backend.get().setOrderStatus(order.id, "Delivered", null);
        // The expected balance is read from Backend after delivery, not fixed at 500, because the
        // shared member may already hold credit from earlier tests; a wallet of 12345 formats as
        // ₦12,345.00.
        String balance = String.format(Locale.US, "₦%,.2f", (double) Backend.get().member(member).wallet);
        click(home, R.id.linWallet);
        // Tapping the wallet fetches the balance asynchronously, so the label is polled until it
        // matches.
        waitUntil(() -> text(home, R.id.tvWalletAmount).equals(balance));
    }

    @Test public void amountMustBeGivenAtMost30000AndAtLeast300ForABank() {
        FundWallet fund = open(FundWallet.class);
        ViewPager pager = fund.findViewById(R.id.viewpager);
        EditText amount = fund.findViewById(R.id.inputWalletAmount);
        click(fund, R.id.butWallet);
        // With nothing typed, Next only sets an error on the field.
        assertEquals("Please enter an amount.", String.valueOf(amount.getError()));
        type(fund, R.id.inputWalletAmount, "30001");
        click(fund, R.id.butWallet);
        // 30001 is one above the limit, so the pager stays on page 0.
        assertEquals("Maximum of NGN30,000.", String.valueOf(amount.getError()));
        assertEquals(0, pager.getCurrentItem());
        // 299 passes the amount page; the ₦300 floor is checked only once a bank transfer is
        // chosen, so the refusal comes later as a toast with no screen started.
        type(fund, R.id.inputWalletAmount, "299");
        click(fund, R.id.butWallet);
        assertEquals(1, pager.getCurrentItem());
        assertNull(pay(fund, R.id.cardView2));
        assertEquals("Minimum of ₦300 for bank transfers.", toast());
    }

    @Test public void cardSdkAndTransferMethodsOpenTheirScreens() {
        signedIn();
        String cd = Backend.get().member(member).cdNumber;
        // Every pay call below goes back to page 1 of this one FundWallet, still at 2000.
        FundWallet fund = payment("2000");
        // cardView1 leads to the card payment screen; its integer extra is not the typed 2000, and
        // the test pins the exact value the screen computes.
        assertEquals(203000, started(Paystack_Act.class, pay(fund, R.id.cardView1)).getIntExtra("dIntegerAmt", 0));
        // cardView3 hands the amount, a contract code and the member's card number to the SDK
        // screen.
        Intent sdk = started(MonnifyPlatform.class, pay(fund, R.id.cardView3));
        assertEquals("2000 4934121687 " + cd, sdk.getStringExtra("dAmount") + " " + sdk.getStringExtra("contractCode") + " " + sdk.getStringExtra("bundleEmail"));
        assertEquals("Mobile/Internet Banking", started(BankPayment.class, pay(fund, R.id.cardView4)).getStringExtra("paymentmtd"));
        assertEquals("USSD Transfer", started(BankPayment.class, pay(fund, R.id.cardView5)).getStringExtra("paymentmtd"));
        // cardView2 opens MonnifyScreen; Robolectric only records the start, so the intent is
        // built into a running activity to see the account it fetches.
        MonnifyScreen mon = Robolectric.buildActivity(MonnifyScreen.class, started(MonnifyScreen.class, pay(fund, R.id.cardView2))).setup().get();
        // Account details arrive asynchronously; the wait ends once a 10-character account number
        // shows.
        waitUntil(() -> text(mon, R.id.AcctNumberOne).length() == 10);
        assertEquals("₦2000.00 Providus Bank", text(mon, R.id.tvPriceAmount) + " " + text(mon, R.id.bankOne));

        // from 2,500 a card payment asks first: VIP pays the card with the fee, or a bank transfer instead
        ((TabLayout) fund.findViewById(R.id.tabs)).getTabAt(0).select();
        type(fund, R.id.inputWalletAmount, "3000");
        click(fund, R.id.butWallet);
        // At 3000 the card method asks in a dialog before any screen starts, so pay returns null.
        assertNull(pay(fund, R.id.cardView1));
        press(DialogInterface.BUTTON_POSITIVE);
        // The positive button goes on to the card screen, with a different integer amount than at
        // 2000.
        assertEquals(314500, started(Paystack_Act.class, next()).getIntExtra("dIntegerAmt", 0));
        assertNull(pay(fund, R.id.cardView1));
        // The negative button sends the same 3000 to BankPayment as a Fund Wallet order and closes
        // the funding screen.
        press(DialogInterface.BUTTON_NEGATIVE);
        Intent bank = started(BankPayment.class, next());
        assertEquals("3000 Fund Wallet " + cd + " Fund Wallet", bank.getStringExtra("dAmount") + " " + bank.getStringExtra("bundleName")
                + " " + bank.getStringExtra("bundleEmail") + " " + bank.getStringExtra("bundleCard"));
        assertTrue(fund.isFinishing());
    }

    @Test public void mtnRechargeCardAndAirtimeTransferAreOrderedWithTheirFee() {
        signedIn();
        FundWallet fund = payment("1000");
        // cardView6 is the MTN recharge card method: it shows the recharge field and the amount
        // with its load fee.
        click(fund, R.id.cardView6);
        assertEquals(View.VISIBLE, fund.findViewById(R.id.tzDataRecharge).getVisibility());
        assertEquals("AMOUNT + 15% LOAD FEE ₦150 1200.00", text(fund, R.id.tvDataAmt) + " " + text(fund, R.id.tvDataAmtAns));
        // another method after it shows the amount without the fee and no recharge field
        ((TabLayout) fund.findViewById(R.id.tabs)).getTabAt(1).select();
        click(fund, R.id.cardView8);
        assertEquals(View.GONE, fund.findViewById(R.id.tzDataRecharge).getVisibility());
        assertEquals("AMOUNT ₦1,000.00", text(fund, R.id.tvDataAmt) + " " + text(fund, R.id.tvDataAmtAns));
        ((TabLayout) fund.findViewById(R.id.tabs)).getTabAt(1).select();
        click(fund, R.id.cardView6);
        // Paying without a recharge PIN is refused with a snackbar, which appears asynchronously.
        click(fund, R.id.butMakePayment);
        waitUntil(() -> snackbar(fund) != null);
        assertEquals("PLEASE ENTER RECHARGE CARD", snackbar(fund));
        // Once a PIN is typed the order goes through, storing the PIN and the amount without the
        // fee.
        type(fund, R.id.inputRecharge, "12345678901234");
        click(fund, R.id.butMakePayment);
        next(ThankYou.class);
        Backend.Order order = Backend.get().orders(member).get(0);
        assertEquals("MTN Recharge Card 12345678901234 1000 Pending", order.payMethod + " " + order.recharge + " " + order.amount + " " + order.status);

        // A fresh funding screen for cardView7, the airtime transfer, which answers with a
        // transfer dialog instead of a screen.
        FundWallet airtime = payment("1000");
        assertNull(pay(airtime, R.id.cardView7));
        // 1000 plus 15% gives 1150.00 on the review page, which the dialog writes as ₦1150.0.
        assertEquals("1150.00", text(airtime, R.id.tvDataAmtAns));
        assertTrue(dialogText(R.id.tvMessageTransfer).startsWith("Transfer ₦1150.0 to the number below"));
        press(DialogInterface.BUTTON_POSITIVE);
        next(ThankYou.class);
        order = Backend.get().orders(member).get(0);
        assertEquals("MTN Airtime Transfer 1000 Pending", order.payMethod + " " + order.amount + " " + order.status);
    }

    /** The member of this class (signed up once), signed in: home, once its start-up calls ran and the bulletin is put aside. */
    private static HomeScreen signedIn() {
        // Only the first call in a run signs up; later calls just sign the same member in again.
        if (member == null) member = signUp("Funke");
        HomeScreen home = signIn(member, PASSWORD);
        // settle lets the start-up calls finish; the loop then pops every recorded started screen,
        // such as the bulletin, so later next() calls see only screens the test caused.
        settle();
        while (next() != null) { }
        return home;
    }

    /** The funding screen at its payment page, for this amount. */
    private static FundWallet payment(String amount) {
        // A newly opened FundWallet starts on page 0, so typing and Next are what bring it to the
        // payment page.
        FundWallet fund = open(FundWallet.class);
        type(fund, R.id.inputWalletAmount, amount);
        click(fund, R.id.butWallet);
        return fund;
    }

    /** Back on the payment page, chooses the method and pays: the screen started, if any. */
    private static Intent pay(FundWallet fund, int method) {
        ((TabLayout) fund.findViewById(R.id.tabs)).getTabAt(1).select();
        click(fund, method);
        click(fund, R.id.butMakePayment);
        // Null when the chosen method answered with a dialog or toast instead of starting a
        // screen.
        return next();
    }

    private static Intent next() {
        // Pops the oldest started-activity intent Robolectric recorded and has not yet returned;
        // null once none is left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static Intent started(Class<?> type, Intent intent) {
        // Fails when the intent names another screen; a null intent fails with a
        // NullPointerException.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static String dialogText(int id) {
        return ((TextView) dialog().findViewById(id)).getText().toString();
    }

    private static void press(int button) {
        ((AlertDialog) dialog()).getButton(button).performClick();
        // Idling the main looper runs what the click posted, such as starting the next screen,
        // before the test looks for it.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
