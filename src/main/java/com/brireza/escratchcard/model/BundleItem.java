package com.brireza.escratchcard.model;

/**
 * The amount is kept as text. BundleAdapter turns it into an int with Integer.parseInt when the
 * row is clicked.
 */
public class BundleItem {

    @com.google.gson.annotations.SerializedName("bundle")
    private String bundle;
    @com.google.gson.annotations.SerializedName("amount")
    private String amount;

    public String getAmount() {
        return amount;
    }

    public String getBundle() {
        return bundle;
    }

}
