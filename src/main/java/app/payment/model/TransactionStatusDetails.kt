/*
 * Holds the outcome of a payment transaction (completion flag, status, message, paid and payable
 * amounts, two references and a currency code) and lets it be passed between Android components
 * inside a Parcel. The Builder collects values through chained setters, and build() passes them by
 * position to the primary constructor. writeToParcel and the Parcel constructor must handle the
 * eight fields in the same order and with matching types, because a Parcel stores no field names.
 * CREATOR is the entry point Android uses to rebuild an instance from a Parcel.
 */
package app.payment.model

import android.os.Parcel
import android.os.Parcelable
import com.bradarix.monnify.sdk.TransactionStatus
import java.math.BigDecimal

data class TransactionStatusDetails(
    val isCompleted: Boolean = false,
    val status: TransactionStatus = TransactionStatus.PENDING,
    val message: String? = "",
    val amountPaid: BigDecimal = BigDecimal.ZERO,
    val amountPayable: BigDecimal = BigDecimal.ZERO,
    val paymentReference: String = "",
    val transactionReference: String = "",
    val currencyCode: String = ""
) : Parcelable {
    /**
     * Reads the fields back in exactly the order writeToParcel wrote them. The boolean arrives as
     * an int, the status ordinal is used as an index into values(), and the amounts come back as
     * serialized BigDecimals; reordering the enum constants between a write and a read would yield
     * a different status.
     */
    constructor(source: Parcel) : this(
        1 == source.readInt(),
        // The status is written as its ordinal
        TransactionStatus.values()[source.readValue(Int::class.java.classLoader) as Int],
        source.readString(),
        source.readSerializable() as BigDecimal,
        source.readSerializable() as BigDecimal,
        source.readString() as String,
        source.readString() as String,
        source.readString() as String
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        // The reader treats only 1 as true, so any other int would read back as false.
        writeInt((if (isCompleted) 1 else 0))
        // Written with writeValue, so the reader must use readValue rather than readInt to stay
        // aligned with the following fields.
        writeValue(status.ordinal)
        writeString(message)
        // BigDecimal is Serializable, so the exact value and scale survive, for example 100.50
        // stays 100.50 rather than 100.5.
        writeSerializable(amountPaid)
        writeSerializable(amountPayable)
        writeString(paymentReference)
        writeString(transactionReference)
        writeString(currencyCode)
    }

    /**
     * The defaults match the constructor defaults, so build() with no setters called gives the
     * same result as TransactionStatusDetails().
     */
    class Builder() {
        private var completed: Boolean = false
        private var status: TransactionStatus = TransactionStatus.PENDING
        private var message: String? = ""
        private var amountPaid: BigDecimal = BigDecimal.ZERO
        private var amountPayable: BigDecimal = BigDecimal.ZERO
        private var paymentReference: String = ""
        private var transactionReference: String = ""
        private var currencyCode: String = ""
        fun build() = TransactionStatusDetails(
            completed, status, message, amountPaid, amountPayable, paymentReference,
            transactionReference, currencyCode
        )

        /**
         * Each setter returns this Builder through apply, so calls can be chained before build().
         */
        fun setStatus(status: TransactionStatus) = apply { this.status = status }
        fun setMessage(message: String?) = apply { this.message = message }
        /**
         * A null amount falls back to zero, so setAmountPaid(null) produces amountPaid 0.
         */
        fun setAmountPaid(amountPaid: BigDecimal?) =
            apply { this.amountPaid = amountPaid ?: BigDecimal.ZERO }

        fun setAmountPayable(amountPayable: BigDecimal?) =
            apply { this.amountPayable = amountPayable ?: BigDecimal.ZERO }

        fun setTransactionReference(transactionReference: String) =
            apply { this.transactionReference = transactionReference }

        fun setPaymentReference(paymentReference: String) = apply { this.paymentReference = paymentReference }
        fun setCurrencyCode(currencyCode: String) = apply { this.currencyCode = currencyCode }

        fun setCompleted(completed: Boolean) = apply { this.completed = completed }

    }

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Parcelable
     * unmarshalling looks up.
     */
    companion object CREATOR : Parcelable.Creator<TransactionStatusDetails> {
        override fun createFromParcel(parcel: Parcel): TransactionStatusDetails {
            return TransactionStatusDetails(parcel)
        }

        override fun newArray(size: Int): Array<TransactionStatusDetails?> {
            // Returns an array of the requested size filled with nulls, which the Creator contract
            // needs for reading typed arrays.
            return arrayOfNulls(size)
        }
    }
}
