package com.bradarix.monnify.sdk.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

import j.n.b.d_2;

public final class TouchableWebView extends WebView {
    public TouchableWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        d_2.c(context, "context");
        d_2.c(attrs, "attrs");
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        d_2.c(event, "event");
        // Pointer id 0 is the first finger down. When it is absent from this event, the index is
        // -1 and the event goes to WebView unchanged.
        int pointerIndex = event.findPointerIndex(0);
        if (pointerIndex == -1) {
            return super.onTouchEvent(event);

        } else {
            // Keep parent views from intercepting touches meant for the web content
            this.requestDisallowInterceptTouchEvent(true);
            // This runs for every event carrying pointer 0, including down and move, not only on
            // release.
            this.performClick();
            return super.onTouchEvent(event);
        }
    }
}
