package app.network.request;

import f.b.c.x.a_2;
import f.b.c.x.c_2;

import j.n.b.b_2;
import j.n.b.d_2;

public final class InitializeCardPaymentRequest {
    @a_2
    @c_2("transactionReference")
    public String transactionReference;
    @a_2
    @c_2("apiKey")
    public String apiKey;
    @a_2
    @c_2("collectionChannel")
    public String collectionChannel;

    /**
     * collectionChannel goes through d_2.c by name before any field is set. transactionReference
     * and apiKey skip that step and may be null.
     */
    public InitializeCardPaymentRequest(String transactionReference, String apiKey, String collectionChannel) {
        d_2.c(collectionChannel, "collectionChannel");
        this.transactionReference = transactionReference;
        this.apiKey = apiKey;
        this.collectionChannel = collectionChannel;
    }

    // Default-arguments constructor: bit 4 in mask selects the default collection channel
    public InitializeCardPaymentRequest(String transactionReference, String apiKey, String collectionChannel, int mask, b_2 marker) {
        // Only bit 4 is read, and any other bits are ignored. transactionReference and apiKey pass
        // through even when their bits are set. For example, mask 7 keeps both and substitutes
        // "MOBILE_SDK".
        this(transactionReference, apiKey, (mask & 4) != 0 ? "MOBILE_SDK" : collectionChannel);
    }

    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof InitializeCardPaymentRequest) {
                InitializeCardPaymentRequest other = (InitializeCardPaymentRequest) o;
                if (d_2.a(this.transactionReference, other.transactionReference) && d_2.a(this.apiKey, other.apiKey) && d_2.a(this.collectionChannel, other.collectionChannel)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    public int hashCode() {
        String text = this.transactionReference;
        int hash = (text != null ? text.hashCode() : 0) * 31;
        text = this.apiKey;
        int nextHash = (hash + (text != null ? text.hashCode() : 0)) * 31;
        text = this.collectionChannel;
        return nextHash + (text != null ? text.hashCode() : 0);
    }

    public String toString() {
        return "InitializeCardPaymentRequest(transactionReference=" + this.transactionReference + ", apiKey=" + this.apiKey + ", collectionChannel=" + this.collectionChannel + ")";
    }
}
