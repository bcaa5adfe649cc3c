/*
 * Loads welcome items and remembers the current page across process recreation. The page index is
 * stored in the SavedStateHandle, and the items are fetched only after initialize runs. The
 * repository call runs on the IO dispatcher inside viewModelScope.
 */
package app.welcome

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.env.WelcomeRepository
import app.ui.base.BaseViewModel
import app.welcome.model.WelcomeItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class WelcomeViewModel(
    private val state: SavedStateHandle,
    private val welcomeRepository: WelcomeRepository
) : BaseViewModel() {

    val items = MutableLiveData<List<WelcomeItem>>()

    // Restored from the saved state once, then kept in sync with it on every change
    var currentPage: Int = state.get<Int>(STATE_KEY_CURRENT_PAGE) ?: 0
        set(value) {
            field = value
            state.set(STATE_KEY_CURRENT_PAGE, value)
        }

    override fun initialize() {
        super.initialize()
        loadWelcomeItems()
    }

    private fun loadWelcomeItems() = viewModelScope.launch(Dispatchers.IO) {
        // The list is sent with postValue because this code runs on an IO thread.
        items.postValue(welcomeRepository.getCategories())
    }

    private companion object {
        const val STATE_KEY_CURRENT_PAGE = "STATE_KEY_CURRENT_PAGE"
    }
}
