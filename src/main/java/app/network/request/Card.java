/*
 * Holds card details as mutable fields that serialize to the nested card object of a card charge
 * request. Values can be passed to a constructor or filled in later through the setters. Every
 * field may be null, including the Integer expiry parts. equals, hashCode and toString all cover
 * the five fields.
 */
package app.network.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class Card {
    @Expose
    @SerializedName("number")
    public String number;
    /**
     * Boxed Integer rather than int, so an unset expiry stays null and, with default Gson, is left
     * out of the JSON instead of being sent as 0.
     */
    @Expose
    @SerializedName("expiryMonth")
    public Integer expiryMonth;
    @Expose
    @SerializedName("expiryYear")
    public Integer expiryYear;
    @Expose
    @SerializedName("cvv")
    public String cvv;
    @Expose
    @SerializedName("pin")
    public String pin;

    /**
     * Setters change fields that equals and hashCode read, so a Card must not be changed while it
     * sits in a hash-based collection.
     */
    public final void setExpiryMonth(Integer expiryMonth) {
        this.expiryMonth = expiryMonth;
    }

    public final void setCvv(String cvv) {
        this.cvv = cvv;
    }

    public final void setExpiryYear(Integer expiryYear) {
        this.expiryYear = expiryYear;
    }

    public final void setNumber(String number) {
        this.number = number;
    }

    public final void setPin(String pin) {
        this.pin = pin;
    }

    public Card(String number, Integer expiryMonth, Integer expiryYear, String cvv, String pin) {
        this.number = number;
        this.expiryMonth = expiryMonth;
        this.expiryYear = expiryYear;
        this.cvv = cvv;
        this.pin = pin;
    }

    // Default-arguments constructor: each set bit in mask replaces that argument with null
    public Card(String number, Integer expiryMonth, Integer expiryYear, String cvv, String pin, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? null : number, (mask & 2) != 0 ? null : expiryMonth, (mask & 4) != 0 ? null : expiryYear,
                (mask & 8) != 0 ? null : cvv, (mask & 0x10) != 0 ? null : pin);
    }

    public Card() {
        // 31 is binary 11111, setting all five mask bits, so every field starts as null.
        this(null, null, null, null, null, 31, null);
    }

    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof Card) {
                Card other = (Card) o;
                if (Intrinsics.areEqual(this.number, other.number) && Intrinsics.areEqual(this.expiryMonth, other.expiryMonth) && Intrinsics.areEqual(this.expiryYear, other.expiryYear) && Intrinsics.areEqual(this.cvv, other.cvv) && Intrinsics.areEqual(this.pin, other.pin)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    public final String getCvv() {
        return this.cvv;
    }

    public final Integer getExpiryMonth() {
        return this.expiryMonth;
    }

    public final Integer getExpiryYear() {
        return this.expiryYear;
    }

    /**
     * Base-31 fold in declaration order with null as 0; for example a card with only expiryMonth 5
     * hashes to 5*31^3 = 148955.
     */
    public int hashCode() {
        String text = this.number;
        int hash = (text != null ? text.hashCode() : 0) * 31;
        Integer value = this.expiryMonth;
        hash = (hash + (value != null ? value.hashCode() : 0)) * 31;
        value = this.expiryYear;
        hash = (hash + (value != null ? value.hashCode() : 0)) * 31;
        text = this.cvv;
        hash = (hash + (text != null ? text.hashCode() : 0)) * 31;
        text = this.pin;
        return hash + (text != null ? text.hashCode() : 0);
    }

    public final String getNumber() {
        return this.number;
    }

    public final String getPin() {
        return this.pin;
    }

    public String toString() {
        // Each field is printed by value in declaration order, with null fields appearing as null.
        return "Card(number=" + this.number + ", expiryMonth=" + this.expiryMonth + ", expiryYear=" + this.expiryYear + ", cvv=" + this.cvv + ", pin=" + this.pin + ")";
    }
}
