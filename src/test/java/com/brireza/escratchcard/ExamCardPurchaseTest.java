/*
 * Buys WAEC, NECO and NABTEB result cards through each card screen's four-page ViewPager: page 0
 * lists Backend's bundles, page 1 takes the quantity and email, page 2 picks a payment card, and
 * page 3 reviews and pays. Tests credit a new member's wallet in Backend and drive the pages with
 * the shared click, type and tab helpers. They then check either the intent handed to the card or
 * bank screen or, for eWallet, the order and balance left in Backend through paidFromWallet. Other
 * tests hold Backend's lock, stop it, or hook the Volley RequestQueue's events, so that answers
 * come late, fail, or arrive after the screen is destroyed.
 */
package com.brireza.escratchcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.RequestQueue;
import com.brireza.escratchcard.activity.HomeScreen;
import com.brireza.escratchcard.activity.MonnifyPlatform;
import com.brireza.escratchcard.activity.Paystack_Act;
import com.brireza.escratchcard.fundfragment.FundWallet;
import com.brireza.escratchcard.nabtebfragment.NabtebActivity;
import com.brireza.escratchcard.nabtebfragment.NabtebUsage;
import com.brireza.escratchcard.necofragment.NecoActivity;
import com.brireza.escratchcard.necofragment.NecoUsage;
import com.brireza.escratchcard.waecfragment.WaecActivity;
import com.brireza.escratchcard.waecfragment.WaecUsage;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.Backend;

/** Jobs 8-12: buying WAEC, NECO and NABTEB cards through the four-page pager, the usage pages, paying from the eWallet. */
public class ExamCardPurchaseTest extends AppTest {

    @Test public void buysWaecCardFromTheWallet() {
        HomeScreen home = newMember("Ada");
        String mobile = mobile(home);
        Backend.get().credit(mobile, 5000);
        click(home, R.id.butWAEC);
        WaecActivity waec = next(WaecActivity.class);
        // Each row reads "name amount"; the USAGE row carries an amount of 0.
        assertEquals("[WAEC - Result Checker 2000, WAEC - Result Checker (GCE) 3500, USAGE 0]", rows(waec).toString());
        click(waec, R.id.tvUrlWaec);
        assertEquals("http://www.waecdirect.org", started().getDataString());
        click(waec, R.id.butUpdateBundle);
        // Reloading the bundles leaves three rows, so a reload replaces the list instead of
        // appending to it.
        assertEquals(3, rows(waec).size());
        tapRow(waec, "USAGE");
        assertTrue(text(next(WaecUsage.class), R.id.how_to_use_data).contains("waecdirect.org"));
        tapRow(waec, "WAEC - Result Checker");
        // Tapping a priced row moves the pager from the Service page to page 1.
        assertEquals(1, page(waec));
        type(waec, R.id.inputQuantity, "2");
        type(waec, R.id.inputEmail, "ada@mail.example");
        click(waec, R.id.butNext);
        assertEquals(2, page(waec));
        click(waec, R.id.cardView1);
        assertEquals(3, page(waec));
        // The total is price times quantity: 2000 × 2 = 4000, shown as ₦4,000.00.
        assertReview(waec, "WAEC - Result Checker", "2", "ada@mail.example", "Debit Card (Visa/MasterCard/Verve)", "₦4,000.00");
        click(waec, R.id.butMakePayment);
        assertEquals("Alert", ((TextView) dialog().findViewById(R.id.tvTitle)).getText().toString());   // 2,500 and above: card limit
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent card = startedIntent(Paystack_Act.class);
        // The card amount adds a 1.5% fee and a flat 100, then multiplies by 100: (4000 + 60 +
        // 100) × 100 = 416000.
        assertEquals((int) ((4000 + 4000 * 0.015 + 100) * 100), card.getIntExtra("dIntegerAmt", 0));
        assertEquals("WAEC", card.getStringExtra("bundleCard"));
        // Going back through the tab keeps the quantity and email, so only the payment card
        // changes.
        tab(waec, 2);
        click(waec, R.id.cardView9);
        assertEquals("eWallet", text(waec, R.id.tvDataPaymentMtdAns));
        click(waec, R.id.butMakePayment);
        // 5000 − 4000 leaves 1000 in the wallet.
        paidFromWallet(waec, mobile, 1000, "WAEC", "WAEC - Result Checker", 2, 4000);
    }

    @Test public void buysNecoCardFromTheWallet() {
        HomeScreen home = newMember("Ngozi");
        String mobile = mobile(home);
        Backend.get().credit(mobile, 2000);
        click(home, R.id.butNECO);
        NecoActivity neco = next(NecoActivity.class);
        assertEquals("[NECO - Result Token 1200, NECO - Result Token (GCE) 1500, USAGE 0]", rows(neco).toString());
        tapRow(neco, "USAGE");
        assertTrue(text(next(NecoUsage.class), R.id.how_to_use).contains("NECO"));
        tapRow(neco, "NECO - Result Token (GCE)");
        type(neco, R.id.inputQuantity, "1");
        type(neco, R.id.inputEmail, "ngozi@mail.example");
        click(neco, R.id.butNext);
        click(neco, R.id.cardView2);
        assertReview(neco, "NECO - Result Token (GCE)", "1", "ngozi@mail.example", "Bank Transfer", "₦1,500.00");
        click(neco, R.id.butMakePayment);
        Intent bank = startedIntent(MonnifyPlatform.class);
        assertEquals(neco.getString(R.string.bankOnly), bank.getStringExtra("contractCode"));
        // A bank transfer passes the bare price as a string, with no card fee added.
        assertEquals("1500", bank.getStringExtra("dAmount"));
        tab(neco, 2);
        click(neco, R.id.cardView9);
        click(neco, R.id.butMakePayment);
        // 2000 − 1500 leaves 500.
        paidFromWallet(neco, mobile, 500, "NECO", "NECO - Result Token (GCE)", 1, 1500);
    }

    @Test public void buysNabtebCardFromTheWallet() {
        HomeScreen home = newMember("Bola");
        String mobile = mobile(home);
        Backend.get().credit(mobile, 1000);
        click(home, R.id.butNABTEB);
        NabtebActivity nabteb = next(NabtebActivity.class);
        assertEquals("[NABTEB - Result Checker 1000, NABTEB - Result Checker (GCE) 1300, USAGE 0]", rows(nabteb).toString());
        click(nabteb, R.id.tvUrlWaec);
        assertEquals("http://eworld.nabtebnigeria.org", started().getDataString());
        tapRow(nabteb, "USAGE");
        assertTrue(text(next(NabtebUsage.class), R.id.how_to_use_data).contains("eworld.nabtebnigeria.org"));
        tapRow(nabteb, "NABTEB - Result Checker");
        type(nabteb, R.id.inputQuantity, "1");
        type(nabteb, R.id.inputEmail, "bola@mail.example");
        click(nabteb, R.id.butNext);
        click(nabteb, R.id.cardView9);
        assertReview(nabteb, "NABTEB - Result Checker", "1", "bola@mail.example", "eWallet", "₦1,000.00");
        click(nabteb, R.id.butMakePayment);
        // Paying exactly the whole balance of 1000 is accepted and leaves 0.
        paidFromWallet(nabteb, mobile, 0, "NABTEB", "NABTEB - Result Checker", 1, 1000);
    }

    @Test public void lowWalletBalanceOffersFundingOrAnotherMethod() {
        HomeScreen home = newMember("Chidi");
        String mobile = mobile(home);
        // 500 is below the 2000 price, so paying from the wallet brings up the low-balance dialog.
        Backend.get().credit(mobile, 500);
        click(home, R.id.butWAEC);
        WaecActivity waec = next(WaecActivity.class);
        tapRow(waec, "WAEC - Result Checker");
        type(waec, R.id.inputQuantity, "1");
        type(waec, R.id.inputEmail, "chidi@mail.example");
        click(waec, R.id.butNext);
        click(waec, R.id.cardView9);
        click(waec, R.id.butMakePayment);
        AlertDialog low = lowBalanceDialog(null);
        assertEquals("Your eWallet Balance is low: ₦500. What would you like to do?", ((TextView) low.findViewById(R.id.tvMessageRate)).getText().toString());
        low.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();   // Cancel
        // Make Payment stays disabled while a payment is running; it is enabled again only after
        // the dialog is dismissed.
        waitUntil(() -> waec.findViewById(R.id.butMakePayment).isEnabled());
        click(waec, R.id.butMakePayment);
        // Passing the previous dialog makes lowBalanceDialog wait for a fresh one instead of
        // returning the old one.
        AlertDialog again = lowBalanceDialog(low);
        again.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();   // Change Payment Method
        // Changing the payment method sends the pager back to the card page, page 2.
        waitUntil(() -> page(waec) == 2);
        click(waec, R.id.cardView9);
        assertTrue(waec.findViewById(R.id.butMakePayment).isEnabled());
        click(waec, R.id.butMakePayment);
        lowBalanceDialog(again).getButton(DialogInterface.BUTTON_POSITIVE).performClick();   // Fund eWallet
        startedIntent(FundWallet.class);
        // None of the three choices took money or placed an order.
        assertEquals(500, Backend.get().member(mobile).wallet);
        assertTrue(Backend.get().orders(mobile).isEmpty());
    }

    /** The quantity page of each card refuses a bad email, then an empty quantity, and moves on when both are good; the review page refuses a quantity of 0. */
    @Test public void quantityPageChecksEmailThenQuantity() {
        for (Class<? extends Activity> type : List.of(WaecActivity.class, NecoActivity.class, NabtebActivity.class)) {
            // Built on its own with a "position" extra of 1, without going through the home
            // screen.
            Activity host = Robolectric.buildActivity(type, new Intent().putExtra("position", 1)).setup().get();
            settle();
            EditText quantity = host.findViewById(R.id.inputQuantity), email = host.findViewById(R.id.inputEmail);
            quantity.setText("3");
            email.setText("not-an-email");
            click(host, R.id.butNext);
            // The email is checked first: quantity "3" is fine, so the only error is on the email.
            assertEquals("valid email required", String.valueOf(email.getError()));
            email.setText("ok@mail.example");
            quantity.setText("");
            click(host, R.id.butNext);
            // Once the email is fixed its error clears, and the empty quantity is reported next.
            assertNull(email.getError());
            assertEquals("required", String.valueOf(quantity.getError()));
            // The pager stays on page 1 while any field is refused.
            assertEquals(1, page(host));
            quantity.setText("3");
            click(host, R.id.butNext);
            assertEquals(type.getSimpleName(), 2, page(host));
            tab(host, 1);
            // "0" is not empty, so page 1 lets it through; the refusal comes only when a card is
            // picked, and again at payment.
            quantity.setText("0");
            click(host, R.id.butNext);
            click(host, R.id.cardView9);
            assertEquals("Invalid quantity specified", toast());
            click(host, R.id.butMakePayment);   // refused on the review page, and the app stays up
            waitUntil(() -> "ONE OR MORE INFO EMPTY".equals(snackbar(host)));
        }
    }

    /** On opening, the tabs after Service can't be tapped: the later pages need the chosen service's price. */
    @Test public void laterTabsWaitForAService() {
        for (Class<? extends Activity> type : List.of(WaecActivity.class, NecoActivity.class, NabtebActivity.class)) {
            Activity host = Robolectric.buildActivity(type).setup().get();
            LinearLayout strip = (LinearLayout) ((ViewGroup) host.findViewById(R.id.tabs)).getChildAt(0);
            // Tab 0 is Service; tabs 1 to 3 stay unclickable until a row has been chosen.
            for (int i = 1; i < 4; i++) assertFalse(type.getSimpleName() + " tab " + i, strip.getChildAt(i).isClickable());
        }
    }

    /** The device turns on the payment page of each card: the pages, the quantity, email and card type, and the chosen service go on, and the wallet pays. */
    @Test public void orderGoesOnAfterRotation() {
        HomeScreen home = newMember("Tunde");
        String mobile = mobile(home);
        // 4200 is exactly the sum of the first bundles, 2000 + 1200 + 1000, so the balance goes
        // 2200, 1000 and then 0.
        long balance = 4200;
        Backend.get().credit(mobile, balance);
        List<Class<? extends Activity>> types = List.of(WaecActivity.class, NecoActivity.class, NabtebActivity.class);
        int[] buttons = {R.id.butWAEC, R.id.butNECO, R.id.butNABTEB};
        for (int i = 0; i < 3; i++) {
            click(home, buttons[i]);
            // Built from the intent the home button started, so the screen gets the same extras as
            // a real launch.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(types.get(i), started()).setup();
            String[] row = tapFirstRow(controller.get());
            type(controller.get(), R.id.inputQuantity, "1");
            type(controller.get(), R.id.inputEmail, "tunde@mail.example");
            click(controller.get(), R.id.butNext);
            // Recreating the activity on page 2 mimics a rotation; host is the new instance, and
            // everything after this line reads from it.
            Activity host = controller.recreate().get();
            click(host, R.id.cardView9);
            long price = Long.parseLong(row[1]);
            // Formats the price the way the review page shows it, for example 2000 as ₦2,000.00.
            assertReview(host, row[0], "1", "tunde@mail.example", "eWallet", String.format(Locale.US, "₦%,d.00", price));
            click(host, R.id.butMakePayment);
            // The card type is the row name up to its first space, for example "WAEC".
            paidFromWallet(host, mobile, balance -= price, row[0].substring(0, row[0].indexOf(' ')), row[0], 1, price);
        }
    }

    /** Without a connection the eWallet payment says so and gives Make Payment back, at the balance check and at the order. */
    @Test public void walletPaymentWithoutConnectionSaysSo() {
        String mobile = mobile(newMember("Kemi"));
        Backend.get().credit(mobile, 5000);
        String timeOut = RuntimeEnvironment.getApplication().getString(R.string.timeOut);
        RequestQueue queue = MyApplication.getInstance().getRequestQueue();
        // Stops Backend just as the order request is queued, so the balance check succeeds and
        // only the order fails.
        RequestQueue.RequestEventListener orderLost = (request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED && request.getUrl().contains("/order")) Backend.get().stop();
        };
        for (Class<? extends Activity> type : List.of(WaecActivity.class, NecoActivity.class, NabtebActivity.class)) {
            Activity host = reviewPage(type, "1", R.id.cardView9).get();
            View pay = host.findViewById(R.id.butMakePayment);
            // Stopped before the click, so this time the balance check itself fails.
            Backend.get().stop();
            try {
                pay.performClick();
                waitUntil(() -> pay.isEnabled() && timeOut.equals(snackbar(host)));
            } finally {
                // Restarted in finally, so later passes and later tests can reach Backend even if
                // the wait fails.
                Backend.get().start();
            }
            queue.addRequestEventListener(orderLost);
            try {
                pay.performClick();
                waitUntil(() -> pay.isEnabled() && timeOut.equals(snackbar(host)));
            } finally {
                queue.removeRequestEventListener(orderLost);
                Backend.get().start();
            }
        }
        // None of the six failed payments left an order.
        assertTrue(Backend.get().orders(mobile).isEmpty());
    }

    /** The user leaves the review page while the eWallet payment is on its way: a balance answered then places no order; an order answered then still shows ThankYou. */
    @Test public void walletPaymentAnsweredAfterLeaving() {
        String mobile = mobile(newMember("Ife"));
        Backend.get().credit(mobile, 5000);
        RequestQueue queue = MyApplication.getInstance().getRequestQueue();
        for (Class<? extends Activity> type : List.of(WaecActivity.class, NecoActivity.class, NabtebActivity.class)) {
            ActivityController<? extends Activity> check = reviewPage(type, "1", R.id.cardView9);
            // The lock is held until the activity is destroyed, so the balance answer reaches a
            // screen that is already gone.
            synchronized (Backend.get()) {   // the balance is answered once the screen is gone
                click(check.get(), R.id.butMakePayment);
                check.pause().stop().destroy();
            }
            // settle lets the late answer run; it must not go on to place an order.
            settle();
            assertTrue(Backend.get().orders(mobile).isEmpty());
        }
        for (Class<? extends Activity> type : List.of(WaecActivity.class, NecoActivity.class, NabtebActivity.class)) {
            ActivityController<? extends Activity> order = reviewPage(type, "1", R.id.cardView9);
            RequestQueue.RequestEventListener leave = (request, event) -> {
                // Destroys the screen at the moment the order is queued; its answer must still
                // open ThankYou.
                if (event == RequestQueue.RequestEvent.REQUEST_QUEUED && request.getUrl().contains("/order")) order.pause().stop().destroy();
            };
            queue.addRequestEventListener(leave);
            try {
                click(order.get(), R.id.butMakePayment);
                next(ThankYou.class);
            } finally {
                queue.removeRequestEventListener(leave);
            }
        }
        // All three orders come from the second loop; the first loop placed none.
        assertEquals(3, Backend.get().orders(mobile).size());
    }

    /** Over the card limit, Cancel and Bank Transfer in the limit dialog give Make Payment back. */
    @Test public void cardLimitDialogGivesPaymentBack() {
        newMember("Sola");
        for (Class<? extends Activity> type : List.of(WaecActivity.class, NecoActivity.class, NabtebActivity.class)) {
            // A quantity of 3 on a card puts every first bundle over the limit: 6000, 3600 and
            // 3000.
            View pay = reviewPage(type, "3", R.id.cardView1).get().findViewById(R.id.butMakePayment);
            pay.performClick();
            ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();   // Abeg, Cancel
            waitUntil(pay::isEnabled);
            pay.performClick();
            ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();   // Bank Transfer Jare
            startedIntent(FundWallet.class);
            assertTrue(pay.isEnabled());
        }
    }

    /** A service list that fails (here: no session) after its screen is gone leaves the app up. */
    @Test public void serviceListFailingAfterLeavingIsHarmless() {
        String loginLogout = RuntimeEnvironment.getApplication().getString(R.string.loginLogout);
        for (Class<? extends Activity> type : List.of(WaecActivity.class, NecoActivity.class, NabtebActivity.class)) {
            ActivityController<? extends Activity> controller;
            synchronized (Backend.get()) {   // the stand-in answers once the screen is gone
                controller = Robolectric.buildActivity(type).setup();
                controller.pause().stop().destroy();
            }
            // The snackbar is read from the destroyed activity; the wait succeeds only if the
            // failing answer was handled without ending the app.
            waitUntil(() -> loginLogout.equals(snackbar(controller.get())));
        }
    }

    /** Pays the review page's total from the wallet: ThankYou, the host closes, the order and the balance in the stand-in. */
    private static void paidFromWallet(Activity host, String mobile, long balanceLeft, String cardType, String service, int quantity, long amount) {
        // orderGoesOnAfterRotation calls this after each of three orders and expects a different
        // card type each time, so get(0) must be the latest order.
        next(ThankYou.class);
        assertTrue(host.isFinishing());
        assertEquals(balanceLeft, Backend.get().member(mobile).wallet);
        Backend.Order order = Backend.get().orders(mobile).get(0);
        // The fields are joined into one string, so a single mismatch shows all of them at once.
        assertEquals(cardType + " " + service + " x" + quantity + " " + amount + " eWallet Delivered",
                order.cardType + " " + order.service + " x" + order.quantity + " " + order.amount + " " + order.payMethod + " " + order.status);
    }

    /** The next low-balance dialog the review page shows (not the progress dialog, not the one before). */
    private static AlertDialog lowBalanceDialog(AlertDialog before) {
        // Requires a title view, which the progress dialog lacks, and an instance other than
        // before, so an old dialog still on record is skipped.
        waitUntil(() -> dialog() != null && dialog() != before && dialog().isShowing() && dialog().findViewById(R.id.tvTitle) != null
                && "Low eWallet Balance".equals(((TextView) dialog().findViewById(R.id.tvTitle)).getText().toString()));
        return (AlertDialog) dialog();
    }

    private static void assertReview(Activity host, String service, String quantity, String email, String method, String total) {
        assertEquals(3, page(host));
        // The five answers are compared as lists, so a failure shows them all together.
        assertEquals(List.of(service, quantity, email, method, total), List.of(text(host, R.id.tvServiceTypeAns),
                text(host, R.id.tvQtyAns), text(host, R.id.tvDeliveryEmailAns), text(host, R.id.tvDataPaymentMtdAns), text(host, R.id.tvAmtAns)));
    }

    /** The host opened on its own, on the review page of its first bundle with this quantity and payment card. */
    private static ActivityController<? extends Activity> reviewPage(Class<? extends Activity> type, String quantity, int method) {
        // Built without extras, unlike a launch from the home screen.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type).setup();
        Activity host = controller.get();
        tapFirstRow(host);
        type(host, R.id.inputQuantity, quantity);
        type(host, R.id.inputEmail, "buyer@mail.example");
        click(host, R.id.butNext);
        click(host, method);
        assertEquals(3, page(host));
        return controller;
    }

    /** Taps the first bundle of the service list; its name and amount. */
    private static String[] tapFirstRow(Activity host) {
        String row = rows(host).get(0);
        // The split is at the last space because names contain spaces: "WAEC - Result Checker
        // 2000" gives "WAEC - Result Checker" and "2000".
        String[] nameAmount = {row.substring(0, row.lastIndexOf(' ')), row.substring(row.lastIndexOf(' ') + 1)};
        tapRow(host, nameAmount[0]);
        return nameAmount;
    }

    private static String mobile(Activity activity) {
        return activity.getSharedPreferences("eScratch", 0).getString("uMobile", null);
    }

    private static int page(Activity host) {
        return ((ViewPager) host.findViewById(R.id.viewpager)).getCurrentItem();
    }

    /** Taps the tab of an earlier page, as the user goes back. */
    private static void tab(Activity host, int index) {
        LinearLayout strip = (LinearLayout) ((ViewGroup) host.findViewById(R.id.tabs)).getChildAt(0);
        strip.getChildAt(index).performClick();
        assertEquals(index, page(host));
    }

    /** The service list's rows as "name amount", once the stand-in's price list is shown. */
    private static List<String> rows(Activity host) {
        RecyclerView list = host.findViewById(R.id.recyclerView);
        // Waits until the last position has a view holder, which findViewHolderForAdapterPosition
        // returns null for until that row is bound.
        waitUntil(() -> list.getAdapter().getItemCount() > 0 && list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1) != null);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            rows.add(((TextView) row.findViewById(R.id.tvBundle)).getText() + " " + ((TextView) row.findViewById(R.id.tvBundleAmount)).getText());
        }
        return rows;
    }

    private static void tapRow(Activity host, String name) {
        RecyclerView list = host.findViewById(R.id.recyclerView);
        // Called only for its wait, so every row below has a view holder.
        rows(host);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            if (name.equals(((TextView) row.findViewById(R.id.tvBundle)).getText().toString())) {
                row.performClick();
                return;
            }
        }
        // Fails the test if no bundle name matches exactly.
        fail("no row " + name);
    }

    private static Intent started() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Unlike DrawerTest's version, this one asserts that something was started.
        assertNotNull(intent);
        return intent;
    }

    /** The next screen the app starts, checked but not brought up. */
    private static Intent startedIntent(Class<? extends Activity> type) {
        Intent[] started = new Intent[1];
        // The array cell lets the lambda hand the intent out; each poll takes one recorded intent
        // off the queue.
        waitUntil(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        return started[0];
    }
}
