package com.bradarix.monnify.sdk;

public final class StringResources {
    public static final int close = R.string.close;
}
