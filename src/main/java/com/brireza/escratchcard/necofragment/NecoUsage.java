/*
 * Shows a static help screen with steps for checking an exam result. onCreate inflates the usage
 * layout, installs the toolbar as the action bar with a back-arrow icon, fills the how-to section
 * with formatted text, and gives every title a heavy font and every body a regular one.
 * onOptionsItemSelected closes the activity when that arrow is tapped, which returns to whatever
 * screen opened it.
 */
package com.brireza.escratchcard.necofragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.brireza.escratchcard.R;

public class NecoUsage extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_bar_usage);
        Toolbar mToolbar = findViewById(R.id.toolbar);
        // The toolbar must become the action bar before its navigation arrow can report
        // android.R.id.home to onOptionsItemSelected.
        setSupportActionBar(mToolbar);
        // The arrow icon is only set when the layout actually contains a toolbar view.
        if (mToolbar != null) {
            mToolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        }
        // Both fonts load from the app's assets on each onCreate, and createFromAsset throws if a
        // file name does not match an asset exactly.
        Typeface light = Typeface.createFromAsset(getAssets(), "LATO-REGULAR.TTF");
        Typeface heavy = Typeface.createFromAsset(getAssets(), "LATO-BLACK.TTF");
        TextView scratchTitle = findViewById(R.id.scratch_only);
        TextView scratchData = findViewById(R.id.scratch_only_data);
        TextView checkTitle = findViewById(R.id.buy_check);
        TextView checkData = findViewById(R.id.buy_check_data);
        TextView howtoTitle = findViewById(R.id.how_to_use);
        TextView howtoData = findViewById(R.id.how_to_use_data);

        // Only the how-to section gets its text in code, while the scratch and check sections keep
        // their layout text and only get fonts below.
        howtoTitle.setText("HOW TO USE NECO CARD");

        // Html.fromHtml renders the bold headings and line breaks, and &#187; shows a » bullet.
        // The URLs are plain text, not tappable links.
        howtoData.setText(Html.fromHtml("" +
                "<b>NECO RESULT CHECKER</b><br><br>&#187; Visit " +
                "http://www.mynecoexams.com/results/<br>" +
                "In the Result Checker box:<br>" +
                "&#187; Select examination type (June / July, Nov / Dec);<br>" +
                "&#187; Select examination year;<br>" +
                "&#187; Enter the NECO card PIN number;<br>" +
                "&#187; Enter your examination number;<br>" +
                "&#187; Ensure all information are inputted correctly;<br>" +
                "&#187; Click on the \"Check My Result\" button.<br><br><br>" +

                "<b>NECO RESULT TOKEN</b><br>" +
                "&#187; Visit " +
                "https://result.neco.gov.ng/<br>" +
                "&#187; Click on \"Check your results here\" on the bottom right<br>" +
                "&#187; Select examination year;<br>" +
                "&#187; Select examination type (June / July, Nov / Dec);<br>" +
                "&#187; Enter the NECO token;<br>" +
                "&#187; Enter your examination number;<br>" +
                "&#187; Ensure all information are inputted correctly;<br>" +
                "&#187; Click on the \"Check Result\" button.<br><br>" +

                "Goodluck!"));

        scratchTitle.setTypeface(heavy);
        checkTitle.setTypeface(heavy);
        howtoTitle.setTypeface(heavy);
        scratchData.setTypeface(light);
        howtoData.setTypeface(light);
        checkData.setTypeface(light);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // android.R.id.home is the id the toolbar's back arrow sends; returning true marks the
            // tap as handled, and any other item goes to the superclass.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
