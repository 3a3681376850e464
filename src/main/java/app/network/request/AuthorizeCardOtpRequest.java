/*
 * Holds the fields for the card OTP authorization call and is serialized to JSON through Gson.
 * Equality, hashing and printing cover all five fields, and each field may be null.
 */
package app.network.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

public final class AuthorizeCardOtpRequest {
    @Expose
    @SerializedName("transactionReference")
    public String transactionReference;
    @Expose
    @SerializedName("apiKey")
    public String apiKey;
    @Expose
    @SerializedName("collectionChannel")
    public String collectionChannel;
    @Expose
    @SerializedName("tokenId")
    public String tokenId;
    @Expose
    @SerializedName("token")
    public String token;

    /**
     * Takes token before tokenId but hands them on in the other order; for example ("R", "K",
     * "123456", "T1") yields token 123456 and tokenId T1, with collectionChannel set to
     * MOBILE_SDK.
     */
    public AuthorizeCardOtpRequest(String transactionReference, String apiKey, String token, String tokenId) {
        this(transactionReference, apiKey, "MOBILE_SDK", tokenId, token);
    }

    public AuthorizeCardOtpRequest(String transactionReference, String apiKey, String collectionChannel, String tokenId, String token) {
        this.transactionReference = transactionReference;
        this.apiKey = apiKey;
        this.collectionChannel = collectionChannel;
        this.tokenId = tokenId;
        this.token = token;
    }

    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof AuthorizeCardOtpRequest) {
                AuthorizeCardOtpRequest other = (AuthorizeCardOtpRequest) o;
                if (Intrinsics.areEqual(this.transactionReference, other.transactionReference) && Intrinsics.areEqual(this.apiKey, other.apiKey) && Intrinsics.areEqual(this.collectionChannel, other.collectionChannel) && Intrinsics.areEqual(this.tokenId, other.tokenId) && Intrinsics.areEqual(this.token, other.token)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    /**
     * Folds the fields in declaration order as a base-31 polynomial with null counted as 0, so two
     * requests that equals accepts get the same hash; all-null fields give 0.
     */
    public int hashCode() {
        String text = this.transactionReference;
        int hash = (text != null ? text.hashCode() : 0) * 31;
        text = this.apiKey;
        int nextHash = (hash + (text != null ? text.hashCode() : 0)) * 31;
        text = this.collectionChannel;
        hash = (nextHash + (text != null ? text.hashCode() : 0)) * 31;
        text = this.tokenId;
        nextHash = (hash + (text != null ? text.hashCode() : 0)) * 31;
        text = this.token;
        return nextHash + (text != null ? text.hashCode() : 0);
    }

    public String toString() {
        return "AuthorizeCardOtpRequest(transactionReference=" + this.transactionReference + ", apiKey=" + this.apiKey + ", collectionChannel=" + this.collectionChannel + ", tokenId=" + this.tokenId + ", token=" + this.token + ")";
    }
}
