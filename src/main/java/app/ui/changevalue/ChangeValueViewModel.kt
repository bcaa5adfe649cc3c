/*
 * Abstract view model for a screen that edits one string value: subclasses supply load and
 * saveValue, and this class turns their results into LiveData for the loading flag, one-shot
 * success and error events, and the screen state. updateScreenState runs load on the IO
 * dispatcher, records the loaded value and publishes the item. change trims the input and calls
 * saveValue only when it differs from the current value. Both methods launch in viewModelScope and
 * return the Job.
 */
package app.ui.changevalue

import app.result.Failure
import app.result.Result
import app.result.Success
import app.ui.base.BaseViewModel
import app.ui.model.ChangeValueItem
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ru.drarerio.app.data.network.models.error.GenericError
import state.Event
import state.Resource

abstract class ChangeValueViewModel : BaseViewModel() {
    val loading = MutableLiveData<Boolean>()
    val errorEvent = MutableLiveData<Event<GenericError>>()
    val successEvent = MutableLiveData<Event<Unit>>()
    val screenState = MutableLiveData<Resource<ChangeValueItem>>()
    /**
     * The value that change compares new input against; it is set by loads and by successful
     * saves.
     */
    private var currentValue: String = ""
    private var savedValue: String = ""

    abstract suspend fun load(): Result<ChangeValueItem>

    // A blank value falls back to the last stored one
    private fun storeValue(newValue: String) {
        // Example: one load stored "abc" and a later load returns "  ", so both fields stay "abc".
        val value: String = if (newValue.isBlank()) this.savedValue else newValue
        this.savedValue = value
        this.currentValue = value
    }

    abstract suspend fun saveValue(value: String): Result<Unit>

    fun change(newValue: String): Job {
        return viewModelScope.launch {
            onBeforeChange()
            loading.postValue(true)
            val trimmedValue = newValue.trim()
            // Example: current "bob" and input " Bob " match after trimming, so success is posted
            // without calling saveValue.
            if (trimmedValue.equals(currentValue, ignoreCase = true)) {
                successEvent.postValue(Event(Unit))
                loading.postValue(false)
                return@launch
            }
            withContext(Dispatchers.IO) {
                when (val result = saveValue(trimmedValue)) {
                    is Success -> {
                        // Only a successful save moves currentValue, so after a failure the next
                        // attempt with the same text still saves.
                        currentValue = trimmedValue
                        successEvent.postValue(Event(Unit))
                    }
                    is Failure -> errorEvent.postValue(Event(result.error))
                }
            }
            // This runs after either outcome because withContext suspends until saveValue returns.
            loading.postValue(false)
        }
    }

    fun updateScreenState(withProgress: Boolean = true): Job {
        return viewModelScope.launch(Dispatchers.IO) {
            if (withProgress) {
                // The previous success data stays in the Loading state so the screen can keep
                // showing it.
                val previousScreenState = screenState.value
                screenState.postValue(Resource.Loading(false, previousScreenState?.successData))
            }
            when (val result = load()) {
                is Success -> {
                    val data = result.data
                    storeValue(data.value)
                    // The published value is currentValue, so a blank loaded value shows the
                    // stored fallback instead.
                    screenState.postValue(Resource.Success(data.copy(value = currentValue)))
                }
                is Failure -> {
                    // A refresh without progress ignores failures and leaves the current state in
                    // place.
                    if (withProgress) {
                        screenState.postValue(Resource.Error(true, result.error))
                    }
                }
            }
        }
    }

    /**
     * Called at the start of every change, before the loading flag is set.
     */
    open fun onBeforeChange() {
    }
}
