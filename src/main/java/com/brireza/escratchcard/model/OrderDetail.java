/*
 * Read-only order record filled by Gson, which maps snake_case JSON keys such as card_type and
 * created_at onto these fields. There are no setters, and a key missing from the JSON leaves its
 * field null.
 */
package com.brireza.escratchcard.model;

import com.google.gson.annotations.SerializedName;

public class OrderDetail {

    @SerializedName("id")
    private String id;
    @SerializedName("service")
    private String service;
    @SerializedName("card_type")
    private String cardType;
    @SerializedName("pay_method")
    private String payMethod;
    @SerializedName("status")
    private String status;
    @SerializedName("amount")
    private String amount;
    @SerializedName("delivery_email")
    private String deliveryEmail;
    /**
     * Quantity, amount and id are kept as the raw JSON strings, so callers must parse them if they
     * need numbers.
     */
    @SerializedName("quantity")
    private String quantity;
    @SerializedName("problem_reason")
    private String problemReason;
    @SerializedName("created_at")
    private String createdAt;

    public String getAmount() {
        return amount;
    }

    public String getCardType() {
        return cardType;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getDeliveryEmail() {
        return deliveryEmail;
    }

    public String getId() {
        return id;
    }

    public String getPayMethod() {
        return payMethod;
    }

    public String getProblemReason() {
        return problemReason;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getService() {
        return service;
    }

    public String getStatus() {
        return status;
    }
}
