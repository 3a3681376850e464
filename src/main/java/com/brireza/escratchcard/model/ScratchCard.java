package com.brireza.escratchcard.model;

/**
 * Both values are strings, so any leading zeros are kept exactly as given.
 */
public class ScratchCard {

    @com.google.gson.annotations.SerializedName("serialNo")
    private String serialNo;
    @com.google.gson.annotations.SerializedName("pinNo")
    private String pinNo;

    public String getPinNo() {
        return pinNo;
    }

    public String getSerialNo() {
        return serialNo;
    }

}
