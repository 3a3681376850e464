/*
 * Callback contract with two hooks: a page being hidden and a page being shown.
 */
package com.brireza.escratchcard;

public interface ActionCallback {
    public void onPageHidden();
    public void onPageShown();
}
