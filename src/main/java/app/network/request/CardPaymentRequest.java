package app.network.request;

import f.b.c.x.a_2;
import f.b.c.x.c_2;

import j.n.b.b_2;
import j.n.b.d_2;

/**
 * The card argument is stored as given, so this request sees any later change made through the
 * Card's setters.
 */
public final class CardPaymentRequest {
    @a_2
    @c_2("transactionReference")
    public String transactionReference;
    @a_2
    @c_2("apiKey")
    public String apiKey;
    @a_2
    @c_2("collectionChannel")
    public String collectionChannel;
    @a_2
    @c_2("card")
    public Card card;

    /**
     * Mask 15 sets all four bits, so every field starts null. That includes collectionChannel,
     * which does not become "MOBILE_SDK".
     */
    public CardPaymentRequest() {
        this(null, null, null, null, 15, null);
    }

    /**
     * Fixes the channel to "MOBILE_SDK".
     */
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
    public CardPaymentRequest(String transactionReference, String apiKey, String collectionChannel, Card card, int mask, b_2 marker) {
        this((mask & 1) != 0 ? null : transactionReference, (mask & 2) != 0 ? null : apiKey,
                (mask & 4) != 0 ? null : collectionChannel, (mask & 8) != 0 ? null : card);
    }

    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof CardPaymentRequest) {
                CardPaymentRequest other = (CardPaymentRequest) o;
                if (d_2.a(this.transactionReference, other.transactionReference) && d_2.a(this.apiKey, other.apiKey) && d_2.a(this.collectionChannel, other.collectionChannel) && d_2.a(this.card, other.card)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    /**
     * The nested Card's hash is the last term, so editing that Card through its setters changes
     * this hash as well.
     */
    public int hashCode() {
        String text = this.transactionReference;
        int hash = (text != null ? text.hashCode() : 0) * 31;
        text = this.apiKey;
        int nextHash = (hash + (text != null ? text.hashCode() : 0)) * 31;
        text = this.collectionChannel;
        hash = (nextHash + (text != null ? text.hashCode() : 0)) * 31;
        Card card = this.card;
        return hash + (card != null ? card.hashCode() : 0);
    }

    public String toString() {
        return "CardPaymentRequest(transactionReference=" + this.transactionReference + ", apiKey=" + this.apiKey + ", collectionChannel=" + this.collectionChannel + ", card=" + this.card + ")";
    }
}
