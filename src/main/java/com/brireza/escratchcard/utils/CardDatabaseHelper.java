/*
 * Stores saved cards as Order rows in a single SQLite table and shows a Toast after each save or
 * delete. Every method opens the database through SQLiteOpenHelper. The read methods map columns
 * by position, so they depend on the column order set in onCreate. saveCard calls
 * hasCardWithLastFour first and refuses a card whose last four digits are already stored.
 * describeCards sums up the table as either the single card's id or a card count.
 */
package com.brireza.escratchcard.utils;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.Toast;

import com.brireza.escratchcard.model.Order;

import java.util.ArrayList;
import java.util.List;

public class CardDatabaseHelper extends SQLiteOpenHelper {
    /**
     * Used only for the Toast messages, so it must be a context that can show UI.
     */
    private Context context;

    public CardDatabaseHelper(Context context) {
        // Database name and schema version 1. Raising the version runs onUpgrade, which drops
        // every saved card.
        super(context, "rollCall", null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // An INTEGER PRIMARY KEY is filled in by SQLite when an insert leaves it out, as saveCard
        // does. This column order fixes the cursor indexes 0 to 6 used by the read methods.
        String CREATE_TABLE = "CREATE TABLE menthol(unique_id INTEGER PRIMARY KEY,card_number TEXT,card_expiry TEXT,card_cvv TEXT,last_four TEXT,default_card TEXT,card_type TEXT)";
        db.execSQL(CREATE_TABLE);


    }

    public int setDefaultCard(String def_card, String uniqueId) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues cv = new ContentValues();
        cv.put("default_card", def_card);

        // Returns the number of rows changed: 1 when the id exists, 0 otherwise. Other rows keep
        // their default_card value.
        return db.update("menthol", cv, "unique_id = ?", new String[]{uniqueId});
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS menthol");
        onCreate(db);
    }

    public void saveCard(Order card, String lastFour) {

        // The duplicate check uses the lastFour argument, while the stored last_four value comes
        // from card.getLastFour().
        if (!hasCardWithLastFour(lastFour)) {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("card_number", card.getCardNumber());
            values.put("card_expiry", card.getCardExpiry());
            values.put("card_cvv", card.getCardCvv());
            values.put("last_four", card.getLastFour());
            values.put("card_type", card.getCardType());
            values.put("default_card", card.getDefaultCard());
            db.insert("menthol", null, values);
            db.close();
            Toast.makeText(context, "Your debit card has been saved successfully.", Toast.LENGTH_SHORT).show();

        } else {

            Toast.makeText(context, "You have already added this card.", Toast.LENGTH_SHORT).show();

        }

    }

    public void deleteCard(int id) {

        SQLiteDatabase db = this.getWritableDatabase();

        db.delete("menthol", "unique_id = ?", new String[]{String.valueOf(id)});
        db.close();

        Toast.makeText(context, "Card deleted.", Toast.LENGTH_SHORT).show();


    }

    public List<Order> getCardsByDefault(String isDefault) {

        List<Order> cards = new ArrayList<>();
        String CARDS_QUERY = "SELECT * FROM menthol WHERE default_card = ?";
        SQLiteDatabase db = this.getWritableDatabase();
        // default_card is compared as text, so the argument must match the stored string exactly.
        @SuppressLint("Recycle") Cursor cursor = db.rawQuery(CARDS_QUERY, new String[]{isDefault});

        if (cursor.moveToFirst()) {

            do {
                Order card = new Order();
                // Index 0 is unique_id, the first column of SELECT *. It is read as a string and
                // parsed back to an int.
                card.setUniqueId(Integer.parseInt(cursor.getString(0)));
                card.setCardNumber(cursor.getString(1));
                card.setCardExpiry(cursor.getString(2));
                card.setCardCvv(cursor.getString(3));
                card.setLastFour(cursor.getString(4));
                card.setDefaultCard(cursor.getString(5));
                card.setCardType(cursor.getString(6));
                cards.add(card);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return cards;
    }

    public List<Order> getAllCards() {

        List<Order> cards = new ArrayList<>();

        String CARDS_QUERY = "SELECT  * FROM menthol";
        SQLiteDatabase db = this.getWritableDatabase();
        @SuppressLint("Recycle") Cursor cursor = db.rawQuery(CARDS_QUERY, null);
        if (cursor.moveToFirst()) {

            do {

                Order card = new Order();
                card.setUniqueId(Integer.parseInt(cursor.getString(0)));
                card.setCardNumber(cursor.getString(1));
                card.setCardExpiry(cursor.getString(2));

                card.setCardCvv(cursor.getString(3));
                card.setLastFour(cursor.getString(4));
                card.setDefaultCard(cursor.getString(5));
                card.setCardType(cursor.getString(6));

                cards.add(card);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return cards;
    }

    public String describeCards() {

        String result;
        String query = "SELECT  * FROM menthol";
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery(query, null);

        int counter = cursor.getCount();
        String counterResult = "";
        if (cursor.moveToFirst()) {

            do {
                // Overwritten on each row, so after the loop it holds the last row's id. That is
                // the only row's id when counter is 1.
                counterResult = cursor.getString(0);
            } while (cursor.moveToNext());
        }
        cursor.close();

        /* if just one card is saved, return its id marked as single,
        otherwise return the number of cards */
        if (counter == 1) {
            result = "single=" + counterResult;
        } else {
            // Example: an empty table gives "0" and three cards give "3". One card with id 7 takes
            // the branch above and gives "single=7".
            result = String.valueOf(counter);
        }

        return result;
    }

    /**
     * True when at least one row has this last_four value. moveToFirst returns false on an empty
     * result.
     */
    private boolean hasCardWithLastFour(String lastFour) {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM menthol WHERE last_four = ?",
                new String[]{lastFour});

        boolean hasObject = false;
        if (cursor.moveToFirst()) {
            hasObject = true;
        }
        cursor.close();
        return hasObject;
    }

}
