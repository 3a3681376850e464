/*
 * Holds the server's reply when a card payment is set up: the amount, the total payable and a
 * transaction reference. Gson fills the fields through the @SerializedName keys, and equals,
 * hashCode and toString cover all three fields.
 */
package api.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;
import java.util.Objects;

/**
 * The InitializeCardPaymentResponse.
 */

public final class InitializeCardPaymentResponse {

    /**
     * Gets the totalAmountPayable.
     *
     * @return totalAmountPayable
     */
    public final BigDecimal getTotalAmountPayable() {
        // Only totalAmountPayable has a getter. The class declares no constructor, so its implicit
        // one leaves every field null until Gson sets it.
        return this.totalAmountPayable;
    }

    @Expose
    @SerializedName("totalAmountPayable")
    public BigDecimal totalAmountPayable;

    @Expose
    @SerializedName("amount")
    public BigDecimal amount;

    @Expose
    @SerializedName("transactionReference")
    public String transactionReference;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof InitializeCardPaymentResponse)) return false;
        InitializeCardPaymentResponse that = (InitializeCardPaymentResponse) o;
        // BigDecimal equality includes scale, so totals of 100 and 100.00 compare unequal.
        return Objects.equals(totalAmountPayable, that.totalAmountPayable) &&
                Objects.equals(amount, that.amount) &&
                Objects.equals(transactionReference, that.transactionReference);
    }

    @Override
    public int hashCode() {
        // Hashes in equals order with 0 for null, so an instance with no fields set hashes to 0.
        int result = (totalAmountPayable != null ? totalAmountPayable.hashCode() : 0);
        result = 31 * result + (amount != null ? amount.hashCode() : 0);
        result = 31 * result + (transactionReference != null ? transactionReference.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "InitializeCardPaymentResponse(totalAmountPayable=" + this.totalAmountPayable + ", amount=" + this.amount + ", transactionReference=" + this.transactionReference + ")";
    }

}
