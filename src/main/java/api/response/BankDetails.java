/*
 * Holds one bank entry parsed from JSON: its name, code and USSD template, in public fields that
 * Gson fills through the @SerializedName keys. Equality and hashing cover all three fields, while
 * toString shows only the name.
 */
package api.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public final class BankDetails {

    /**
     * Constructor
     * @param name
     * @param code
     * @param ussdTemplate
     */
    public BankDetails(String name, String code, String ussdTemplate) {
        this.name = name;
        this.code = code;
        this.ussdTemplate = ussdTemplate;
    }

    /**
     * Default Constructor
     */
    public BankDetails() {
        // Gson can use this no-argument constructor, so any key missing from the JSON leaves its
        // field null.
        this(null, null, null);
    }

    /**
     * Gets the sdk ussd template
     * @return the template
     */
    public String getUssdTemplate() {
        return ussdTemplate;
    }

    @Expose
    @SerializedName("name")
    public String name;


    @Expose
    @SerializedName("code")
    public String code;


    @Expose
    @SerializedName("ussdTemplate")
    public String ussdTemplate;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof BankDetails)) return false;
        BankDetails that = (BankDetails) o;
        return Objects.equals(name, that.name) &&
                Objects.equals(code, that.code) &&
                Objects.equals(ussdTemplate, that.ussdTemplate);
    }

    @Override
    public int hashCode() {
        // Folds the three field hashes with multiplier 31, using 0 for null; name null, code "A"
        // (hash 65) and template null give 0, then 65, then 2015.
        int result = (name != null ? name.hashCode() : 0);
        result = 31 * result + (code != null ? code.hashCode() : 0);
        result = 31 * result + (ussdTemplate != null ? ussdTemplate.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Returns the bare name with no field labels, unlike the other response classes.
        String s = this.name;
        if (s == null) {
            // A bank without a name reads as empty text.
            return "";
        }
        return s;
    }
}
