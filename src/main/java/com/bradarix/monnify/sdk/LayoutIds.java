package com.bradarix.monnify.sdk;

/**
 * Layouts that the SDK's custom views inflate into themselves.
 */
public final class LayoutIds {
    public static final int error_text_view = R.layout.error_text_view;
    public static final int monnify_action_bar = R.layout.monnify_action_bar;
    public static final int rounded_orange_gradient_button = R.layout.rounded_orange_gradient_button;
    public static final int sub_action_bar = R.layout.sub_action_bar;
}
