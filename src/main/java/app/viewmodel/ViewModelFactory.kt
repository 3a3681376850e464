/*
 * Turns a ViewModelSupplier into a ViewModelProvider.Factory that returns whatever the supplier
 * produces.
 */
package app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

object ViewModelFactory {

    fun createFactory(viewModelConstructor: ViewModelSupplier): ViewModelProvider.Factory {
        return FactoryImpl(viewModelConstructor)
    }

    class FactoryImpl(val viewModelConstructor: ViewModelSupplier) : ViewModelProvider.Factory {
        override fun <T: ViewModel> create(modelClass: Class<T>): T {
            // modelClass is never consulted and the cast is unchecked, so the supplier must
            // produce the type the caller requests.
            return viewModelConstructor.get() as T
        }
    }
}
