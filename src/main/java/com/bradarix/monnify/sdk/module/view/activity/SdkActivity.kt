package com.bradarix.monnify.sdk.module.view.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.payment.component.SdkComponent
import app.payment.model.TransactionStatusDetails
import app.payment.ui.BaseSdkFragment
import app.payment.ui.PaymentFragment
import com.bradarix.monnify.sdk.R
import com.bradarix.monnify.sdk.TransactionStatus

/**
 * Hosts the payment screen. Started by Monnify.initializePayment; its result Intent holds the
 * TransactionStatusDetails under the caller's result key.
 */
class SdkActivity : AppCompatActivity(), BaseSdkFragment.OnFragmentInteractionListener {
    private val component by lazy { SdkComponent(this) }

    fun getSdkComponent(): SdkComponent = component

    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(R.style.Theme_AppCompat_Light_NoActionBar)
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(android.R.id.content, PaymentFragment()).commit()
        }
    }

    /**
     * Until the payment ends, leaving the screen hands back a CANCELLED status.
     */
    fun updateState() = component.setResult(TransactionStatusDetails.Builder().setStatus(TransactionStatus.CANCELLED).build())

    companion object {
        const val EXTRA_RESULT_KEY = "resultKey"
    }
}
