/*
 * Carries the transaction reference, API key and collection channel for the 3-D Secure
 * authorization call, with value equality, hashing and printing over those three fields.
 */
package app.network.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

public final class AuthorizeCardSecure3DRequest {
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
     * Short form that fixes collectionChannel to MOBILE_SDK; the three-argument constructor stores
     * whatever channel it is given, null included.
     */
    public AuthorizeCardSecure3DRequest(String transactionReference, String apiKey) {
        this(transactionReference, apiKey, "MOBILE_SDK");
    }

    public AuthorizeCardSecure3DRequest(String transactionReference, String apiKey, String collectionChannel) {
        this.transactionReference = transactionReference;
        this.apiKey = apiKey;
        this.collectionChannel = collectionChannel;
    }

    /**
     * Uses null-safe comparison, so two requests whose matching fields are both null count as
     * equal.
     */
    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof AuthorizeCardSecure3DRequest) {
                AuthorizeCardSecure3DRequest other = (AuthorizeCardSecure3DRequest) o;
                if (Intrinsics.areEqual(this.transactionReference, other.transactionReference) && Intrinsics.areEqual(this.apiKey, other.apiKey) && Intrinsics.areEqual(this.collectionChannel, other.collectionChannel)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    /**
     * Computes (ref*31 + key)*31 + channel with null as 0; for example a request with only
     * collectionChannel set to "a" gives 97, the hash of "a".
     */
    public int hashCode() {
        String text = this.transactionReference;
        int hash = (text != null ? text.hashCode() : 0) * 31;
        text = this.apiKey;
        int nextHash = (hash + (text != null ? text.hashCode() : 0)) * 31;
        text = this.collectionChannel;
        return nextHash + (text != null ? text.hashCode() : 0);
    }

    public String toString() {
        return "AuthorizeCardSecure3DRequest(transactionReference=" + this.transactionReference + ", apiKey=" + this.apiKey + ", collectionChannel=" + this.collectionChannel + ")";
    }
}
