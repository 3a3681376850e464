/*
 * Holds an error reply from the server: whether the request succeeded, a message and a code,
 * filled by Gson through the @SerializedName keys.
 */
package api.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * This class defines the ResponseModel.
 */

public final class ErrorResponse  {

    /**
     * Gets the payment response message.
     * @return message
     */
    public final String getResponseMessage() {
        return responseMessage;
    }

    /**
     * Boxed Boolean, so a reply without this key leaves null, which equals treats as different
     * from false.
     */
    @Expose
    @SerializedName("requestSuccessful")
    public Boolean requestSuccessful;

    @Expose
    @SerializedName("responseMessage")
    public String responseMessage;

    @Expose
    @SerializedName("responseCode")
    public String responseCode;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ErrorResponse)) return false;
        ErrorResponse that = (ErrorResponse) o;
        return Objects.equals(requestSuccessful, that.requestSuccessful) &&
                Objects.equals(responseMessage, that.responseMessage) &&
                Objects.equals(responseCode, that.responseCode);
    }

    @Override
    public int hashCode() {
        // Boolean hashes to 1231 for true and 1237 for false; with false and both strings null,
        // the result goes 1237, then 38347, then 1188757.
        int result = (requestSuccessful != null ? requestSuccessful.hashCode() : 0);
        result = 31 * result + (responseMessage != null ? responseMessage.hashCode() : 0);
        result = 31 * result + (responseCode != null ? responseCode.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "ErrorResponse(requestSuccessful=" + this.requestSuccessful + ", responseMessage=" + this.responseMessage + ", responseCode=" + this.responseCode + ")";
    }
}
