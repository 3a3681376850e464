/*
 * Combines a transaction reference, API key, collection channel and a nested Card into the body of
 * the card charge call. The three-argument constructor supplies MOBILE_SDK as the channel, while
 * the no-argument one leaves every field null. Equality, hashing and printing take in the Card
 * through its own equals, hashCode and toString.
 */
package app.network.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class CardPaymentRequest {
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
     * Serialized as a nested JSON object holding the Card's own named fields.
     */
    @Expose
    @SerializedName("card")
    public Card card;

    public CardPaymentRequest() {
        // Mask 15 sets bits 1, 2, 4 and 8, nulling all four fields, so collectionChannel is null
        // here rather than MOBILE_SDK.
        this(null, null, null, null, 15, null);
    }

    public CardPaymentRequest(String transactionReference, String apiKey, Card card) {
        this(transactionReference, apiKey, "MOBILE_SDK", card);
    }

    public CardPaymentRequest(String transactionReference, String apiKey, String collectionChannel, Card card) {
        this.transactionReference = transactionReference;
        this.apiKey = apiKey;
        this.collectionChannel = collectionChannel;
        this.card = card;
    }

    // Default-arguments constructor: each set bit in mask replaces that argument with null
    public CardPaymentRequest(String transactionReference, String apiKey, String collectionChannel, Card card, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? null : transactionReference, (mask & 2) != 0 ? null : apiKey,
                (mask & 4) != 0 ? null : collectionChannel, (mask & 8) != 0 ? null : card);
    }

    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof CardPaymentRequest) {
                CardPaymentRequest other = (CardPaymentRequest) o;
                // Card equality is by value through Card.equals, so two requests holding separate
                // but identical cards are equal.
                if (Intrinsics.areEqual(this.transactionReference, other.transactionReference) && Intrinsics.areEqual(this.apiKey, other.apiKey) && Intrinsics.areEqual(this.collectionChannel, other.collectionChannel) && Intrinsics.areEqual(this.card, other.card)) {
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
        hash = (nextHash + (text != null ? text.hashCode() : 0)) * 31;
        Card card = this.card;
        // The card's part is Card.hashCode, so changing the Card through its setters changes this
        // request's hash as well.
        return hash + (card != null ? card.hashCode() : 0);
    }

    public String toString() {
        return "CardPaymentRequest(transactionReference=" + this.transactionReference + ", apiKey=" + this.apiKey + ", collectionChannel=" + this.collectionChannel + ", card=" + this.card + ")";
    }
}
