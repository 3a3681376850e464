package app.payment.ui

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import api.response.CardPaymentResponse
import api.response.InitializeBankTransferResponse
import api.response.MonnifyApiResponse
import api.response.TransactionStatusResponse
import app.network.ApiClientFactory
import app.network.request.AuthorizeCardOtpRequest
import app.network.request.AuthorizeCardSecure3DRequest
import app.network.request.Card
import app.network.request.CardPaymentRequest
import app.network.request.CardRequirementRequest
import app.network.request.InitializeBankTransferRequest
import app.network.request.InitializeCardPaymentRequest
import app.payment.model.TransactionStatusDetails
import app.websocket.WebSocketClient
import com.bradarix.monnify.sdk.Monnify
import com.bradarix.monnify.sdk.TransactionStatus
import com.bradarix.monnify.sdk.payment.PaymentMethod
import com.bradarix.monnify.sdk.ui.base.BaseViewModel
import com.google.gson.Gson
import com.payments.sdk.app.network.model.request.InitializeTransactionRequest
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import lib.sdk.core.common.data.remote.model.Transaction
import lib.sdk.core.common.util.ErrorReporter

/** Results come back on the main thread (there is no RxAndroid): each task is posted to the main Looper. */
private val MAIN = Schedulers.from { Handler(Looper.getMainLooper()).post(it) }

/**
 * The payment: init-transaction, then a card (requirements, init, charge, OTP or 3-D Secure) or a
 * bank transfer (banks, init, account shown). The outcome comes from the transaction's STOMP topic
 * or from queryTransaction once the payer says they are done, and ends the screen.
 */
class PaymentViewModel : BaseViewModel() {
    private val monnify = Monnify.getInstance()
    private val api = ApiClientFactory.instance.createApi(monnify.getEnvironment())
    private var webSocket: WebSocketClient? = null
    private var reference = ""
    private var finished = false
    val transaction = MutableLiveData<Transaction>()
    val requirePin = MutableLiveData<Boolean>()
    val charge = MutableLiveData<CardPaymentResponse>()
    val bankTransfer = MutableLiveData<InitializeBankTransferResponse>()
    val isCard get() = monnify.getPaymentParams().paymentMethods.firstOrNull() != PaymentMethod.ACCOUNT_TRANSFER
    private val key get() = localMerchantKeyProvider.getMerchantKey()

    override fun setup(bundle: Bundle) = call(api.initTransaction(InitializeTransactionRequest(key, monnify.contractCode, monnify.getPaymentParams()))) {
        reference = it.transactionReference
        startTransaction(Transaction(reference, it.merchantName, it.merchantLogoUrl, it.enabledPaymentMethod ?: emptyList()))
        transaction.value = monnify.paymentRequest
        listen()
        if (!isCard) call(api.getBanks()) { banks ->
            call(api.initBankTransfer(InitializeBankTransferRequest("MOBILE_SDK", reference, key, banks.firstOrNull()?.code))) { bankTransfer.value = it }
        }
    }

    /** expiry is MM/YY; a PIN is asked for (requirePin) when the card needs one and none was given. */
    fun payCard(number: String, expiry: String, cvv: String, pin: String) {
        val parts = expiry.split("/")
        val year = parts.getOrNull(1)?.trim()?.toIntOrNull()?.let { if (it < 100) it + 2000 else it }
        val card = Card(number.replace(" ", ""), parts[0].trim().toIntOrNull(), year, cvv, pin.ifEmpty { null })
        call(api.getCardRequirements(CardRequirementRequest(card.number))) { requirements ->
            if (requirements.requirePin && card.pin == null) requirePin.value = true
            else call(api.initCardTransaction(InitializeCardPaymentRequest(reference, key, "MOBILE_SDK"))) {
                call(api.chargeCard(CardPaymentRequest(reference, key, card)), ::onCharge)
            }
        }
    }

    fun authorizeOtp(otp: String) = call(api.authorizeCardOtp(AuthorizeCardOtpRequest(reference, key, otp, charge.value?.otpData?.id)), ::onCharge)

    fun authorizeSecure3d() = call(api.authorizeCardSecure3d(AuthorizeCardSecure3DRequest(reference, key)), ::onCharge)

    /** The payer says they are done: the gateway's status, paid or not, ends the payment. */
    fun confirm() = call(api.queryTransaction(key, reference)) { onStatus(it, true) }

    private fun onCharge(response: CardPaymentResponse) {
        if (response.status == "OTP_AUTHORIZATION_REQUIRED" || response.status == "BANK_AUTHORIZATION_REQUIRED") charge.value = response
        else confirm()
    }

    private fun listen() {
        val client = WebSocketClient.getInstance(monnify.getEnvironment()).also { webSocket = it }
        disposables.add(client.connectLifecycle().subscribe({ }, { ErrorReporter.report(this, it.message, it) }))
        disposables.add(client.subscribeToTransaction(reference).observeOn(MAIN).subscribe(
            { onStatus(Gson().fromJson(it.payload, TransactionStatusResponse::class.java), false) },
            { ErrorReporter.report(this, it.message, it) },
        ))
    }

    /** A pushed status ends the payment once it is no longer PENDING; a queried one always does. */
    private fun onStatus(status: TransactionStatusResponse, confirmed: Boolean) {
        if (finished || (!confirmed && status.paymentStatus == "PENDING")) return
        finished = true
        val request = monnify.paymentRequest!!
        navigator.finishWithResult(
            TransactionStatusDetails.Builder().setCompleted(status.completed == true)
                .setStatus(TransactionStatus.values().firstOrNull { it.name == status.paymentStatus } ?: TransactionStatus.PENDING)
                .setMessage(status.paymentStatus).setAmountPaid(status.amountPaid).setAmountPayable(status.payableAmount)
                .setPaymentReference(status.paymentReference ?: request.paymentReference)
                .setTransactionReference(status.transactionReference ?: reference)
                .setCurrencyCode(status.currencyCode ?: request.currencyCode).build(),
        )
    }

    /** Unwraps each reply (an unsuccessful one is an error) and hands its body to next on the main thread. */
    private fun <T : Any> call(single: Single<MonnifyApiResponse<T>>, next: (T) -> Unit) {
        commonUIFunctions.showProgress()
        disposables.add(
            single.map { if (it.isSuccessful) it.responseBody!! else throw IllegalStateException(it.responseMessage) }
                .subscribeOn(Schedulers.io()).observeOn(MAIN)
                .subscribe({ commonUIFunctions.hideProgress(); next(it) }, ::handleError),
        )
    }

    override fun onCleared() {
        super.onCleared()
        webSocket?.run { disconnect(); dispose() }
        WebSocketClient.clearInstance()
    }
}
