// Stand-in for co.paystack.android.model.Charge (Paystack Android SDK 3.x): the card and the access
// code of the transaction that the backend initialised.
package co.paystack.android.model;

public class Charge {

    private Card card;
    private String accessCode;

    public void setCard(Card card) {
        this.card = card;
    }

    public Card getCard() {
        return card;
    }

    public void setAccessCode(String accessCode) {
        this.accessCode = accessCode;
    }

    public String getAccessCode() {
        return accessCode;
    }
}
