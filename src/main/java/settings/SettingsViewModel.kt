package settings

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.ui.base.BaseViewModel
import app.domain.models.SettingsAction
import app.domain.models.SettingsSection
import app.domain2.EnableTesterModeInteractor
import app.domain2.GetSettingsInteractor
import app.domain2.LogoutInteractor
import app.domain2.SaveSelectSettingInteractor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import app.mapper.DomainSettingsElementsToUi
import app.mapper.SettingsSelectMapper
import app.mapper.SettingsSwitchMapper
import app.model.SettingsItem
import ru.drarerio.app.ConsentManager
import ru.drarerio.app.data.network.models.error.GenericError
import state.Event
import app.network.SettingsStore
import app.ui.model.ListItem

/**
 * Holds the settings screen for one SettingsSection. Each save or toggle launches a coroutine that
 * writes through an interactor and then calls updateItems, which reloads that section and replaces
 * the list returned by getItems.
 */
internal class SettingsViewModel(
    private val screen: SettingsSection,
    private val toggleTesterModeInteractor: EnableTesterModeInteractor,
    private val getSettingsInteractor: GetSettingsInteractor,
    private val logoutInteractor: LogoutInteractor,
    private val saveSelectSettingInteractor: SaveSelectSettingInteractor,
    private val domainSettingsElementsToUi: DomainSettingsElementsToUi,
    private val uiSettingsSwitchToDomain: SettingsSwitchMapper,
    private val uiSettingsSingleChoiceToDomain: SettingsSelectMapper,
    private val preferences: SettingsStore,
) : BaseViewModel() {

    /**
     * Saves set this to true, but only logout and updateItems set it back to false, so a save
     * depends on the updateItems call it launches to clear the flag.
     */
    val loading: MutableLiveData<Boolean> = MutableLiveData()
    /**
     * Each value is wrapped in Event so that observers can treat it as a one-shot signal.
     */
    val error: MutableLiveData<Event<GenericError>> = MutableLiveData()
    val completed: MutableLiveData<Event<Unit>> = MutableLiveData()
    val pageTitle: MutableLiveData<Event<String>> = MutableLiveData()
    val messageRes: MutableLiveData<Event<Int>> = MutableLiveData()

    /**
     * Stays an empty list until the first updateItems call finishes. Callers only see it through
     * the read-only itemsFlow.
     */
    private val items: MutableStateFlow<List<ListItem>> = MutableStateFlow(emptyList())
    private val itemsFlow: StateFlow<List<ListItem>> = items.asStateFlow()

    fun getItems(): StateFlow<List<ListItem>> = itemsFlow

    /**
     * A Language change posts its shortName to pageTitle and a ColorTheme change posts its
     * nightMode to messageRes. Every other action posts nothing.
     */
    private fun SettingsAction.postSettingsValue() {
        when (val settingsElement = this) {
            is SettingsAction.SettingChange.Language -> Event(settingsElement.value.shortName).also { pageTitle.postValue(it) }
            is SettingsAction.SettingChange.ColorTheme -> Event(settingsElement.value.nightMode).also { messageRes.postValue(it) }
            else -> { /* Do nothing */ }
        }
    }

    /**
     * Falls back to false when the ConsentManager call throws or returns null. The result is the
     * flag passed into GetSettingsInteractor.InputData.
     */
    private fun checkTesterMode(): Boolean {
        return runCatching {
            ConsentManager.getInstance().isPrivacyOptionsRequired()
        }.getOrNull() ?: false
    }

    /**
     * Runs on the IO dispatcher. The false loading value and the completed event are posted only
     * after logoutInteractor returns.
     */
    fun logout(): Job = viewModelScope.launch(Dispatchers.IO) {
        loading.postValue(true)
        logoutInteractor(Unit)
        loading.postValue(false)
        Event(Unit).also { completed.postValue(it) }
    }

    fun saveSingleChoice(
        type: SettingsItem,
        value: Int,
    ): Job = viewModelScope.launch {
        loading.postValue(true)
        // Only the country choice needs the currently available countries
        val country = when (type) {
            // Reloads the section's settings and takes the values of the first Country action. If
            // there is none, the chain yields null, and that null goes to the mapper.
            SettingsItem.SINGLE_CHOICE_COUNTRY -> getSettingsInteractor(GetSettingsInteractor.InputData(screen, checkTesterMode()))
                .data
                .filterIsInstance<SettingsAction.SettingChange.Country>()
                .firstOrNull()
                ?.value
                ?.values
            else -> null
        }
        val element = uiSettingsSingleChoiceToDomain.map(type, value, country)
        when (val result = saveSelectSettingInteractor(SaveSelectSettingInteractor.InputData(element))) {
            is SaveSelectSettingInteractor.Result.Failure -> Event(result.error).also { error.postValue(it) }
            is SaveSelectSettingInteractor.Result.Success -> {
                // On a successful Language save, the conflict flag is stored before the new title
                // is posted.
                if (element is SettingsAction.SettingChange.Language) {
                    preferences.setLanguageConflictResolved(true)
                }
                element.postSettingsValue()
            }
        }
        // Runs after both success and failure. The loading flag is cleared by this separate job,
        // not by this coroutine.
        updateItems()
    }

    fun saveSwitcher(
        type: SettingsItem,
        value: Boolean,
    ): Job = viewModelScope.launch {
        loading.postValue(true)
        val element = uiSettingsSwitchToDomain.map(type, value)
        // Unlike saveSingleChoice, a successful switch save posts no event. Only a failure is
        // reported.
        val result = saveSelectSettingInteractor(SaveSelectSettingInteractor.InputData(element))
        if (result is SaveSelectSettingInteractor.Result.Failure) {
            Event(result.error).also { error.postValue(it) }
        }
        updateItems()
    }

    /**
     * Each call reads the whole section again and replaces the list in one update. Two calls that
     * overlap finish in no fixed order, so the last one to finish wins.
     */
    fun updateItems(): Job = viewModelScope.launch(Dispatchers.IO) {
        loading.postValue(true)
        val settingsElements = getSettingsInteractor(GetSettingsInteractor.InputData(screen, checkTesterMode()))
        items.update { domainSettingsElementsToUi.map(settingsElements.data) }
        loading.postValue(false)
    }

    fun userToggledTestMode(): Job = viewModelScope.launch {
        // The flag passed is the negation of isTestModeEnabled, and the list is reloaded afterwards to
        // show the result.
        toggleTesterModeInteractor(!preferences.isTestModeEnabled)
        // Called only after the toggle interactor returns, so the reload sees the new mode.
        updateItems()
    }
}
