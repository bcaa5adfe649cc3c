package viewmodel

import app.network.SettingsStore
import app.ui.base.BaseViewModel
import app.ui.model.CollectionKind
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * The collections tab's host: which collection (favorites or user collections) is open, starting
 * from the saved choice, and whether the user is signed in.
 */
class CollectionsHostViewModel(
    preferences: SettingsStore,
) : BaseViewModel() {

    val selectedTab: MutableStateFlow<CollectionKind> = MutableStateFlow(preferences.collectionsTab)

    val isAuthorized: StateFlow<Boolean> = preferences.authorizedFlow
}
