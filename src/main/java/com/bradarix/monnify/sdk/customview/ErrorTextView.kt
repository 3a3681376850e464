/*
 * Shows an error message in an inflated layout and hides it when its close button is tapped, when
 * hide is called, or when a countdown ends. Each showMessage call cancels the previous countdown,
 * so only the latest message's timer can hide the view.
 */
package com.bradarix.monnify.sdk.customview

import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bradarix.monnify.sdk.R

class ErrorTextView : ConstraintLayout {

    private val defaultDurationSeconds = 3
    private val maxDurationSeconds = 15

    val text: CharSequence
        get() = textView.text

    private lateinit var textView: AppCompatTextView
    private lateinit var closeButton: AppCompatImageButton

    /**
     * Kept so that a new message or the close button can cancel a pending hide.
     */
    private var timer: CountDownTimer? = null

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView(context)
    }

    private fun initView(context: Context) {

        View.inflate(context, R.layout.error_text_view, this)
        // The non-null assertions make construction fail if the layout lacks either id.
        textView = findViewById(R.id.text_view)!!
        closeButton = findViewById(R.id.close)!!

        closeButton.setOnClickListener {
            timer?.cancel()
            visibility = View.GONE
        }

    }

    fun hide() {
        visibility = View.GONE
    }

    /**
     * With duration 5, a 5000 ms countdown runs; its ticks do nothing, and at the end it hides the
     * view.
     */
    fun showMessage(message: String?, duration: Int? = defaultDurationSeconds) {

        timer?.cancel()

        textView.text = message

        visibility = View.VISIBLE

        // Without a duration, or with one above the maximum, the message stays until closed
        if (duration != null && duration <= maxDurationSeconds) {
            timer = object : CountDownTimer(duration * 1000L, 1000) {
                override fun onTick(millisUntilFinished: Long) { }

                override fun onFinish() {
                    visibility = View.GONE
                }
            }
            (timer as CountDownTimer).start()
        }

    }

}
