/*
 * Mutable holder of two independent sets of strings: a payment's amount, currency, status,
 * description and reference, and a push message's title, message, image URL, action and
 * destination. Every field has a plain getter and setter, starts out null and is never validated
 * or converted.
 */
package com.brireza.escratchcard.model;

public class Transaction {

    /**
     * Amount is held as text next to currency, so nothing here parses or formats it.
     */
    private String amount, currency, status, description, reference;
    /**
     * The data of a push message, shown by NotificationHelper.
     */
    private String title, message, imageUrl, action, actionDestination;

    public String getAmount() {
        return amount;
    }

    public String getCurrency() {
        return currency;
    }

    public String getStatus() {
        return status;
    }

    public String getDescription() {
        return description;
    }

    public String getReference() {
        return reference;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    /**
     * The accessors from here down serve the push-message fields; no method reads across the two
     * groups.
     */
    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getAction() {
        return action;
    }

    public String getActionDestination() {
        return actionDestination;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setActionDestination(String actionDestination) {
        this.actionDestination = actionDestination;
    }
}
