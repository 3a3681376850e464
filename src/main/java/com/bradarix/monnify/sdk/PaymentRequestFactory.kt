/*
 * Overlays the merchant's params on the gateway's transaction: those four fields take the
 * merchant's values, and the rest, such as merchantName, stay as the gateway returned them.
 */
package com.bradarix.monnify.sdk

import com.bradarix.monnify.sdk.transaction.TransactionDetails
import lib.sdk.core.common.data.remote.model.Transaction

class PaymentRequestFactory {
    companion object {
        /**
         * The gateway's transaction with the merchant's reference, amount, currency and customer
         * email.
         */
        fun create(paymentParams: TransactionDetails, transaction: Transaction): Transaction = transaction.copy(
            paymentReference = paymentParams.paymentReference, amount = paymentParams.amount,
            currencyCode = paymentParams.currencyCode, customerEmail = paymentParams.customerEmail,
        )
    }
}
