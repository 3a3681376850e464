/*
 * Runs both payment paths through the payment SDK's own screen: bank transfer for a WAEC purchase
 * and card payment for wallet funding. Each test goes round twice. The first pass leaves the
 * gateway's transaction unpaid, which must end on PaymentFailure with no order stored. The second
 * pass marks it paid, which must end on ThankYou with one order tied to the latest gateway
 * transaction reference. Gateway and Backend hold the transaction and order state that both the
 * app and the assertions read. tap and finish reproduce the touch release and the result delivery
 * that the screen and the system supply.
 */
package com.brireza.escratchcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import com.bradarix.monnify.sdk.TransactionStatus;
import com.bradarix.monnify.sdk.module.view.activity.SdkActivity;
import com.brireza.escratchcard.activity.HomeScreen;
import com.brireza.escratchcard.activity.MonnifyPlatform;
import com.brireza.escratchcard.fundfragment.FundWallet;
import com.brireza.escratchcard.waecfragment.WaecActivity;
import com.google.android.material.navigation.NavigationView;

import java.time.YearMonth;
import java.time.format.DateTimeFormatter;

import org.junit.Test;

import app.payment.model.TransactionStatusDetails;
import standin.Backend;
import standin.Gateway;

/** Job 15 (with 30, 31): paying through the payment SDK's screen, unpaid then paid, from the app's own screens. */
public class SdkPaymentTest extends AppTest {

    @Test public void waecCardByBankTransfer() {
        HomeScreen home = newMember("Bisi");
        // The member's mobile number is the key under which the backend lists this member's
        // orders.
        String mobile = home.getSharedPreferences("eScratch", 0).getString("uMobile", "");
        click(home, R.id.butWAEC);
        WaecActivity waec = next(WaecActivity.class);
        RecyclerView services = waec.findViewById(R.id.recyclerView);
        waitUntil(() -> services.getChildCount() > 0);
        services.getChildAt(0).performClick(); // WAEC - Result Checker, 2000
        // Two cards at 2000 each give the 4,000.00 the SDK screen must show.
        type(waec, R.id.inputQuantity, "2");
        type(waec, R.id.inputEmail, "bisi@mail.example");
        click(waec, R.id.butNext);
        click(waec, R.id.cardView2);
        assertEquals("Bank Transfer", text(waec, R.id.tvDataPaymentMtdAns));

        // First pass unpaid, second paid; the form keeps its entries, so the second pass starts
        // again from Make Payment.
        for (boolean paid : new boolean[] {false, true}) {
            click(waec, R.id.butMakePayment);
            MonnifyPlatform platform = next(MonnifyPlatform.class);
            SdkActivity sdk = next(SdkActivity.class);
            // The account number appears once the SDK has loaded the transfer details.
            waitUntil(() -> !text(sdk, R.id.accountNumber).isEmpty());
            assertEquals("NGN 4,000.00", text(sdk, R.id.amountText));
            assertTrue(text(sdk, R.id.transferAmount).contains("NGN 4,000.00"));
            Gateway.Transaction t = Gateway.latest();
            // Setting the status to PAID with amountPaid equal to payable, before sent is tapped,
            // makes the SDK end with PAID.
            if (paid) {
                t.status = "PAID";
                t.amountPaid = t.payable;
            }
            tap(sdk, R.id.sentButton);
            // On the unpaid pass the expected status is PENDING.
            finish(platform, sdk, paid ? TransactionStatus.PAID : TransactionStatus.PENDING);
            if (!paid) {
                next(PaymentFailure.class);
                assertTrue(Backend.get().orders(mobile).isEmpty());
            }
        }
        next(ThankYou.class);
        Backend.Order order = Backend.get().orders(mobile).get(0);
        // The order carries the reference of the paid pass, which is the latest transaction.
        assertEquals(Gateway.latest().transactionReference, order.txRef);
        assertEquals("WAEC", order.cardType);
        assertEquals(4000, order.amount);
    }

    @Test public void fundWalletByCard() {
        HomeScreen home = newMember("Tunde");
        String mobile = home.getSharedPreferences("eScratch", 0).getString("uMobile", "");
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_fund, 0);
        FundWallet fund = next(FundWallet.class);
        type(fund, R.id.inputWalletAmount, "2000");
        click(fund, R.id.butWallet);
        click(fund, R.id.cardView3);
        assertEquals("Card Payment", text(fund, R.id.tvDataPaymentMtdAns));

        for (boolean paid : new boolean[] {false, true}) {
            click(fund, R.id.butMakePayment);
            MonnifyPlatform platform = next(MonnifyPlatform.class);
            SdkActivity sdk = next(SdkActivity.class);
            // Waits until the card form is visible before typing into it.
            waitUntil(() -> sdk.findViewById(R.id.cardForm).isShown());
            assertEquals("NGN 2,000.00", text(sdk, R.id.amountText));
            type(sdk, R.id.cardNumber, "5399838383838381");
            // An expiry two years from the current month, in MM/yy form, is always in the future
            // whenever the test runs.
            type(sdk, R.id.cardExpiry, YearMonth.now().plusYears(2).format(DateTimeFormatter.ofPattern("MM/yy")));
            type(sdk, R.id.cardCvv, "123");
            tap(sdk, R.id.payButton);
            waitUntil(() -> sdk.findViewById(R.id.otpForm).isShown());
            Gateway.Transaction t = Gateway.latest();
            if (paid) { // the gateway pushes the paid status over STOMP
                t.status = "PAID";
                t.amountPaid = t.payable;
                // Each poll first tells the gateway the status changed and then checks whether the
                // SDK screen is closing, so the push repeats until the SDK acts on it.
                waitUntil(() -> { Gateway.statusChanged(t.transactionReference); return sdk.isFinishing(); });
            } else {
                // The unpaid pass submits the gateway's OTP; since the transaction is still
                // unpaid, the SDK ends as PENDING.
                type(sdk, R.id.otpInput, Gateway.otpFor(t.transactionReference));
                tap(sdk, R.id.otpButton);
            }
            finish(platform, sdk, paid ? TransactionStatus.PAID : TransactionStatus.PENDING);
            if (!paid) {
                next(PaymentFailure.class);
                assertTrue(Backend.get().orders(mobile).isEmpty());
            }
        }
        next(ThankYou.class);
        Backend.Order order = Backend.get().orders(mobile).get(0);
        assertEquals(Gateway.latest().transactionReference, order.txRef);
        assertEquals("Fund Wallet", order.cardType);
        // The paid 2000 is credited to the member's wallet.
        assertEquals(2000, Backend.get().member(mobile).wallet);
    }

    /** The SDK's buttons click on a touch's release. */
    private static void tap(Activity activity, int id) {
        // A single ACTION_UP event at (0,0), with both times 0, is enough for these buttons to
        // click.
        activity.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    /** Waits for the SDK screen to end and hands its result to MonnifyPlatform, as the system does. */
    private static void finish(MonnifyPlatform platform, SdkActivity sdk, TransactionStatus status) {
        // The result is only complete once the activity is finishing, so the method waits for that
        // first.
        waitUntil(sdk::isFinishing);
        // The SDK puts its TransactionStatusDetails under MONNIFY_RESULT in the result intent.
        TransactionStatusDetails result = shadowOf(sdk).getResultIntent().getParcelableExtra(MonnifyPlatform.MONNIFY_RESULT);
        assertEquals(status, result.getStatus());
        // Passes the SDK's own intent, result code and data to MonnifyPlatform as an activity
        // result; the tests then expect PaymentFailure or ThankYou.
        shadowOf(platform).receiveResult(sdk.getIntent(), shadowOf(sdk).getResultCode(), shadowOf(sdk).getResultIntent());
    }
}
