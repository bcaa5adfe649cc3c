/*
 * Drives a language picker screen built on BaseViewModel. User taps become LanguageAction values
 * passed to dispatch, and the LanguageSideEffect values that come back go to handleSideEffect. On
 * first load it reads the stored language and dispatches the list of options. On apply it saves
 * the chosen language through SaveSelectSettingInteractor, then dispatches Applied or ApplyError.
 * The ApplySuccess and ApplyError side effects end in one-off LanguageEffect events, Done or
 * ShowError.
 */
package ui.language

import app.analytics.DrareRioAnalytics
import app.domain.models.SettingsAction.SettingChange.Language
import app.domain2.LogoutInteractor
import app.domain2.SaveSelectSettingInteractor
import app.model.ContentLanguage2
import app.mvi.BaseViewModel
import app.network.SettingsStore
import app.ui.model.LanguageItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ru.drarerio.app.data.network.models.error.GenericError
import ru.drarerio.app.data.network.models.error.DrareRioError
import ui.language.action.LanguageAction
import ui.language.effect.LanguageEffect
import ui.language.reducer.LanguageReducer
import ui.language.sideeffect.LanguageSideEffect
import ui.language.state.LanguageState

/**
 * Maps each content language to the settings value of the same name; the when has no else, so a
 * new ContentLanguage2 entry will not compile until it is mapped here.
 */
private fun ContentLanguage2.toLanguageModel(): Language {
  return Language(
    when (this) {
      ContentLanguage2.ENGLISH -> Language.LanguageValue.ENGLISH
      ContentLanguage2.RUSSIAN -> Language.LanguageValue.RUSSIAN
      ContentLanguage2.UKRAINIAN -> Language.LanguageValue.UKRAINIAN
    }
  )
}

class LanguageViewModel(
  private val saveSelectSettingInteractor: SaveSelectSettingInteractor,
  private val analytics: DrareRioAnalytics,
  private val preferences: SettingsStore,
  private val logoutInteractor: LogoutInteractor,
) : BaseViewModel<LanguageAction, LanguageState, LanguageEffect, LanguageSideEffect>(
  LanguageReducer,
  LanguageState.Loading,
) {
  override fun initialize() {
    super.initialize()

    // Starts the screen by dispatching FirstLoad, with handleSideEffect as the handler for every
    // side effect.
    initialize(LanguageAction.FirstLoad, ::handleSideEffect) { it(analytics) }
  }

  fun onApplyClicked() {
    analytics.logLogout()
    dispatch(LanguageAction.ApplyClicked)
  }

  fun onLanguageSelected(language: LanguageItem) {
    analytics.logImpression()
    dispatch(LanguageAction.LanguageSelected(language))
  }

  private suspend fun handleSideEffect(sideEffect: LanguageSideEffect) {
    when (sideEffect) {
      LanguageSideEffect.FirstLoad -> handleFirstLoadSideEffect()
      is LanguageSideEffect.ApplyLanguage -> handleApplyLanguageSideEffect(sideEffect.language)
      LanguageSideEffect.ApplySuccess -> handleApplyLanguageSuccessSideEffect()
      is LanguageSideEffect.ApplyError -> handleApplyLanguageErrorSideEffect(sideEffect.error)
    }
  }

  private suspend fun handleFirstLoadSideEffect() {
    // Builds the list on the Default dispatcher, and dispatch is called from inside this context.
    withContext(Dispatchers.Default) {
      val currentLanguage: ContentLanguage2 = preferences.language

      val languageSet: MutableSet<LanguageItem> = mutableSetOf()

      val selectedLanguage =
        LanguageItem(
          language = currentLanguage,
          isSelected = true,
        )

      // The current language goes in first, and mutableSetOf keeps insertion order, so the
      // selected item always leads the list and the rest follow entries order.
      languageSet += selectedLanguage

      // Add other options too.
      val otherLanguages: List<ContentLanguage2> =
        ContentLanguage2.entries.filter { it != currentLanguage }

      val languageItems: List<LanguageItem> =
        otherLanguages.map { LanguageItem(language = it, isSelected = false) }

      // The current language was filtered out of entries, so the set ends up holding every entry
      // exactly once.
      languageSet += languageItems

      dispatch(LanguageAction.LanguagesLoaded(languages = languageSet.toList()))
    }
  }

  private suspend fun handleApplyLanguageSideEffect(language: LanguageItem) {
    withContext(Dispatchers.Default) {
      val languageModel: Language = language.language.toLanguageModel()

      when (val result =
        saveSelectSettingInteractor(SaveSelectSettingInteractor.InputData(languageModel))) {
        SaveSelectSettingInteractor.Result.Success -> {
          // The conflict flag is set only after a successful save and before Applied is
          // dispatched, so a failed save leaves it untouched.
          preferences.setLanguageConflictResolved(true)
          dispatch(LanguageAction.Applied)
        }

        is SaveSelectSettingInteractor.Result.Failure -> {
          dispatch(LanguageAction.ApplyError(result.error))
        }
      }
    }
  }

  private suspend fun handleApplyLanguageSuccessSideEffect() {
    withContext(Dispatchers.Default) {
      analytics.logZoom()
      sendEvent(LanguageEffect.Done)
    }
  }

  /**
   * Runs on the caller's dispatcher, unlike the other handlers. An UNAUTHORIZED error also logs
   * the user out, and every error is still shown through ShowError.
   */
  private suspend fun handleApplyLanguageErrorSideEffect(error: GenericError) {
    analytics.logRetry()
    when (error) {
      DrareRioError.UNAUTHORIZED -> {
        logoutInteractor(Unit)
      }

      else -> {
        // Don't navigate away.
      }
    }
    sendEvent(LanguageEffect.ShowError(error))
  }
}
