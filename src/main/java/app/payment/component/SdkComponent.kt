package app.payment.component

import android.app.Activity
import android.content.Intent
import app.payment.model.TransactionStatusDetails
import com.bradarix.monnify.sdk.Monnify
import com.bradarix.monnify.sdk.module.view.activity.SdkActivity
import lib.sdk.core.common.ui.LocalMerchantKeyProvider

/**
 * What the SDK's screens get from their activity: the merchant's key and the way out with a result.
 */
class SdkComponent(private val activity: SdkActivity) : lib.sdk.core.common.ui.SdkComponent, LocalMerchantKeyProvider {
    override fun getMerchantKey() = Monnify.getInstance().apiKey

    fun setResult(details: TransactionStatusDetails) = activity.setResult(
        Activity.RESULT_OK, Intent().putExtra(activity.intent.getStringExtra(SdkActivity.EXTRA_RESULT_KEY), details),
    )

    override fun finishWithResult(details: TransactionStatusDetails) {
        setResult(details)
        activity.finish()
    }
}
