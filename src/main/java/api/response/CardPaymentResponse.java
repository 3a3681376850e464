/*
 * Carries the server's answer to a card payment: a status and message, an optional card token,
 * nested OtpData and Secure3dData objects, two references, a description and the authorized
 * amount. Gson fills the public fields through their @SerializedName keys, and the getters read
 * those fields. Equals, hashCode and toString each walk all nine fields in the same order.
 */
package api.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;
import java.util.Objects;

/**
 * This class defines the computed Server CardPaymentResponse.
 */

public final class CardPaymentResponse  {
    /**
     * Gets the status.
     *
     * @return status
     */
    public final String getStatus() {
        return this.status;
    }


    /**
     * Gets the payment message.
     *
     * @return message
     */
    public final String getMessage() {
        return this.message;
    }

    /**
     * Gets the otpData.
     *
     * @return otpDate
     */
    public final OtpData getOtpData() {
        // The class declares no constructor, so its implicit one leaves this null when the
        // response JSON has no otpData key; callers check it before use.
        return this.otpData;
    }

    /**
     * Gets the secure3dData.
     *
     * @return secure3dData
     */
    public final Secure3dData getSecure3dData() {
        return this.secure3dData;
    }

    /**
     * Gets the paymentReference.
     *
     * @return paymentReference
     */
    public final String getPaymentReference() {
        return this.paymentReference;
    }

    /**
     * Gets the authorizedAmount.
     *
     * @return authorizedAmount
     */
    public final BigDecimal getAuthorizedAmount() {
        // BigDecimal keeps the scale the server sent, so 10.5 and 10.50 compare unequal in equals
        // below.
        return this.authorizedAmount;
    }

    /**
     * Gets the transactionReference.
     *
     * @return transactionReference
     */
    public final String getTransactionReference() {
        return this.transactionReference;
    }

    @Expose
    @SerializedName("status")
    public String status;


    @Expose
    @SerializedName("message")
    public String message;


    @Expose
    @SerializedName("cardToken")
    public String cardToken;

    @Expose
    @SerializedName("otpData")
    public OtpData otpData;

    @Expose
    @SerializedName("secure3dData")
    public Secure3dData secure3dData;

    @Expose
    @SerializedName("paymentReference")
    public String paymentReference;

    @Expose
    @SerializedName("responseDescription")
    public String responseDescription;

    @Expose
    @SerializedName("authorizedAmount")
    public BigDecimal authorizedAmount;

    @Expose
    @SerializedName("transactionReference")
    public String transactionReference;


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CardPaymentResponse)) return false;
        CardPaymentResponse that = (CardPaymentResponse) o;
        // Null-safe comparison of every field; otpData and secure3dData compare through their own
        // equals methods, which decide whether the nested data match.
        return Objects.equals(status, that.status) &&
                Objects.equals(message, that.message) &&
                Objects.equals(cardToken, that.cardToken) &&
                Objects.equals(otpData, that.otpData) &&
                Objects.equals(secure3dData, that.secure3dData) &&
                Objects.equals(paymentReference, that.paymentReference) &&
                Objects.equals(responseDescription, that.responseDescription) &&
                Objects.equals(authorizedAmount, that.authorizedAmount) &&
                Objects.equals(transactionReference, that.transactionReference);
    }

    @Override
    public int hashCode() {
        // Folds each field's hash with multiplier 31 in the same order as equals, with 0 for null,
        // so equal objects hash alike; a response with every field null hashes to 0.
        int result = (status != null ? status.hashCode() : 0);
        result = 31 * result + (message != null ? message.hashCode() : 0);
        result = 31 * result + (cardToken != null ? cardToken.hashCode() : 0);
        result = 31 * result + (otpData != null ? otpData.hashCode() : 0);
        result = 31 * result + (secure3dData != null ? secure3dData.hashCode() : 0);
        result = 31 * result + (paymentReference != null ? paymentReference.hashCode() : 0);
        result = 31 * result + (responseDescription != null ? responseDescription.hashCode() : 0);
        result = 31 * result + (authorizedAmount != null ? authorizedAmount.hashCode() : 0);
        result = 31 * result + (transactionReference != null ? transactionReference.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // String concatenation renders null fields as the text null and nested objects through
        // their own toString.
        return "CardPaymentResponse(status=" + this.status + ", message=" + this.message + ", cardToken=" + this.cardToken + ", tokenData=" + this.otpData + ", secure3dData=" + this.secure3dData + ", paymentReference=" + this.paymentReference + ", responseDescription=" + this.responseDescription + ", authorizedAmount=" + this.authorizedAmount + ", transactionReference=" + this.transactionReference + ")";
    }

}
