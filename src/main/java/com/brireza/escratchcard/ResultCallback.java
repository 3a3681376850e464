/*
 * Callback contract delivering one result: a bundle name paired with an Integer amount.
 */
package com.brireza.escratchcard;

public interface ResultCallback {
    public void onResult(String bundleName, Integer amount);
}
