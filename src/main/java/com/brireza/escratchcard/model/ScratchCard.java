package com.brireza.escratchcard.model;

/**
 * Both values are strings, so any leading zeros are kept exactly as given.
 */
public class ScratchCard {

    @f.b.c.x.c_2("serialNo")
    private String serialNo;
    @f.b.c.x.c_2("pinNo")
    private String pinNo;

    public String getPinNo() {
        return pinNo;
    }

    public String getSerialNo() {
        return serialNo;
    }

}
