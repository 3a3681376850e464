/*
 * Exercises the feedback screen: opening it from the drawer, the rating dialog's buttons and star
 * notes, and what is posted to the backend or shown when sending fails. Each test opens Feedback
 * through openFeedback and the rating dialog through rate, then reads the backend's message list
 * or the snackbar. Backend changes made by a test, such as a stopped server or a changed reply,
 * are undone in finally blocks so that later tests find the normal server.
 */
package com.brireza.escratchcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.brireza.escratchcard.activity.Feedback;
import com.brireza.escratchcard.activity.HomeScreen;
import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import standin.Backend;

/** Job 26: Feedback's button, the rating dialog, the rating and comment posted to sendUrl. */
public class SendFeedbackTest extends AppTest {
    @Test public void memberSendsRatingAndComment() {
        String mobile = signUp("Kemi");
        HomeScreen home = signIn(mobile, PASSWORD);
        settle();
        // Drains every queued started activity, the bulletin among them, so that next in
        // openFeedback finds Feedback rather than an earlier start.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) { } // the bulletin
        Feedback feedback = openFeedback(home);
        // The message count before anything is sent; the message submitted later is the one at
        // this index.
        int sent = Backend.get().messages().size();

        // Later and Cancel close the dialog and send nothing.
        for (int button : new int[] {DialogInterface.BUTTON_NEUTRAL, DialogInterface.BUTTON_NEGATIVE}) {
            AlertDialog rating = rate(feedback);
            rating.getButton(button).performClick();
            settle();
            assertFalse(rating.isShowing());
        }
        // Neither Later nor Cancel added a message.
        assertEquals(sent, Backend.get().messages().size());

        AlertDialog rating = rate(feedback);
        assertEquals("Submit", rating.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("Cancel", rating.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        assertEquals("Later", rating.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
        List<String> texts = texts(rating.getWindow().getDecorView(), new ArrayList<>());
        assertTrue(texts.contains("Rate eScratchCard"));
        assertTrue(texts.contains("Excellent!")); // the default rating, five stars
        RatingBar stars = find(rating.getWindow().getDecorView(), RatingBar.class);
        String[] notes = {"Very Bad", "Not Good", "Quite Okay", "Very Good", "Excellent!"};
        // Each star value shows its note from notes[star - 1]; for example, 3 stars shows "Quite
        // Okay".
        for (int star = 1; star <= 5; star++) {
            stars.setRating(star);
            assertTrue(texts(rating.getWindow().getDecorView(), new ArrayList<>()).contains(notes[star - 1]));
        }
        // Four stars and the comment produce the body "Rating:4 Comment: Fast PINs".
        stars.setRating(4);
        find(rating.getWindow().getDecorView(), EditText.class).setText("Fast PINs");
        rating.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The success toast comes only after the reply, so the test waits for it before checking
        // that the screen is finishing.
        waitUntil(() -> "Thank you! We got your feedback!".equals(toast()));
        assertTrue(feedback.isFinishing());
        Map<String, String> message = Backend.get().messages().get(sent);
        assertEquals("Feedback eScratchCard", message.get("subject"));
        assertEquals(mobile, message.get("fromvalue"));
        assertEquals("Rating:4 Comment: Fast PINs", message.get("msgbody"));
    }

    @Test public void withoutConnectionFeedbackStaysOpen() {
        Feedback feedback = openFeedback(newMember("Femi"));
        AlertDialog rating = rate(feedback);
        // The server is stopped after the dialog is open, so only the submit request fails.
        Backend.get().stop(); // no server answers
        try {
            rating.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            waitUntil(() -> "PLEASE CHECK YOUR INTERNET".equals(snackbar(feedback)));
        } finally {
            // Restarted even if the wait fails, so later tests still have a server.
            Backend.get().start();
        }
        assertFalse(feedback.isFinishing());
    }

    /** A reply other than success, or without response_desc: the spinner goes and the user is told. */
    @Test public void aFailedSendClosesTheSpinnerAndSaysSo() {
        Feedback feedback = openFeedback(newMember("Tayo"));
        try {
            for (String reply : new String[] {"failed", null}) {
                Backend.get().setSendReply(reply);
                // Waits for the previous snackbar to go, so the next wait cannot match the message
                // left by the earlier pass.
                waitUntil(() -> snackbar(feedback) == null); // the last one has gone
                rate(feedback).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                waitUntil(() -> "Server error. Please try again later.".equals(snackbar(feedback)));
                settle();
                // The progress fragment, tagged "tag", must be removed after the failure.
                assertEquals(null, feedback.getSupportFragmentManager().findFragmentByTag("tag"));
            }
        } finally {
            // Restores the normal reply for other tests.
            Backend.get().setSendReply("success");
        }
        assertFalse(feedback.isFinishing());
    }

    /** From the drawer, past the intro dialog. */
    private static Feedback openFeedback(android.app.Activity home) {
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_testimonial, 0);
        Feedback feedback = next(Feedback.class);
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // "Okay"
        return feedback;
    }

    /** Taps the button and returns the rating dialog it opens. */
    private static AlertDialog rate(Feedback feedback) {
        // Keeps the dialog that was current before the tap, so the wait only ends on a different
        // dialog that is showing.
        Dialog before = dialog();
        click(feedback, R.id.fab);
        waitUntil(() -> dialog() != before && dialog().isShowing());
        return (AlertDialog) dialog();
    }

    private static List<String> texts(View view, List<String> into) {
        // Only shown TextViews count, and these include the dialog's buttons; hidden views are
        // skipped.
        if (view instanceof TextView && view.isShown()) into.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), into);
        }
        return into;
    }

    private static <V extends View> V find(View view, Class<V> type) {
        // Depth-first: returns the first matching view in child order, or null when the tree holds
        // none.
        if (type.isInstance(view)) return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            V found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }
}
