package com.brireza.escratchcard.model;

/**
 * The amount is kept as text. BundleAdapter turns it into an int with Integer.parseInt when the
 * row is clicked.
 */
public class BundleItem {

    @f.b.c.x.c_2("bundle")
    private String bundle;
    @f.b.c.x.c_2("amount")
    private String amount;

    public String getAmount() {
        return amount;
    }

    public String getBundle() {
        return bundle;
    }

}
