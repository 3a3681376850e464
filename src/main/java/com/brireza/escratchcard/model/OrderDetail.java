package com.brireza.escratchcard.model;

/**
 * All ten values are strings, including id, amount and quantity, so any numeric checks fall to the
 * caller. The class has no setters.
 */
public class OrderDetail {

    @com.google.gson.annotations.SerializedName("id")
    private String id;
    @com.google.gson.annotations.SerializedName("service")
    private String service;
    @com.google.gson.annotations.SerializedName("card_type")
    private String cardType;
    @com.google.gson.annotations.SerializedName("pay_method")
    private String payMethod;
    @com.google.gson.annotations.SerializedName("status")
    private String status;
    @com.google.gson.annotations.SerializedName("amount")
    private String amount;
    @com.google.gson.annotations.SerializedName("delivery_email")
    private String deliveryEmail;
    @com.google.gson.annotations.SerializedName("quantity")
    private String quantity;
    @com.google.gson.annotations.SerializedName("problem_reason")
    private String problemReason;
    @com.google.gson.annotations.SerializedName("created_at")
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
