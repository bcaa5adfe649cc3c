package unwatchedlist

import app.network.SettingsStore
import app.ui.base.BaseViewModel
import app.ui.model.ContentType
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * The released tab's host: which list (shows or movies) is open, starting from the saved choice,
 * and whether the user is signed in.
 */
class UnwatchedOptionsViewModel(
    preferences: SettingsStore,
) : BaseViewModel() {

    val selectedTab: MutableStateFlow<ContentType> = MutableStateFlow(preferences.releasedTab)

    val isAuthorized: StateFlow<Boolean> = preferences.authorizedFlow
}
