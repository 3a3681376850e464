// Stand-in for co.paystack.android.model.Card and Card.Builder (Paystack Android SDK 3.x).
package co.paystack.android.model;

public class Card {

    private final String number;
    private String cvc;
    private Integer expiryMonth;
    private Integer expiryYear;

    /**
     * Keeps the number exactly as given; unlike the SDK's Card, this stub cannot validate itself
     * or work out the card's type.
     */
    private Card(String number, Integer expiryMonth, Integer expiryYear, String cvc) {
        this.number = number;
        this.expiryMonth = expiryMonth;
        this.expiryYear = expiryYear;
        this.cvc = cvc;
    }

    public String getNumber() {
        return number;
    }

    public String getCvc() {
        return cvc;
    }

    public void setCvc(String cvc) {
        this.cvc = cvc;
    }

    public Integer getExpiryMonth() {
        return expiryMonth;
    }

    public void setExpiryMonth(Integer expiryMonth) {
        this.expiryMonth = expiryMonth;
    }

    public Integer getExpiryYear() {
        return expiryYear;
    }

    public void setExpiryYear(Integer expiryYear) {
        this.expiryYear = expiryYear;
    }

    public static class Builder {

        private final String number;
        private final Integer expiryMonth;
        private final Integer expiryYear;
        private final String cvc;

        public Builder(String number, Integer expiryMonth, Integer expiryYear, String cvc) {
            this.number = number;
            this.expiryMonth = expiryMonth;
            this.expiryYear = expiryYear;
            this.cvc = cvc;
        }

        public Card build() {
            return new Card(number, expiryMonth, expiryYear, cvc);
        }
    }
}
