/*
 * Wraps a single card number field, serialized as pan, for the card requirements lookup, with
 * equality, hash and text taken from that one value.
 */
package app.network.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class CardRequirementRequest {
    @Expose
    @SerializedName("pan")
    public String pan;

    public CardRequirementRequest() {
        // Mask 1 sets the only bit, so the no-argument form leaves pan null.
        this(null, 1, null);
    }

    public CardRequirementRequest(String pan) {
        this.pan = pan;
    }

    // Default-arguments constructor: a set bit in mask replaces the argument with null
    public CardRequirementRequest(String pan, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? null : pan);
    }

    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof CardRequirementRequest) {
                CardRequirementRequest other = (CardRequirementRequest) o;
                if (Intrinsics.areEqual(this.pan, other.pan)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    public int hashCode() {
        String text = this.pan;
        // The hash is the pan's own String hash, or 0 when pan is null, matching equals on that
        // field.
        return text != null ? text.hashCode() : 0;
    }

    public String toString() {
        return "CardRequirementRequest(pan=" + this.pan + ")";
    }
}
