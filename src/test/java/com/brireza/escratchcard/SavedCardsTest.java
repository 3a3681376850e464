/*
 * Drives the saved-card screen from start to finish. The screen is reached from the payment
 * screen's link, cards are typed in digit by digit, and each validation message is checked. After
 * each change the list rows and the database are compared. The rows helper reduces the visible
 * list to "last four:ticked" pairs, so one string shows both the order of the cards and which one
 * is the default. Stored rows are read back through the card database helper to check the yes/no
 * default flag and that the saved number differs from the typed digits yet decrypts back to them.
 */
package com.brireza.escratchcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.brireza.escratchcard.activity.AddDebit;
import com.brireza.escratchcard.activity.Paystack_Act;
import com.brireza.escratchcard.model.Order;
import com.brireza.escratchcard.utils.AesGcmCrypto;
import com.brireza.escratchcard.utils.CardDatabaseHelper;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Job 14: managing the saved debit cards (AddDebit, reached from Paystack_Act's "Saved cards"). */
public class SavedCardsTest extends AppTest {
    /**
     * Test card numbers; their last four digits, 4081 and 8381, are what the list rows display.
     */
    private static final String VISA = "4084084084084081", MC = "5399838383838381";

    /**
     * Appends one character at a time, as typing does, so any text watcher on the field runs for
     * each key. It adds to what the field already holds rather than replacing it.
     */
    private static void keys(Activity activity, int id, String text) {
        EditText field = activity.findViewById(id);
        for (char c : text.toCharArray()) field.append(String.valueOf(c));
    }

    /**
     * Fills all three fields and submits; settle lets the save and the list refresh finish before
     * the caller checks toasts or rows. Because keys appends, each field must be empty first or
     * the new text runs on from the old.
     */
    private static void add(Activity cards, String number, String expiry, String cvv) {
        keys(cards, R.id.debitNumber, number);
        keys(cards, R.id.debitExpiry, expiry);
        keys(cards, R.id.debitCvv, cvv);
        click(cards, R.id.butAddCard);
        settle();
    }

    /** The rows of the list as "last four:ticked". */
    private static String rows(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++)
            rows.append(((TextView) list.getChildAt(i).findViewById(R.id.lastFour)).getText()).append(':')
                    .append(((CheckBox) list.getChildAt(i).findViewById(R.id.vnCheckBox)).isChecked()).append(' ');
        return rows.toString().trim();
    }

    /**
     * Looks up a view inside the row at that child position of the list.
     */
    private static View row(Activity activity, int index, int id) {
        return ((RecyclerView) activity.findViewById(R.id.recyclerView)).getChildAt(index).findViewById(id);
    }

    @Test public void memberAddsDefaultsAndDeletesCards() throws Exception {
        newMember("Chidi");
        // The extras a wallet-funding payment passes to the payment screen; here the screen is
        // used only for its saved-cards link.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Paystack_Act.class).putExtra("dAmount", "2000")
                .putExtra("dIntegerAmt", 203000).putExtra("bundleName", "Fund Wallet").putExtra("bundleCard", "Fund Wallet")
                .putExtra("bundleQuantity", "1");
        Paystack_Act pay = Robolectric.buildActivity(Paystack_Act.class, intent).setup().get();
        click(pay, R.id.tvAllCards);
        AddDebit cards = next(AddDebit.class);
        // With no cards saved, the empty-list view is visible.
        assertEquals(View.VISIBLE, cards.findViewById(R.id.list_empty).getVisibility());

        // This number differs from VISA only in its last digit and is rejected, so the expiry
        // "1330" and cvv "408" stay in their fields.
        add(cards, "4084084084084082", "1330", "408");
        assertEquals("Card is invalid, please check and try again.", toast());
        // Only the number is cleared and retyped. The expiry still holds "1330", month 13, which
        // produces the month toast next.
        type(cards, R.id.debitNumber, "");
        keys(cards, R.id.debitNumber, VISA);
        click(cards, R.id.butAddCard);
        assertEquals("Please enter a valid month", toast());
        // "12345" is reported on the field itself as a bad expiry, not as a toast.
        type(cards, R.id.debitExpiry, "12345");
        click(cards, R.id.butAddCard);
        assertEquals("Please enter a valid expiry date", ((EditText) cards.findViewById(R.id.debitExpiry)).getError());
        // "12/18" is well formed, but its year is in the past and it is rejected.
        type(cards, R.id.debitExpiry, "12/18");
        click(cards, R.id.butAddCard);
        assertEquals("Please enter a valid year", toast());
        type(cards, R.id.debitExpiry, "12/30");
        // A two-digit cvv is flagged on the cvv field.
        type(cards, R.id.debitCvv, "40");
        click(cards, R.id.butAddCard);
        assertEquals("Please enter a valid cvv", ((EditText) cards.findViewById(R.id.debitCvv)).getError());
        type(cards, R.id.debitCvv, "408");
        click(cards, R.id.butAddCard);
        settle();
        assertEquals("Your debit card has been saved successfully.", toast());
        // The first card saved becomes the default.
        assertEquals("4081:true", rows(cards));

        // A different number with the same last four digits, 4081, is refused as already added.
        add(cards, "5399838383024081", "1230", "123");
        assertEquals("You have already added this card.", toast());
        add(cards, MC, "1131", "123");
        assertEquals("4081:true 8381:false", rows(cards));

        row(cards, 1, R.id.vnCheckBox).performClick();
        settle();
        assertEquals("Your card ending in 8381 has been set as default.", toast());
        assertEquals("4081:false 8381:true", rows(cards));
        // Index 0 is the first card saved and index 1 the second; the default flag is stored as
        // "yes" or "no".
        List<Order> stored = new CardDatabaseHelper(cards).getAllCards();
        assertEquals("no yes", stored.get(0).getDefaultCard() + " " + stored.get(1).getDefaultCard());
        assertNotEquals(VISA, stored.get(0).getCardNumber().trim());
        assertEquals(VISA, AesGcmCrypto.decrypt(stored.get(0).getCardNumber()));

        // ticked back, then unticked and ticked again, the first card stays the one default
        row(cards, 0, R.id.vnCheckBox).performClick();
        settle();
        assertEquals("4081:true 8381:false", rows(cards));
        stored = new CardDatabaseHelper(cards).getAllCards();
        assertEquals("yes no", stored.get(0).getDefaultCard() + " " + stored.get(1).getDefaultCard());
        row(cards, 0, R.id.vnCheckBox).performClick();
        // Two clicks before settle untick and then retick the default; the result must still be a
        // single default.
        row(cards, 0, R.id.vnCheckBox).performClick();
        settle();
        assertEquals("4081:true 8381:false", rows(cards));
        stored = new CardDatabaseHelper(cards).getAllCards();
        assertEquals("yes no", stored.get(0).getDefaultCard() + " " + stored.get(1).getDefaultCard());

        // The delete goes through only after the confirmation dialog's positive button; the
        // default card survives and stays "yes" in the database.
        row(cards, 1, R.id.imgTrash).performClick();
        ((AlertDialog) dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("Card deleted.", toast());
        assertEquals("4081:true", rows(cards));
        assertEquals("yes", new CardDatabaseHelper(cards).getAllCards().get(0).getDefaultCard());
        // a card of another brand, on the screen opened afresh
        AddDebit again = open(AddDebit.class);
        // A 15-digit number with a four-digit cvv is accepted and added as non-default, shown as
        // 0005.
        add(again, "378282246310005", "1230", "1234");
        assertEquals("4081:true 0005:false", rows(again));

        String[] titles = {"CARD NUMBER", "CARD EXPIRATION", "CVV"};
        int[] icons = {R.id.cardNumberInfo, R.id.cardExpiryInfo, R.id.cardCvvInfo};
        // Each info icon opens the slide-up panel with its own title and a message longer than 40
        // characters, and Okay hides the panel again. The loop index pairs each icon with its
        // title.
        for (int i = 0; i < 3; i++) {
            click(cards, icons[i]);
            assertEquals(View.VISIBLE, cards.findViewById(R.id.slideView).getVisibility());
            assertEquals(titles[i], text(cards, R.id.tvTitle));
            assertTrue(text(cards, R.id.tvMessage).length() > 40);
            click(cards, R.id.butOkay);
            assertEquals(View.GONE, cards.findViewById(R.id.slideView).getVisibility());
        }
    }
}
