/*
 * Exercises the order history end to end. Orders are placed through the real WAEC purchase and
 * bank-funding screens, and Backend then changes their status. The OrderStatus list is opened from
 * the drawer and checked row by row for labels, icons, buttons and the actions behind them. Rows
 * are reached by laying the window out tall and asking the RecyclerView for the holder at a
 * position, and a refresh is driven by a real pull gesture. Two tests bind OrderAdapter directly
 * to orders parsed from JSON, to reach an airtime order and a reused view holder.
 */
package com.brireza.escratchcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brireza.escratchcard.activity.HomeScreen;
import com.brireza.escratchcard.activity.OrderStatus;
import com.brireza.escratchcard.adapter.OrderAdapter;
import com.brireza.escratchcard.fundfragment.FundWallet;
import com.brireza.escratchcard.model.OrderDetail;
import com.brireza.escratchcard.utils.MyFirebaseMessagingService;
import com.brireza.escratchcard.waecfragment.WaecActivity;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;
import com.jaredrummler.materialspinner.MaterialSpinner;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowView;

import standin.Backend;

/** Jobs 20-24: order history, cancel and hold, repeat, a delivered order's PINs, a problem order's reason. */
public class OrdersTest extends AppTest {

    @Test public void orderHistoryListsTheUsersOrdersNewestFirst() throws Exception {
        HomeScreen home = newMember("Ada");
        OrderStatus list = orders(home);
        // A new member has no orders, so the empty notice shows.
        assertEquals(View.VISIBLE, list.findViewById(R.id.tvEmpty).getVisibility());
        Backend.get().credit(mobile(home), 4000);
        String waec = buyWaec(home, 2);
        String bank = fundByBank(home, "1000");
        // The list loaded before these orders existed, so a pull gesture makes it fetch again.
        pull(list);
        assertEquals(2, count(list));
        assertEquals(View.GONE, list.findViewById(R.id.tvEmpty).getVisibility());

        // Newest first: the bank funding, placed after the WAEC purchase, is row 0.
        View row = row(list, 0);
        assertEquals("OrderID: " + bank, text(row, R.id.refId));
        assertEquals("Fund Wallet", text(row, R.id.dataDesc));
        assertEquals("Mobile/Internet Banking", text(row, R.id.paymentDesc));
        assertEquals("\u20A61000", text(row, R.id.rowAmount));
        assertEquals("PENDING", text(row, R.id.tvStatus));
        assertEquals(R.drawable.wallet_logo, icon(row, R.id.rowIcon));
        // A pending funding order offers Cancel, and rows other than airtime keep the airtime
        // layout hidden.
        assertEquals(View.VISIBLE, row.findViewById(R.id.tvCancel).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.relAirtime).getVisibility());
        row = row(list, 1);
        assertEquals("OrderID: " + waec, text(row, R.id.refId));
        assertEquals("WAEC", text(row, R.id.dataDesc));
        assertEquals("eWallet", text(row, R.id.paymentDesc));
        assertEquals("\u20A64000", text(row, R.id.rowAmount));
        assertEquals("ada@mail.example", text(row, R.id.paymentEmail));
        assertEquals("2 cards.", text(row, R.id.paymentQty));
        assertEquals("DELIVERED", text(row, R.id.tvStatus));
        assertEquals(R.drawable.waec_thumb, icon(row, R.id.rowIcon));
        // Month abbreviation, day, then 12-hour time, as in Mar 5, 2:07 PM.
        assertTrue(text(row, R.id.paymentDate).matches("[A-Z][a-z]{2} \\d+, \\d+:\\d\\d [AP]M"));

        // A pushed message whose destination is "Order" opens the history too.
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("title", "Order update")
                .putExtra("message", "Your order is ready").putExtra("action", "activity").putExtra("action_destination", "Order");
        // The messaging service handles the intent as a received push and posts a notification
        // under id 200; the intent behind its tap is then used to open the history.
        Robolectric.buildService(MyFirebaseMessagingService.class, push).create().startCommand(0, 1);
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        Intent tap = shadowOf(shadowOf(manager).getNotification(200).contentIntent).getSavedIntent();
        OrderStatus pushed = Robolectric.buildActivity(OrderStatus.class, tap).setup().get();
        // The history opened from the notification loads the same two orders.
        waitUntil(() -> count(pushed) == 2);
    }

    @Test public void cancelAPendingOrderAndHoldAnEWalletOne() {
        HomeScreen home = newMember("Bola");
        Backend.get().credit(mobile(home), 2000);
        String waec = buyWaec(home, 1);
        String bank = fundByBank(home, "1000");
        // The WAEC order is put into PROBLEM before the list loads.
        Backend.get().setOrderStatus(waec, "PROBLEM", "Delayed by the exam body");
        OrderStatus list = orders(home);
        waitUntil(() -> count(list) == 2);

        // Row 0, the pending bank funding, is canceled at once; its confirm message names it by
        // refID.
        assertTrue(cancel(list, 0).contains("refID: " + bank));
        waitUntil(() -> "Your order has been canceled".equals(snackbar(list)));
        assertEquals("Canceled", text(row(list, 0), R.id.tvStatus));
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.tvCancel).getVisibility());
        assertEquals("Canceled", Backend.get().order(bank).status);

        // Row 1, the eWallet WAEC order, goes ON HOLD for review instead; its message names it by
        // orderID, and its problem warning disappears.
        assertTrue(cancel(list, 1).contains("orderID: " + waec));
        waitUntil(() -> "Your cancel request has been sent for review".equals(snackbar(list)));
        assertEquals("ON HOLD", text(row(list, 1), R.id.tvStatus));
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.tvWarning).getVisibility());
        assertEquals("ON HOLD", Backend.get().order(waec).status);
    }

    @Test public void repeatOpensThePurchaseWithTheOrdersValues() {
        HomeScreen home = newMember("Dayo");
        Backend.get().credit(mobile(home), 8000);
        buyWaec(home, 2);
        String fund = fundByBank(home, "1500");
        Backend.get().setOrderStatus(fund, "Delivered", null);
        OrderStatus list = orders(home);
        waitUntil(() -> count(list) == 2);

        // Row 1 is the WAEC order: Repeat opens the WAEC purchase filled with its quantity and
        // email, and with eWallet saved as the payment method.
        row(list, 1).findViewById(R.id.tvRepeat).performClick();
        WaecActivity waec = next(WaecActivity.class);
        assertEquals("2", text(waec, R.id.inputQuantity));
        assertEquals("ada@mail.example", text(waec, R.id.inputEmail));
        assertEquals("eWallet", waec.getSharedPreferences("mBundle", 0).getString("bundle_payment", ""));
        // Checking out again makes a second order with the same values.
        Backend.Order again = Backend.get().order(checkout(waec));
        assertEquals("WAEC 2 ada@mail.example eWallet Delivered",
                again.cardType + " " + again.quantity + " " + again.deliveryEmail + " " + again.payMethod + " " + again.status);

        // Row 0, the funding order, reopens FundWallet already on its payment page with the amount
        // filled in; paying by bank then gives a new Pending order.
        row(list, 0).findViewById(R.id.tvRepeat).performClick();
        FundWallet wallet = next(FundWallet.class);
        assertEquals(1, ((CustomViewPager) wallet.findViewById(R.id.viewpager)).getCurrentItem());
        assertEquals("\u20A61,500.00", text(wallet, R.id.tvDataAmtAns));
        Backend.Order paid = Backend.get().order(payByBank(wallet));
        assertEquals("Fund Wallet 1500 Pending", paid.cardType + " " + paid.amount + " " + paid.status);
    }

    @Test public void viewThePinsOfADeliveredOrder() {
        HomeScreen home = newMember("Efe");
        Backend.get().credit(mobile(home), 4000);
        // The PINs Backend issued for this order are the rows expected, in the same order.
        List<Backend.Pin> issued = Backend.get().order(buyWaec(home, 2)).pins;
        OrderStatus list = orders(home);
        waitUntil(() -> count(list) == 1);
        row(list, 0).findViewById(R.id.tvViewP).performClick();
        ViewPin pins = next(ViewPin.class);
        waitUntil(() -> count(pins) == 2);
        for (int i = 0; i < 2; i++) {
            assertEquals(issued.get(i).pinNo, text(row(pins, i), R.id.vnPinNo));
            assertEquals(issued.get(i).serialNo, text(row(pins, i), R.id.vnSerialNo));
        }
        CardView first = (CardView) row(pins, 0);
        // Ticking the checkbox marks the PIN as used through the card's background color.
        first.findViewById(R.id.portCheckBox).performClick();
        assertEquals(pins.getColor(R.color.used_pin_color), first.getCardBackgroundColor().getDefaultColor());
        // A long press makes both numbers selectable.
        first.performLongClick();
        assertTrue(((TextView) first.findViewById(R.id.vnPinNo)).isTextSelectable());
        assertTrue(((TextView) first.findViewById(R.id.vnSerialNo)).isTextSelectable());
    }

    @Test public void aProblemOrderShowsItsReason() {
        HomeScreen home = newMember("Chidi");
        Backend.get().credit(mobile(home), 2000);
        Backend.get().setOrderStatus(buyWaec(home, 1), "PROBLEM", "The exam body delayed the PINs");
        OrderStatus list = orders(home);
        waitUntil(() -> count(list) == 1);
        assertEquals("PROBLEM", text(row(list, 0), R.id.tvStatus));
        // The warning opens a dialog whose message includes the reason given to Backend.
        row(list, 0).findViewById(R.id.tvWarning).performClick();
        assertEquals("Problem with this order", ((TextView) dialog().findViewById(R.id.tvTitle)).getText().toString());
        assertTrue(((TextView) dialog().findViewById(R.id.tvMessageRate)).getText().toString().contains("The exam body delayed the PINs"));
    }

    /** Airtime orders (made by the airtime app) take the airtime row; Repeat has no screen for them. */
    @Test public void airtimeOrdersUseTheAirtimeRow() {
        // ThankYou only serves as a host activity for the adapter.
        ThankYou host = open(ThankYou.class);
        // An MTN airtime order, parsed with Gson into the adapter's model.
        List<OrderDetail> orders = Arrays.asList(new Gson().fromJson("[{id:'7', service:'MTN - Airtime', card_type:'MTN', "
                + "pay_method:'Opay', status:'Delivered', amount:'500', delivery_email:'08031234567', quantity:'1', "
                + "problem_reason:'', created_at:'2024-03-05 14:07:00'}]", OrderDetail[].class));
        OrderAdapter adapter = new OrderAdapter(host, orders);
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(host), 0);
        adapter.onBindViewHolder(holder, 0);
        View row = holder.itemView;
        assertEquals(View.GONE, row.findViewById(R.id.relNormal).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.relAirtime).getVisibility());
        assertEquals(R.drawable.mtn_logo, icon(row, R.id.rowIcon_));
        // created_at 14:07 shows as 2:07 PM, and delivery_email, here a phone number, shows in the
        // paymentBank view.
        assertEquals("OrderID: 7 MTN \u20A6500 08031234567 Mar 5, 2:07 PM DELIVERED", text(row, R.id.refId_) + " "
                + text(row, R.id.dataDesc_) + " " + text(row, R.id.rowAmount_) + " " + text(row, R.id.paymentBank) + " "
                + text(row, R.id.paymentDate_) + " " + text(row, R.id.tvStatus_));
        row.findViewById(R.id.tvRepeat).performClick();
        // Repeat on an airtime row starts nothing.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** A row that showed a Fund Wallet order shows the email and quantity of the WAEC order it is reused for. */
    @Test public void aReusedFundWalletRowShowsAnExamOrdersEmailAndQuantity() {
        ThankYou host = open(ThankYou.class);
        List<OrderDetail> orders = Arrays.asList(new Gson().fromJson("[{id:'8', service:'Fund Wallet', card_type:'Fund Wallet', "
                + "pay_method:'Mobile/Internet Banking', status:'Pending', amount:'1000', delivery_email:'08031234567', quantity:'1', "
                + "problem_reason:'', created_at:'2024-03-05 14:07:00'}, {id:'9', service:'WAEC - Result Checker', card_type:'WAEC', "
                + "pay_method:'eWallet', status:'Delivered', amount:'2000', delivery_email:'ada@mail.example', quantity:'1', "
                + "problem_reason:'', created_at:'2024-03-05 14:09:00'}]", OrderDetail[].class));
        OrderAdapter adapter = new OrderAdapter(host, orders);
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(host), 0);
        // Binding the funding order hides the email.
        adapter.onBindViewHolder(holder, 0);
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.paymentEmail).getVisibility());
        // Rebinding the same holder to the WAEC order must show the email and quantity again; a
        // quantity of 1 reads "1 card.", singular.
        adapter.onBindViewHolder(holder, 1);
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.paymentEmail).getVisibility());
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.paymentQty).getVisibility());
        assertEquals("ada@mail.example 1 card.", text(holder.itemView, R.id.paymentEmail) + " " + text(holder.itemView, R.id.paymentQty));
    }

    // ---- helpers: purchases through the screens, the rows -------------------------------------

    private static String mobile(Activity a) {
        // The signed-in member's mobile from the eScratch preferences, or empty if none is stored.
        return a.getSharedPreferences("eScratch", 0).getString("uMobile", "");
    }

    /** The order history, from a drawer's "nav_order", once it has loaded. */
    private static OrderStatus orders(Activity drawerHost) {
        ((NavigationView) drawerHost.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_order, 0);
        OrderStatus list = next(OrderStatus.class);
        // count is -1 until the list has an adapter, so this waits only for the first load, an
        // empty one included.
        waitUntil(() -> count(list) >= 0);
        return list;
    }

    private static int count(Activity a) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) a.findViewById(R.id.recyclerView)).getAdapter();
        return adapter == null ? -1 : adapter.getItemCount();
    }

    /** Lays the screen out tall enough for every row and returns the row at this position. */
    private static View row(Activity a, int position) {
        View decor = a.getWindow().getDecorView();
        // Without a measure and layout the RecyclerView has no holders; 6000 px fits the rows used
        // here, and a position not laid out gives a null holder and a NullPointerException.
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 6000);
        return ((RecyclerView) a.findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int icon(View row, int id) {
        // The shadow reports which drawable resource the icon was created from, to compare with
        // R.drawable ids.
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Taps a row's Cancel and confirms; the confirm dialog's message. */
    private static String cancel(OrderStatus list, int position) {
        row(list, position).findViewById(R.id.tvCancel).performClick();
        Dialog confirm = dialog();
        String message = ((TextView) confirm.findViewById(R.id.tvMessageRate)).getText().toString();
        // button1 is the positive button, which confirms the cancel.
        confirm.findViewById(android.R.id.button1).performClick();
        return message;
    }

    /**
     * Drags the (empty) list down as a finger does. The spinner tells the screen to refresh when its animation ends, which
     * Robolectric runs only when the window is drawn with a drawing time: so the screen is drawn until the list is back.
     */
    private static void pull(Activity a) throws Exception {
        SwipeRefreshLayout swipe = a.findViewById(R.id.swipe_refresh_layout);
        View decor = a.getWindow().getDecorView();
        // A bitmap canvas the size of the laid-out window, for the drawing passes below.
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        // setDrawingTime is private on ShadowView, so it is reached by reflection once and reused
        // on every pass.
        Method drawingTime = ShadowView.class.getDeclaredMethod("setDrawingTime", long.class);
        drawingTime.setAccessible(true);
        // Real view animations are needed for the spinner to finish; the finally turns them off
        // again so later tests keep Robolectric's default.
        ShadowView.setUseRealViewAnimations(true);
        try {
            long t = SystemClock.uptimeMillis();
            // A down at y 50, 29 moves from y 100 to 1500 in steps of 50, and an up at 1500, all
            // with one event time, make the drag that must leave the layout refreshing.
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
            for (int y = 100; y <= 1500; y += 50) swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 1500, 0));
            assertTrue(swipe.isRefreshing());
            waitUntil(() -> {
                try {
                    // Each pass stamps the current uptime as the drawing time before drawing, so
                    // the animation advances; the wait ends when refreshing stops.
                    drawingTime.invoke(Shadow.extract(decor), SystemClock.uptimeMillis());
                } catch (ReflectiveOperationException e) {
                    throw new AssertionError(e);
                }
                decor.draw(canvas);
                return !swipe.isRefreshing();
            });
        } finally {
            ShadowView.setUseRealViewAnimations(false);
        }
    }

    /** Buys the first WAEC bundle from the eWallet, from the home screen's WAEC button; the new order's id. */
    private static String buyWaec(HomeScreen home, int quantity) {
        click(home, R.id.butWAEC);
        WaecActivity waec = next(WaecActivity.class);
        type(waec, R.id.inputQuantity, String.valueOf(quantity));
        type(waec, R.id.inputEmail, "ada@mail.example");
        return checkout(waec);
    }

    /** The first bundle, the quantity page as filled in, eWallet, pay: ThankYou; the new order's id. */
    private static String checkout(WaecActivity waec) {
        // Bundles load asynchronously; row 0 picks the first bundle.
        waitUntil(() -> count(waec) > 0);
        row(waec, 0).performClick();
        click(waec, R.id.butNext);
        // cardView9 is the eWallet method on the WAEC payment page.
        click(waec, R.id.cardView9);
        click(waec, R.id.butMakePayment);
        next(ThankYou.class);
        // The first of the member's Backend orders is taken as the one just placed.
        return Backend.get().orders(mobile(waec)).get(0).id;
    }

    /** Funds the wallet by a reported bank transfer (it stays Pending), from the drawer; the new order's id. */
    private static String fundByBank(Activity drawerHost, String amount) {
        ((NavigationView) drawerHost.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_fund, 0);
        FundWallet fund = next(FundWallet.class);
        type(fund, R.id.inputWalletAmount, amount);
        click(fund, R.id.butWallet);
        return payByBank(fund);
    }

    /** On the payment page: Mobile/Internet Banking, pay, a bank, submit and confirm; the new order's id. */
    private static String payByBank(FundWallet fund) {
        click(fund, R.id.cardView4);
        click(fund, R.id.butMakePayment);
        BankPayment bank = next(BankPayment.class);
        ((MaterialSpinner) bank.findViewById(R.id.mSpinner)).getListView().performItemClick(null, 4, 0);
        // Item 4 of the bank spinner is chosen before sending; the confirm dialog's positive
        // button then submits the report.
        click(bank, R.id.buttonSend);
        dialog().findViewById(android.R.id.button1).performClick();
        next(ThankYou.class);
        return Backend.get().orders(mobile(fund)).get(0).id;
    }
}
