package lib.sdk.core.common.data.remote.model

import java.math.BigDecimal

/**
 * A transaction as the gateway opened it (reference, merchant, enabled methods), with the
 * merchant's side filled in by PaymentRequestFactory.
 */
data class Transaction(
    val transactionReference: String,
    val merchantName: String? = null,
    val merchantLogoUrl: String? = null,
    val enabledPaymentMethods: List<String> = emptyList(),
    val paymentReference: String = "",
    val amount: BigDecimal = BigDecimal.ZERO,
    val currencyCode: String = "",
    val customerEmail: String = "",
)
