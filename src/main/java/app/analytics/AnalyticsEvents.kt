/*
 * Declares the analytics events the app can report, one method per user action, screen or state
 * change. Every member returns Unit and takes only plain values or app enums and models, so a
 * caller records an event without waiting for or reading any result. The interface holds no state
 * and requires no call order. Whether and how an event is stored or sent is left to each
 * implementation. Nullable parameters mark the events where a value may be absent.
 */
package app.analytics

import app.model.ContentType
import app.content.ContentKind
import app.domain.models.SettingsAction
import app.model.AssistantAction
import app.model.AuthMethod
import app.model.ContentLanguage
import app.model.ContentLanguage2
import app.model.ContentListType
import app.model.ProFeature
import app.model.SettingsItem
import app.model.ShowsStatusTab
import app.model.UnwatchedShowsSorting
import app.model.UserGender
import app.model.Visibility
import app.tagging.MainSection
import app.ui.model.Country
import app.utils.ReviewSource
import ru.drarerio.app.ui.userlists.UserListContentType

interface AnalyticsEvents {
    fun logSectionOpened(type: ContentListType)

    fun logAdOpened(type: ShowsStatusTab)

    fun logStatusChanged(status: String)

    fun logSettingsOpened()

    /**
     * hostName is nullable, so a change with no known host can still be logged; logHostSelected
     * and logEpisodeHost accept the same nullable name.
     */
    fun logHostChanged(hostName: String?)

    fun logLoginStarted()

    fun logLogout()

    fun logListOpened(listId: Int)

    /**
     * Takes Boolean?, unlike logProStatus, so a caller has three states to report: true, false, or
     * null when the pro status is not known.
     */
    fun setProStatus(isPro: Boolean?)

    fun logSearchStarted()

    fun logEditType(type: ContentKind, isEdit: Boolean)

    fun logScreenView(screen: String)

    fun logMovieOpened(movieId: Int)

    fun logLinkOpened(link: String)

    fun logConfirmation(isConfirmed: Boolean)

    fun logBackPressed()

    fun logEditItem(isEdit: Boolean, isListItem: Boolean, type: ContentKind)

    fun logUpdateComment()

    fun logTypeView(type: ShowsStatusTab)

    fun logError(error: String)

    fun logShareStarted()

    fun logContentTypeOpened(contentType: UserListContentType)

    fun logFavoriteAdded()

    fun logEpisodeOpened(episodeId: Int)

    fun logFilterType(type: AssistantAction)

    fun logFilterApplied()

    fun logPositionChanged(position: Int)

    fun logGalleryOpened()

    /**
     * country may be null, so an empty selection can be recorded as well as a chosen
     * Country.Value.
     */
    fun logCountrySelected(country: Country.Value?)

    fun logShowToggle(isShow: Boolean)

    fun logContentTypeSelected(contentType: UserListContentType)

    fun logCheckChanged(isChecked: Boolean)

    fun logHomeOpened()

    fun logReason(reason: String)

    fun logImpression()

    fun logInfoOpened()

    fun logTagOpened(tag: MainSection)

    fun logPermissionResult(isGranted: Boolean)

    fun logJoinStarted()

    fun logTypeClicked(type: ShowsStatusTab)

    fun logPromoBannerShown(from: String)

    fun logHostSelected(hostName: String?)

    fun logMethodUsed(method: AuthMethod)

    fun logLinkType(linkType: String)

    fun logKeyboardShown()

    fun logResult(isSuccess: String)

    fun logLikeAdded()

    fun logNewIntent()

    fun logPageRequested(type: ContentKind, requestedPage: Int)

    fun logListLoaded()

    fun logSeasonFilter(includingSpecials: Boolean, includingEpisodesWithoutDates: Boolean)

    fun logMenuOpened()

    fun logMenuClosed()

    fun logMoreMenu()

    /**
     * Reports one finished search. type may be null, the two flags tell whether a query and
     * filters were present, and numberOfSearchResults carries the count, for example 0 with
     * hasQuery true for a query that matched nothing.
     */
    fun logSearchResults(type: ContentFilter?, hasQuery: Boolean, hasFilters: Boolean, numberOfSearchResults: Int)

    fun logNotificationsOpened()

    fun logNavigate(destination: String, withImage: Boolean)

    fun logTagFrom(tag: String, from: String)

    fun logNotificationsSeen()

    fun logShareComment(commentType: ContentType, commentId: Int)

    fun logOfflineMode()

    fun logOptionsOpened()

    fun logOnboardingDone()

    fun logPurchaseStarted()

    fun logPromoShown()

    fun logPurchaseDone()

    /**
     * Takes the nested LaunchScreenValue type from SettingsAction, so only values of that setting
     * can be passed here.
     */
    fun logScreenSelected(selectedScreen: SettingsAction.SettingChange.LaunchScreen.LaunchScreenValue)

    fun logTrackSwitchChanged(type: ContentType, isTracked: Boolean)

    fun logPromoResult(promoFrom: String, result: String)

    fun trackPurchaseCancel()

    fun logRateDismissed()

    fun logOnScreen(onScreen: String)

    fun logSubscribe()

    fun logLanguage(lang: String)

    fun logSourceOpen(from: String)

    fun logToggle(enabled: Boolean)

    fun logScreenClosed(screen: String)

    fun logUnsubscribe()

    fun logUpdateShown()

    fun logUpdateDone()

    fun logUpdateSkipped()

    /**
     * Pairs a SettingsItem with its new Visibility, so one method serves every item whose
     * visibility can change.
     */
    fun logVisibilityChanged(type: SettingsItem, visibility: Visibility)

    fun logVisible()

    fun logCommentsPage(isCommentsForProfile: Boolean, commentType: ContentType, requestedPage: Int)

    fun logVisibleAgain()

    fun logStateChanged(state: Boolean)

    fun logCardTypeSelected(type: ShowsStatusTab)

    fun logTagSource(tag: String, from: String)

    fun logSearchOpened()

    fun logSearchClosed()

    fun logSettingsChanged(settings: String)

    fun logGroupType(type: AssistantAction)

    fun logDrawerOpened()

    fun logDrawerClosed()

    fun logSwipe()

    fun logTabChanged()

    fun logFromScreen(from: String)

    fun logContentByPro(contentType: UserListContentType, byProUser: Boolean)

    fun logTypeOpened(type: ContentKind)

    fun logPauseEvent()

    fun logIdEvent(id: Int?)

    fun logShowOpened(showId: Int)

    fun logRetry()

    fun logItemClicked(contentType: String, itemId: Int)

    fun logShareDone()

    fun logDownload()

    fun logDownloadDone()

    fun logValue(value: UnwatchedShowsSorting)

    fun logStartScreen()

    /**
     * contentId is nullable, so an ad shown without a content id can still be logged;
     * logBannerShown takes the identical parameter list.
     */
    fun logAdShown(source: String, isBig: Boolean, isPaid: Boolean, screen: String, contentId: Int?)

    fun logAdClosed()

    fun logCloseBy(closeBy: String)

    fun logCommentReported()

    fun logOrientation(orientation: SettingsAction.SettingChange.UnwatchedEpisodesOrientation.UnwatchedEpisodesOrientationValue)

    fun logGestureStarted()

    fun logGestureEnded()

    fun logTagTapped(tag: MainSection)

    fun logSeasonWatched(isSeasonWatched: Boolean)

    fun logHelpOpened()

    fun logHelpClosed()

    fun logConfirmed(isConfirmed: Boolean)

    fun logHidden()

    fun logBannerShown(source: String, isBig: Boolean, isPaid: Boolean, screen: String, contentId: Int?)

    fun trackMaintenanceClosed()

    fun logShowViewed(showId: Int)

    fun logJump()

    fun logJumpBack()

    fun logFeatureUsed(featureType: ProFeature)

    fun logFeatureOpened(featureType: ProFeature)

    fun logKill()

    fun logKillDone()

    fun logAdType(type: ReviewSource)

    fun logPersonOpened(personId: Int)

    fun logFeatureClosed(featureType: ProFeature)

    fun logCompactMode(isCompact: Boolean)

    fun logLeave()

    fun logContentFilter(contentType: UserListContentType, byProUser: Boolean)

    /**
     * Only to is required, and contentId, contentTag and referrer default to null. Kotlin lets no
     * override redeclare these defaults, so a call such as openScreen(null, "home") passes null
     * for all three in every implementation.
     */
    fun openScreen(from: String?, to: String, contentId: Int? = null, contentTag: String? = null, referrer: String? = null)

    fun logCommentVote(destination: String)

    fun trackCommentVoteFailed()

    fun logFromOnly(from: String)

    fun logFromOther(from: String)

    fun logNext()

    fun logNextType(type: AssistantAction)

    /**
     * The device and comment languages use distinct types, ContentLanguage2 and ContentLanguage,
     * so the compiler rejects the two arguments in swapped order.
     */
    fun trackCommentsTranslation(count: Int, deviceLanguage: ContentLanguage2, commentsLanguage: ContentLanguage)

    fun logOpen()

    fun logOpenDone()

    fun logGender(gender: UserGender)

    /**
     * rating is an Int here, while logRatingGiven takes a Float with a screen name, so
     * whole-number and fractional ratings go through different events.
     */
    fun logRating(rating: Int, from: String)

    fun logTagSelected(tag: MainSection)

    fun logPaused()

    fun logTypeString(type: String)

    fun logShowFrom(isShow: Boolean, from: String)

    fun logTypeViewed(type: ShowsStatusTab)

    fun logQuit()

    fun logQuitDone()

    fun logScreenChanged(screen: String)

    fun logRepeat()

    fun logRatingGiven(rating: Float, screenName: String)

    fun logProStatus(isUserPro: Boolean)

    fun logItemName(itemName: String)

    fun logTagFromScreen(tag: String, from: String)

    fun logScrolled()

    fun logStartSession()

    fun logArticleOpened(articleId: Int)

    fun logCode(code: Int)

    fun logWatched(isWatched: Boolean, from: String)

    /**
     * type is nullable, as in logTypeShown and logTypeEnd, so the absence of a ContentListType can
     * be reported.
     */
    fun logTypeChanged(type: ContentListType?)

    /**
     * newThemeMode is a raw Int rather than an enum, so the interface puts no limit on the values
     * passed.
     */
    fun logThemeChanged(newThemeMode: Int)

    fun logTheme()

    fun logHide(hide: Boolean)

    /**
     * Unlike the type in logSearchResults, the filter here must be non-null.
     */
    fun logFilterSelected(type: ContentFilter)

    fun logEpisodeHost(isEpisode: Boolean, hostName: String?)

    fun logFinish()

    fun logListItemType(isListItem: Boolean, type: ContentKind)

    fun logMovieViewed(movieId: Int)

    fun logTypeShown(type: ContentListType?)

    fun logTagShown(tag: MainSection)

    fun logStop()

    fun logDisplay(isDisplay: Boolean)

    fun logEnd()

    fun logTypeEnd(type: ContentListType?)

    fun logExit()
    
    fun logPoll()

    fun logPollDone()

    fun logZoom()

    fun logZoomEnabled(enabled: Boolean)
}
