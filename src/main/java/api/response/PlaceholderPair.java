package api.response;

/**
 * Represents a pair of string values; the accessors and hashCode() are stubs
 * that always throw a NullPointerException.
 */
public final class PlaceholderPair {

    /**
     * Gets the first value of this pair.
     * 
     * @return The first value in this pair
     */
    public String getFirstValue() {
        throw null;
    }

    /**
     * Gets the second value of this pair.
     * 
     * @return The second value in this pair
     */
    public String getSecondValue() {
        throw null;
    }

    /**
     * equals is not overridden, so pairs compare by identity. Using one as a hash key throws.
     */
    @Override
    public int hashCode() {
        throw null;
    }
}
