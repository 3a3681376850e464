package api.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Objects;

/**
 * Represents the response from the transaction initialization endpoint.
 * 
 * This class holds the transaction reference, the merchant details and the list
 * of enabled payment methods.
 */
public final class InitializeTransactionResponse {

    @SerializedName("transactionReference")
    @Expose
    public String transactionReference;

    @SerializedName("merchantName")
    @Expose
    public String merchantName;

    @SerializedName("merchantLogoUrl")
    @Expose
    public String merchantLogoUrl;

    @SerializedName("enabledPaymentMethod")
    @Expose
    public List<String> enabledPaymentMethod;

    /**
     * Gson uses this constructor when it exists. Keys missing from the JSON therefore leave the
     * reference and merchant name as empty strings, and the logo URL and method list null.
     */
    public InitializeTransactionResponse() {
        this("", "", null, null);
    }

    public InitializeTransactionResponse(String transactionReference, String merchantName, String merchantLogoUrl, List<String> enabledPaymentMethod) {
        this.transactionReference = transactionReference;
        this.merchantName = merchantName;
        this.merchantLogoUrl = merchantLogoUrl;
        this.enabledPaymentMethod = enabledPaymentMethod;
    }

    /**
     * Gets the list of payment methods that are enabled for this transaction.
     * 
     * @return The list of enabled payment methods
     */
    public List<String> getEnabledPaymentMethod() {
        return enabledPaymentMethod;
    }

    /**
     * Gets the URL for the merchant's logo image.
     * 
     * @return The URL string for the merchant's logo
     */
    public String getMerchantLogoUrl() {
        return merchantLogoUrl;
    }

    /**
     * Gets the name of the merchant associated with this transaction.
     * 
     * @return The merchant name string
     */
    public String getMerchantName() {
        return merchantName;
    }

    /**
     * Gets the unique reference for this transaction.
     * 
     * @return The transaction reference string
     */
    public String getTransactionReference() {
        return transactionReference;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // The class is final, so this instanceof check cannot make equality hold one way only.
        if (!(o instanceof InitializeTransactionResponse)) {
            return false;
        }
        InitializeTransactionResponse other = (InitializeTransactionResponse) o;
        // The method lists are compared element by element in order. The same methods in another
        // order make two responses unequal.
        return Objects.equals(transactionReference, other.transactionReference)
                && Objects.equals(merchantName, other.merchantName)
                && Objects.equals(merchantLogoUrl, other.merchantLogoUrl)
                && Objects.equals(enabledPaymentMethod, other.enabledPaymentMethod);
    }

    @Override
    public int hashCode() {
        // Uses the same four fields as equals. A null field adds 0, and so does an empty string,
        // so a default-constructed instance hashes to 0.
        int result = transactionReference != null ? transactionReference.hashCode() : 0;
        result = result * 31 + (merchantName != null ? merchantName.hashCode() : 0);
        result = result * 31 + (merchantLogoUrl != null ? merchantLogoUrl.hashCode() : 0);
        result = result * 31 + (enabledPaymentMethod != null ? enabledPaymentMethod.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "InitializeTransactionResponse(transactionReference=" + transactionReference + ", merchantName=" + merchantName
                + ", merchantLogoUrl=" + merchantLogoUrl + ", enabledPaymentMethod=" + enabledPaymentMethod + ")";
    }

}
