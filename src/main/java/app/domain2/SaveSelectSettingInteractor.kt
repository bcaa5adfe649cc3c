/*
 * Saves one settings change through the profile API and reduces the reply to a plain success or a
 * failure that carries the error. doWork picks the setter that matches the change's subtype and
 * gets back an app.result.Result<Unit>. mapResponse then turns that into this class's own Result,
 * so callers never handle app.result types.
 */
package app.domain2

import app.domain.models.SettingsAction
import app.env.ProfileApi
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import ru.drarerio.app.data.network.models.error.GenericError

/**
 * Takes a ProfileApi instance and performs one setting write per call.
 */
class SaveSelectSettingInteractor(
    private val settingsRepository: ProfileApi,
) : Interactor<SaveSelectSettingInteractor.InputData, SaveSelectSettingInteractor.Result>() {

    /**
     * Overrides the base Interactor's dispatcher with Dispatchers.IO, the pool meant for blocking
     * I/O, since every branch of doWork calls into ProfileApi.
     */
    override val dispatcher: CoroutineDispatcher = Dispatchers.IO

    override suspend fun doWork(params: InputData): Result {
        // The when is an expression with no else branch, so the compiler requires a branch for
        // every SettingChange subtype. Adding a subtype stops compilation here until it is mapped.
        // Each branch passes the field that subtype holds (value, gender, type or isSelected). For
        // example, ShowSpecials with isSelected = true calls setSpecialsAsUnwatched(true).
        val responseState: app.result.Result<Unit> = when (val selectElement = params.selectElement) {
            is SettingsAction.SettingChange.ColorTheme -> settingsRepository.setColorTheme(selectElement.value)
            is SettingsAction.SettingChange.Country -> settingsRepository.setCountry(selectElement.value)
            is SettingsAction.SettingChange.Gender -> settingsRepository.setGender(selectElement.gender)
            is SettingsAction.SettingChange.LaunchScreen -> settingsRepository.setDefaultScreen(selectElement.value)
            is SettingsAction.SettingChange.Language -> settingsRepository.setLanguage(selectElement.value)
            is SettingsAction.SettingChange.CommentsLanguage -> settingsRepository.setCommentsLanguage(selectElement.value)
            is SettingsAction.SettingChange.ConnectionType -> settingsRepository.setSelectedConnectionType(selectElement.type)
            is SettingsAction.SettingChange.ShowProStatus -> settingsRepository.setStatus(selectElement.value)
            is SettingsAction.SettingChange.ShowAchievements -> settingsRepository.setAchievementsVisibility(selectElement.value)
            is SettingsAction.SettingChange.ShowProfile -> settingsRepository.setProfileVisibility(selectElement.value)
            is SettingsAction.SettingChange.ShowSocialMedia -> settingsRepository.setSocialMediaVisibility(selectElement.value)
            is SettingsAction.SettingChange.UnwatchedEpisodesOrientation -> settingsRepository.setUnwatchedEpisodesOrientation(selectElement.value)
            is SettingsAction.SettingChange.HideWatchedEpisodesOnReleasedScreen -> settingsRepository.setHideWatchedEpisodes(selectElement.isSelected)
            is SettingsAction.SettingChange.OriginalTitles -> settingsRepository.setOnlyOriginalTitles(selectElement.isSelected)
            is SettingsAction.SettingChange.TvShowAdaptiveColors -> settingsRepository.setAdaptiveColorsEnabled(selectElement.isSelected)
            is SettingsAction.SettingChange.OnlyClosedTvShowsMovedToWatchedAll -> settingsRepository.setOnlyDeadShowsMovedToWatchedAll(selectElement.isSelected)
            is SettingsAction.SettingChange.ShowTitleFromWillListInCalendar -> settingsRepository.setShowTitlesFromWillListInCalendar(selectElement.isSelected)
            is SettingsAction.SettingChange.ConsiderNADatedEpisodesAsAired -> settingsRepository.setNotAiredAsUnwatched(selectElement.isSelected)
            is SettingsAction.SettingChange.CompactReleasedEpisodes -> settingsRepository.setCompactView(selectElement.isSelected)
            is SettingsAction.SettingChange.BadgeCountOfReleasedEpisodes -> settingsRepository.setDisplayBadge(selectElement.isSelected)
            is SettingsAction.SettingChange.ShowSpecials -> settingsRepository.setSpecialsAsUnwatched(selectElement.isSelected)
            is SettingsAction.SettingChange.ShowNewShows -> settingsRepository.setShowNewShows(selectElement.isSelected)
            is SettingsAction.SettingChange.Logging -> settingsRepository.setFileLogsEnabled(selectElement.isSelected)
            is SettingsAction.SettingChange.BadgeNewCommentsLogic -> settingsRepository.setNewCommentsBadgeOption(selectElement.value)
            is SettingsAction.SettingChange.UnwatchedShowsSorting -> settingsRepository.setDefaultSorting(selectElement.value)
        }

        // The setter's result is converted only after the when has finished. The call made here is
        // the only write done for this input.
        return mapResponse(responseState)
    }

    /**
     * This when needs no else branch, so Success and Failure are the only subtypes the compiler
     * allows here. Success becomes Result.Success, and Failure(error) becomes
     * Result.Failure(error) with the same GenericError.
     */
    private fun mapResponse(responseState: app.result.Result<Unit>): Result {
        return when (responseState) {
            is app.result.Success -> Result.Success
            is app.result.Failure -> Result.Failure(responseState.error)
        }
    }

    /**
     * Wraps exactly one change, so saving several settings takes one doWork call each.
     */
    data class InputData(val selectElement: SettingsAction.SettingChange)

    /**
     * Gives callers a two-case outcome that does not depend on app.result.
     */
    sealed class Result {
        data object Success : Result()
        /**
         * Holds the GenericError from the ProfileApi failure, passed through unchanged.
         */
        data class Failure(val error: GenericError) : Result()
    }
}
