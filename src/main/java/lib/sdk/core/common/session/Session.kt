package lib.sdk.core.common.session

import android.content.Context

/**
 * One session per process, on the application context.
 */
class Session private constructor(private val context: Context) {
    companion object {
        private var instance: Session? = null

        fun getInstance(context: Context): Session? =
            instance ?: Session(context.applicationContext).also { instance = it }
    }
}
