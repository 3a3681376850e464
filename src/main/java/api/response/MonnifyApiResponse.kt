/*
 * Gson-mapped response envelope with a generic body.
 */
package api.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.util.Locale

data class MonnifyApiResponse<T>(
    @Expose
    @SerializedName("requestSuccessful")
    var requestSuccessful: Boolean? = null,
    @Expose
    @SerializedName("responseMessage")
    var responseMessage: String? = null,
    @Expose
    @SerializedName("responseCode")
    var responseCode: String? = null,
    @Expose
    @SerializedName("responseBody")
    var responseBody: T? = null,
) {
    /**
     * True only when requestSuccessful is true and responseMessage lowercases to "success", so
     * "SUCCESS" passes but a null flag or null message fails.
     */
    val isSuccessful: Boolean
        get() = requestSuccessful == true && responseMessage?.lowercase(Locale.getDefault()) == "success"
}
