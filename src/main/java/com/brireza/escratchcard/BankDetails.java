/*
 * Shows a fixed screen of bank account details for transfers, filling in the user's name and
 * mobile number from the "eScratch" preferences. onCreate does all the work in one pass. It loads
 * three Lato font assets, builds the depositor line, a stamp-duty note and an HTML remarks block,
 * then finds the views and applies typefaces. onOptionsItemSelected closes the screen when the
 * toolbar's back arrow is pressed. No state is kept besides the preferences handle.
 */
package com.brireza.escratchcard;

import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

public class BankDetails extends AppCompatActivity {
    private SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_bar_bank_details);
        Toolbar toolbar =  findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The back icon is set only when the layout supplies a toolbar. Tapping it arrives in
        // onOptionsItemSelected as android.R.id.home.
        if (toolbar != null) {
            toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        }

        // U+20A6 is the naira sign, put in front of the amounts in the note below.
        char naira = '\u20A6';
        String nairaSymbol = String.valueOf(naira);

        // Each call reads a font file from assets. A file missing under this exact name makes
        // createFromAsset throw, which ends onCreate.
        Typeface regularFont = Typeface.createFromAsset(getAssets(), "LATO-REGULAR.TTF");
        Typeface blackFont = Typeface.createFromAsset(getAssets(), "LATO-BLACK.TTF");
        Typeface mediumFont = Typeface.createFromAsset(getAssets(), "LATO-MEDIUM.TTF");

        // Keys missing from the file fall back to "Nil", so a user with nothing stored sees "Nil,
        // Nil" as the depositor line.
        prefs = getSharedPreferences("eScratch", MODE_PRIVATE);

        String userName = prefs.getString("uName", "Nil");
        String userID = prefs.getString("memberID", "Nil");
        String userMobile = prefs.getString("uMobile", "Nil");
        String depositorText = userName + ", " + userMobile;

        // The embedded newline makes the TextView show the note on two lines.
        String vatAtTen = nairaSymbol +  "50 Stamp Duty Charge\nFor " + nairaSymbol + "10,000 and above.";

        // Html.fromHtml turns this into styled text: the mobile number is shown large and bold,
        // and each <br> becomes a line break.
        String craftedText =  "Please add <big><b>" + userMobile + "</b></big><br>"
                + "in the <b>Remark / Description / Narration</> field when making the transfer."
                + "<br>"
                +  "<br>"
                + "<small><b>Hint:</b> Press and hold account number to select and copy.</small>";

        TextView txtIntro = findViewById(R.id.tvIntro);
        TextView txtWarning = findViewById(R.id.tvRemarks);
        TextView txtTitleDepositor = findViewById(R.id.tvDepositor);
        TextView txtOneBankName = findViewById(R.id.bankOne);
        TextView txtOneName = findViewById(R.id.AcctNameOne);
        TextView txtOneNumber = findViewById(R.id.AcctNumberOne);
        TextView txtTwoBankName = findViewById(R.id.bankTwo);
        TextView txtTwoName = findViewById(R.id.AcctNameTwo);
        TextView txtTwoNumber = findViewById(R.id.AcctNumberTwo);
        TextView txtThreeBankName = findViewById(R.id.bankThree);
        TextView txtThreeName = findViewById(R.id.AcctNameThree);
        TextView txtThreeNumber = findViewById(R.id.AcctNumberThree);
        TextView txtFourName = findViewById(R.id.AcctNameFour);
        TextView txtFourNumber = findViewById(R.id.AcctNumberFour);
        TextView txtFiveName = findViewById(R.id.AcctNameFive);
        TextView txtFiveNumber = findViewById(R.id.AcctNumberFive);
        TextView txtSixName = findViewById(R.id.AcctNameSix);
        TextView txtSixNumber = findViewById(R.id.AcctNumberSix);
        TextView txtSevenName = findViewById(R.id.AcctNameSeven);
        TextView txtSevenNumber = findViewById(R.id.AcctNumberSeven);
        TextView txtEightName = findViewById(R.id.AcctNameEight);
        TextView txtEightNumber = findViewById(R.id.AcctNumberEight);
        TextView txtNineName = findViewById(R.id.AcctNameNine);
        TextView txtNineNumber = findViewById(R.id.AcctNumberNine);
        TextView txtTenName = findViewById(R.id.AcctNameTen);
        TextView txtTenNumber = findViewById(R.id.AcctNumberTen);

        TextView txt1vat = findViewById(R.id.VatOne);
        TextView txt2vat = findViewById(R.id.VatTwo);
        TextView txt3vat = findViewById(R.id.VatThree);
        TextView txt4vat = findViewById(R.id.VatFour);


        // Only the depositor line, the fourth VAT line and the remarks get text here. Every other
        // view looked up above gets only a typeface.
        txtTitleDepositor.setText(depositorText);

        txt4vat.setText(vatAtTen);

        //noinspection deprecation
        txtWarning.setText(Html.fromHtml(craftedText));
        txtTitleDepositor.setTypeface(blackFont);

        // Rows one to three use the medium weight and rows four to ten the regular weight. The
        // depositor, intro and VAT lines use the black weight.
        txtOneBankName.setTypeface(mediumFont);
        txtOneName.setTypeface(mediumFont);
        txtOneNumber.setTypeface(mediumFont);
        txtTwoBankName.setTypeface(mediumFont);
        txtTwoName.setTypeface(mediumFont);
        txtTwoNumber.setTypeface(mediumFont);
        txtThreeBankName.setTypeface(mediumFont);
        txtThreeName.setTypeface(mediumFont);
        txtThreeNumber.setTypeface(mediumFont);
        txtFourName.setTypeface(regularFont);
        txtFourNumber.setTypeface(regularFont);
        txtFiveName.setTypeface(regularFont);
        txtFiveNumber.setTypeface(regularFont);
        txtSixName.setTypeface(regularFont);
        txtSixNumber.setTypeface(regularFont);
        txtSevenName.setTypeface(regularFont);
        txtSevenNumber.setTypeface(regularFont);
        txtEightName.setTypeface(regularFont);
        txtEightNumber.setTypeface(regularFont);
        txtNineName.setTypeface(regularFont);
        txtNineNumber.setTypeface(regularFont);
        txtTenName.setTypeface(regularFont);
        txtTenNumber.setTypeface(regularFont);
        txtWarning.setTypeface(regularFont);
        txtIntro.setTypeface(blackFont);
        txt1vat.setTypeface(blackFont);
        txt2vat.setTypeface(blackFont);
        txt3vat.setTypeface(blackFont);
        txt4vat.setTypeface(blackFont);
    }

    /**
     * The home id comes from the toolbar navigation icon, and finish() returns to the previous
     * screen. Any other item goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
