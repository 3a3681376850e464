package api.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;
import java.util.Objects;

/**
 * Represents the response from the transaction status endpoint.
 * 
 * This class contains information about a transaction's current status,
 * including payment details, amounts, timestamps, and customer information.
 */
public final class TransactionStatusResponse {

    /**
     * No constructor is declared, so Gson fills these fields directly. Any key missing from the
     * JSON stays null, including completed.
     */
    @SerializedName("paymentMethod")
    @Expose
    public String paymentMethod;

    /**
     * Timestamps are kept as the strings received; nothing here parses or checks their format.
     */
    @SerializedName("createdOn")
    @Expose
    public String createdOn;

    /**
     * Amounts keep their exact decimal digits. fee, amountPaid and completed have no getters and
     * are read through the public fields.
     */
    @SerializedName("amount")
    @Expose
    public BigDecimal amount;

    @SerializedName("fee")
    @Expose
    public BigDecimal fee;

    @SerializedName("currencyCode")
    @Expose
    public String currencyCode;

    @SerializedName("completedOn")
    @Expose
    public String completedOn;

    @SerializedName("customerName")
    @Expose
    public String customerName;

    @SerializedName("customerEmail")
    @Expose
    public String customerEmail;

    @SerializedName("paymentDescription")
    @Expose
    public String paymentDescription;

    @SerializedName("paymentStatus")
    @Expose
    public String paymentStatus;

    @SerializedName("transactionReference")
    @Expose
    public String transactionReference;

    @SerializedName("paymentReference")
    @Expose
    public String paymentReference;

    @SerializedName("payableAmount")
    @Expose
    public BigDecimal payableAmount;

    @SerializedName("amountPaid")
    @Expose
    public BigDecimal amountPaid;

    /**
     * Boxed so that a missing value stays null rather than turning into false.
     */
    @SerializedName("completed")
    @Expose
    public Boolean completed;

    /**
     * Gets the payment method used for this transaction.
     * 
     * @return The payment method identifier
     */
    public String getPaymentMethod() {
        return paymentMethod;
    }

    /**
     * Gets the reference for this specific payment attempt.
     * 
     * @return The payment reference string
     */
    public String getPaymentReference() {
        return paymentReference;
    }

    /**
     * Gets the current status of this payment.
     * 
     * @return The payment status string
     */
    public String getPaymentStatus() {
        return paymentStatus;
    }

    /**
     * Gets the unique reference for this transaction.
     * 
     * @return The transaction reference string
     */
    public String getTransactionReference() {
        return transactionReference;
    }

    /**
     * Gets the transaction amount.
     * 
     * @return The transaction amount as a BigDecimal
     */
    public BigDecimal getAmount() {
        return amount;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof TransactionStatusResponse)) {
            return false;
        }
        TransactionStatusResponse other = (TransactionStatusResponse) o;
        // BigDecimal.equals also compares scale, so an amount of 10.0 and one of 10.00 make two
        // responses unequal, though compareTo would rank them equal.
        return Objects.equals(paymentMethod, other.paymentMethod)
                && Objects.equals(createdOn, other.createdOn)
                && Objects.equals(amount, other.amount)
                && Objects.equals(fee, other.fee)
                && Objects.equals(currencyCode, other.currencyCode)
                && Objects.equals(completedOn, other.completedOn)
                && Objects.equals(customerName, other.customerName)
                && Objects.equals(customerEmail, other.customerEmail)
                && Objects.equals(paymentDescription, other.paymentDescription)
                && Objects.equals(paymentStatus, other.paymentStatus)
                && Objects.equals(transactionReference, other.transactionReference)
                && Objects.equals(paymentReference, other.paymentReference)
                && Objects.equals(payableAmount, other.payableAmount)
                && Objects.equals(amountPaid, other.amountPaid)
                && Objects.equals(completed, other.completed);
    }

    /**
     * Gets the completion timestamp of this transaction.
     * 
     * @return The completion timestamp string
     */
    public String getCompletedOn() {
        return completedOn;
    }

    /**
     * Gets the currency code for this transaction.
     * 
     * @return The currency code
     */
    public String getCurrencyCode() {
        return currencyCode;
    }

    /**
     * Gets the email of the customer associated with this transaction.
     * 
     * @return The customer's email address
     */
    public String getCustomerEmail() {
        return customerEmail;
    }

    @Override
    public int hashCode() {
        // Hashes the same fifteen fields in the same order as equals, so keep both lists in step
        // when adding a field. A null field contributes 0.
        int result = paymentMethod != null ? paymentMethod.hashCode() : 0;
        result = result * 31 + (createdOn != null ? createdOn.hashCode() : 0);
        // BigDecimal.hashCode also depends on scale, which keeps it consistent with equals: 10.0
        // and 10.00 hash differently.
        result = result * 31 + (amount != null ? amount.hashCode() : 0);
        result = result * 31 + (fee != null ? fee.hashCode() : 0);
        result = result * 31 + (currencyCode != null ? currencyCode.hashCode() : 0);
        result = result * 31 + (completedOn != null ? completedOn.hashCode() : 0);
        result = result * 31 + (customerName != null ? customerName.hashCode() : 0);
        result = result * 31 + (customerEmail != null ? customerEmail.hashCode() : 0);
        result = result * 31 + (paymentDescription != null ? paymentDescription.hashCode() : 0);
        result = result * 31 + (paymentStatus != null ? paymentStatus.hashCode() : 0);
        result = result * 31 + (transactionReference != null ? transactionReference.hashCode() : 0);
        result = result * 31 + (paymentReference != null ? paymentReference.hashCode() : 0);
        result = result * 31 + (payableAmount != null ? payableAmount.hashCode() : 0);
        result = result * 31 + (amountPaid != null ? amountPaid.hashCode() : 0);
        result = result * 31 + (completed != null ? completed.hashCode() : 0);
        return result;
    }

    /**
     * Gets the name of the customer associated with this transaction.
     * 
     * @return The customer's name
     */
    public String getCustomerName() {
        return customerName;
    }

    /**
     * Gets the payable amount for this transaction.
     * 
     * @return The payable amount as a BigDecimal
     */
    public BigDecimal getPayableAmount() {
        return payableAmount;
    }

    /**
     * Gets the description of this payment.
     * 
     * @return The payment description
     */
    public String getPaymentDescription() {
        return paymentDescription;
    }

    @Override
    public String toString() {
        // The output includes the customer's name and email, so anything that logs this object
        // records them.
        return "TransactionStatusResponse(paymentMethod=" + paymentMethod + ", createdOn=" + createdOn + ", amount=" + amount
                + ", fee=" + fee + ", currencyCode=" + currencyCode + ", completedOn=" + completedOn
                + ", customerName=" + customerName + ", customerEmail=" + customerEmail
                + ", paymentDescription=" + paymentDescription + ", paymentStatus=" + paymentStatus
                + ", transactionReference=" + transactionReference + ", paymentReference=" + paymentReference
                + ", payableAmount=" + payableAmount + ", amountPaid=" + amountPaid + ", completed=" + completed + ")";
    }

}
