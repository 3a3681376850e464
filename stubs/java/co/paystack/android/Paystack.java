// Stand-in for co.paystack.android.Paystack (Paystack Android SDK 3.x): the charge itself and its
// TransactionCallback. A billing service that can't be reached from here: every charge is declined,
// unless a test in this package replaces Paystack.outcome.
package co.paystack.android;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.security.SecureRandom;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import co.paystack.android.exceptions.ExpiredAccessCodeException;
import co.paystack.android.model.Card;
import co.paystack.android.model.Charge;

public class Paystack {

    /**
     * Decides whether a charge is paid, or throws ExpiredAccessCodeException as the service does for
     * an access code it no longer takes. Package-private: only a test in co.paystack.android sets it.
     */
    interface Outcome {
        boolean paid(Charge charge);
    }

    /** The answer of the payment service; declined unless a test replaces it. */
    static Outcome outcome = charge -> false;

    /** One transaction reference per access code, as the service keeps it. */
    private static final Map<String, String> references = new HashMap<>();
    private static final SecureRandom random = new SecureRandom();

    public interface TransactionCallback {
        void onSuccess(Transaction transaction);

        void beforeValidate(Transaction transaction);

        void onError(Throwable error, Transaction transaction);
    }

    void chargeCard(Activity activity, final Charge charge, final TransactionCallback callback) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        final Transaction transaction = new Transaction();
        final String problem;
        if (charge == null || charge.getAccessCode() == null || charge.getAccessCode().trim().isEmpty()) {
            problem = "No access code supplied";
        } else if (charge.getCard() == null) {
            problem = "No card supplied";
        } else if (!isValid(charge.getCard())) {
            problem = "Invalid card supplied";
        } else {
            problem = null;
            transaction.setReference(referenceOf(charge.getAccessCode()));
        }
        mainHandler.post(() -> {
            if (problem != null) {
                callback.onError(new IllegalArgumentException(problem), transaction);
                return;
            }
            callback.beforeValidate(transaction);
            boolean paid;
            try {
                paid = outcome.paid(charge);
            } catch (ExpiredAccessCodeException e) {
                callback.onError(e, transaction);
                return;
            }
            if (paid) {
                callback.onSuccess(transaction);
            } else {
                callback.onError(new Exception("Declined"), transaction);
            }
        });
    }

    private static synchronized String referenceOf(String accessCode) {
        String reference = references.get(accessCode);
        if (reference == null) {
            StringBuilder digits = new StringBuilder("T");
            for (int i = 0; i < 15; i++) {
                digits.append(random.nextInt(10));
            }
            reference = digits.toString();
            references.put(accessCode, reference);
        }
        return reference;
    }

    /** A card number of 12 to 19 digits, a 3 or 4 digit CVC and an expiry month not yet past. */
    private static boolean isValid(Card card) {
        String number = card.getNumber() == null ? "" : card.getNumber().replaceAll("\\s+", "");
        String cvc = card.getCvc() == null ? "" : card.getCvc().trim();
        Integer month = card.getExpiryMonth();
        Integer year = card.getExpiryYear();
        if (!number.matches("\\d{12,19}") || !cvc.matches("\\d{3,4}")
                || month == null || year == null || month < 1 || month > 12) {
            return false;
        }
        int fullYear = year < 100 ? 2000 + year : year;
        Calendar now = Calendar.getInstance();
        int thisYear = now.get(Calendar.YEAR);
        return fullYear > thisYear || (fullYear == thisYear && month >= now.get(Calendar.MONTH) + 1);
    }
}
