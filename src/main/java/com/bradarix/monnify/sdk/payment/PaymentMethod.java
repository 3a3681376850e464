/*
 * Lists the two supported payment methods: card and account transfer.
 */
package com.bradarix.monnify.sdk.payment;

public enum PaymentMethod {
    CARD,
    ACCOUNT_TRANSFER;
}
