package api.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * This class defines the ResponseModel.
 * <p>
 * Used for parsing the Server responses.
 */

public final class CardRequirementsResponse {
    /**
     * Constructor.
     *
     * @param requirePin indicates to show pin
     */
    public CardRequirementsResponse(boolean requirePin) {
        this.requirePin = requirePin;
    }

    /**
     * Default Constructor
     */
    public CardRequirementsResponse() {
        // Gson calls this constructor, so requirePin stays false when the key is absent from the
        // JSON.
        this(false);
    }

   /**
    * Gets the require pin status
    *
    * @return status
    */
    public final boolean getRequirePin() {
        return requirePin;
    }

    /**
     * Primitive, so it is never null and defaults to false.
     */
    @Expose
    @SerializedName("requirePin")
    public boolean requirePin;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CardRequirementsResponse)) return false;
        CardRequirementsResponse that = (CardRequirementsResponse) o;
        return requirePin == that.requirePin;
    }

    @Override
    public int hashCode() {
        // Matches equals on its single boolean: true hashes to 1 and false to 0.
        return requirePin ? 1 : 0;
    }

    @Override
    public String toString() {
        return "CardRequirementsResponse(requirePin=" + this.requirePin + ")";
    }
}
