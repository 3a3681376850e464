/*
 * Gson-mapped pair of serial and pin strings for one scratch card, readable only through its two
 * getters.
 */
package com.brireza.escratchcard.model;

import com.google.gson.annotations.SerializedName;

public class ScratchCard {

    @SerializedName("serialNo")
    private String serialNo;
    @SerializedName("pinNo")
    private String pinNo;

    public String getPinNo() {
        return pinNo;
    }

    public String getSerialNo() {
        return serialNo;
    }

}
