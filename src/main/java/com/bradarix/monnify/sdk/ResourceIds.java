package com.bradarix.monnify.sdk;

/**
 * View ids of the SDK's layouts.
 */
public final class ResourceIds {
    public static final int errorTextView = R.id.errorTextView;
    public static final int tv_inner_back_button = R.id.tv_inner_back_button;
    public static final int testModeIndicator = R.id.testModeIndicator;
    public static final int text_view = R.id.text_view;
    public static final int close = R.id.close;
    public static final int backButtonTextView = R.id.backButtonTextView;
    public static final int button = R.id.button;
    public static final int merchantNameTextView = R.id.merchantNameTextView;
    public static final int emailTextView = R.id.emailTextView;
    public static final int merchantLogoView = R.id.merchantLogoView;
}
