package api.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The 3-D Secure step of a card charge: the bank's page, and the URL it returns to when done.
 */
data class Secure3dData(
    @Expose
    @SerializedName("id")
    var id: String? = null,
    @Expose
    @SerializedName("redirectUrl")
    var redirectUrl: String? = null,
    @Expose
    @SerializedName("callbackUrl")
    var callbackUrl: String? = null,
)
