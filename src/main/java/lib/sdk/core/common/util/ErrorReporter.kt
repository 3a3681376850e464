package lib.sdk.core.common.util

import android.util.Log

object ErrorReporter {
    /**
     * Logs an error under the simple class name of its source.
     */
    fun report(source: Any, message: String?, throwable: Throwable? = null) {
        Log.e(source.javaClass.simpleName, message ?: "", throwable)
    }
}
