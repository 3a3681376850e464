/*
 * Describes a bank transfer the server has set up: an account number, name and bank, a duration in
 * seconds, an optional USSD payment string, the request time, two references and three money
 * values. Instances come either from Gson through the @SerializedName fields or from the full
 * constructor. The no-argument constructor delegates to the full one with null text and zero
 * amounts. Equals, hashCode and toString all cover the same eleven fields in declaration order.
 */
package api.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;
import java.util.Objects;

/**
 * The InitializeBankTransferResponse.
 */

public final class InitializeBankTransferResponse {

    /**
     * Default Constructor
     */
    public InitializeBankTransferResponse() {
        // Amounts start as BigDecimal.ZERO, not null. Gson uses a no-argument constructor when one
        // exists, so amount, fee and totalPayable stay zero when the JSON omits them, while the
        // text fields and the duration stay null.
        this(null,null,null,null,
                null, null,
                null,null,
                BigDecimal.ZERO,BigDecimal.ZERO,BigDecimal.ZERO);
    }

    /**
     * Constructor.
     *
     * @param accountNumber
     * @param accountName
     * @param bankName
     * @param accountDurationSeconds
     * @param ussdPayment
     * @param requestTime
     * @param transactionReference
     * @param paymentReference
     * @param amount
     * @param fee
     * @param totalPayable
     */
    public InitializeBankTransferResponse(
            String accountNumber,String accountName,String bankName,
            Integer accountDurationSeconds, String ussdPayment,
            String requestTime,
            String transactionReference, String paymentReference,
            BigDecimal amount, BigDecimal fee, BigDecimal totalPayable) {
        // Stores each argument as given, with no null or range checks, so the caller decides which
        // values may be missing.
        this.accountNumber = accountNumber;
        this.accountName = accountName;
        this.bankName = bankName;
        this.accountDurationSeconds = accountDurationSeconds;
        this.ussdPayment = ussdPayment;
        this.requestTime = requestTime;
        this.transactionReference = transactionReference;
        this.paymentReference = paymentReference;
        this.amount = amount;
        this.fee = fee;
        this.totalPayable = totalPayable;
    }

    /**
     * Gets the Account number .
     *
     * @return accountNumber
     */
    public final String getAccountNumber() {
        return this.accountNumber;
    }

    /**
     * Gets the Account NAme.
     *
     * @return accountName
     */
    public final String getAccountName() {
        return this.accountName;
    }

    /**
     * Gets the Bank Name.
     *
     * @return bankName
     */
    public final String getBankName() {
        return this.bankName;
    }

    /**
     * Gets the accountDurationSeconds.
     *
     * @return accountDurationSeconds
     */
    public final Integer getAccountDurationSeconds() {
        // Boxed Integer, so this returns null rather than 0 when no duration was set; unboxing it
        // into an int would then throw NullPointerException.
        return this.accountDurationSeconds;
    }

    /**
     * Gets the totalPayable.
     *
     * @return totalPayable
     */
    public final BigDecimal getTotalPayable() {
        // Returned as sent; the class does not compute it from amount and fee.
        return this.totalPayable;
    }

    @Expose
    @SerializedName("accountNumber")
    public String accountNumber;

    @Expose
    @SerializedName("accountName")
    public String accountName;

    @Expose
    @SerializedName("bankName")
    public String bankName;

    @Expose
    @SerializedName("accountDurationSeconds")
    public Integer accountDurationSeconds;

    @Expose
    @SerializedName("ussdPayment")
    public String ussdPayment;

    @Expose
    @SerializedName("requestTime")
    public String requestTime;

    @Expose
    @SerializedName("transactionReference")
    public String transactionReference;

    @Expose
    @SerializedName("paymentReference")
    public String paymentReference;

    /**
     * BigDecimal equality includes scale, so the 0 from the default constructor and 0.00 parsed
     * from JSON are unequal.
     */
    @Expose
    @SerializedName("amount")
    public BigDecimal amount;

    @Expose
    @SerializedName("fee")
    public BigDecimal fee;

    @Expose
    @SerializedName("totalPayable")
    public BigDecimal totalPayable;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof InitializeBankTransferResponse)) return false;
        InitializeBankTransferResponse that = (InitializeBankTransferResponse) o;
        // Null-safe comparison field by field; two instances from the no-argument constructor are
        // equal, but one with null amounts does not equal one with zero amounts.
        return Objects.equals(accountNumber, that.accountNumber) &&
                Objects.equals(accountName, that.accountName) &&
                Objects.equals(bankName, that.bankName) &&
                Objects.equals(accountDurationSeconds, that.accountDurationSeconds) &&
                Objects.equals(ussdPayment, that.ussdPayment) &&
                Objects.equals(requestTime, that.requestTime) &&
                Objects.equals(transactionReference, that.transactionReference) &&
                Objects.equals(paymentReference, that.paymentReference) &&
                Objects.equals(amount, that.amount) &&
                Objects.equals(fee, that.fee) &&
                Objects.equals(totalPayable, that.totalPayable);
    }

    @Override
    public int hashCode() {
        // Uses the same 31-multiplier fold as equals, in equals order and with 0 for null;
        // BigDecimal.ZERO hashes to 0, so a default instance hashes to 0 even though its amounts
        // are not null.
        int result = (accountNumber != null ? accountNumber.hashCode() : 0);
        result = 31 * result + (accountName != null ? accountName.hashCode() : 0);
        result = 31 * result + (bankName != null ? bankName.hashCode() : 0);
        result = 31 * result + (accountDurationSeconds != null ? accountDurationSeconds.hashCode() : 0);
        result = 31 * result + (ussdPayment != null ? ussdPayment.hashCode() : 0);
        result = 31 * result + (requestTime != null ? requestTime.hashCode() : 0);
        result = 31 * result + (transactionReference != null ? transactionReference.hashCode() : 0);
        result = 31 * result + (paymentReference != null ? paymentReference.hashCode() : 0);
        result = 31 * result + (amount != null ? amount.hashCode() : 0);
        result = 31 * result + (fee != null ? fee.hashCode() : 0);
        result = 31 * result + (totalPayable != null ? totalPayable.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Renders nulls as the text null and amounts through BigDecimal.toString, which uses
        // exponent notation for some scales.
        return "InitializeBankTransferResponse(accountNumber=" + this.accountNumber + ", accountName=" + this.accountName + ", bankName=" + this.bankName + ", accountDurationSeconds=" + this.accountDurationSeconds + ", ussdPayment=" + this.ussdPayment + ", requestTime=" + this.requestTime + ", transactionReference=" + this.transactionReference + ", paymentReference=" + this.paymentReference + ", amount=" + this.amount + ", fee=" + this.fee + ", totalPayable=" + this.totalPayable + ")";
    }

}
