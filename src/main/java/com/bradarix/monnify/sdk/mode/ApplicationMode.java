package com.bradarix.monnify.sdk.mode;

/**
 * TEST pays against the gateway's sandbox and marks the screens as test payments; LIVE pays for real.
 */
public enum ApplicationMode {
    TEST,
    LIVE
}
