/*
 * Binds PaymentViewModel's LiveData to one layout and sends clicks back to it. The view model is
 * fetched and every observer is set before init runs, so results of its first calls find their
 * views. The transaction shows the amount and, for cards, the card form; a charge that needs
 * authorization swaps that form for the bank's page or the OTP form; a transfer reveals the
 * account. Progress overlays come from the view model's calls through showProgress and
 * hideProgress.
 */
package app.payment.ui

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import app.viewmodel.ViewModelFactory
import com.bradarix.monnify.sdk.R
import com.bradarix.monnify.sdk.customview.MonnifyActionBar
import com.bradarix.monnify.sdk.customview.SubActionBar
import lib.sdk.core.common.ui.CommonUIFunctions
import money.format.CurrencyFormatter

/**
 * The SDK's one payment screen: the card form, then the OTP form or the bank's 3-D Secure page;
 * or the account to transfer into with "I have sent the money".
 */
class PaymentFragment : BaseSdkFragment(), CommonUIFunctions {
    private lateinit var viewModel: PaymentViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.sdk_payment_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to this fragment, so the same view model and its pending calls outlive a
        // rotation.
        viewModel = ViewModelProvider(this, ViewModelFactory.createFactory { PaymentViewModel() }).get(PaymentViewModel::class.java)
        // Throws when the id is absent from the inflated layout.
        fun <T : View> find(id: Int): T = view.findViewById<T>(id)!!
        fun text(id: Int) = find<TextView>(id)
        fun show(id: Int, visible: Boolean = true) { find<View>(id).visibility = if (visible) View.VISIBLE else View.GONE }
        find<MonnifyActionBar>(R.id.actionBar).setBackButtonCallback { activity?.onBackPressed() }
        viewModel.errorLiveData.observe(viewLifecycleOwner) { errorTextView?.showMessage(it) }
        viewModel.transaction.observe(viewLifecycleOwner) {
            find<SubActionBar>(R.id.subActionBar).run {
                setMerchantName(it.merchantName)
                setEmail(it.customerEmail)
                if (!it.merchantLogoUrl.isNullOrEmpty()) setMerchantLogoUrl(it.merchantLogoUrl)
            }
            text(R.id.amountText).text = CurrencyFormatter.formatAmount(it.amount, it.currencyCode)
            // Only the card path shows this form; the transfer path's form appears once
            // bankTransfer arrives.
            show(R.id.cardForm, viewModel.isCard)
        }
        // Any emission reveals the PIN field, and the next Pay click sends its text.
        viewModel.requirePin.observe(viewLifecycleOwner) { show(R.id.cardPin) }
        viewModel.charge.observe(viewLifecycleOwner) {
            show(R.id.cardForm, false)
            val secure3d = it.secure3dData
            // The OTP form is the fallback, also for bank authorization that came without
            // secure3dData.
            if (it.status == "BANK_AUTHORIZATION_REQUIRED" && secure3d != null) {
                show(R.id.secure3dWebView)
                find<WebView>(R.id.secure3dWebView).run {
                    webViewClient = object : WebViewClient() {
                        // The bank's page returns to callbackUrl when the payer is done there
                        override fun onPageStarted(webView: WebView, url: String, favicon: Bitmap?) {
                            // A prefix match, so the callback URL with a query string appended
                            // also counts; loading stops before the callback page renders, and the
                            // view model then asks for authorization.
                            if (secure3d.callbackUrl != null && url.startsWith(secure3d.callbackUrl!!)) {
                                webView.stopLoading()
                                show(R.id.secure3dWebView, false)
                                viewModel.authorizeSecure3d()
                            }
                        }
                    }
                    loadUrl(secure3d.redirectUrl ?: "")
                }
            } else {
                show(R.id.otpForm)
                text(R.id.otpMessage).text = it.otpData?.message
            }
        }
        viewModel.bankTransfer.observe(viewLifecycleOwner) {
            show(R.id.bankForm)
            // The view model's setup sets transaction before the bank calls start, so its value is
            // present here.
            text(R.id.transferAmount).text = getString(R.string.sdk_transfer_amount, CurrencyFormatter.formatAmount(it.totalPayable, viewModel.transaction.value!!.currencyCode))
            text(R.id.bankName).text = it.bankName
            text(R.id.accountNumber).text = it.accountNumber
            text(R.id.accountName).text = it.accountName
        }
        find<View>(R.id.payButton).setOnClickListener {
            viewModel.payCard(text(R.id.cardNumber).text.toString(), text(R.id.cardExpiry).text.toString(),
                text(R.id.cardCvv).text.toString(), text(R.id.cardPin).text.toString())
        }
        find<View>(R.id.otpButton).setOnClickListener { viewModel.authorizeOtp(find<EditText>(R.id.otpInput).text.toString()) }
        find<View>(R.id.sentButton).setOnClickListener { viewModel.confirm() }
        // A non-null navigator marks a view model that has already been initialised, so a
        // recreated view skips init and rebinds to the running payment.
        if (viewModel.navigator == null) viewModel.init(arguments ?: Bundle(), getSdkComponent(), getSdkComponent(), this)
    }

    /**
     * view is null once the view is destroyed, so late calls do nothing.
     */
    override fun showProgress() {
        view?.findViewById<View>(R.id.progress)?.visibility = View.VISIBLE
    }

    override fun hideProgress() {
        view?.findViewById<View>(R.id.progress)?.visibility = View.GONE
    }
}
