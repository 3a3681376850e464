package lib.sdk.core.common.ui

/**
 * What a screen model asks of its screen while a request runs.
 */
interface CommonUIFunctions {
    fun showProgress()

    fun hideProgress()
}
