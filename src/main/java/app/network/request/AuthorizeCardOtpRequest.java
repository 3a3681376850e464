package app.network.request;

import f.b.c.x.a_2;
import f.b.c.x.c_2;

import j.n.b.d_2;

/**
 * equals and hashCode read the public mutable fields, so changing a field after the object is used
 * as a hash key makes it unreachable there.
 */
public final class AuthorizeCardOtpRequest {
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
    @c_2("tokenId")
    public String tokenId;
    @a_2
    @c_2("token")
    public String token;

    /**
     * Parameters arrive as token, tokenId, but the full constructor takes tokenId, token. The call
     * swaps them so each value lands in its own field. The channel is fixed to "MOBILE_SDK".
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
                if (d_2.a(this.transactionReference, other.transactionReference) && d_2.a(this.apiKey, other.apiKey) && d_2.a(this.collectionChannel, other.collectionChannel) && d_2.a(this.tokenId, other.tokenId) && d_2.a(this.token, other.token)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    /**
     * Fields combine in declaration order, multiplied by 31 at each step, with a null counting as
     * 0 and int overflow wrapping. If all fields are null the result is 0.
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
