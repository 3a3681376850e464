/*
 * Pins down the payment SDK behaviour that the app's payment flow depends on. Its request and
 * result types must survive both a Parcel round trip and a Gson round trip, field for field. An
 * API reply counts as successful only in one combination. Amounts format in a fixed, grouped way,
 * and the SDK's button ignores input while disabled. The parcelled helper writes a value, rewinds
 * the parcel and reads the value back through the type's creator, so each equality check compares
 * a new object with the original.
 */
package com.brireza.escratchcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import com.bradarix.monnify.sdk.TransactionStatus;
import com.bradarix.monnify.sdk.customview.RoundedOrangeGradientButton;
import com.bradarix.monnify.sdk.data.model.split.IncomeSplit;
import com.bradarix.monnify.sdk.payment.PaymentMethod;
import com.bradarix.monnify.sdk.transaction.TransactionDetails;
import com.google.gson.Gson;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import api.response.BankDetails;
import api.response.MonnifyApiResponse;
import app.payment.model.TransactionStatusDetails;
import money.format.CurrencyFormatter;

/** Rules of the payment SDK that the SDK payment jobs rest on: its payment in and result out, replies, amounts. */
@RunWith(RobolectricTestRunner.class)
public class SdkRulesTest {
    /**
     * A default Gson, so field names and number forms are the SDK classes' own.
     */
    private static final Gson GSON = new Gson();

    @Test public void transactionDetailsKeepEveryFieldThroughParcelAndGson() {
        TransactionDetails details = new TransactionDetails.Builder().setAmount(new BigDecimal("4000.50"))
                .setCustomerName("Bisi Okafor").setCustomerEmail("bisi@mail.example").setPaymentReference("ESC1")
                .setPaymentDescription("WAEC x 2").setCurrencyCode("NGN").build();
        // The public collection fields are set directly, outside the builder, so map, enum list
        // and split list each go through the round trips.
        details.metaData = Collections.singletonMap("mobile", "08012345678");
        details.paymentMethods = List.of(PaymentMethod.ACCOUNT_TRANSFER, PaymentMethod.CARD);
        details.incomeSplitConfig = List.of(new IncomeSplit("SUB_1", 1.5f, 40f, true));
        assertEquals(details, parcelled(details, TransactionDetails.CREATOR));
        String json = GSON.toJson(details);
        // The amount keeps its scale as 4000.50, and the enum list serialises by name. The json is
        // passed as the failure message, so a mismatch shows it.
        assertTrue(json, json.contains("\"amount\":4000.50") && json.contains("\"paymentMethods\":[\"ACCOUNT_TRANSFER\",\"CARD\"]"));
        assertEquals(details, GSON.fromJson(json, TransactionDetails.class));
        // A builder with nothing set, and all three collections null, must still come back equal
        // through a Parcel.
        TransactionDetails empty = new TransactionDetails.Builder().build();
        empty.metaData = null;
        empty.paymentMethods = null;
        empty.incomeSplitConfig = null;
        assertEquals(empty, parcelled(empty, TransactionDetails.CREATOR));
    }

    @Test public void transactionStatusDetailsKeepEveryFieldThroughParcelAndGson() {
        TransactionStatusDetails paid = new TransactionStatusDetails.Builder().setCompleted(true)
                .setStatus(TransactionStatus.PAID).setMessage("PAID").setAmountPaid(new BigDecimal("10.50"))
                .setAmountPayable(new BigDecimal("10.50")).setPaymentReference("ESC1")
                .setTransactionReference("MNFY|1").setCurrencyCode("NGN").build();
        // A null message and a null amount paid check that the nulls written to the parcel read
        // back.
        TransactionStatusDetails noMessage = new TransactionStatusDetails.Builder().setStatus(TransactionStatus.CANCELLED)
                .setMessage(null).setAmountPaid(null).build();
        assertEquals(paid, parcelled(paid, TransactionStatusDetails.CREATOR));
        assertEquals(noMessage, parcelled(noMessage, TransactionStatusDetails.CREATOR));
        assertEquals(paid, GSON.fromJson(GSON.toJson(paid), TransactionStatusDetails.class));
        // The parcel keeps the BigDecimal scale: 10.50 reads back as "10.50", not "10.5".
        assertEquals("10.50", ((TransactionStatusDetails) parcelled(paid, TransactionStatusDetails.CREATOR)).getAmountPaid().toPlainString());
        // An amount paid set to null reads as zero.
        assertEquals(BigDecimal.ZERO, noMessage.getAmountPaid());
    }

    @Test public void aReplyIsSuccessfulOnlyWhenFlaggedAndSaysSuccess() {
        // Only the flag together with the message decides: true with "success" or "SUCCESS"
        // passes. A false flag, another message or a null message each fail.
        assertTrue(new MonnifyApiResponse<>(true, "success", "0", null).isSuccessful());
        assertTrue(GSON.fromJson("{\"requestSuccessful\":true,\"responseMessage\":\"SUCCESS\"}", MonnifyApiResponse.class).isSuccessful());
        assertFalse(new MonnifyApiResponse<>(false, "success", "0", null).isSuccessful());
        assertFalse(new MonnifyApiResponse<>(true, "Invalid API key", "99", null).isSuccessful());
        assertFalse(new MonnifyApiResponse<>(true, null, "0", null).isSuccessful());
        // A reply whose JSON lacks requestSuccessful fails even when its message is success.
        assertFalse(GSON.fromJson("{\"responseMessage\":\"success\"}", MonnifyApiResponse.class).isSuccessful());
    }

    @Test public void amountsShowTheCurrencyWithGroupedTwoDecimals() {
        CurrencyFormatter formatter = CurrencyFormatter.INSTANCE;
        // Two decimals with grouping: 1234.5 is padded to 1,234.50, and 1234567.891 loses its
        // third decimal.
        assertEquals("NGN 1,234.50", formatter.formatAmount(new BigDecimal("1234.5"), "NGN", false));
        assertEquals("NGN 1,234,567.89", formatter.formatAmount(new BigDecimal("1234567.891"), "NGN", false));
        assertEquals("NGN 0.00", formatter.formatAmount(BigDecimal.ZERO, "NGN", false));
        // When the last argument is true, decimals are dropped: 12.99 shows as 12, cut off rather
        // than rounded.
        assertEquals("NGN 12", formatter.formatAmount(new BigDecimal("12.99"), "NGN", true));
        assertEquals("USD 4,000", formatter.formatAmount(new BigDecimal("4000"), "USD", true));
    }

    /** The payment screen's Pay button: disabled, a tap's release or Enter does not click; enabled, each does. */
    @Test public void aDisabledSdkButtonDoesNotClick() {
        // The payment layout is inflated on its own under the app theme, so the button can be
        // tried without the SDK screen.
        View screen = LayoutInflater.from(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme))
                .inflate(R.layout.sdk_payment_fragment, null);
        RoundedOrangeGradientButton pay = screen.findViewById(R.id.payButton);
        // A one-element array, so the lambda can increment the count.
        int[] clicks = {0};
        pay.setOnClickListener(v -> clicks[0]++);
        // Each pass sends one touch release and one Enter release. Only the enabled pass counts,
        // giving two clicks in all.
        for (boolean enabled : new boolean[] {false, true}) {
            pay.setIsEnabled(enabled);
            pay.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
            pay.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        }
        assertEquals(2, clicks[0]);
    }

    @Test public void aBankWithoutANameReadsAsText() {
        // A bank parsed without a name must turn into an empty string when converted to text.
        assertEquals("", String.valueOf(GSON.fromJson("{\"code\":\"058\",\"ussdTemplate\":\"*737#\"}", BankDetails.class)));
    }

    @SuppressWarnings("unchecked")
    private static <T> T parcelled(Parcelable value, Parcelable.Creator<?> creator) {
        // Data is written from the parcel's current position, so it is rewound to 0 before
        // reading. recycle in finally releases the parcel even when the read throws.
        Parcel parcel = Parcel.obtain();
        try {
            value.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            return (T) creator.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }
}
