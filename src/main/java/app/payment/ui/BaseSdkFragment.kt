/*
 * Base for SDK screens that are hosted in SdkActivity. At attach time the host must implement
 * OnFragmentInteractionListener, otherwise it throws. onCreate asks the activity to refresh its
 * state. Once the view exists, it picks up the error view, wires an optional back button and, in
 * TEST mode, shows a test-mode badge.
 */
package app.payment.ui

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import app.payment.component.SdkComponent
import com.bradarix.monnify.sdk.R
import com.bradarix.monnify.sdk.Monnify
import com.bradarix.monnify.sdk.customview.ErrorTextView
import com.bradarix.monnify.sdk.mode.ApplicationMode
import com.bradarix.monnify.sdk.module.view.activity.SdkActivity
import app.core.ui.view.util.ViewUtils

abstract class BaseSdkFragment: Fragment() {
    var errorTextView: ErrorTextView? = null

    /**
     * Delegates to the host activity, so it works only while attached to an SdkActivity.
     */
    fun getSdkComponent(): SdkComponent = getSdkActivity().getSdkComponent()

    /**
     * The cast throws if the fragment is detached or hosted by another activity type.
     */
    fun getSdkActivity():SdkActivity = this.activity as SdkActivity

    /**
     * Open so subclasses can replace the default refresh; it runs from onCreate, before any view
     * exists.
     */
    open fun refreshState() = getSdkActivity().updateState()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Stays null when the layout has no such view.
        errorTextView = view.findViewById(R.id.errorTextView)
        setupBackButton(view.findViewById(R.id.tv_inner_back_button))
        // The non-null cast means that in TEST mode every layout must contain testModeIndicator,
        // or this throws.
        if (Monnify.getInstance().getApplicationMode() == ApplicationMode.TEST) {
            val textView = view.findViewById<View>(R.id.testModeIndicator) as AppCompatTextView
            textView.visibility = View.VISIBLE
        }
    }
    private fun setupBackButton(view: AppCompatTextView?) {
        // Screens whose layout lacks a back button skip the setup.
        view ?: return
        ViewUtils.setDrawable(view, R.drawable.ic_chevron_left_green, activity!!, 1)
        updateBackButtonLabel()
        with(view) {
            isClickable = true
            isFocusable = true
            // A tap behaves like the system back key; the safe call ignores taps after the
            // fragment has detached.
            setOnClickListener { activity?.onBackPressed() }
        }
    }

    // On the first screen of the back stack the back button closes the flow instead
    private fun updateBackButtonLabel() {
        // With more than one back-stack entry the default label is kept; with one entry the text
        // becomes the close string.
        if (activity!!.supportFragmentManager.backStackEntryCount > 1) {
            return
        }
        (view?.findViewById(R.id.tv_inner_back_button) as TextView?)?.text = activity!!.getString(R.string.close)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        refreshState()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Only the host context is checked here, and throwing stops the attach.
        if (context !is OnFragmentInteractionListener) {
            throw RuntimeException("$context must implement OnFragmentInteractionListener")
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment.
     */
    interface OnFragmentInteractionListener
}
