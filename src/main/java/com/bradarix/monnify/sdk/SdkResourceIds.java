package com.bradarix.monnify.sdk;

/**
 * Styleable of RoundedOrangeGradientButton: the attribute array and the indexes into it.
 */
public final class SdkResourceIds {
    public static final int[] RoundedOrangeGradientButton = R.styleable.RoundedOrangeGradientButton;
    public static final int RoundedOrangeGradientButton_android_text = R.styleable.RoundedOrangeGradientButton_android_text;
    public static final int RoundedOrangeGradientButton_android_enabled = R.styleable.RoundedOrangeGradientButton_android_enabled;
}
