package com.bradarix.monnify.sdk;

/**
 * Payment outcomes, named as the gateway's paymentStatus. TransactionStatusDetails parcels the
 * ordinal, so new constants go at the end.
 */
public enum TransactionStatus {
    PENDING,
    PAID,
    OVERPAID,
    PARTIALLY_PAID,
    FAILED,
    EXPIRED,
    CANCELLED
}
