// Stand-in for co.paystack.android.PaystackSdk (Paystack Android SDK 3.x), which the build can't take.
// Only what MyApplication and Paystack_Act call: initialize(Context) and chargeCard(...).
package co.paystack.android;

import android.app.Activity;
import android.content.Context;

import co.paystack.android.model.Charge;

public final class PaystackSdk {

    private static Context applicationContext;

    private PaystackSdk() {
    }

    public static synchronized void initialize(Context context) {
        applicationContext = context.getApplicationContext();
    }

    /**
     * Charges the card of a charge that carries an access code. Throws if initialize() was never
     * called, as the SDK does.
     */
    public static void chargeCard(Activity activity, Charge charge, Paystack.TransactionCallback transactionCallback) {
        if (applicationContext == null) {
            throw new IllegalStateException("Paystack SDK has not been initialized. Call PaystackSdk.initialize(Context) first.");
        }
        new Paystack().chargeCard(activity, charge, transactionCallback);
    }
}
