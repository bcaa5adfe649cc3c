package app.ui.favorites

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope as lifecycleViewModelScope
import app.result.Failure
import app.result.Result
import app.result.Success
import app.ui.base.BaseViewModel
import app.ui.fragment.mapNotNullParallel
import app.ui.model.ListItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import ru.drarerio.app.data.network.models.error.GenericError
import ru.drarerio.app.utils.LifecycleAwareScreenRefresher2
import state.Event

/**
 * Base view model class for favorite items.
 */
abstract class FavoriteBaseViewModel<T: ListItem> : BaseViewModel() {

    val screenRefresher = LifecycleAwareScreenRefresher2 {
        onUpdate(isManual = true, isBackground = false)
    }

    /**
     * Starts true so the screen shows loading before the first update finishes.
     */
    val loadingState = MutableStateFlow(true)

    val processingState = MutableStateFlow(false)

    val errorState = MutableStateFlow<GenericError?>(null)

    val addedEvents = MutableLiveData<Event<T>>()

    val errorEvents = MutableLiveData<Event<GenericError?>>()

    /**
     * Stays null until the first successful load.
     */
    val favorites = MutableStateFlow<List<T>?>(null)

    /**
     * Asks to get list update.
     * @param isManual If update was requested manually.
     * @param isBackground If update came in background.
     */
    fun onUpdate(isManual: Boolean, isBackground: Boolean) = lifecycleViewModelScope.launch(Dispatchers.Default) {
        // Captured before clearing, so both the indicator choice and the failure routing below
        // know an error screen was showing.
        val wasError = errorState.value != null

        errorState.value = null

        // After an error, full loading is shown. A manual update shows no indicator. A background
        // update shows only the processing indicator. Any other update shows full loading.
        if (wasError) {
            // Retrying after any error.
            loadingState.value = true
        } else if (!isManual) {
            // Updating not manually.
            if (isBackground) {
                processingState.value = true
            } else {
                processingState.value = false
                loadingState.value = true
            }
        }

        when (val result = getLoadFunction().invoke()) {
            is Success -> {
                favorites.value = result.data
            }
            is Failure -> {
                // When content was already shown, a manual or background failure becomes a one-off
                // event and the list is kept. An automatic first load or a retry after an error
                // sets errorState instead.
                if ((isManual || isBackground) && !wasError) {
                    // postValue is used because this runs on Dispatchers.Default, off the main
                    // thread.
                    errorEvents.postValue(Event(result.error))
                } else {
                    errorState.value = result.error
                }
            }
        }

        // Both indicators are cleared whatever the result.
        loadingState.value = false
        processingState.value = false
    }

    /**
     * Asks to add item to favorites.
     * @param content Favorite item.
     */
    fun onAddToFavoritesClick(content: T) = lifecycleViewModelScope.launch(Dispatchers.Default) {
        when (val result = getAddFunction().invoke(content)) {
            is Success -> {
                // A null list means nothing has loaded yet, so it stays null rather than becoming
                // a one-item list.
                favorites.update { list -> list?.let { it + content } }
            }
            is Failure -> {
                errorEvents.postValue(Event(result.error))
            }
        }
    }

    /**
     * Asks to remove item from favorites.
     * @param content To be removed item.
     */
    fun onRemoveFromFavoritesClick(content: T) = lifecycleViewModelScope.launch(Dispatchers.Default) {
        when (val result = getRemoveFunction().invoke(content)) {
            is Success -> {
                // Entries are matched by the selected ID, not by equality. Every entry with that
                // ID is dropped.
                favorites.update { list ->
                    list?.let { mapNotNullParallel(it) { item -> if (getIdSelector().invoke(item) != getIdSelector().invoke(content)) item else null } }
                }

                addedEvents.postValue(Event(content))
            }
            is Failure -> {
                errorEvents.postValue(Event(result.error))
            }
        }
    }

    /**
     * Returns function responsible for favorite items loading.
     */
    abstract fun getLoadFunction(): suspend () -> Result<List<T>>

    /**
     * Returns function responsible for favorite item adding.
     */
    abstract fun getAddFunction(): suspend (T) -> Result<Boolean>

    /**
     * Returns function responsible for favorite item removing.
     */
    abstract fun getRemoveFunction(): suspend (T) -> Result<Boolean>

    /**
     * Returns function responsible for favorite item ID acquiring.
     */
    abstract fun getIdSelector(): (T) -> Int
}
