/*
 * Screen for entering a debit card, checking it, storing it and listing the cards already stored.
 * Two text watchers shape input as it is typed. The number is grouped into four-digit blocks, and
 * its prefix picks the brand icon and the cardType field. The expiry gets a slash after two
 * characters. The add button runs validateInput, saves an Order through CardDatabaseHelper, marks
 * the card as default when the database reply contains "single", then reloads the list. Info icons
 * open a slide-up panel through showTutorial, and the okay button hides it.
 */
package com.brireza.escratchcard.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.brireza.escratchcard.R;
import com.brireza.escratchcard.adapter.DebitCardAdapter;
import com.brireza.escratchcard.model.Order;
import com.brireza.escratchcard.utils.CardDatabaseHelper;
import com.brireza.escratchcard.CustomRecycler;
import com.brireza.escratchcard.utils.LuhnValidator;

import java.util.Calendar;
import java.util.List;

public class AddDebit extends AppCompatActivity{
    /**
     * Brand code set by the number watcher once more than seven characters are typed and read when
     * the card is saved; it keeps its last value when the text gets shorter again.
     */
    private String cardType;
    private EditText numberInput;
    private EditText cvvInput;
    private EditText expiryInput;
    private TextView titleView;
    private TextView messageView;
    private ImageView tutorialImage;
    private CustomRecycler cardRecycler;
    /**
     * Slide-up tutorial panel holding titleView, messageView and tutorialImage; shown by
     * showTutorial and hidden by the okay button.
     */
    private View slideView;
    private CardDatabaseHelper cardDatabase;

    /**
     * Fills the panel before starting the bottom_up animation and making it visible, so it never
     * slides in with the previous topic's text.
     */
    private void showTutorial(String title, String message, int image){
        Animation bottomUp = AnimationUtils.loadAnimation(this, R.anim.bottom_up);

        titleView.setText(title);
        messageView.setText(message);
        tutorialImage.setImageResource(image);
        slideView.startAnimation(bottomUp);
        slideView.setVisibility(View.VISIBLE);
    }

    /**
     * Checks run in order and stop at the first failure: Luhn check on the space-free number,
     * expiry format, month range, expiry not in the past, then CVV length. Number, month and year
     * problems show a toast, while expiry format and CVV problems set an error on the field
     * instead. Returns true only when every check passes.
     */
    private boolean validateInput(){
        // Spaces added by the grouping watcher are removed so the Luhn check sees digits only.
        String number = numberInput.getText().toString().replaceAll("\\s+", "");
        String cvv = cvvInput.getText().toString();
        String expiry = expiryInput.getText().toString();

        LuhnValidator luhnValidator = new LuhnValidator(number);

        if(!luhnValidator.isValid()){
            Toast.makeText(getApplicationContext(), "Card is invalid, please check and try again.", Toast.LENGTH_SHORT).show();
            return false;
        }else if(expiry.isEmpty() || expiry.length() < 5 || !expiry.matches("\\d+/\\d+")){
            expiryInput.setError("Please enter a valid expiry date");
            return false;
        }else{
            // Clears an earlier format error once the format is acceptable.
            expiryInput.setError(null);

            String[] exp = expiryInput.getText().toString().split("/");
            int month = Integer.parseInt(exp[0]);
            int year = Integer.parseInt(exp[1]);
            Calendar now = Calendar.getInstance();
            // Two-digit year to match the MM/YY entry, e.g. 2025 becomes 25.
            int thisYear = now.get(Calendar.YEAR) % 100;

            if(month > 12 || month < 1){
                Toast.makeText(getApplicationContext(), "Please enter a valid month", Toast.LENGTH_SHORT).show();
                return false;
            }else if(year < thisYear || (year == thisYear && month < now.get(Calendar.MONTH) + 1)){
                Toast.makeText(getApplicationContext(), "Please enter a valid year", Toast.LENGTH_SHORT).show();
                return false;
            }else if(cvv.isEmpty() || cvv.length() < 3){
                cvvInput.setError("Please enter a valid cvv");
                return false;
            }
            cvvInput.setError(null);
        }

        return true;
    }

    /**
     * Reads every stored card and installs a new adapter in place of the old one, so the list
     * shows the latest saves; called at startup and after each add.
     */
    public void loadCards(){
        List<Order> cardList = cardDatabase.getAllCards();
        DebitCardAdapter cardAdapter = new DebitCardAdapter(this, cardList);

        cardAdapter.notifyDataSetChanged();
        cardRecycler.setAdapter(cardAdapter);
    }

    @Override
    protected void onCreate(Bundle savedInstances){
        super.onCreate(savedInstances);

        setContentView(R.layout.activity_add_card);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if(toolbar != null){
            toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        }

        cardRecycler = findViewById(R.id.recyclerView);
        TextView emptyView = findViewById(R.id.list_empty);
        // The recycler shows list_empty while no card is stored.
        cardRecycler.setEmptyView(emptyView);

        Typeface regular = Typeface.createFromAsset(getAssets(), "LATO-REGULAR.TTF");
        Typeface bold = Typeface.createFromAsset(getAssets(), "LATO-BLACK.TTF");

        numberInput = findViewById(R.id.debitNumber);
        titleView = findViewById(R.id.tvTitle);
        messageView = findViewById(R.id.tvMessage);
        tutorialImage = findViewById(R.id.imgTutorial);
        expiryInput = findViewById(R.id.debitExpiry);
        cvvInput = findViewById(R.id.debitCvv);
        slideView = findViewById(R.id.slideView);
        TextView okay = findViewById(R.id.butOkay);
        TextView tvDefault = findViewById(R.id.tvDefault);
        ImageView infoCardNumber = findViewById(R.id.cardNumberInfo);
        ImageView infoCardExp = findViewById(R.id.cardExpiryInfo);
        ImageView infoCardCvv = findViewById(R.id.cardCvvInfo);
        TextView actionAdd = findViewById(R.id.butAddCard);
        TextView cardDetail = findViewById(R.id.tvCardDetail);
        TextView cards = findViewById(R.id.cards);
        ImageView debitImage = findViewById(R.id.debitImage);

        expiryInput.setTypeface(regular);
        cvvInput.setTypeface(regular);
        numberInput.setTypeface(regular);
        titleView.setTypeface(bold);
        messageView.setTypeface(regular);
        actionAdd.setTypeface(regular);
        cards.setTypeface(bold);

        tvDefault.setTypeface(bold);

        okay.setTypeface(regular);
        cardDetail.setTypeface(bold);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        cardRecycler.setLayoutManager(layoutManager);
        cardRecycler.setHasFixedSize(true);

        // Must be created before loadCards runs on the next line.
        cardDatabase = new CardDatabaseHelper(this);

        loadCards();

        infoCardNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTutorial("CARD NUMBER", "This 16 or 19 digit number is unique to your card. It is different from your bank account number.", R.drawable.ic_card_number);
            }
        });

        infoCardExp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTutorial("CARD EXPIRATION", "Your debit card's expiration date is conveniently printed on the front of your card below the card number. You'll see a two-digit code for the month and the last two digits of the year.", R.drawable.info_exp);
            }
        });

        infoCardCvv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTutorial("CVV", "Your debit card's CVV number is printed on the back of your card. Turn your debit card over to see the three-digit number.", R.drawable.info_cvv);
            }
        });

        okay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slideView.setVisibility(View.GONE);
            }
        });

        numberInput.addTextChangedListener(new TextWatcher() {
            // Groups the card number into blocks of four digits separated by spaces
            @Override
            public void afterTextChanged(Editable input) {
                // Lengths 5, 10 and 15 are where a separator belongs. A space left in last
                // position there, e.g. after backspacing "1234 5" to "1234 ", is removed along
                // with the digit it followed.
                if(input.length() > 0 && (input.length() % 5 == 0)) {
                    final char c = input.charAt(input.length() - 1);
                    if(' ' == c) {
                        input.delete(input.length() - 1, input.length());
                    }
                }

                // If a digit sits at a separator position, a space is inserted before it: typing 5
                // after "1234" gives "1234 5". The edit re-runs this watcher, but the new length 6
                // is not a multiple of five, so it does not loop. No space is added once the text
                // already splits into five blocks.
                if(input.length() > 0 && (input.length() % 5) == 0) {
                    char c = input.charAt(input.length() - 1);

                    if(Character.isDigit(c) && TextUtils.split(input.toString(), String.valueOf(' ')).length <= 4) {
                        input.insert(input.length() - 1, String.valueOf(' '));
                    }
                }
            }

            // Detects the card brand from the number prefix
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // In the grouped format, eight characters such as "1234 567" strip to seven
                // digits, enough for the six-digit prefix below.
                if(charSequence.length() > 7){
                    String number = charSequence.toString().replaceAll("\\s+", "");
                    int prefix = Integer.parseInt(number.substring(0, 2));
                    int sixDigitsPrefix = Integer.parseInt(number.substring(0,6));

                    if(prefix >= 40 && prefix <= 49){
                        cardType = "VISA";
                        debitImage.setImageResource(R.drawable.ic_card_visa);
                    }else if(sixDigitsPrefix >= 506099 && sixDigitsPrefix <= 506198){
                        cardType = "VERVE";
                        debitImage.setImageResource(R.drawable.ic_verve);
                    }else if(prefix >= 50 && prefix <= 59){
                        cardType = "MC";
                        debitImage.setImageResource(R.drawable.ic_card_mastercard);
                    }else{
                        // Any other prefix, such as 37, is marked UNKNOWN with the default icon.
                        cardType = "UNKNOWN";
                        debitImage.setImageResource(R.drawable.ic_card_default);
                    }
                }else{
                    // Short input resets only the icon; cardType is not cleared here.
                    debitImage.setImageResource(R.drawable.ic_card_default);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
        });

        expiryInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // Appends the slash once two month digits are typed, so "12" becomes "12/"; the
                // watcher runs again on the longer text and sees length 3, so nothing more is
                // added.
                if(editable.length() == 2){
                    editable.append('/');
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
        });



        actionAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(validateInput()) {
                    String cardNumber = numberInput.getText().toString().replaceAll("\\s+", "");
                    String expiry = expiryInput.getText().toString();
                    String cvv = cvvInput.getText().toString();
                    // Last four digits, stored as a field of the Order and also passed as the
                    // second argument to saveCard.
                    String last = cardNumber.substring(cardNumber.length() - 4);

                    // Only the card number goes through LoginActivity.encryptText; expiry, CVV and
                    // last four are passed as typed. The final "no" is the default flag that
                    // setDefaultCard may switch to "yes" just below.
                    Order order = new Order(LoginActivity.encryptText(cardNumber), expiry, cvv, last, cardType, "no");

                    cardDatabase.saveCard(order, last);

                    // When only one card is stored, mark it as the default
                    String state = cardDatabase.describeCards();
                    // The part of describeCards' reply after "=" is passed to setDefaultCard, in
                    // the same position that last takes in saveCard.
                    if(state.contains("single")){
                        String[] last4 = state.split("=");
                        cardDatabase.setDefaultCard("yes", last4[1]);
                    }

                    loadCards();

                    // Clearing the fields re-runs the watchers; the empty number resets the brand
                    // icon to the default.
                    numberInput.setText("");
                    expiryInput.setText("");
                    cvvInput.setText("");
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        int id = item.getItemId();

        // The toolbar back arrow arrives as android.R.id.home and closes this screen.
        if(id == android.R.id.home){
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
