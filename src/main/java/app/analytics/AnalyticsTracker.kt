/*
 * Declares the app's analytics contract: one method per user action, screen visit, purchase step
 * or content interaction, each taking the identifiers and flags that describe that event and
 * returning nothing. Comment events take CommentTargetType, while feed and video events take the
 * nested ContentType hierarchy, whose alias string labels each kind of content. Several methods
 * report both directions of a toggle through a single Boolean rather than a pair of methods.
 * Nullable parameters such as contentId let one method cover events that are not tied to a content
 * item.
 */
package app.analytics

import app.model.ContentType as CommentTargetType
import app.model.MovieWatchStatus
import app.model.ProFeature
import app.model.ShowWatchStatus
import app.model.ShowsStatusTab
import app.styles.ConnectionType
import app.ui.model.AdProvider
import app.ui.model.ContentId
import authorization.AuthProvider

interface AnalyticsTracker {
    fun trackAppOpen()
    fun trackSessionEnd()
    fun trackScreenView(screen: String)
    fun trackScreenLeave(screen: String)
    fun trackOnboardingStep(isOnboarding: Boolean)
    fun trackOnboardingSkip(isOnboarding: Boolean)
    fun trackOnboardingEnd()
    fun trackOnboardingSource(isOnboarding: Boolean, type: ProFeature)
    fun trackAuthStart(isRegistration: Boolean, isOnboarding: Boolean, type: AuthProvider)
    fun trackFavoriteAdd(contentId: ContentId)
    fun trackContentShare(contentId: ContentId)
    fun trackFavoriteToggle(contentId: ContentId, select: Boolean)
    fun trackConnectionChange(screen: String, connectionType: ConnectionType)
    fun trackSearchStarted(isOnboarding: Boolean)
    fun trackProviderLogin(provider: AdProvider)
    fun trackProviderLogout(provider: AdProvider)
    fun trackProviderConnect(provider: AdProvider)
    /**
     * One method covers marking and unmarking an episode, with the direction carried by checked.
     */
    fun trackEpisodeWatched(checked: Boolean, episodeId: Int, screen: String)
    /**
     * Movies and shows use different status types, so each has its own method rather than a shared
     * one.
     */
    fun trackWatchStatus(contentId: Int, status: MovieWatchStatus)
    fun trackStatusChange(contentId: Int, status: ShowWatchStatus)
    fun trackEmotionSelect(emotionId: Int, contentId: ContentId, select: Boolean, fromEmotionsDialog: Boolean)
    /**
     * CommentTargetType is app.model.ContentType renamed on import so it does not clash with the
     * nested ContentType below; add, subscribe and view take the content's id, the rest take the
     * comment's id.
     */
    fun trackCommentAdd(type: CommentTargetType, contentId: Int)
    fun trackCommentReply(type: CommentTargetType, commentId: Int)
    fun trackCommentDelete(type: CommentTargetType, commentId: Int)
    fun trackCommentSubscribe(type: CommentTargetType, contentId: Int, isSubscribe: Boolean)
    fun trackCommentHide(type: CommentTargetType, commentId: Int)
    fun trackCommentBlock(type: CommentTargetType, commentId: Int, isBlock: Boolean)
    fun trackCommentLike(type: CommentTargetType, commentId: Int, isLike: Boolean)
    fun trackCommentReport(type: CommentTargetType, commentId: Int)
    fun trackCommentView(type: CommentTargetType, contentId: Int)
    fun trackCommentsSort(type: CommentTargetType)
    fun trackCommentsOpen(type: CommentTargetType)
    fun trackHomeOpen()
    fun trackSearchOpen()
    fun trackCalendarOpen()
    fun trackNotificationsOpen()
    fun trackMenuOpen()
    /**
     * Accepts any ContentType, VideoType subclasses included, whereas trackVideoOpen narrows the
     * type to show, movie or episode.
     */
    fun trackFeedOpen(type: ContentType, contentId: Int, screen: String)
    fun trackVideoOpen(type: ContentType.VideoType, contentId: Int, screen: String)
    fun trackListOpen(listId: Int)
    /**
     * The page methods are keyed by ShowsStatusTab, so open, filter, scroll and close on one tab
     * can be matched up.
     */
    fun trackPageOpen(type: ShowsStatusTab)
    fun trackPageFilter(type: ShowsStatusTab, select: Boolean)
    fun trackPageScroll(type: ShowsStatusTab, page: Int)
    fun trackPageClose(type: ShowsStatusTab)
    fun trackProfileOpen()
    fun trackSettingsOpen()
    fun trackSourceOpened(type: ProFeature)
    fun trackHelpOpen()
    fun trackRateDialog()
    fun trackPushPermission()
    fun trackTrialStart()
    fun trackTrialEnd()
    fun trackPaywallShown(isOnboarding: Boolean, isAnnual: Boolean)
    fun trackPlanSelected(isOnboarding: Boolean, isAnnual: Boolean)
    fun trackPaywallClose(isOnboarding: Boolean)
    fun trackPurchaseResult(isSuccess: Boolean)
    fun trackRegistrationResult(isRegistration: Boolean, isSuccess: Boolean)
    fun trackDownloadStart()
    fun trackFeedRefresh()
    fun trackLogout()
    fun trackShareOpen()
    fun trackRandomChoiceClick()
    /**
     * contentId is nullable so clicks and views that are not tied to a content item still go
     * through this method.
     */
    fun trackClickEvent(isClick: Boolean, isView: Boolean, source: String, screen: String, contentId: Int?)
    fun trackScreenTransition(screen: String, previousScreen: String?, contentId: Int?, contentTag: String?, referrer: String?)
    /**
     * Same shape as trackClickEvent plus isBig, which separates large cards from regular ones.
     */
    fun trackCardInteraction(isClick: Boolean, isView: Boolean, source: String, isBig: Boolean, screen: String, contentId: Int?)
    fun trackContentView(contentId: Int, screen: String)

    /**
     * alias is open so VideoType can take it as its own constructor property and forward the same
     * value to this constructor; either way the object reports the string given at its
     * declaration.
     */
    sealed class ContentType(
        open val alias: String,
    ) {
        data object NEWS : ContentType("news")
        data object LIST : ContentType("list")

        // A nested sealed subclass lets a when over ContentType stay exhaustive while video-only
        // methods accept just these three objects.
        sealed class VideoType(override val alias: String) : ContentType(alias) {
            data object SHOW : VideoType("show")
            data object MOVIE : VideoType("movie")
            data object EPISODE : VideoType("episode")
        }
    }
}
