package lib.sdk.core.common.ui

/**
 * Supplies the merchant's API key that every gateway request carries.
 */
interface LocalMerchantKeyProvider {
    fun getMerchantKey(): String
}
