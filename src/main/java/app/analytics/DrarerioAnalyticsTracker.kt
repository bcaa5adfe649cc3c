/*
 * Turns the app's tracking calls into flat analytics events and sends them to the injected
 * EventTracker. Each event has an action, category, object and label, an optional page description
 * and an event name. The public overrides map their arguments (enums, flags, ids, screen names) to
 * fixed string aliases. They then call sendEvent directly or go through small private helpers that
 * fix the category or the name for a group of events, such as buy-pro, promocode, pro-feature,
 * shows tabs, comments and ad banners. sendEvent builds the page data and joins the name from the
 * non-null parts unless a caller passes one. buildUrl turns a known screen name into a site path
 * for the few events that carry a url. The only state is the tracker and the enabled flag set at
 * construction.
 */
package app.analytics

import app.model.ContentType as CommentsContentType
import app.model.MovieWatchStatus
import app.model.ProFeature
import app.model.ShowWatchStatus
import app.model.ShowsStatusTab
import app.styles.ConnectionType
import app.ui.model.AdProvider
import app.ui.model.ContentId
import authorization.AuthProvider
import ru.drarerio.app.App
import ru.drarerio.app.data.network.models.msanalytics.ApiUserEventPage
import ru.drarerio.app.data.network.models.msanalytics.ApiUserEventUtm

/**
 * The constructor is internal, so instances are created only inside this module. The given
 * EventTracker receives every event this class produces, because all paths end in sendEvent.
 */
class DrarerioAnalytics internal constructor(drarerioAnalyticsInstance: EventTracker) : AnalyticsTracker {
    private val analytics = drarerioAnalyticsInstance
    /**
     * Read once when the instance is created, so debug builds switch tracking off for the lifetime
     * of this object.
     */
    private val isEnabled = !App.isDebug

    init {
        // Passes the flag to the tracker before any event can be sent. What happens to events
        // while disabled is decided by EventTracker.
        analytics.setEnabled(isEnabled)
    }

    override fun trackSearchStarted(isOnboarding: Boolean) {
        // The screen name is used as both category and page screen. For onboarding this yields the
        // name "click_onboarding_authorization_btn_signin".
        trackScreenEvent(
            "click",
            "btn",
            "signin",
            if (isOnboarding) "onboarding_authorization" else "authorization",
        )
    }

    override fun trackSessionEnd() {
        // Sends the bare action "session_end" with no other fields.
        trackSession(isStart = false)
    }

    override fun trackAppOpen() {
        trackScreenEvent("click", "btn", "later", "onboarding_authorization")
    }

    override fun trackSourceOpened(type: ProFeature) {
        // Category is fixed to pro_feature. For a feature whose alias is "x" the name is
        // "show_pro_feature_modal_x".
        trackProFeatureEvent("show", "modal", type.analyticsAlias)
    }

    override fun trackScreenLeave(screen: String) {
        // The screen is used only as the category; all page fields stay null.
        sendEvent(
            eventAction = "click",
            eventCategory = screen,
            eventObject = "btn",
            eventLabel = "remove_ads",
        )
    }

    override fun trackAuthStart(isRegistration: Boolean, isOnboarding: Boolean, type: AuthProvider) {
        // LOGIN maps to an empty string, which is not null, so it stays in the joined name. A
        // password sign-in outside onboarding therefore gives "click_authorization_btn_".
        val source = when (type) {
            AuthProvider.FACEBOOK -> "facebook"
            AuthProvider.TWITTER -> "twitter"
            AuthProvider.YANDEX -> "yandex"
            AuthProvider.VK -> "vk"
            AuthProvider.GOOGLE -> "google"
            AuthProvider.LOGIN -> ""
        }
        // Onboarding is checked first, then registration picks between the two screens of each
        // group. The two flags give four screen names.
        val screen = if (isOnboarding) {
            if (isRegistration) "onboarding_registration" else "onboarding_authorization"
        } else if (isRegistration) "registration" else "authorization"
        trackScreenEvent("click", "btn", source, screen)
    }

    override fun trackRegistrationResult(isRegistration: Boolean, isSuccess: Boolean) {
        val source = if (isRegistration) "registration" else "authorization"
        val target = if (isRegistration) "signup" else "signin"
        val result = if (isSuccess) "successed" else "failed"
        // The explicit eventName replaces the joined default. A successful registration gives
        // "retrieved_registration_response_successed", category signup, and the url buildUrl makes
        // for "registration". A failed sign-in uses the "authorization" screen and its login url.
        sendEvent(
            eventAction = "retrieved",
            eventCategory = target,
            eventObject = "response",
            eventLabel = result,
            contentType = target,
            screen = source,
            url = buildUrl(source, null, null),
            eventName = "retrieved_${source}_response_${result}",
        )
    }

    override fun trackOnboardingSource(isOnboarding: Boolean, type: ProFeature) {
        trackBuyProEvent(isOnboarding, "click", "pro_feature_info", type.analyticsAlias)
    }

    override fun trackContentView(contentId: Int, screen: String) {
        // Label and content type are both "tv_show"; no url is built for this event.
        sendEvent(
            eventAction = "click",
            eventCategory = screen,
            eventObject = "card",
            eventLabel = "tv_show",
            contentType = "tv_show",
            contentId = contentId,
            screen = screen,
        )
    }

    override fun trackOnboardingStep(isOnboarding: Boolean) {
        trackScreenEvent("click", "btn", "signup", if (isOnboarding) "onboarding_registration" else "registration")
    }

    override fun trackClickEvent(isClick: Boolean, isView: Boolean, source: String, screen: String, contentId: Int?) {
        // If both flags are true the view wins. If both are false the call throws, so callers must
        // set at least one.
        val action = when {
            isView -> "show"
            isClick -> "click"
            else -> throw IllegalArgumentException("isView or isClick should be true")
        }
        // The arguments are positional: category "justwatch", label is the source, and the screen
        // fills both content type and page screen. The url comes from buildUrl, which returns null
        // for screens it does not know.
        sendEvent(action, "justwatch", "btn", source, screen, contentId, screen, url = buildUrl(screen, contentId, null))
    }

    override fun trackCommentView(type: CommentsContentType, commentId: Int) {
        trackCommentEvent(type, commentId, "likes_modal")
    }

    override fun trackContentShare(contentId: ContentId) {
        // The alias of the content's analytics type serves as both category and content type, with
        // contentId.id as the page id.
        val target = contentId.type.toAnalyticsType().alias
        sendEvent("show", target, "popup", "emotional_rating", target, contentId.id)
    }

    override fun trackCommentAdd(type: CommentsContentType, contentId: Int) {
        // The when has no else, so a new comment content type needs a branch here and in the other
        // copies of this mapping.
        val alias = when (type) {
            CommentsContentType.EPISODE -> "episode"
            CommentsContentType.MOVIE -> "movie"
            CommentsContentType.NEWS -> "news"
            CommentsContentType.SHOW -> "tv_show"
        }
        // Content type is the literal "dialog", not the alias. For a movie the name is
        // "show_movie_dialog_buy_pro".
        sendEvent("show", alias, "dialog", "buy_pro", "dialog", contentId)
    }

    override fun trackCommentsSort(type: CommentsContentType) {
        trackCommentEvent(type, null, "add_image")
    }

    override fun trackCommentReply(type: CommentsContentType, commentId: Int) {
        trackCommentEvent(type, commentId, "profile")
    }

    override fun trackCommentsOpen(type: CommentsContentType) {
        trackCommentEvent(type, null, "send_comment")
    }

    override fun trackCommentBlock(type: CommentsContentType, commentId: Int, isBlock: Boolean) {
        trackCommentEvent(type, commentId, if (isBlock) "block_user" else "unblock_user")
    }

    override fun trackCommentHide(type: CommentsContentType, contentId: Int) {
        val alias = when (type) {
            CommentsContentType.EPISODE -> "episode"
            CommentsContentType.MOVIE -> "movie"
            CommentsContentType.NEWS -> "news"
            CommentsContentType.SHOW -> "tv_show"
        }
        // Only contentId is set in the page data. The name for an episode is
        // "show_episode_scroll_last_comment".
        sendEvent("show", alias, "scroll", "last_comment", contentId = contentId)
    }

    override fun trackHomeOpen() {
        // Fixed event "retrieved_change_email_response_success". Its counterpart trackLogout sends
        // "failure".
        trackDetailedEvent("retrieved", "change_email", "response", "success")
    }

    override fun trackHelpOpen() {
        sendEvent("click", "schedule_message_show_will_watch", "btn", "close")
    }

    override fun trackFeedOpen(type: AnalyticsTracker.ContentType, contentId: Int, screen: String) {
        // The when is used as an expression without else, so every subtype of
        // AnalyticsTracker.ContentType must have a branch here.
        val contentType = when (type) {
            is AnalyticsTracker.ContentType.NEWS -> "news"
            is AnalyticsTracker.ContentType.VideoType.EPISODE -> "episode"
            is AnalyticsTracker.ContentType.VideoType.MOVIE -> "movie"
            is AnalyticsTracker.ContentType.VideoType.SHOW -> "tv_show"
            is AnalyticsTracker.ContentType.LIST -> "custom_list"
        }
        // Arguments are positional, so contentType and contentId land in the page data and the
        // screen is both category and page screen.
        sendEvent("click", screen, "btn", "show_comments", contentType, contentId, screen)
    }

    override fun trackCommentReport(type: CommentsContentType, commentId: Int) {
        trackCommentEvent(type, commentId, "reply")
    }

    override fun trackMenuOpen() {
        sendEvent("click", "collections_users", "btn", "filters")
    }

    override fun trackCommentLike(type: CommentsContentType, commentId: Int, isLike: Boolean) {
        trackCommentEvent(type, commentId, if (isLike) "like" else "dislike")
    }

    override fun trackListOpen(listId: Int) {
        // The null label is dropped from the name, giving "click_collections_users_user_list". The
        // list id goes into the page data.
        sendEvent("click", "collections_users", "user_list", null, contentType = "user_list", contentId = listId)
    }

    override fun trackProfileOpen() {
        trackPopupEvent("show", "released", "popup", "check_prev_episodes")
    }

    override fun trackVideoOpen(type: AnalyticsTracker.ContentType.VideoType, contentId: Int, screen: String) {
        val target = when (type) {
            AnalyticsTracker.ContentType.VideoType.EPISODE -> "episode"
            AnalyticsTracker.ContentType.VideoType.MOVIE -> "movie"
            AnalyticsTracker.ContentType.VideoType.SHOW -> "tv_show"
        }
        // The label is "rate_" plus the type. For a movie on screen "s" the name is
        // "click_s_btn_rate_movie".
        sendEvent("click", screen, "btn", "rate_$target", target, contentId, screen)
    }

    override fun trackScreenView(screen: String) {
        trackDetailedEvent("show", screen, "banner", "change_email")
    }

    override fun trackOnboardingEnd() {
        trackSimpleEvent("click", "popup_check_prev_episodes", "btn", "decline")
    }

    override fun trackProviderConnect(provider: AdProvider) {
        // Both branches use the category "comment"; the provider only changes the label that
        // trackAdEvent chooses.
        when (provider) {
            AdProvider.ADMOB -> trackAdClick("comment", AdProvider.ADMOB)
            AdProvider.YANDEX -> trackAdClick("comment", AdProvider.YANDEX)
        }
    }

    override fun trackStatusChange(contentId: Int, status: ShowWatchStatus) {
        // Passing null for the movie status makes trackStatus treat this as a show.
        trackStatus(contentId, status, null)
    }

    override fun trackPageScroll(type: ShowsStatusTab, page: Int) {
        // The page number goes into the label. Page 3 on the WATCHED tab gives
        // "scroll_select_shows_watched_page_number_3".
        trackSelectShowsEvent(type, "scroll", "page", "number_$page", null)
    }

    override fun trackEpisodeWatched(checked: Boolean, episodeId: Int, screen: String) {
        val target = if (checked) "check_episode" else "uncheck_episode"
        sendEvent(
            eventAction = "click",
            eventCategory = screen,
            eventObject = "btn",
            eventLabel = target,
            contentType = "episode",
            contentId = episodeId,
            screen = screen,
        )
    }

    override fun trackRateDialog() {
        trackSession(isStart = true)
    }

    override fun trackNotificationsOpen() {
        trackDetailedEvent("click", "change_email", "btn", "save")
    }

    override fun trackPurchaseResult(isSuccess: Boolean) {
        trackPromocodeEvent("retrieved", "response", if (isSuccess) "succeeded" else "failed")
    }

    override fun trackFavoriteToggle(contentId: ContentId, select: Boolean) {
        val category = contentId.type.toAnalyticsType().alias
        // Builds "choose_emoji" or "uncheck_emoji" as the label. The category stays fixed to the
        // details screen.
        val target = "${if (select) "choose" else "uncheck"}_emoji"
        sendEvent("click", "emotional_rating_details", "btn", target, category, contentId.id)
    }

    override fun trackWatchStatus(contentId: Int, status: MovieWatchStatus) {
        trackStatus(contentId, null, status)
    }

    override fun trackDownloadStart() {
        trackDetailedEvent("click", "change_email", "btn", "change_email")
    }

    override fun trackFavoriteAdd(contentId: ContentId) {
        val category = contentId.type.toAnalyticsType().alias
        sendEvent("click", "emotional_rating", "btn", "close", category, contentId.id)
    }

    override fun trackPageClose(type: ShowsStatusTab) {
        trackSelectShowsEvent(type, "click", "btn", "continue", null)
    }

    override fun trackTrialStart() {
        trackDetailedEvent("click", "change_email", "btn", "close")
    }

    override fun trackFeedRefresh() {
        trackSimpleEvent("click", "popup_check_prev_episodes", "btn", "accept")
    }

    override fun trackScreenTransition(
        screen: String,
        previousScreen: String?,
        contentId: Int?,
        contentTag: String?,
        referrer: String?,
    ) {
        // No object or label is passed, so the name is just "screenview_<screen>". contentTag
        // matters only to buildUrl's profile paths.
        sendEvent(
            eventAction = "screenview",
            eventCategory = screen,
            contentId = contentId,
            screen = screen,
            previousScreen = previousScreen,
            url = buildUrl(screen, contentId, contentTag),
            referrer = referrer,
        )
    }

    override fun trackEmotionSelect(
        emotionId: Int,
        contentId: ContentId,
        select: Boolean,
        fromEmotionsDialog: Boolean,
    ) {
        val category = contentId.type.toAnalyticsType().alias
        // From the emotions dialog the category is the fixed dialog name; otherwise it is the
        // content's alias. The content type is the alias in both cases.
        val target = if (fromEmotionsDialog) "emotional_rating" else category
        val action = "${if (select) "check" else "uncheck"}_emoji"
        // The emotion id becomes the label as text. Selecting emotion 5 from the dialog gives
        // "click_emotional_rating_check_emoji_5".
        sendEvent(
            eventAction = "click",
            eventCategory = target,
            eventObject = action,
            eventLabel = emotionId.toString(),
            contentType = category,
            contentId = contentId.id,
        )
    }

    override fun trackSettingsOpen() {
        trackPromocodeEvent("click", "btn", "apply")
    }

    override fun trackTrialEnd() {
        // Onboarding is fixed to true, so the category is always onboarding_buy_pro.
        trackBuyProEvent(isOnboarding = true, "click", "btn", "continue_with_ads")
    }

    override fun trackPageOpen(type: ShowsStatusTab) {
        trackSelectShowsEvent(type, "click", "btn", "skip", null)
    }

    override fun trackProviderLogin(provider: AdProvider) {
        when (provider) {
            AdProvider.ADMOB -> trackAdRequest("comment", AdProvider.ADMOB)
            AdProvider.YANDEX -> trackAdRequest("comment", AdProvider.YANDEX)
        }
    }

    override fun trackCalendarOpen() {
        sendEvent("show", "new_tab_new", "btn", "random_choice")
    }

    override fun trackCommentDelete(type: CommentsContentType, commentId: Int) {
        trackCommentEvent(type, commentId, "complain")
    }

    override fun trackCommentSubscribe(type: CommentsContentType, contentId: Int, isSubscribe: Boolean) {
        val alias = when (type) {
            CommentsContentType.EPISODE -> "episode"
            CommentsContentType.MOVIE -> "movie"
            CommentsContentType.NEWS -> "news"
            CommentsContentType.SHOW -> "tv_show"
        }
        sendEvent("click", alias, "btn", if (isSubscribe) "track" else "dont_track", contentType = alias, contentId = contentId)
    }

    override fun trackRandomChoiceClick() {
        sendEvent("click", "new_tab_new", "btn", "random_choice")
    }

    override fun trackOnboardingSkip(isOnboarding: Boolean) {
        trackScreenEvent("click", "screen", "signin", if (isOnboarding) "onboarding_registration" else "registration")
    }

    override fun trackPlanSelected(isOnboarding: Boolean, isAnnual: Boolean) {
        // The label distinguishes the two plans: pro_12 for annual and pro_1 otherwise.
        trackBuyProEvent(isOnboarding, "click", "select", if (isAnnual) "pro_12" else "pro_1")
    }

    override fun trackPaywallClose(isOnboarding: Boolean) {
        trackBuyProEvent(isOnboarding, "click", "btn", "promocode")
    }

    override fun trackPushPermission() {
        trackProFeatureEvent("click", "btn", "buy_pro")
    }

    override fun trackPaywallShown(isOnboarding: Boolean, isAnnual: Boolean) {
        trackBuyProEvent(isOnboarding, "click", "btn", if (isAnnual) "buy_pro_12" else "buy_pro_1")
    }

    override fun trackShareOpen() {
        sendEvent("click", "schedule_message_show_will_watch", "btn", "wants_to_see")
    }

    override fun trackProviderLogout(provider: AdProvider) {
        when (provider) {
            AdProvider.ADMOB -> trackAdShow("comment", AdProvider.ADMOB)
            AdProvider.YANDEX -> trackAdShow("comment", AdProvider.YANDEX)
        }
    }

    override fun trackSearchOpen() {
        sendEvent("click", "collections_users", "btn", "search")
    }

    override fun trackCardInteraction(
        isClick: Boolean,
        isView: Boolean,
        source: String,
        isBig: Boolean,
        screen: String,
        contentId: Int?,
    ) {
        // Same precedence as trackClickEvent: view beats click, and neither flag set throws.
        val action = when {
            isView -> "show"
            isClick -> "click"
            else -> throw IllegalArgumentException("isView or isClick should be true")
        }
        // The object "bigbtn" marks the large variant. The screen again fills content type, page
        // screen and the input to buildUrl.
        sendEvent(
            eventAction = action,
            eventCategory = "watch",
            eventObject = if (isBig) "bigbtn" else "btn",
            eventLabel = source,
            contentType = screen,
            contentId = contentId,
            screen = screen,
            url = buildUrl(screen, contentId, null),
        )
    }

    /**
     * Expects exactly one status. The show status is checked first, so a movie status is ignored
     * when both are given. With neither, content type and label stay null and the event is just
     * "click_tab" with the id.
     */
    private fun trackStatus(contentId: Int, showStatus: ShowWatchStatus?, movieStatus: MovieWatchStatus?) {
        var contentType: String? = null
        if (showStatus != null) {
            contentType = "show"
        } else if (movieStatus != null) {
            contentType = "movie"
        }
        var action: String? = null
        // The null branches only complete the when over a nullable value. They are not reached,
        // because contentType is set only for a non-null status.
        if (contentType == "show") {
            action = when (showStatus) {
                ShowWatchStatus.DROPPED -> "dropped"
                ShowWatchStatus.NOT_WATCHING -> "dont_watch"
                ShowWatchStatus.WATCHED -> "watched"
                ShowWatchStatus.WATCHING -> "watch"
                ShowWatchStatus.WILL -> "going_to"
                null -> null
            }
        } else if (contentType == "movie") {
            action = when (movieStatus) {
                MovieWatchStatus.NOT_WATCHED -> "didnt_watch"
                MovieWatchStatus.WATCHED -> "watched"
                MovieWatchStatus.WILL_WATCH -> "going_to"
                null -> null
            }
        }
        // The content type also serves as category and page screen. WILL for a show gives
        // "click_show_tab_going_to".
        sendEvent(
            eventAction = "click",
            eventCategory = contentType,
            eventObject = "tab",
            eventLabel = action,
            contentType = contentType,
            contentId = contentId,
            screen = contentType,
        )
    }

    override fun trackPageFilter(type: ShowsStatusTab, select: Boolean) {
        // The object records the direction (select or deselect); label and content type are both
        // "show".
        trackSelectShowsEvent(type, "click", if (select) "select" else "deselect", "show", "show")
    }

    override fun trackLogout() {
        trackDetailedEvent("retrieved", "change_email", "response", "failure")
    }

    override fun trackConnectionChange(screen: String, connectionType: ConnectionType) {
        val target = when (connectionType) {
            ConnectionType.CDN -> "cdn"
            ConnectionType.DIRECT -> "direct"
        }
        // Only the page screen is set. A CDN endpoint gives the name
        // "change_connection_endpoint_cdn".
        sendEvent("change", "connection", "endpoint", target, screen = screen)
    }

    /**
     * Shared by the comment actions. The category is the content alias, the content type is the
     * literal "comment" and the page id is the comment id. List-level actions pass null for the
     * id. Liking on a show gives "click_tv_show_btn_like".
     */
    private fun trackCommentEvent(type: CommentsContentType, commentId: Int?, eventLabel: String) {
        val alias = when (type) {
            CommentsContentType.EPISODE -> "episode"
            CommentsContentType.MOVIE -> "movie"
            CommentsContentType.NEWS -> "news"
            CommentsContentType.SHOW -> "tv_show"
        }
        sendEvent("click", alias, "btn", eventLabel, "comment", commentId)
    }

    /**
     * The return in the else branch leaves the whole function, so an unknown or null screen yields
     * null instead of a bare host. Profile, followers and friends paths are built from contentTag,
     * while content pages use the id.
     */
    private fun buildUrl(screen: String?, contentId: Int?, contentTag: String?): String? {
        return "https://tvtracker.example${
            when (screen) {
                "tv_show" -> "/view/$contentId/"
                "movie" -> "/movie/$contentId/"
                "episode" -> "/view/episode/$contentId/"
                "news" -> "/news/$contentId/"
                "comments_movie" -> "/movie/$contentId/?force=1#comments"
                "comments_episode" -> "/view/episode/$contentId/?force=1#comments"
                "comments_article" -> "/news/$contentId/?force=1#comments"
                "released" -> "/profile/"
                "soon" -> "/profile/next/"
                "new_tab_friends" -> "/profile/friends/#feed"
                "self_profile" -> "/$contentTag"
                "profile" -> "/$contentTag"
                "followers" -> "/$contentTag/friends/#followers"
                "friends" -> "/$contentTag/friends/#friends"
                "authorization" -> "/login/"
                "registration" -> "/registration/"
                else -> return null
            }
        }"
    }

    // Unless given, the event name is the non-null action, category, object and label joined by "_".
    private fun sendEvent(
        eventAction: String,
        eventCategory: String? = null,
        eventObject: String? = null,
        eventLabel: String? = null,
        contentType: String? = null,
        contentId: Int? = null,
        screen: String? = null,
        previousScreen: String? = null,
        url: String? = null,
        referrer: String? = null,
        utm: ApiUserEventUtm? = null,
        eventName: String = listOfNotNull(eventAction, eventCategory, eventObject, eventLabel).joinToString("_"),
    ) {
        // No caller in this class passes utm. The page object is built from the six page fields
        // and passed through getIfNotNull before it is handed to the tracker.
        analytics.trackEvent(
            eventAction,
            eventCategory,
            eventObject,
            eventLabel,
            ApiUserEventPage(contentType, contentId, screen, previousScreen, url, referrer).getIfNotNull(),
            utm,
            eventName,
        )
    }

    /**
     * Plain forwarding with all four fields required and no page data.
     */
    private fun trackSimpleEvent(eventAction: String, eventCategory: String, eventObject: String, eventLabel: String) {
        sendEvent(eventAction, eventCategory, eventObject, eventLabel)
    }

    /**
     * Only the category depends on onboarding; the other three fields pass through unchanged.
     */
    private fun trackBuyProEvent(isOnboarding: Boolean, eventAction: String, eventObject: String, eventLabel: String) {
        trackSimpleEvent(
            eventAction,
            if (isOnboarding) "onboarding_buy_pro" else "buy_pro",
            eventObject,
            eventLabel,
        )
    }

    /**
     * Same forwarding as trackSimpleEvent under another name.
     */
    private fun trackPopupEvent(
        eventAction: String,
        eventCategory: String,
        eventObject: String,
        eventLabel: String,
    ) {
        sendEvent(eventAction, eventCategory, eventObject, eventLabel)
    }

    private fun trackSelectShowsEvent(
        type: ShowsStatusTab,
        eventAction: String,
        eventObject: String,
        eventLabel: String,
        contentType: String?,
    ) {
        // The tab's category doubles as the page screen. The when has no else, so a new tab value
        // needs a branch here.
        val category = when (type) {
            ShowsStatusTab.WATCHED -> "select_shows_watched"
            ShowsStatusTab.WATCHING -> "select_shows_watching"
        }
        sendEvent(
            eventAction = eventAction,
            eventCategory = category,
            eventObject = eventObject,
            eventLabel = eventLabel,
            contentType = contentType,
            screen = category,
        )
    }

    /**
     * Fixes the category to "promocode". trackPurchaseResult and trackSettingsOpen both use it.
     */
    private fun trackPromocodeEvent(eventAction: String, eventObject: String, eventLabel: String) {
        trackSimpleEvent(eventAction, "promocode", eventObject, eventLabel)
    }

    /**
     * Same forwarding as trackSimpleEvent under another name.
     */
    private fun trackDetailedEvent(
        eventAction: String,
        eventCategory: String,
        eventObject: String,
        eventLabel: String,
    ) {
        sendEvent(eventAction, eventCategory, eventObject, eventLabel)
    }

    /**
     * The same string is both action and name ("session_start" or "session_end"), with no other
     * fields.
     */
    private fun trackSession(isStart: Boolean) {
        val target = if (isStart) "start" else "end"
        val eventName = "session_$target"
        sendEvent(eventName, eventName = eventName)
    }

    /**
     * Fixes the category to "pro_feature" for the pro feature events.
     */
    private fun trackProFeatureEvent(eventAction: String, eventObject: String, eventLabel: String) {
        trackSimpleEvent(eventAction, "pro_feature", eventObject, eventLabel)
    }

    private fun trackScreenEvent(eventAction: String, eventObject: String, eventLabel: String, screen: String) {
        // The screen is both category and page screen, unlike trackSimpleEvent, which sets no page
        // data.
        sendEvent(eventAction, eventCategory = screen, eventObject = eventObject, eventLabel = eventLabel, screen = screen)
    }

    private fun trackAdClick(eventCategory: String, provider: AdProvider) {
        trackAdEvent(eventCategory, "click", provider)
    }

    private fun trackAdEvent(
        eventCategory: String,
        eventAction: String,
        provider: AdProvider,
    ) {
        // The provider becomes the label. The explicit event name below omits it, so AdMob and
        // Yandex share names like "request_comment_ad_banner" and differ only by label.
        val category = when (provider) {
            AdProvider.ADMOB -> "admob"
            AdProvider.YANDEX -> "yandex"
        }
        sendEvent(eventAction, eventCategory, "ad_banner", category, eventName = "${eventAction}_${eventCategory}_ad_banner")
    }

    private fun trackAdRequest(eventCategory: String, provider: AdProvider) {
        trackAdEvent(eventCategory, "request", provider)
    }

    private fun trackAdShow(eventCategory: String, provider: AdProvider) {
        trackAdEvent(eventCategory, "show", provider)
    }
}
