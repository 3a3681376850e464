/*
 * Opens the testimonials from the home drawer and dismisses the intro dialog with its positive
 * button. It then checks a loaded row and a pull-to-refresh that swaps in a new adapter. It also
 * checks how a date with no comma or space is shown, and that a second visit brings no dialog.
 */
package com.brireza.escratchcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brireza.escratchcard.activity.Feedback;
import com.brireza.escratchcard.activity.HomeScreen;
import com.brireza.escratchcard.adapter.FeedbackAdapter;
import com.brireza.escratchcard.model.Voucher;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

/** Job 25: the testimonials, from the drawer: the intro dialog, the list as the adapter splits it, pull to refresh. */
public class TestimonialsTest extends AppTest {
    @Test public void memberReadsTestimonials() {
        HomeScreen home = newMember("Bisi");
        Feedback feedback = openTestimonials(home);
        AlertDialog intro = (AlertDialog) dialog();
        assertTrue(intro.isShowing());
        assertTrue(((TextView) intro.findViewById(R.id.tvMessageRate)).getText().toString().startsWith("Thank you for allowing us serve you."));
        intro.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // "Don't Show Again"

        RecyclerView list = feedback.findViewById(R.id.recyclerView);
        // The list fills asynchronously, so the test waits for four items and a bound holder at
        // position 1. findViewHolderForAdapterPosition gives null until that row is laid out.
        waitUntil(() -> list.getAdapter().getItemCount() == 4 && list.findViewHolderForAdapterPosition(1) != null);
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Funding my eWallet by transfer was quick and easy.", ((TextView) row.findViewById(R.id.rowText)).getText().toString());
        assertEquals("Jan 12, 4:15 PM", ((TextView) row.findViewById(R.id.rowDate)).getText().toString());
        assertEquals("Tunde B., Abuja", ((TextView) row.findViewById(R.id.rowName)).getText().toString());

        // Pull the list down: it is loaded again.
        RecyclerView.Adapter<?> before = list.getAdapter();
        SwipeRefreshLayout swipe = feedback.findViewById(R.id.swipe_refresh_layout);
        long down = SystemClock.uptimeMillis();
        // The drag is faked with touch events that share one down time: down at y 20, ten moves
        // from 60 to 420 in steps of 40, then up at 420.
        swipe.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 20, 0));
        for (int y = 60; y <= 420; y += 40) swipe.dispatchTouchEvent(MotionEvent.obtain(down, down + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(down, down + 500, MotionEvent.ACTION_UP, 100, 420, 0));
        assertTrue(swipe.isRefreshing());
        // Robolectric never ends the spinner's view animation, which is when the layout calls its listener.
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        waitUntil(() -> list.getAdapter() != before && list.getAdapter().getItemCount() == 4 && !swipe.isRefreshing());

        // A testimonial whose date has neither comma nor space shows that date whole.
        list.setAdapter(new FeedbackAdapter(feedback, Arrays.asList(new Gson().fromJson(
                "[{serial:'Quick PINs.', pin:'Yesterday', value:'Ibadan', expiry:'Kola A.'}]", Voucher[].class))));
        waitUntil(() -> list.findViewHolderForAdapterPosition(0) != null);
        row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Yesterday", ((TextView) row.findViewById(R.id.rowDate)).getText().toString().trim());

        // "Don't Show Again": the next visit opens without the dialog.
        feedback.finish();
        openTestimonials(home);
        // dialog() still returns the first visit's dialog and it is not showing, so the second
        // visit put up no new one.
        assertSame(intro, dialog());
        assertFalse(intro.isShowing());
    }

    /**
     * Fires the drawer menu item's action directly rather than tapping it, then returns the
     * Feedback activity it starts.
     */
    private static Feedback openTestimonials(HomeScreen home) {
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_testimonial, 0);
        return next(Feedback.class);
    }
}
