package com.brireza.escratchcard.model;

/**
 * Amount and date are held as text. The count is separate from the other fields.
 */
public class Order {

    private String createdAt, deliveryEmail, serviceName, amount, payMethod,  status;
    private int count;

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
