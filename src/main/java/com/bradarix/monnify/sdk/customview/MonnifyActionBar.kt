/*
 * Inflates the action bar layout, puts the back icon on its back text view, and lets a caller
 * attach a click action to that view.
 */
package com.bradarix.monnify.sdk.customview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.core.ui.view.util.ViewUtils
import com.bradarix.monnify.sdk.R

class MonnifyActionBar : ConstraintLayout {
    private var backButtonTextView: AppCompatTextView? = null

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView(context)
    }

    private fun initView(context: Context) {
        View.inflate(context, R.layout.monnify_action_bar, this)
        backButtonTextView = findViewById(R.id.backButtonTextView)
        // The cast throws if the layout has no back text view, so construction fails.
        ViewUtils.setDrawable(backButtonTextView as AppCompatTextView, R.drawable.ic_back, context, 1)

    }

    fun setBackButtonCallback(listener: () -> Unit) {
        // Each call replaces the earlier click listener.
        backButtonTextView?.setOnClickListener { listener() }
    }
}
