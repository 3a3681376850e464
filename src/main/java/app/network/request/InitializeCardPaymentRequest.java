/*
 * Holds the three fields sent to start a card transaction. The three-argument constructor is the
 * only one that stores values, and the defaulting constructor routes through it. An instance built
 * through either constructor therefore never starts with a null collectionChannel. Equality,
 * hashing and printing cover all three fields.
 */
package app.network.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class InitializeCardPaymentRequest {
    @Expose
    @SerializedName("transactionReference")
    public String transactionReference;
    @Expose
    @SerializedName("apiKey")
    public String apiKey;
    @Expose
    @SerializedName("collectionChannel")
    public String collectionChannel;

    /**
     * collectionChannel goes through Intrinsics.checkParameterIsNotNull by name before any field is set. transactionReference
     * and apiKey skip that step and may be null.
     */
    public InitializeCardPaymentRequest(String transactionReference, String apiKey, String collectionChannel) {
        Intrinsics.checkParameterIsNotNull(collectionChannel, "collectionChannel");
        this.transactionReference = transactionReference;
        this.apiKey = apiKey;
        this.collectionChannel = collectionChannel;
    }

    // Default-arguments constructor: bit 4 in mask selects the default collection channel
    public InitializeCardPaymentRequest(String transactionReference, String apiKey, String collectionChannel, int mask, DefaultConstructorMarker marker) {
        // Only bit 4 is tested, and bits 1 and 2 are ignored, so transactionReference and apiKey
        // pass through as given. With mask 4 and a null channel the field becomes MOBILE_SDK,
        // while with mask 0 a null channel fails the check.
        this(transactionReference, apiKey, (mask & 4) != 0 ? "MOBILE_SDK" : collectionChannel);
    }

    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof InitializeCardPaymentRequest) {
                InitializeCardPaymentRequest other = (InitializeCardPaymentRequest) o;
                if (Intrinsics.areEqual(this.transactionReference, other.transactionReference) && Intrinsics.areEqual(this.apiKey, other.apiKey) && Intrinsics.areEqual(this.collectionChannel, other.collectionChannel)) {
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
        // Base-31 fold of reference, key and channel in that order, with null counted as 0, since
        // the public fields can be reassigned to null after construction.
        return nextHash + (text != null ? text.hashCode() : 0);
    }

    public String toString() {
        return "InitializeCardPaymentRequest(transactionReference=" + this.transactionReference + ", apiKey=" + this.apiKey + ", collectionChannel=" + this.collectionChannel + ")";
    }
}
