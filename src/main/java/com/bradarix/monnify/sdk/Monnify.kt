package com.bradarix.monnify.sdk

import android.app.Activity
import android.content.Context
import android.content.Intent
import app.websocket.Environment
import com.bradarix.monnify.sdk.mode.ApplicationMode
import com.bradarix.monnify.sdk.module.view.activity.SdkActivity
import com.bradarix.monnify.sdk.transaction.TransactionDetails
import com.squareup.picasso.Picasso
import lib.sdk.core.common.data.remote.model.Transaction

/**
 * Process-wide SDK settings: the merchant's key and contract, the mode and its gateway, the
 * payment being made (its params) and, once the gateway has opened it, the payment request.
 */
class Monnify private constructor() {
    private lateinit var context: Context
    private var applicationMode = ApplicationMode.TEST
    private var environment = Environment.PROD_SANDBOX
    private var paymentParams = TransactionDetails.Builder().build()
    var apiKey = ""
    var contractCode = ""
    var paymentRequest: Transaction? = null

    fun getContext(): Context = context

    fun getApplicationMode(): ApplicationMode = applicationMode

    fun getEnvironment(): Environment = environment

    fun getPaymentParams(): TransactionDetails = paymentParams

    /**
     * TEST pays on the sandbox environment, LIVE on the live one; the chosen environment's base
     * URL becomes gatewayUrl.
     */
    fun setup(context: Context, apiKey: String, contractCode: String, mode: ApplicationMode, gatewayUrl: String) {
        this.context = context.applicationContext
        this.apiKey = apiKey
        this.contractCode = contractCode
        applicationMode = mode
        environment = if (mode == ApplicationMode.TEST) Environment.PROD_SANDBOX else Environment.PROD_LIVE
        environment.baseUrl = gatewayUrl
        // SubActionBar loads the logo with Picasso.get(), whose context comes from Picasso's own
        // manifest provider; this build merges no library manifest. Kept if one already exists.
        runCatching { Picasso.setSingletonInstance(Picasso.Builder(this.context).build()) }
    }

    /**
     * Opens the payment screen for a result: its Intent carries the TransactionStatusDetails
     * under resultKey.
     */
    fun initializePayment(activity: Activity, requestCode: Int, resultKey: String, transactionDetails: TransactionDetails) {
        paymentParams = transactionDetails
        paymentRequest = null
        activity.startActivityForResult(Intent(activity, SdkActivity::class.java).putExtra(SdkActivity.EXTRA_RESULT_KEY, resultKey), requestCode)
    }

    companion object {
        private val instance = Monnify()

        fun getInstance(): Monnify = instance
    }
}
