/*
 * Gives every view model a Default-dispatcher coroutine scope that onCleared cancels, stopping
 * launched work when the model is cleared.
 */
package app.ui.base

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel

/**
 * Base view model.
 */
abstract class BaseViewModel : ViewModel() {

    val viewModelScope: CoroutineScope = CoroutineScope(Dispatchers.Default + Job())

    /**
     * Initializes view model.
     */
    open fun initialize() {}

    override fun onCleared() {
        viewModelScope.cancel()
        super.onCleared()
    }
}
