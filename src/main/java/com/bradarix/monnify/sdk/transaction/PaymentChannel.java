/*
 * Names the two payment channels, card and bank transfer.
 */
package com.bradarix.monnify.sdk.transaction;

public enum PaymentChannel
{
    CARD,
    BANK_TRANSFER
}
