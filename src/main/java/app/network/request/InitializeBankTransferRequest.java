package app.network.request;

import f.b.c.x.a_2;
import f.b.c.x.c_2;

import j.n.b.b_2;
import j.n.b.d_2;

public final class InitializeBankTransferRequest {
    @a_2
    @c_2("collectionChannel")
    public String collectionChannel;
    @a_2
    @c_2("transactionReference")
    public String transactionReference;
    @a_2
    @c_2("apiKey")
    public String apiKey;
    @a_2
    @c_2("bankCode")
    public String bankCode;

    /**
     * Mask 15 covers all four bits, so collectionChannel becomes "MOBILE_SDK" and the other three
     * fields start null.
     */
    public InitializeBankTransferRequest() {
        this(null, null, null, null, 15, null);
    }

    /**
     * Unlike the other request classes, collectionChannel comes first here. All four parameters
     * are Strings, so swapped arguments still compile but send the wrong values. This form stores
     * a null channel as given. Only the mask constructor supplies "MOBILE_SDK".
     */
    public InitializeBankTransferRequest(String collectionChannel, String transactionReference, String apiKey, String bankCode) {
        this.collectionChannel = collectionChannel;
        this.transactionReference = transactionReference;
        this.apiKey = apiKey;
        this.bankCode = bankCode;
    }

    // Default-arguments constructor: each set bit in mask replaces that argument with its default
    public InitializeBankTransferRequest(String collectionChannel, String transactionReference, String apiKey, String bankCode, int mask, b_2 marker) {
        this((mask & 1) != 0 ? "MOBILE_SDK" : collectionChannel, (mask & 2) != 0 ? null : transactionReference,
                (mask & 4) != 0 ? null : apiKey, (mask & 8) != 0 ? null : bankCode);
    }

    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof InitializeBankTransferRequest) {
                InitializeBankTransferRequest other = (InitializeBankTransferRequest) o;
                if (d_2.a(this.collectionChannel, other.collectionChannel) && d_2.a(this.transactionReference, other.transactionReference) && d_2.a(this.apiKey, other.apiKey) && d_2.a(this.bankCode, other.bankCode)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    public int hashCode() {
        String text = this.collectionChannel;
        int hash = (text != null ? text.hashCode() : 0) * 31;
        text = this.transactionReference;
        int nextHash = (hash + (text != null ? text.hashCode() : 0)) * 31;
        text = this.apiKey;
        hash = (nextHash + (text != null ? text.hashCode() : 0)) * 31;
        text = this.bankCode;
        return hash + (text != null ? text.hashCode() : 0);
    }

    public String toString() {
        return "InitializeBankTransferRequest(collectionChannel=" + this.collectionChannel + ", transactionReference=" + this.transactionReference + ", apiKey=" + this.apiKey + ", bankCode=" + this.bankCode + ")";
    }
}
