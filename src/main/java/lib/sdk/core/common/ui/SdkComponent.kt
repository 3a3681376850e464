package lib.sdk.core.common.ui

import app.payment.model.TransactionStatusDetails

/**
 * Navigation out of the SDK: ends the payment screen with its outcome.
 */
interface SdkComponent {
    fun finishWithResult(details: TransactionStatusDetails)
}
