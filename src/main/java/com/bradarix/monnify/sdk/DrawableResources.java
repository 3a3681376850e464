package com.bradarix.monnify.sdk;

public final class DrawableResources {
    public static final int ic_chevron_left_green = R.drawable.ic_chevron_left_green;
    public static final int ic_back = R.drawable.ic_back;
}
