package lib.sdk.core.common.util

import api.response.MonnifyApiResponse
import com.google.gson.Gson
import retrofit2.HttpException

object ErrorMessageFormatter {
    /**
     * An HTTP error shows the responseMessage of the gateway's reply; anything else its own message.
     */
    @JvmStatic
    fun format(throwable: Throwable): String =
        (throwable as? HttpException)?.response()?.errorBody()?.string()
            ?.let { runCatching { Gson().fromJson(it, MonnifyApiResponse::class.java).responseMessage }.getOrNull() }
            ?: throwable.message ?: throwable.javaClass.simpleName
}
