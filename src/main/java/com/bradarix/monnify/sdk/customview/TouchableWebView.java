package com.bradarix.monnify.sdk.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

import kotlin.jvm.internal.Intrinsics;

public final class TouchableWebView extends WebView {
    public TouchableWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(attrs, "attrs");
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Intrinsics.checkParameterIsNotNull(event, "event");
        // Pointer id 0 is the first finger down. When it is absent from this event, the index is
        // -1 and the event goes to WebView unchanged.
        int pointerIndex = event.findPointerIndex(0);
        if (pointerIndex == -1) {
            return super.onTouchEvent(event);

        } else {
            // Keep parent views from intercepting touches meant for the web content
            this.requestDisallowInterceptTouchEvent(true);
            // Only the release of a gesture counts as a click.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                this.performClick();
            }
            return super.onTouchEvent(event);
        }
    }
}
