/*
 * Gson-mapped bundle row holding a name and an amount; the amount stays text until BundleAdapter
 * parses it on click.
 */
package com.brireza.escratchcard.model;

import com.google.gson.annotations.SerializedName;

public class BundleItem {

    @SerializedName("bundle")
    private String bundle;
    @SerializedName("amount")
    private String amount;

    public String getAmount() {
        return amount;
    }

    public String getBundle() {
        return bundle;
    }

}
