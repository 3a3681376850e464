package api.response;

/**
 * Holds five string values; the accessors and hashCode() are stubs that
 * always throw a NullPointerException.
 */
public final class PlaceholderModel {

    public String getFirstValue() {
        throw null;
    }

    public String getSecondValue() {
        throw null;
    }

    public String getThirdValue() {
        throw null;
    }

    public String getFourthValue() {
        throw null;
    }

    public String getFifthValue() {
        throw null;
    }

    /**
     * Only hashCode is overridden, so equality stays by identity while any hashing throws.
     */
    @Override
    public int hashCode() {
        throw null;
    }
}
