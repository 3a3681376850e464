/*
 * Shows a fixed help screen about using the card, with a back arrow in the toolbar. onCreate only
 * fills and styles its text views, and the arrow closes the screen.
 */
package com.brireza.escratchcard.waecfragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.brireza.escratchcard.R;

public class WaecUsage extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_bar_usage);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The icon only draws the arrow; taps on it reach onOptionsItemSelected as
        // android.R.id.home.
        if (toolbar != null) {
            toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        }
        Typeface regularType = Typeface.createFromAsset(getAssets(), "LATO-REGULAR.TTF");
        Typeface blackType = Typeface.createFromAsset(getAssets(), "LATO-BLACK.TTF");
        TextView tvScratchOnly, tvScratchOnlyMsg, tvBuyAndCheck, tvBuyAndCheckMsg, tvHowTouse, tvHowToUseMsg;
        tvScratchOnly = findViewById(R.id.scratch_only);
        tvScratchOnlyMsg = findViewById(R.id.scratch_only_data);
        tvBuyAndCheck = findViewById(R.id.buy_check);
        tvBuyAndCheckMsg = findViewById(R.id.buy_check_data);
        tvHowTouse = findViewById(R.id.how_to_use);
        tvHowToUseMsg = findViewById(R.id.how_to_use_data);
        // Only the how-to section gets its text here; the other two message views are only
        // restyled.
        tvHowTouse.setText("HOW TO USE WAEC CARD");
        tvHowToUseMsg.setText("» Visit http://www.waecdirect.org/" + "\n" +
                "» Enter your examination number ;" + "\n" + "» Select examination year;" + "\n" + "» Select examination type (May/June, Nov/Dec);" + "\n" + "» Enter your CARD serial number;" + "\n" +
                "» Enter your CARD pin number;" + "\n" + "» Ensure all information are inputted correctly;" + "\n" + "» Click on the \"Submit\" button." + "\n" + "\n" + "Goodluck!");


        // Headings use the heavy face and message bodies the regular one.
        tvScratchOnly.setTypeface(blackType);
        tvBuyAndCheck.setTypeface(blackType);
        tvHowTouse.setTypeface(blackType);
        tvScratchOnlyMsg.setTypeface(regularType);
        tvHowToUseMsg.setTypeface(regularType);
        tvBuyAndCheckMsg.setTypeface(regularType);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar arrow arrives as the home item; finishing returns to the previous screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
