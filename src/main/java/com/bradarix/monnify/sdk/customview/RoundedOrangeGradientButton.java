/*
 * Wraps an inflated layout that holds an AppCompatButton in a LinearLayout, applies the XML
 * android:text and android:enabled attributes to it, and reports clicks to one stored listener.
 * The two- and three-argument constructors chain to the four-argument one, which calls init. init
 * inflates the layout, reads and recycles the attributes, finds the button, then applies the text
 * and enabled state. Clicks are raised from dispatchKeyEvent and dispatchTouchEvent, not through
 * the inner button's own listener. setIsEnabled keeps the wrapper and the inner button in the same
 * enabled state, and both dispatch methods check that state.
 */
package com.bradarix.monnify.sdk.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;

import com.bradarix.monnify.sdk.R;

import kotlin.jvm.internal.Intrinsics;

public final class RoundedOrangeGradientButton extends LinearLayout {
    /**
     * Stays null until findButton runs, and stays null if the inflated layout has no view with
     * that id, so every use checks for null first.
     */
    public AppCompatButton button;
    public OnClickListener clickListener;

    public RoundedOrangeGradientButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        Intrinsics.checkParameterIsNotNull(context, "context");
    }

    private void findButton() {
        button = findViewById(R.id.button);
    }

    public RoundedOrangeGradientButton(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
        Intrinsics.checkParameterIsNotNull(context, "context");
    }

    private void init(Context context, AttributeSet attrs) {
        // Inflation has to come before findButton, or findViewById would find nothing and the
        // button would stay null.
        View.inflate(context, R.layout.rounded_orange_gradient_button, this);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundedOrangeGradientButton);
        CharSequence textAttribute = typedArray.getText(R.styleable.RoundedOrangeGradientButton_android_text);
        // When the attribute is absent the view starts enabled.
        boolean isButtonEnabled = typedArray.getBoolean(R.styleable.RoundedOrangeGradientButton_android_enabled, true);
        // The typed array is recycled only after both values are read; it must not be used after
        // this.
        typedArray.recycle();
        findButton();
        applyTextAndEnabled(textAttribute, isButtonEnabled);
    }

    public RoundedOrangeGradientButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs);
        Intrinsics.checkParameterIsNotNull(context, "context");
        init(context, attrs);
    }

    private final void applyTextAndEnabled(CharSequence text, boolean enabled) {
        Button button = this.button;
        if (button != null) {
            button.setText(text);
        }

        // Runs even when the button is null, so the wrapper's own enabled flag still follows the
        // attribute.
        setIsEnabled(enabled);
    }

    public final AppCompatButton getButton() {
        return this.button;
    }

    public final CharSequence getText() {
        Button button = this.button;
        // Returns null when no button was found.
        return (button != null ? button.getText() : null);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Intrinsics.checkParameterIsNotNull(event, "event");
        // Releasing the D-pad centre or Enter key counts as a click while enabled
        if (event.getAction() == KeyEvent.ACTION_UP && (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER || event.getKeyCode() == KeyEvent.KEYCODE_ENTER) && isEnabled() && this.clickListener != null) {
            this.clickListener.onClick(this);
        }

        // The listener is called before normal dispatch, so the inner button still receives the
        // key event afterwards.
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        Intrinsics.checkParameterIsNotNull(event, "event");
        // Any touch release on the view counts as a click while enabled
        if (event.getAction() == MotionEvent.ACTION_UP && isEnabled() && this.clickListener != null) {
            this.clickListener.onClick(this);
        }

        return super.dispatchTouchEvent(event);
    }

    public final void setButton(AppCompatButton buttonComponent) {
        button = buttonComponent;
    }

    /**
     * The wrapper's enabled flag is set last, and it is the one the dispatch methods check before
     * calling the listener.
     */
    public final void setIsEnabled(boolean isEnabled) {
        Button button = this.button;
        if (button != null) {
            button.setClickable(isEnabled);
        }

        button = this.button;
        if (button != null) {
            button.setEnabled(isEnabled);
        }

        this.setEnabled(isEnabled);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // Only stores the listener without calling super, so View's own click handling is never
        // set up; the listener receives this wrapper as its view.
        this.clickListener = l;
    }

    /**
     * Does nothing when no button was found.
     */
    public final void setText(String text) {
        Button button = this.button;
        if (button != null) {
            button.setText(text);
        }

    }
}
