/*
 * Shows the thank-you screen after an order: it inflates the layout, puts a back arrow on the
 * toolbar, and applies the regular Lato face to three text views and one button. Tapping the
 * toolbar's home arrow finishes the activity and returns to the screen that opened it. No click
 * listener is attached to the button here, so it only gets its typeface.
 */
package com.brireza.escratchcard;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

public class ThankYou extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_bar_thanks);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // back button
        if (toolbar != null) {
            toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        }

        // A single face is loaded from assets and shared by all four views below.
        Typeface tf = Typeface.createFromAsset(getAssets(), "LATO-REGULAR.TTF");

        TextView byText = (TextView) findViewById(R.id.tvByText);
        TextView thanks = (TextView) findViewById(R.id.tvThanks);
        TextView order = (TextView) findViewById(R.id.tvOrder);
        Button butViewP = (Button) findViewById(R.id.butViewP);

        butViewP.setTypeface(tf);
        byText.setTypeface(tf);
        thanks.setTypeface(tf);
        order.setTypeface(tf);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The navigation arrow reports android.R.id.home; any other menu item goes to the
        // superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
