// Stand-in for co.paystack.android.Transaction (Paystack Android SDK 3.x): the charge's reference.
package co.paystack.android;

public class Transaction {

    private String reference;

    void setReference(String reference) {
        this.reference = reference;
    }

    public String getReference() {
        return reference;
    }
}
