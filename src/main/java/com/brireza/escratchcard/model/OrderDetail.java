package com.brireza.escratchcard.model;

/**
 * All ten values are strings, including id, amount and quantity, so any numeric checks fall to the
 * caller. The class has no setters.
 */
public class OrderDetail {

    @f.b.c.x.c_2("id")
    private String id;
    @f.b.c.x.c_2("service")
    private String service;
    @f.b.c.x.c_2("card_type")
    private String cardType;
    @f.b.c.x.c_2("pay_method")
    private String payMethod;
    @f.b.c.x.c_2("status")
    private String status;
    @f.b.c.x.c_2("amount")
    private String amount;
    @f.b.c.x.c_2("delivery_email")
    private String deliveryEmail;
    @f.b.c.x.c_2("quantity")
    private String quantity;
    @f.b.c.x.c_2("problem_reason")
    private String problemReason;
    @f.b.c.x.c_2("created_at")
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
