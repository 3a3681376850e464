/*
 * Gson body that starts a transaction: a merchant's apiKey and contractCode plus the payment's
 * details. Every field carries @Expose and @SerializedName, so a Gson set to require exposure
 * still writes all eleven under these keys. Payment methods, metadata and income split config may
 * be null; Gson by default leaves null fields out of the JSON.
 */
package com.payments.sdk.app.network.model.request

import com.bradarix.monnify.sdk.data.model.split.IncomeSplit
import com.bradarix.monnify.sdk.payment.PaymentMethod
import com.bradarix.monnify.sdk.transaction.TransactionDetails
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.math.BigDecimal

/**
 * Body of init-transaction: the merchant's key and contract with the payment's details.
 */
data class InitializeTransactionRequest(
    @Expose @SerializedName("apiKey") val apiKey: String,
    @Expose @SerializedName("contractCode") val contractCode: String,
    @Expose @SerializedName("amount") val amount: BigDecimal,
    @Expose @SerializedName("customerName") val customerName: String,
    @Expose @SerializedName("customerEmail") val customerEmail: String,
    @Expose @SerializedName("paymentReference") val paymentReference: String,
    @Expose @SerializedName("paymentDescription") val paymentDescription: String,
    @Expose @SerializedName("currencyCode") val currencyCode: String,
    @Expose @SerializedName("paymentMethods") val paymentMethods: List<PaymentMethod>?,
    @Expose @SerializedName("metaData") val metaData: Map<String, String>?,
    @Expose @SerializedName("incomeSplitConfig") val incomeSplitConfig: List<IncomeSplit>?,
) {
    /**
     * Copies TransactionDetails into the primary constructor in its own order, so a caller
     * supplies only the key and the contract code.
     */
    constructor(apiKey: String, contractCode: String, details: TransactionDetails) : this(
        apiKey, contractCode, details.amount, details.customerName, details.customerEmail,
        details.paymentReference, details.paymentDescription, details.currencyCode,
        details.paymentMethods, details.metaData, details.incomeSplitConfig,
    )
}
