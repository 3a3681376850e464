/*
 * A one-method ViewModel source that Kotlin lambdas can implement directly.
 */
package app.viewmodel

import androidx.lifecycle.ViewModel

fun interface ViewModelSupplier {
    fun get(): ViewModel
}
