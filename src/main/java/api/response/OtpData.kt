package api.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The OTP step of a card charge: id goes back as the tokenId of AuthorizeCardOtpRequest.
 */
data class OtpData(
    @Expose
    @SerializedName("id")
    var id: String? = null,
    @Expose
    @SerializedName("message")
    var message: String? = null,
)
