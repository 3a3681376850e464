/*
 * Holds a voucher's serial, pin, value and expiry as strings; it has no setters or constructor, so
 * the class itself never assigns them.
 */
package com.brireza.escratchcard.model;

public class Voucher {

    private String serial, pin, value, expiry;

    public String getSerial() {
        return serial;
    }

    public String getPin() {
        return pin;
    }

    public String getValue() {
        return value;
    }

    public String getExpiry() {
        return expiry;
    }

}
