/*
 * Carries collection channel, transaction reference, API key and bank code for starting a bank
 * transfer. Unlike the other request types, collectionChannel comes first in both the fields and
 * the constructor arguments. The defaulting constructor supplies MOBILE_SDK for it instead of
 * null. The four-argument constructor applies no default, so a null channel passed there stays
 * null.
 */
package app.network.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class InitializeBankTransferRequest {
    @Expose
    @SerializedName("collectionChannel")
    public String collectionChannel;
    @Expose
    @SerializedName("transactionReference")
    public String transactionReference;
    @Expose
    @SerializedName("apiKey")
    public String apiKey;
    @Expose
    @SerializedName("bankCode")
    public String bankCode;

    public InitializeBankTransferRequest() {
        // Mask 15 sets bits 1, 2, 4 and 8, so this yields collectionChannel MOBILE_SDK with the
        // other three fields null.
        this(null, null, null, null, 15, null);
    }

    public InitializeBankTransferRequest(String collectionChannel, String transactionReference, String apiKey, String bankCode) {
        this.collectionChannel = collectionChannel;
        this.transactionReference = transactionReference;
        this.apiKey = apiKey;
        this.bankCode = bankCode;
    }

    // Default-arguments constructor: each set bit in mask replaces that argument with its default
    public InitializeBankTransferRequest(String collectionChannel, String transactionReference, String apiKey, String bankCode, int mask, DefaultConstructorMarker marker) {
        // Only bit 1 maps to a non-null default; for example mask 8 with bank code B1 keeps the
        // first three arguments as given and leaves bankCode null.
        this((mask & 1) != 0 ? "MOBILE_SDK" : collectionChannel, (mask & 2) != 0 ? null : transactionReference,
                (mask & 4) != 0 ? null : apiKey, (mask & 8) != 0 ? null : bankCode);
    }

    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof InitializeBankTransferRequest) {
                InitializeBankTransferRequest other = (InitializeBankTransferRequest) o;
                if (Intrinsics.areEqual(this.collectionChannel, other.collectionChannel) && Intrinsics.areEqual(this.transactionReference, other.transactionReference) && Intrinsics.areEqual(this.apiKey, other.apiKey) && Intrinsics.areEqual(this.bankCode, other.bankCode)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    /**
     * Folds the four fields as a base-31 polynomial starting from collectionChannel, with null as
     * 0; for example only bankCode "a" gives 97.
     */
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
