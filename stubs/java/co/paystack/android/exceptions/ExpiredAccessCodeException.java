// Stand-in for co.paystack.android.exceptions.ExpiredAccessCodeException (Paystack Android SDK 3.x):
// the error of a charge whose access code can no longer be used.
package co.paystack.android.exceptions;

public class ExpiredAccessCodeException extends RuntimeException {

    public ExpiredAccessCodeException(String message) {
        super(message);
    }
}
