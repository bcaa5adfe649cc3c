/*
 * Loads a profile screen for either the signed-in user or another user by login. It exposes the
 * screen state, the overflow-menu state and a loading flag as StateFlows, each built by combining
 * private MutableStateFlows. loadProfile first decides whether the profile is the current user's.
 * loadOtherUserInformation then fetches the header and the combined content in parallel and writes
 * the results into those private flows. Follow, block, report and achievement actions run as
 * coroutines in viewModelScope, each raising its own in-progress flag and posting failures to
 * errorEvent. initialize starts the first visible load and the walkthrough fetch, and
 * screenRefresher triggers silent reloads.
 */
package ru.drarerio.app.ui.navigation.profile

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import ru.drarerio.app.data.network.models.error.GenericError
import ru.drarerio.app.data.network.models.error.DrareRioError
import ru.drarerio.app.utils.LifecycleAwareScreenRefresher2
import app.ui.base.BaseViewModel
import app.model.ReportReason
import app.model.UserGender
import state.Event
import app.domain2.BlockUnblockUserInteractor
import app.ui.model.AchievementSummary
import app.ui.model.BannerItem
import app.ui.model.ListItem
import app.ui.model.ProfileData2
import app.ui.model.CombinedContentHeaderItem
import app.ui.model.ProfileSection
import app.tagging.MainSection
import app.tagging.Show
import app.domain.models.PromoKey
import app.env.FriendsApi
import app.env.ProfileApi
import app.env.ProfileRepository
import app.env.RemoteConfigRepository
import app.result.Failure
import app.result.Success
import app.utils.ReviewPrompter
import app.utils.ReviewSource
import app.network.SettingsStore
import app.analytics.DrareRioAnalytics
import app.ui.fragment.mapAsync

class ProfileViewModel(
    private val userLogin: String?,
    private val isCurrentUserOpenedFromBottomNav: Boolean,
    private val profileRepository: ProfileRepository,
    private val remoteConfig: RemoteConfigRepository,
    private val analytics: DrareRioAnalytics,
    private val inAppReviewHelper: ReviewPrompter,
    private val blockUnblockUserInteractor: BlockUnblockUserInteractor,
    private val preferences: SettingsStore,
    private val batchRepository: FriendsApi,
    private val settingsRepository: ProfileApi
) : BaseViewModel() {

    /**
     * Calls loadProfile(true), so reloads triggered here are silent: the screen keeps its current
     * content instead of showing FirstLoading, and errors arrive through errorEvent rather than
     * replacing the content.
     */
    val screenRefresher = LifecycleAwareScreenRefresher2 {
        loadProfile(true)
    }

    /**
     * Filled with postValue because every producer here runs on Dispatchers.Default rather than
     * the main thread.
     */
    val errorEvent = MutableLiveData<Event<GenericError>>()

    /**
     * Posted only after reportUser succeeds.
     */
    val removingFriendEvent = MutableLiveData<Event<Unit>>()

    /**
     * Null until loadProfile runs, then true when the opened profile is the current user's and
     * false otherwise; isCurrentUser exposes it read-only.
     */
    private val topLoadingState = MutableStateFlow<Boolean?>(null)
    val isCurrentUser: StateFlow<Boolean?> = topLoadingState.asStateFlow()

    private val profileDataFlow = MutableStateFlow<ProfileData2?>(null)
    val profile: StateFlow<ProfileData2?> = profileDataFlow.asStateFlow()

    private val _topLoadingInProgress = MutableStateFlow(false)
    private val blockActionInProgress = MutableStateFlow(false)
    private val isProfileRefreshing = MutableStateFlow(false)
    private val reportSendInProgress = MutableStateFlow(false)

    /**
     * True while a follow or unfollow, a block or unblock, or a report is running.
     * isProfileRefreshing is not part of it; a refresh shows up as ProfileState.FirstLoading
     * instead.
     */
    val isLoading: StateFlow<Boolean> = combine(
            _topLoadingInProgress, blockActionInProgress, reportSendInProgress
    ) { headerLoading, sectionsLoading, reportLoading ->
        headerLoading || sectionsLoading || reportLoading
    }.stateIn(viewModelScope, SharingStarted.Eagerly, false)

    /** Whether the current user is a friend of [userLogin], or null while unknown */
    val isFriendAdded = MutableStateFlow<Boolean?>(null)
    /**
     * Null until the header answers, true when the profile is hidden and false when it is visible;
     * it is written only by loadOtherUserInformation.
     */
    private val hiddenLoadingBooleanFlow = MutableStateFlow<Boolean?>(null)

    val removeFriendConfirmationEvent = MutableLiveData<Event<Unit>>()

    /**
     * Walkthrough modules from remote config; they reach the UI as the onboarding list of
     * ProfileState.Data.
     */
    private val walkThruState = MutableStateFlow<List<Show>?>(null)
    private val blockedState = MutableStateFlow<Boolean?>(null)
    /**
     * Profile content items from getCombinedProfileData; non-null once any load has succeeded.
     */
    private val localAchievementsStateFlow = MutableStateFlow<List<ListItem>?>(null)
    /**
     * Error of the last non-silent load; it is cleared by the next successful load.
     */
    private val profileDataErrorFlow = MutableStateFlow<GenericError?>(null)
    private val bannerFlow = MutableStateFlow<BannerItem?>(null)

    /**
     * The checks run in precedence order: refreshing wins, then hidden, then data when items exist
     * and no error is set, then the error, otherwise FirstLoading. For example, if an earlier load
     * left items and a non-silent reload fails, the error is set, so the state becomes
     * FirstLoadingFailure even though items are still held.
     */
    val state: StateFlow<ProfileState> = combine(
            localAchievementsStateFlow,
            profileDataErrorFlow,
            hiddenLoadingBooleanFlow,
            isProfileRefreshing,
            walkThruState
    ) { items, profileError, isHidden, refreshing, onboardingItems ->
        if (refreshing) {
            ProfileState.FirstLoading
        } else if (isHidden == true) {
            ProfileState.Hidden
        } else if (items != null && profileError == null) {
            ProfileState.Data(items, onboardingItems)
        } else if (profileError != null) {
            ProfileState.FirstLoadingFailure(profileError)
        } else {
            ProfileState.FirstLoading
        }
    }.combine(bannerFlow) { state, banner ->
        if (banner == null) {
            state
        } else {
            when (state) {
                is ProfileState.Data -> state.copy(items = emptyList<ListItem>() + banner + state.items)
                ProfileState.FirstLoading, is ProfileState.FirstLoadingFailure, ProfileState.Hidden -> state
            }
        }
    }.flowOn(Dispatchers.Default).stateIn(viewModelScope, SharingStarted.Eagerly, ProfileState.FirstLoading)

    /**
     * Stays NoneState until isCurrentUser is known, and for another user until the header has
     * reported visibility. profileDataFlow's value is ignored; it only makes the menu recompute
     * when the profile changes, which re-reads preferences.isPro. Example: for a visible,
     * unblocked user with a known friendship, report, block, share, add or remove friend, comments
     * and give-pro are shown, and every own-profile item is hidden.
     */
    val moreButtonState: StateFlow<MoreButtonState> = combine(
            isCurrentUser,
            blockedState,
            hiddenLoadingBooleanFlow,
            profileDataFlow,
            isFriendAdded
    ) { isCurrentProfile, isBlocked, isHidden, _, isFriend ->
        if (isCurrentProfile == null) {
            MoreButtonState.NoneState
        } else if (!isCurrentProfile && isHidden == null) {
            MoreButtonState.NoneState
        } else {
            val isPro = preferences.isPro
            MoreButtonState.NormalState(
                    isCurrentProfile = isCurrentProfile,
                    isNotesVisible = isCurrentProfile,
                    isCommentsVisible = isCurrentProfile || isHidden != null && !isHidden,
                    isBuyProItemVisible = isCurrentProfile && !isPro,
                    isExtendProItemVisible = isCurrentProfile && isPro,
                    isSettingsItemVisible = isCurrentProfile && isCurrentUserOpenedFromBottomNav,
                    isBlockedUsersVisible = isCurrentProfile,
                    isReportVisible = !isCurrentProfile && isHidden != null,
                    isBlockVisible = !isCurrentProfile && isBlocked != null && !isBlocked && isHidden != null,
                    isUnblockVisible = !isCurrentProfile && isBlocked != null && isBlocked && isHidden != null,
                    isShareVisible = isCurrentProfile || isHidden != null,
                    isAddToFriendOrRemoveVisible = !isCurrentProfile && isFriend != null && isHidden != null,
                    isGiveProVisible = isCurrentProfile || isHidden != null,
            )
        }
    }.combine(isProfileRefreshing) { state, refreshing ->
        if (refreshing) MoreButtonState.NoneState else state
    }.stateIn(viewModelScope, SharingStarted.Eagerly, MoreButtonState.NoneState)

    /**
     * Serialises markAchievementsViewed calls in viewNewAchievement.
     */
    private val mutex = Mutex()

    sealed interface MoreButtonState {
        data object NoneState : MoreButtonState

        data class NormalState(
                val isCurrentProfile: Boolean,
                val isNotesVisible: Boolean,
                val isCommentsVisible: Boolean,
                val isBuyProItemVisible: Boolean,
                val isExtendProItemVisible: Boolean,
                val isSettingsItemVisible: Boolean,
                val isBlockedUsersVisible: Boolean,
                val isReportVisible: Boolean,
                val isBlockVisible: Boolean,
                val isUnblockVisible: Boolean,
                val isShareVisible: Boolean,
                val isAddToFriendOrRemoveVisible: Boolean,
                val isGiveProVisible: Boolean,
        ) : MoreButtonState
    }

    /**
     * Does nothing while no profile is loaded, because a null state stays null.
     */
    fun updateAvatarUrl(url: String) {
        profileDataFlow.update { state ->
            state?.copy(avatar = url)
        }
    }

    fun onAchievementOpened(achievement: AchievementSummary) {
        viewNewAchievement(achievement)
    }

    fun blockUser() {
            blockUnblockUser(true)
    }

    /**
     * Hides the banner at once; preferences.onTagClosed records the tag.
     */
    fun closeBanner(tag: String) {
            preferences.onTagClosed(tag)
            bannerFlow.update { null }
    }

    /**
     * Ignored for the user's own profile, for a missing login and for an empty reason list.
     * reportSendInProgress drives isLoading while the request runs.
     */
    fun report(reasons: List<ReportReason>) = viewModelScope.launch(Dispatchers.Default) {
        if (checkCurrentUserProfile() || userLogin == null || reasons.isEmpty()) {
            return@launch
        }
        reportSendInProgress.value = true

        when (val result = profileRepository.reportUser(userLogin, reasons)) {
            is Success -> removingFriendEvent.postValue(Event(Unit))
            is Failure -> errorEvent.postValue(Event(result.error))
        }
        reportSendInProgress.value = false
    }

    fun unblockUser() {
            blockUnblockUser(false)
    }

    private suspend fun getOnboarding() {
        val walkThru = remoteConfig.getScreenModules(MainSection.PROFILE)
        walkThruState.value = walkThru
    }

    /**
     * Runs for the current user's profile as well, because loadProfile always calls it. The header
     * and the combined content are requested concurrently, but the header result decides whether
     * the content is used at all. bySilentRefresh true leaves isProfileRefreshing alone and sends
     * errors to errorEvent only.
     */
    private fun loadOtherUserInformation(bySilentRefresh: Boolean) = viewModelScope.launch(Dispatchers.Default) {
        // A hidden profile is not treated as a failure: it sets the hidden flag and ends
        // refreshing. Any other error during a silent refresh is only posted, so the current
        // content stays. Otherwise the error is stored and the state becomes FirstLoadingFailure.
        fun handleError(error: GenericError) {
            if (error == DrareRioError.PROFILE_HIDDEN) {
                analytics.logPollDone()
                hiddenLoadingBooleanFlow.update { true }
                isProfileRefreshing.update { false }
            } else {
                if (bySilentRefresh) {
                    errorEvent.postValue(Event(error))
                    return
                }
                profileDataErrorFlow.update { error }
                isProfileRefreshing.update { false }
            }
        }

        // Only a non-silent load raises this flag, which turns the state to FirstLoading and the
        // menu to NoneState.
        if (!bySilentRefresh) {
            isProfileRefreshing.update { true }
        }
        val profileHeaderStateDeferred = async { batchRepository.getProfileHeaderState(userLogin) }
        val profileCombinedDataDeferred = async {
            batchRepository.getCombinedProfileData(userLogin, UserGender.UNKNOWN)
        }

        val header = when (val headerResult = profileHeaderStateDeferred.await()) {
            is Success -> headerResult.data
            is Failure -> {
                handleError(headerResult.error)
                return@launch
            }
        }
        // Blocked and friendship values are stored before the hidden check, so the block and
        // friend menu items still work on hidden profiles. A null friendship leaves isFriendAdded
        // null, which hides the add or remove item.
        blockedState.update { header.isBlocked }
        isFriendAdded.update { header.friendship?.isFriend }
        if (header.isHiddenProfile) {
            handleError(DrareRioError.PROFILE_HIDDEN)
            return@launch
        }
        hiddenLoadingBooleanFlow.update { false }
        // Visibility is already recorded as false here, so a missing profile produces an error
        // state rather than the hidden one.
        if (header.profile == null) {
            handleError(DrareRioError.UNKNOWN_ERROR)
            return@launch
        }

        val profileItems = when (val combinedResult = profileCombinedDataDeferred.await()) {
            is Success -> combinedResult.data
            is Failure -> {
                handleError(combinedResult.error)
                return@launch
            }
        }
        // Copies the gender from the header into each CombinedContentHeaderItem; every other item
        // passes through unchanged.
        val combinedProfileData = profileItems.mapAsync { item ->
            if (item is CombinedContentHeaderItem) item.copy(userGender = header.profile.gender) else item
        }
        profileDataFlow.update { header.profile }
        localAchievementsStateFlow.update { combinedProfileData }
        // Clearing the error is what lets the state switch from FirstLoadingFailure to Data after
        // a retry.
        profileDataErrorFlow.update { null }

        // A banner is offered only when the screen was opened from the bottom navigation;
        // getScreenAd may return null, which leaves no banner.
        val banner = if (isCurrentUserOpenedFromBottomNav) {
            val promoBanner = remoteConfig.getScreenAd(ProfileSection.PROFILE)?.toUiModel()
            // The add-email promo is shown only while the user has no e-mail
            if (promoBanner?.tag != PromoKey.ADD_EMAIL.tag || preferences.email.isBlank()) promoBanner else null
        } else {
            null
        }
        if (banner != null) {
            analytics.logTagFromScreen(banner.tag, "self_profile")
        }
        // Written even when null, so each completed load clears a banner that no longer applies.
        bannerFlow.update { banner }
        if (!bySilentRefresh) {
            isProfileRefreshing.update { false }
        }
    }

    /**
     * Reads the friendship once at the start, and a null value counts as not a friend. The follow
     * argument only gates the confirmation: follow false on a friend posts
     * removeFriendConfirmationEvent without any request. After that, follow true on the same
     * friend calls unfollowUser, and for a non-friend either value calls followUser.
     */
    fun addOrRemoveFriend(follow: Boolean) = viewModelScope.launch(Dispatchers.Default) {
        val liked = isFriendAdded.value == true
        if (userLogin == null) {
            errorEvent.postValue(Event(DrareRioError.UNKNOWN_ERROR))
            return@launch
        }

        if (!follow && liked) {
                analytics.logUpdateSkipped()
                removeFriendConfirmationEvent.postValue(Event(Unit))
                return@launch
        }

        _topLoadingInProgress.value = true

        val result = if (liked) {
            // Unfollow
            profileRepository.unfollowUser(userLogin)
        } else {
            profileRepository.followUser(userLogin)
        }

        when (result) {
            is Success -> {
                if (liked) {
                    analytics.logShareDone()
                } else {
                    analytics.logOfflineMode()
                    inAppReviewHelper.setPendingType(ReviewSource.ADD_FRIEND)
                }

                // Flipped only on success, so after a failure the menu keeps the old friendship.
                isFriendAdded.value = !liked
            }
            is Failure -> errorEvent.postValue(Event(result.error))
        }
        _topLoadingInProgress.value = false
    }

    /**
     * A null or blank login does nothing. On success blockedState takes the requested value, which
     * swaps the block and unblock items in the menu.
     */
    private fun blockUnblockUser(block: Boolean) = viewModelScope.launch(Dispatchers.Default) {
        if (userLogin.isNullOrBlank()) {
            return@launch
        }

            blockActionInProgress.value = true

            val result = blockUnblockUserInteractor(
                    BlockUnblockUserInteractor.InputData(block, userLogin)
            )

            when (result) {
                BlockUnblockUserInteractor.Result.Success -> blockedState.value = block
                is BlockUnblockUserInteractor.Result.Failure -> errorEvent.postValue(Event(result.error))
            }
            blockActionInProgress.value = false
    }

    /**
     * Skips achievements that are not new. Calls made while the lock is held are dropped rather
     * than queued, and the 500 ms delay inside the lock keeps dropping them for half a second
     * after markAchievementsViewed returns.
     */
    private fun viewNewAchievement(achievement: AchievementSummary) = viewModelScope.launch {
        if (!achievement.isNew) {
            return@launch
        }
        if (mutex.isLocked) {
            return@launch
        }
        mutex.withLock {
            profileRepository.markAchievementsViewed()
            delay(500)
        }
    }

    /**
     * Sets isCurrentUser before loading. For the current user, fetchCurrentUser runs as a
     * concurrent child. The loading argument is passed on as bySilentRefresh, so true means a
     * silent reload.
     */
    fun loadProfile(loading: Boolean) = viewModelScope.launch(Dispatchers.Default) {
        if (checkCurrentUserProfile()) {
                topLoadingState.value = true
            launch {
                settingsRepository.fetchCurrentUser()
            }
        } else {
                topLoadingState.value = false
        }

        loadOtherUserInformation(loading)
    }

    private fun checkCurrentUserProfile(): Boolean {
        // Once isCurrentUser is true it stays true here, even if the other two checks would fail.
        return isCurrentUserOpenedFromBottomNav || isCurrentUser.value == true || preferences.isLoginValid(userLogin)
    }

    /**
     * The first load is non-silent, so FirstLoading is shown; the walkthrough fetch runs alongside
     * it.
     */
    override fun initialize() {
        super.initialize()
        loadProfile(false)

        viewModelScope.launch(Dispatchers.Default) {
            getOnboarding()
        }
    }
}
