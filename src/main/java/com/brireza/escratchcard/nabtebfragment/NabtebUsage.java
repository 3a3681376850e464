/*
 * Shows a static help screen: it applies fonts to six text views, fills in the step-by-step usage
 * text, and closes when the toolbar's back arrow is tapped.
 */
package com.brireza.escratchcard.nabtebfragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.brireza.escratchcard.R;

public class NabtebUsage extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_bar_usage);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The back icon is set only when the layout provides a toolbar.
        if (toolbar != null) {
            toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        }

        Typeface regularFont = Typeface.createFromAsset(getAssets(), "LATO-REGULAR.TTF");
        Typeface boldFont = Typeface.createFromAsset(getAssets(), "LATO-BLACK.TTF");

        // Only the how-to-use title and body get text here; the other four views keep their text
        // from the layout and only get fonts.
        TextView scratchOnly = findViewById(R.id.scratch_only);
        TextView scratchOnlyData = findViewById(R.id.scratch_only_data);
        TextView buyCheck = findViewById(R.id.buy_check);
        TextView buyCheckData = findViewById(R.id.buy_check_data);
        TextView howToUse = findViewById(R.id.how_to_use);
        TextView howToUseData = findViewById(R.id.how_to_use_data);

        howToUse.setText("HOW TO USE NABTEB CARD");
        howToUseData.setText("\u00BB Visit eworld.nabtebnigeria.org;"
                + "\nIn the Online  Result Checker box:"
                + "\n\u00BB Enter your candidate identification number;"
                + "\n\u00BB Select examination type (May/June, Nov/Dec);"
                + "\n\u00BB Select examination year;"
                + "\n\u00BB Enter your CARD serial number;"
                + "\n\u00BB Enter your CARD pin number;"
                + "\n\u00BB Ensure all information are inputted correctly;"
                + "\n\nIf you want NABTEB to send your results to your email,"
                + "\n\u00BB Tick the \"Send Results to E-mail\" box;"
                + "\n\u00BB Input your email address and;"
                + "\n\u00BB Click on the \"Submit\" button."
                + "\n\nGoodluck!");

        scratchOnly.setTypeface(boldFont);
        buyCheck.setTypeface(boldFont);
        howToUse.setTypeface(boldFont);
        scratchOnlyData.setTypeface(regularFont);
        howToUseData.setTypeface(regularFont);
        buyCheckData.setTypeface(regularFont);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // With the toolbar as the action bar, a tap on its navigation icon arrives here as
        // android.R.id.home, and finish returns to the previous screen.
        if(id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
