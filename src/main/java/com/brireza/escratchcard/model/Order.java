package com.brireza.escratchcard.model;

/**
 * Amount and date are held as text. The count is separate from the other fields.
 */
public class Order {

    private String createdAt, deliveryEmail, serviceName, amount, payMethod,  status;
    private int count;
    /**
     * Row id of a saved card in CardDatabaseHelper's table.
     */
    private int uniqueId;

    public Order(){}

    /**
     * The parameter order differs from the field order, so callers must pass status before amount
     * and payMethod last. The count is not set here and stays 0 until setCount.
     */
    public Order(String serviceName, String createdAt, String deliveryEmail, String status, String amount, String payMethod){
        this.serviceName = serviceName;
        this.createdAt = createdAt;
        this.deliveryEmail = deliveryEmail;
        this.status = status;
        this.payMethod = payMethod;
        this.amount = amount;
    }

    public String getDeliveryEmail() {
        return deliveryEmail;
    }

    public String getCreatedAt() { return createdAt; }

    public String getServiceName() {
        return serviceName;
    }

    public String getAmount() { return amount; }

    public String getPayMethod() {
        return payMethod;
    }

    public int getCount() { return count; }

    public String getStatus() { return status; }

    public void setDeliveryEmail(String deliveryEmail) {
        this.deliveryEmail = deliveryEmail;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setPayMethod(String payMethod) {
        this.payMethod = payMethod;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /*
     * A saved debit card is held in the same fields that the six-argument constructor fills with
     * (number, expiry, cvv, last four, card type, default flag), so a card reads back the same
     * through these accessors and through the order ones.
     */
    public int getUniqueId() { return uniqueId; }

    public void setUniqueId(int uniqueId) { this.uniqueId = uniqueId; }

    public String getCardNumber() { return serviceName; }

    public void setCardNumber(String cardNumber) { this.serviceName = cardNumber; }

    public String getCardExpiry() { return createdAt; }

    public void setCardExpiry(String cardExpiry) { this.createdAt = cardExpiry; }

    public String getCardCvv() { return deliveryEmail; }

    public void setCardCvv(String cardCvv) { this.deliveryEmail = cardCvv; }

    public String getLastFour() { return status; }

    public void setLastFour(String lastFour) { this.status = lastFour; }

    public String getCardType() { return amount; }

    public void setCardType(String cardType) { this.amount = cardType; }

    public String getDefaultCard() { return payMethod; }

    public void setDefaultCard(String defaultCard) { this.payMethod = defaultCard; }

    public String getExpiryDate() { return createdAt; }

    /**
     * No date is stored for a card; the card row shows its expiry here.
     */
    public String getDateAdded() { return createdAt; }

    @Override
    public String toString(){
        // Joins seven lines in a fixed order, starting with count. Unset fields print as "null",
        // so a new Order gives "0\nnull\n…".
        return (count + "\n" +
                serviceName + "\n" +
                createdAt + "\n" +
                deliveryEmail + "\n" +
                amount + "\n" +
                status + "\n" +
                payMethod);
    }
}
