/*
 * Turns the app's analytics callbacks from AnalyticsEvents into named events, each with an
 * optional Bundle of parameters, and routes nearly all of them through the private logEvent.
 * logEvent checks that the event name is 1 to 40 characters long and writes every event to
 * FileLogger. It forwards the event to the AnalyticsSink only when the build is not in debug mode.
 * Private helpers turn enums such as ShowsStatusTab, ContentListType and ProFeature into name
 * fragments, and shared senders build the share, pro, rate and online-link events. The user ID and
 * user properties are set on the sink directly, outside logEvent.
 */
package app.analytics

import app.domain.models.SettingsAction
import app.model.AssistantAction
import app.model.AuthMethod
import app.model.ContentLanguage
import app.model.ContentLanguage2
import app.model.ContentListType
import app.model.NewCommentsBadgeOption
import app.model.ProFeature
import app.model.SettingsItem
import app.model.ShowsStatusTab
import app.model.UnwatchedShowsSorting
import app.model.UserGender
import app.model.Visibility
import app.network.SettingsStore
import app.tagging.MainSection
import app.ui.model.Country
import app.util.capitalize
import app.utils.ReviewSource
import android.net.Uri
import android.os.Bundle
import androidx.core.os.bundleOf
import app.content.ContentKind
import app.model.ContentType
import ru.drarerio.app.App
import ru.drarerio.app.ui.userlists.UserListContentType

/**
 * Has no mutable fields of its own, so each callback builds its event independently. Only the
 * methods that emit two events fix an order between those events.
 */
class AnalyticsEventSender(
    private val platformAnalytics: AnalyticsSink,
    private val preferences: SettingsStore,
) : AnalyticsEvents {

    /**
     * Read once, at construction. A later change in App.isDebug does not affect this instance.
     */
    private val sendToPlatform = !App.isDebug

    /**
     * Runs after sendToPlatform is initialised because Kotlin runs property initialisers and init
     * blocks in declaration order; an init block placed above the property would read the default
     * false. In debug builds, collection is switched off on the sink here and logEvent also skips
     * forwarding, so events only reach FileLogger.
     */
    init {
        platformAnalytics.setCollectionEnabled(sendToPlatform)

    }

    /**
     * Appends the tab fragment from statusName to the action, e.g. "sts_skipped" with WATCHED
     * gives "sts_skipped_finished".
     */
    private fun sendStatusEvent(action: String, type: ShowsStatusTab) {
        logEvent("${action}_${statusName(type)}")
    }

    private fun sendShare(
        contentType: String,
        itemId: Int? = null,
    ) {
        // item_id is added only when an id is given, and then as a string, so calls without an id
        // (image, self_profile) carry content_type alone.
        val params = Bundle().apply {
            putString("content_type", contentType)
            itemId?.let { putString("item_id", it.toString()) }
        }
        logEvent("share", params)
    }

    /**
     * Every pro action goes under one event name and is told apart only by its "action" parameter,
     * so the action text is not subject to the name length check in logEvent.
     */
    private fun sendProEvent(action: String) {
        val params = bundleOf("action" to action)
        logEvent("pro_event_happened", params)
    }

    /**
     * The language text becomes part of the event name, so it shares the 40-character limit with
     * the 12-character "choose_lang_" prefix.
     */
    private fun sendChooseLang(newLang: String) {
        logEvent("choose_lang_$newLang")
    }

    /**
     * An exhaustive when over ProFeature without else, so a new constant fails compilation until
     * it gets a fragment. The longest resulting name, "pfd_clicked_more_comment_soon_eps_movies",
     * is exactly 40 characters and still passes logEvent.
     */
    private fun featureName(featureType: ProFeature): String = when (featureType) {
        ProFeature.CHANGE_WATCH_COUNT -> "change_watch_count"
        ProFeature.GIVE_PRO_NOT_ENOUGH_PRO -> "give_pro_not_enough_pro"
        ProFeature.GIVE_PRO_REQUIRED_PRO -> "give_pro_required_pro"
        ProFeature.PRO_ENDED -> "pro_is_ended"
        ProFeature.EXTEND_PRO -> "extend_pro"
        ProFeature.ADD_EPISODE_TO_IGNORED_LIST -> "to_ignored"
        ProFeature.HIDE_PROFILE -> "hide_profile"
        ProFeature.HIDE_ADS -> "hide_ads"
        ProFeature.CREATE_CUSTOM_LISTS -> "create_user_list"
        ProFeature.SETTINGS -> "settings"
        ProFeature.ATTACH_IMAGE_TO_COMMENT -> "attach_image"
        ProFeature.COMMENT_UNRELEASED_EPISODES_AND_MOVIES -> "comment_soon_eps_movies"
        ProFeature.CHANGE_WATCH_DATE -> "watch_date"
    }

    /**
     * Several list types share one fragment: the own-profile and other-profile variants both give
     * "pr_mov_unw", "pr_mov_w" or "pr_shows". A null or unlisted type returns the literal text
     * "null" straight from the function, so the event still fires, e.g. "exit_null_filters".
     */
    private fun searchTypeName(type: ContentListType?): String {
        val result = when (type) {
            ContentListType.SHOWS_SEARCH -> "search"
            ContentListType.MOVIES_SEARCH -> "srch_mov"
            ContentListType.ACTORS_SEARCH -> "srch_actors"
            ContentListType.MY_PROFILE_UNWATCHED_MOVIES,
            ContentListType.PROFILE_UNWATCHED_MOVIES -> "pr_mov_unw"
            ContentListType.MY_PROFILE_WATCHED_MOVIES,
            ContentListType.PROFILE_WATCHED_MOVIES,
            -> "pr_mov_w"
            ContentListType.RELEASED_MOVIES -> "released_movs"
            ContentListType.PROFILE_SHOWS,
            ContentListType.MY_PROFILE_SHOWS,
            -> "pr_shows"
            ContentListType.UNWATCHED -> "unw"
            ContentListType.USER_COLLECTIONS -> "collections"
            else -> return "null"
        }

        return result
    }


    /**
     * Logs exactly one event per call. isView wins when both flags are true, and if both are false
     * an IllegalArgumentException is thrown before anything is logged. The type parameter likewise
     * prefers isBig over isInfo, so big and info together report "exclusive".
     */
    private fun sendOnlineLink(
        source: String,
        isBig: Boolean,
        isPaid: Boolean,
        isInfo: Boolean,
        screen: String,
        itemId: Int?,
        isClick: Boolean,
        isView: Boolean
    ) {
        val type = if (isBig) "exclusive" else if (isInfo) "info" else "default"

        val eventName = when {
            isView -> "online_link_display"
            isClick -> "online_link_click"
            else -> throw IllegalArgumentException("isView or isClick should be true")
        }

        // The "user" parameter is "registered" when preferences.isAuthorized is true,
        // and "guest" otherwise.
        val isUserRegistered = preferences.isAuthorized

        // bundleOf stores a null itemId as a null string under content_id, so the key is present;
        // sendShare instead omits item_id entirely.
        val params = bundleOf(
            "screen_name" to screen,
            "content_id" to itemId?.toString(),
            "type" to type,
            "is_paid" to isPaid,
            "source" to source,
            "user" to if (isUserRegistered) "registered" else "guest"
        )
        logEvent(eventName, params)
    }

    /**
     * Shared by both rating callbacks, which differ only in the content_type they pass: "tv_show"
     * or "episode".
     */
    private fun sendRate(contentType: String, screenName: String) {
        val params = bundleOf(
            "screen_name" to screenName,
            "content_type" to contentType
        )
        logEvent("rate", params)
    }

    /**
     * WATCHED is reported as "finished". The exhaustive when forces a mapping for any new tab.
     */
    private fun statusName(type: ShowsStatusTab): String = when (type) {
        ShowsStatusTab.WATCHING -> "watching"
        ShowsStatusTab.WATCHED -> "finished"
    }

    /**
     * Single exit point for named events. A name that is empty or longer than 40 characters is
     * reported through AnalyticsUtils first. Release builds then carry on and still log and send
     * that name unchanged.
     */
    private fun logEvent(eventName: String, eventParams: Bundle? = null) {
        if (eventName.length !in (1..40)) {
            AnalyticsUtils.reportLongEventName(eventName)
            // Reads App.isDebug at call time, not the cached sendToPlatform. In debug it throws
            // IllegalArgumentException, so nothing is logged for that name.
            require(!App.isDebug) {
                "Length of the argument `eventName` of the AnalyticsUtils.sendEvent(..) method is too long!\n" +
                        "eventName: $eventName\n" +
                        "length: ${eventName.length}"
            }
        }
        // Runs before the send decision, so debug builds still get a local record of every event
        // and its params.
        FileLogger.instance.logDebug("analytics", "$eventName: $eventParams")

        // In debug builds the sink is never called for events.
        if (sendToPlatform) platformAnalytics.logFirebaseEvent(eventName, eventParams)
    }

    /**
     * The four filter callbacks share searchTypeName and differ only in prefix and suffix;
     * MOVIES_SEARCH opened gives "open_srch_mov_filters".
     */
    override fun logSectionOpened(type: ContentListType) {
        logEvent("open_${searchTypeName(type)}_filters")
    }

    override fun logTypeEnd(type: ContentListType?) {
        logEvent("exit_${searchTypeName(type)}_filters")
    }

    override fun logTypeShown(type: ContentListType?) {
        logEvent("apply_${searchTypeName(type)}_filters")
    }

    /**
     * The "_sort_filter" suffix keeps sort changes apart from logTypeShown's "_filters" event for
     * the same type.
     */
    override fun logTypeChanged(type: ContentListType?) {
        logEvent("apply_${searchTypeName(type)}_sort_filter")
    }

    /**
     * The five ShowsStatusTab callbacks all go through sendStatusEvent; WATCHING here gives
     * "sts_skip_dialog_shows_watching".
     */
    override fun logAdOpened(type: ShowsStatusTab) {
        sendStatusEvent("sts_skip_dialog_shows", type)
    }

    override fun logTypeClicked(type: ShowsStatusTab) {
        sendStatusEvent("sts_skip_dialog_cancelled", type)
    }

    override fun logTypeViewed(type: ShowsStatusTab) {
        sendStatusEvent("sts_skipped", type)
    }

    override fun logTypeView(type: ShowsStatusTab) {
        sendStatusEvent("sts_skip_dialog_confirmed", type)
    }

    override fun logCardTypeSelected(type: ShowsStatusTab) {
        sendStatusEvent("sts_continue", type)
    }

    override fun logNotificationsOpened() {
        logEvent("remove_image_from_comment")
    }

    /**
     * Sent as a click on a non-info link: isInfo false, isClick true, isView false.
     */
    override fun logBannerShown(
        source: String,
        isExclusive: Boolean,
        isPaid: Boolean,
        screen: String,
        contentId: Int?
    ) {
        sendOnlineLink(source, isExclusive, isPaid, false, screen, contentId, true, false)
    }

    /**
     * isView is true, so this becomes an online_link_display event.
     */
    override fun logAdShown(
        source: String,
        isBig: Boolean,
        isPaid: Boolean,
        screen: String,
        contentId: Int?
    ) {
        sendOnlineLink(source, isBig, isPaid, false, screen, contentId, false, true)
    }

    /**
     * Uses a fixed source and no content id. isInfo true with isBig false makes the type "info",
     * and the event is a click.
     */
    override fun logScreenClosed(screen: String) {
        sendOnlineLink("kinopoisk", false, false, true, screen, null, true, false)
    }

    override fun logStatusChanged(status: String) {
        logEvent("tv_show_set_status", bundleOf("status" to status))
    }

    /**
     * Built from up to three parts: "video_" only for non-episodes, and the host plus an
     * underscore only when a host is given. isEpisode=false with no host gives
     * "open_video_in_ext_app". The host text is inserted as is, so a video name with a host longer
     * than 18 characters passes 40.
     */
    override fun logEpisodeHost(isEpisode: Boolean, hostName: String?) {
        val eventName = "open_" + (if (isEpisode) "" else "video_") +
                (if (hostName != null) "${hostName}_" else "") + "in_ext_app"
        logEvent(eventName)
    }

    /**
     * A null hostName is sent as the text "null", since Kotlin's toString on a null reference
     * returns it.
     */
    override fun logHostSelected(hostName: String?) {
        logEvent("open_tv_show_trailer_in_ext_app", bundleOf("hostName" to hostName.toString()))
    }

    override fun logHostChanged(hostName: String?) {
        logEvent("open_movie_trailer_in_ext_app", bundleOf("hostName" to hostName.toString()))
    }

    /**
     * Uses the same type mapping as logContentFilter; the two differ only in event name (add or
     * remove).
     */
    override fun logContentByPro(contentType: UserListContentType, byProUser: Boolean) {
        val type = when (contentType) {
            UserListContentType.SHOW -> "tv_show"
            UserListContentType.EPISODE -> "episode"
            UserListContentType.MOVIE -> "movie"
        }
        logEvent("user_list_add_element", bundleOf("type" to type, "by_pro" to byProUser))
    }

    override fun logContentFilter(contentType: UserListContentType, byProUser: Boolean) {
        val type = when (contentType) {
            UserListContentType.SHOW -> "tv_show"
            UserListContentType.EPISODE -> "episode"
            UserListContentType.MOVIE -> "movie"
        }
        logEvent("user_list_remove_element", bundleOf("type" to type, "by_pro" to byProUser))
    }

    override fun logCompactMode(isCompact: Boolean) {
        logEvent("compact_episode_view_${if (isCompact) "on" else "off"}")
    }

    override fun logSwipe() {
        sendShare("image")
    }

    override fun logRepeat() {
        logEvent("failed_comment_view")
    }

    /**
     * Profile comments on a SHOW at page 12 give "comms_in_profile_tv_show_load_page_12" (37
     * characters). The page number is part of the name, so with this prefix a six-digit page
     * exceeds 40.
     */
    override fun logCommentsPage(
        isCommentsForProfile: Boolean,
        commentType: ContentType,
        requestedPage: Int,
    ) {
        val eventName = buildString {
            append("comms")
            if (isCommentsForProfile) {
                append("_in_profile")
            }
            append("_")
            val commentTypeForName = when (commentType) {
                ContentType.EPISODE -> "ep"
                ContentType.NEWS -> "news"
                ContentType.MOVIE -> "movie"
                ContentType.SHOW -> "tv_show"
            }
            append(commentTypeForName)
            append("_load_page_")
            append(requestedPage)
        }
        logEvent(eventName)
    }

    override fun logTypeString(type: String) {
        logEvent("consume_success_$type")
    }

    override fun logItemName(itemName: String) {
        logEvent("tv_show_item_view", bundleOf("item_name" to itemName))
    }

    override fun logTagOpened(tag: MainSection) {
        logEvent("onb_${tag.alias}_next")
    }

    override fun logTagShown(tag: MainSection) {
        logEvent("onb_${tag.alias}_skip")
    }

    override fun logTagSelected(tag: MainSection) {
        logEvent("onb_${tag.alias}_close")
    }

    /**
     * Emits two events in order: the "_next" event from logTagOpened, then "_finish".
     */
    override fun logTagTapped(tag: MainSection) {
        logTagOpened(tag)
        logEvent("onb_${tag.alias}_finish")
    }

    override fun trackPurchaseCancel() {
        logEvent("purchase_user_cancelled")
    }

    override fun logRateDismissed() {
        logEvent("user_oauth_login_failure")
    }

    override fun logSubscribe() {
        logEvent("changeAvatarOpenGallery")
    }

    override fun logUnsubscribe() {
        logEvent("server_error_screen_reload_btn_clicked")
    }

    /**
     * Logs the event first, then sets the "lang" user property straight on the sink. The property
     * bypasses logEvent, so it is not written to FileLogger or gated by sendToPlatform.
     */
    override fun logLanguage(lang: String) {
        sendChooseLang(lang)
        platformAnalytics.setUserProperty("lang", lang)
    }

    override fun logListLoaded() {
        logEvent("search_users_load_more")
    }

    override fun logJump() {
        logEvent("user_login_failure")
    }

    override fun logCommentReported() {
        logEvent("comment_complaint")
    }

    override fun logError(error: String) {
        logEvent("upload_image_failure", bundleOf("error" to error))
    }

    override fun logKill() {
        logEvent("activate_new_year_coupon")
    }

    override fun logFilterType(type: AssistantAction) {
        logEvent("feedbackSaveEmail")
    }

    override fun logFilterApplied() {
        logEvent("changeAvatarFail")
    }

    override fun logSettingsChanged(settings: String) {
        logEvent("failed_save_settings_$settings")
    }

    override fun logRetry() {
        logEvent("lang_screen_apply_lang_error")
    }

    /**
     * The Boolean is interpolated directly, producing "add_show_from_season_true" or
     * "add_show_from_season_false".
     */
    override fun logConfirmation(isConfirmed: Boolean) {
        logEvent("add_show_from_season_${isConfirmed}")
    }

    override fun logExit() {
        logEvent("dialog_view", bundleOf("dialog" to "user_lists_create_dialog"))
    }

    /**
     * The 18-character fixed prefix leaves 22 characters for the alias after the capitalize
     * helper.
     */
    override fun logGroupType(type: AssistantAction) {
        logEvent("feedbackSentFailed${type.alias.capitalize()}")
    }

    override fun logOfflineMode() {
        logEvent("add_friend_on_profile")
    }

    override fun logDownload() {
        logEvent("favorites_remove_show")
    }

    override fun logValue(value: UnwatchedShowsSorting) {
        logEvent("settings_unw_srv_sort_${value.alias}")
    }

    /**
     * Dialog events share the names "dialog_view" and "dialog_action" and are told apart by their
     * dialog and action parameters; this one is the delete dialog's delete action.
     */
    override fun logPauseEvent() {
        logEvent(
            "dialog_action",
            bundleOf("dialog" to "user_lists_delete_dialog", "action" to "delete")
        )
    }

    override fun logVisible() {
        logEvent(
            "dialog_action",
            bundleOf("dialog" to "user_lists_delete_dialog", "action" to "cancel")
        )
    }

    override fun logSourceOpen(from: String) {
        logEvent("open_auth_from_$from")
    }

    override fun logUpdateComment() {
        logEvent("comment_updated")
    }

    override fun logHelpOpened() {
        logEvent("story_open_next")
    }

    override fun logHelpClosed() {
        sendProEvent("change_episode_watched_date")
    }

    override fun logDisplay(isDisplay: Boolean) {
        logEvent("settings_display_original_titles_${if (isDisplay) "on" else "off"}")
    }

    override fun logPurchaseStarted() {
        logEvent("select_season")
    }

    /**
     * EPISODE with isEdit=false and isListItem=true gives "episode_note_list_item_delete".
     * isListItem chooses between "list_item" and "view" as the place the note was acted on.
     */
    override fun logEditItem(isEdit: Boolean, isListItem: Boolean, type: ContentKind) {
        val typeName = when (type) {
            ContentKind.EPISODE -> "episode"
            ContentKind.SHOW -> "show"
            ContentKind.MOVIE -> "movie"
        }
        val actionExpectation = if (isEdit) "edit" else "delete"
        val eventName = "${typeName}_note_${if (isListItem) "list_item" else "view"}_$actionExpectation"
        logEvent(eventName)
    }

    /**
     * Follows logEditItem's pattern with a fixed "restore" action; MOVIE from a view gives
     * "movie_note_view_restore".
     */
    override fun logListItemType(isListItem: Boolean, type: ContentKind) {
        val typeName = when (type) {
            ContentKind.EPISODE -> "episode"
            ContentKind.SHOW -> "show"
            ContentKind.MOVIE -> "movie"
        }
        logEvent("${typeName}_note_${if (isListItem) "list_item" else "view"}_restore")
    }

    /**
     * Each flag adds its suffix in a fixed order; both true gives
     * "all_eps_watched_with_sp_without_dates", 37 characters.
     */
    override fun logSeasonFilter(includingSpecials: Boolean, includingEpisodesWithoutDates: Boolean) {
        val eventName = "all_eps_watched" +
                (if (includingSpecials) "_with_sp" else "") +
                (if (includingEpisodesWithoutDates) "_without_dates" else "")
        logEvent(eventName)
    }

    override fun logRatingGiven(rating: Float, screenName: String) {
        sendRate("tv_show", screenName)
    }

    override fun logRating(rating: Int, from: String) {
        sendRate("episode", from)
    }

    override fun logTabChanged() {
        logEvent("comment_delete_positive")
    }

    /**
     * isEdit chooses "edit" over "write"; SHOW saved from a new note gives
     * "show_note_dialog_write_save".
     */
    override fun logEditType(type: ContentKind, isEdit: Boolean) {
        val typeName = when (type) {
            ContentKind.EPISODE -> "episode"
            ContentKind.SHOW -> "show"
            ContentKind.MOVIE -> "movie"
        }
        logEvent("${typeName}_note_dialog_${if (isEdit) "edit" else "write"}_save")
    }

    /**
     * The match ignores case, so "SHOW" and "show" both become "Sh". Other values go to the
     * capitalize helper in their original case. The 14-character prefix leaves 26 for the screen
     * fragment.
     */
    override fun logScreenView(screen: String) {
        val name = when (screen.lowercase()) {
            "show" -> "Sh"
            "story" -> "St"
            "episode" -> "Ep"
            else -> screen.capitalize()
        }
        logEvent("OlFreeExpanded$name")
    }

    override fun logReason(reason: String) {
        logEvent("uploadImageSuccess${reason.capitalize()}")
    }

    override fun logLogout() {
        logEvent("lang_screen_apply_lang_clicked")
    }

    override fun logJumpBack() {
        logEvent("push_after_logout")
    }

    override fun logOnboardingDone() {
        logEvent("show_remove_show_favorites")
    }

    override fun logLoginStarted() {
        logEvent("settingsEmailChangedSuccessfully")
    }

    override fun logMovieOpened(movieId: Int) {
        logEvent("movie_trailer_clicked", bundleOf("movieId" to movieId))
    }

    override fun logEpisodeOpened(episodeId: Int) {
        sendShare("episode", episodeId)
    }

    /**
     * Each ReviewSource gets a short fragment after "iar_";
     * RATE_FIVE_STAR_EPISODE_UNWATCHED_SCREEN gives "iar_5_star_episode_unw".
     */
    override fun logAdType(type: ReviewSource) {
        val name = when (type) {
            ReviewSource.RATE_FIVE_STAR_SHOW -> "5_star_show"
            ReviewSource.RATE_FIVE_STAR_EPISODE -> "5_star_episode"
            ReviewSource.ADD_SHOW_TO_THE_LIST -> "add_show_to_list"
            ReviewSource.ADD_FRIEND -> "add_friend"
            ReviewSource.RATE_FIVE_STAR_EPISODE_UNWATCHED_SCREEN -> "5_star_episode_unw"
        }
        logEvent("iar_$name")
    }

    /**
     * SHOW maps to "tv_show", so unsubscribing from show comments sends
     * "tv_show_comments_unsubscribe".
     */
    override fun logTrackSwitchChanged(type: ContentType, isTracked: Boolean) {
        val name = when (type) {
            ContentType.EPISODE -> "episode"
            ContentType.NEWS -> "news"
            ContentType.MOVIE -> "movie"
            ContentType.SHOW -> "tv_show"
        }
        logEvent("${name}_comments_${if (isTracked) "subscribe" else "unsubscribe"}")
    }

    override fun logCode(code: Int) {
        logEvent("comment_delete_failure_$code")
    }

    override fun logNavigate(destination: String, withImage: Boolean) {
        logEvent("comment_send", bundleOf("destination" to destination, "with_image" to withImage))
    }

    /**
     * Note pages use shorter fragments ("ep", "mov") than the note edit events; MOVIE page 3 gives
     * "notes_mov_load_page_3".
     */
    override fun logPageRequested(type: ContentKind, requestedPage: Int) {
        val name = when (type) {
            ContentKind.EPISODE -> "ep"
            ContentKind.SHOW -> "show"
            ContentKind.MOVIE -> "mov"
        }

        logEvent("notes_${name}_load_page_$requestedPage")
    }

    /**
     * Both languages are packed into one "value" string rather than separate params. The device
     * side uses apiValue and the comments side uses apiAlias.
     */
    override fun trackCommentsTranslation(
        count: Int,
        deviceLanguage: ContentLanguage2,
        commentsLanguage: ContentLanguage
    ) {
        logEvent(
            "comment_translate",
            bundleOf(
                "value" to "deviceLang_${deviceLanguage.apiValue}_commentsLang_${commentsLanguage.apiAlias}",
                "count" to count
            )
        )
    }

    override fun logHidden() {
        sendProEvent("send_comment_for_unaired_episode")
    }

    override fun logLinkType(linkType: String) {
        logEvent("deep_link_$linkType")
    }

    override fun logMethodUsed(method: AuthMethod) {
        logEvent("login", bundleOf("method" to method.alias))
    }

    override fun logImpression() {
        logEvent("lang_screen_on_lang_clicked")
    }

    override fun logOnScreen(onScreen: String) {
        logEvent("update_screen", bundleOf("screen" to onScreen))
    }

    override fun logUpdateShown() {
        logEvent("on_back_pressed_language_screen")
    }

    override fun logUpdateDone() {
        logEvent(
            "dialog_action",
            bundleOf("dialog" to "user_lists_update_dialog", "action" to "cancel")
        )
    }

    override fun logUpdateSkipped() {
        logEvent("dialog_remove_friend_on_profile")
    }

    override fun logVisibilityChanged(type: SettingsItem, visibility: Visibility) {
        logEvent("settings_${type.apiAlias}_${visibility.value}")
    }

    /**
     * Emits two events in order: a pro event through sendProEvent, then changeAvatarSuccess.
     */
    override fun logVisibleAgain() {
        sendProEvent("changeavatar")
        logEvent("changeAvatarSuccess")
    }

    override fun logJoinStarted() {
        logEvent("logout")
    }

    override fun logLikeAdded() {
        logEvent("recommendation_show_undo_reject")
    }

    override fun logGestureStarted() {
        logEvent("movie_remove_movie_favorites")
    }

    override fun logGestureEnded() {
        logEvent("recommendation_show_rejected")
    }

    /**
     * The raw position is not sent. The name carries the value of whatever option
     * NewCommentsBadgeOption.fromPosition returns for it.
     */
    override fun logPositionChanged(position: Int) {
        logEvent("new_comments_badge_${NewCommentsBadgeOption.fromPosition(position).value}")
    }

    override fun logListOpened(listId: Int) {
        sendShare("user_list", listId)
    }

    override fun logFavoriteAdded() {
        logEvent(
            "dialog_action",
            bundleOf("dialog" to "user_lists_update_dialog", "action" to "save")
        )
    }

    override fun logGalleryOpened() {
        logEvent(
            "banner_action",
            bundleOf("banner" to "pro_as_gift", "action" to "close")
        )
    }

    /**
     * Gives "showReWatchLimit" or "movieReWatchLimit", in camel case unlike most names here.
     */
    override fun logShowToggle(isShow: Boolean) {
        logEvent((if (isShow) "show" else "movie") + "ReWatchLimit")
    }

    /**
     * logContentTypeOpened uses the same dialog names for the matching dialog_view event.
     */
    override fun logContentTypeSelected(contentType: UserListContentType) {
        val dialog = when (contentType) {
            UserListContentType.SHOW -> "tv_show_remove_from_custom_list_dialog"
            UserListContentType.EPISODE -> "episode_remove_from_custom_list_dialog"
            UserListContentType.MOVIE -> "movie_remove_from_custom_list_dialog"
        }
        val params = bundleOf(
            "dialog" to dialog,
            "action" to "remove",
        )
        logEvent("dialog_action", params)
    }

    override fun logPersonOpened(personId: Int) {
        sendShare("person", personId)
    }

    override fun logHomeOpened() {
        logEvent("server_maintenance_completed")
    }

    override fun logCheckChanged(isChecked: Boolean) {
        logEvent("settings_dead_to_watched_all_${if (isChecked) "on" else "off"}")
    }

    /**
     * A null country interpolates as "null", giving "settings_country_null".
     */
    override fun logCountrySelected(country: Country.Value?) {
        logEvent("settings_country_${country?.apiValue}")
    }

    /**
     * Lowercased, so the same source in different casing produces one event name.
     */
    override fun logFromOther(from: String) {
        logEvent("episodes_watched_incl_prev_${from.lowercase()}")
    }

    override fun logCloseBy(closeBy: String) {
        logEvent("story_close_by_$closeBy")
    }

    override fun logOpenDone() {
        logEvent("favorites_remove_episode")
    }

    override fun logStartScreen() {
        logEvent("banner_action", bundleOf("banner" to "pro_as_gift", "action" to "extend"))
    }

    override fun logStop() {
        logEvent("tv_show_links_expand")
    }

    override fun logLeave() {
        logEvent("tv_show_info_collapse")
    }

    override fun logQuitDone() {
        logEvent("swipe_to_episode")
    }

    override fun logOpen() {
        logEvent("sts_close_all_skipped")
    }

    override fun logKillDone() {
        logEvent("open_achievements_dialog")
    }

    override fun logScreenChanged(screen: String) {
        // Same shape as logScreenClosed but with a different fixed source: an info click with no
        // content id.
        sendOnlineLink("imdb", false, false, true, screen, null, true, false)
    }

    /**
     * RELEASED is reported as "unwatched", not under its own constant name.
     */
    override fun logScreenSelected(selectedScreen: SettingsAction.SettingChange.LaunchScreen.LaunchScreenValue) {
        val screenName = when (selectedScreen) {
            SettingsAction.SettingChange.LaunchScreen.LaunchScreenValue.RELEASED -> "unwatched"
            SettingsAction.SettingChange.LaunchScreen.LaunchScreenValue.NEW -> "new"
        }
        logEvent("settings_first_screen_${screenName}")
    }

    override fun logOrientation(orientation: SettingsAction.SettingChange.UnwatchedEpisodesOrientation.UnwatchedEpisodesOrientationValue) {
        val screenName = when (orientation) {
            SettingsAction.SettingChange.UnwatchedEpisodesOrientation.UnwatchedEpisodesOrientationValue.VERTICAL -> "vertical"
            SettingsAction.SettingChange.UnwatchedEpisodesOrientation.UnwatchedEpisodesOrientationValue.HORIZONTAL -> "horizontal"
        }
        logEvent("settings_unw_orient_${screenName}")
    }

    override fun logDrawerOpened() {
        logEvent("settingsEmailChangeFailed")
    }

    override fun logDrawerClosed() {
        logEvent("dialog_view", bundleOf("dialog" to "user_lists_update_dialog"))
    }

    override fun logMenuOpened() {
        logEvent(
            "dialog_action",
            bundleOf("dialog" to "user_lists_create_dialog", "action" to "create")
        )
    }

    override fun logMenuClosed() {
        logEvent("episode_links_expand")
    }

    override fun logNext() {
        logEvent("episode_links_collapse")
    }

    override fun logFromScreen(from: String) {
        logEvent(
            "banner_action",
            bundleOf("banner" to "auth", "screen_name" to from, "action" to "click_open_sign_up")
        )
    }

    override fun logFromOnly(from: String) {
        logEvent(
            "banner_action",
            bundleOf("banner" to "auth", "screen_name" to from, "action" to "click_open_log_in")
        )
    }

    override fun logTagFrom(tag: String, from: String) {
        logEvent(
            "banner_action",
            bundleOf("banner" to tag, "screen_name" to from, "action" to "click_close")
        )
    }

    override fun logTagSource(tag: String, from: String) {
        logEvent(
            "banner_action",
            bundleOf("banner" to tag, "screen_name" to from, "action" to "click_action")
        )
    }

    override fun logPromoBannerShown(from: String) {
        logEvent("banner_view", bundleOf("banner" to "auth", "screen_name" to from))
    }

    override fun logTagFromScreen(tag: String, from: String) {
        logEvent("banner_view", bundleOf("banner" to tag, "screen_name" to from))
    }

    override fun logWatched(isWatched: Boolean, from: String) {
        logEvent(if (isWatched) "episode_watch" else "episode_unwatch", bundleOf("screen_name" to from))
    }

    override fun logProStatus(isUserPro: Boolean) {
        logEvent("settingsLoginChangedSuccessfully${if (isUserPro) "Pro" else "NotPro"}")
    }

    /**
     * The three feature callbacks share featureName and differ in prefix: display, clicked more
     * and clicked buy.
     */
    override fun logFeatureUsed(featureType: ProFeature) {
        logEvent("pfd_display_${featureName(featureType)}")
    }

    override fun logMoreMenu() {
        logEvent("user_list_try_create_by_not_pro")
    }

    override fun logPollDone() {
        logEvent("user_open_hidden_profile")
    }

    override fun logHide(hide: Boolean) {
        logEvent("hide_watched_episodes_${if (hide) "on" else "off"}")
    }

    override fun logPromoShown() {
        logEvent("movie_add_movie_favorites")
    }

    /**
     * Both parts are free text inserted as given, with 11 fixed characters, so together they must
     * stay within 29 characters to pass logEvent's length check.
     */
    override fun logPromoResult(promoFrom: String, result: String) {
        logEvent("promocode_${promoFrom}_$result")
    }

    override fun logStartSession() {
        logEvent("favorites_remove_episode_undo")
    }

    /**
     * Sets the user ID on the sink directly, outside logEvent, so it is not written to FileLogger
     * or gated by sendToPlatform.
     */
    override fun logIdEvent(id: Int?) {
        platformAnalytics.setUserId(id)
    }

    override fun logQuit() {
        logEvent("sts_close_back_pressed")
    }

    override fun logToggle(enabled: Boolean) {
        logEvent("adaptive_colors_${if (enabled) "on" else "off"}")
    }

    override fun logZoom() {
        logEvent("lang_screen_apply_lang_success")
    }

    override fun logShowOpened(showId: Int) {
        logEvent("tv_show_trailer_clicked", bundleOf("showId" to showId))
    }

    override fun logShareStarted() {
        logEvent("tv_show_info_expand")
    }

    override fun logShareDone() {
        logEvent("remove_friend_on_profile")
    }

    override fun logOptionsOpened() {
        logEvent("story_open_prev")
    }

    /**
     * The enum name is lowercased, so SHOW is shared as "show", not the "tv_show" that
     * logShowViewed sends.
     */
    override fun logShareComment(commentType: ContentType, commentId: Int) {
        sendShare(commentType.name.lowercase(), commentId)
    }

    /**
     * ifBlank turns a blank alias into null, so the elvis falls back to "not_set" for both blank
     * and null.
     */
    override fun logGender(gender: UserGender) {
        logEvent("settings_gender_${gender.apiAlias?.ifBlank { null } ?: "not_set"}")
    }

    override fun logInfoOpened() {
        logEvent("user_forgot_password")
    }

    override fun trackMaintenanceClosed() {
        logEvent("on_back_pressed_server_error_screen")
    }

    override fun logSettingsOpened() {
        logEvent("comment_delete_negative")
    }

    override fun logFeatureOpened(featureType: ProFeature) {
        logEvent("pfd_clicked_more_${featureName(featureType)}")
    }

    override fun logFeatureClosed(featureType: ProFeature) {
        logEvent("pfd_clicked_buy_${featureName(featureType)}")
    }

    override fun logCommentVote(destination: String) {
        logEvent("comment_vote", bundleOf("destination" to destination))
    }

    override fun trackCommentVoteFailed() {
        logEvent("comment_vote_failed")
    }

    override fun logZoomEnabled(enabled: Boolean) {
        logEvent("settings_file_logs_${if (enabled) "on" else "off"}")
    }

    override fun logNextType(type: AssistantAction) {
        logEvent("feedbackSentSuccess${type.alias.capitalize()}")
    }

    override fun logShowViewed(showId: Int) {
        sendShare("tv_show", showId)
    }

    override fun logMovieViewed(movieId: Int) {
        sendShare("movie", movieId)
    }

    override fun logNewIntent() {
        logEvent("temp_reopen_app")
    }

    /**
     * search_term carries the enum constant name, not text the user typed.
     */
    override fun logFilterSelected(type: ContentFilter) {
        logEvent("search", bundleOf("search_term" to type.name))
    }

    override fun logSeasonWatched(isSeasonWatched: Boolean) {
        if (isSeasonWatched) logEvent("set_season_watched") else logEvent("set_season_unwatched")

    }

    /**
     * Set directly on the sink, like the user ID. A null isPro is sent as the text "null", so the
     * property takes one of "true", "false" or "null".
     */
    override fun setProStatus(isPro: Boolean?) {
        platformAnalytics.setUserProperty("isPro", isPro.toString())
    }

    override fun logPurchaseDone() {
        logEvent("episode_remove_episode_favorites")
    }

    override fun logSearchStarted() {
        logEvent("dialog_view", bundleOf("dialog" to "user_lists_delete_dialog"))
    }

    override fun logLinkOpened(link: String) {
        var host = Uri.parse(link).host ?: return
        if (host.startsWith("www.")) {
            host = host.substring(4)
        }
        logEvent("open_link_${host.replace(".", "_")}")
    }

    /**
     * Spells out "true" or "false" explicitly, giving the same suffix form that logConfirmation
     * gets by interpolation.
     */
    override fun logConfirmed(isConfirmed: Boolean) {
        logEvent("add_show_from_ep_${if (isConfirmed) "true" else "false"}")
    }

    override fun logBackPressed() {
        logEvent("favorites_remove_show_undo")
    }

    override fun logContentTypeOpened(contentType: UserListContentType) {
        val dialog = when (contentType) {
            UserListContentType.SHOW -> "tv_show_remove_from_custom_list_dialog"
            UserListContentType.EPISODE -> "episode_remove_from_custom_list_dialog"
            UserListContentType.MOVIE -> "movie_remove_from_custom_list_dialog"
        }
        logEvent("dialog_view", bundleOf("dialog" to dialog))
    }

    /**
     * isGranted is sent as the string "true" or "false" rather than as a Boolean value.
     */
    override fun logPermissionResult(isGranted: Boolean) {
        logEvent("push_request_result", bundleOf("isGranted" to isGranted.toString()))
    }

    override fun logKeyboardShown() {
        logEvent("banner_view", bundleOf("banner" to "pro_as_gift"))
    }

    /**
     * Only the exact text "yes" counts as success and logs sign_up with the email method. Any
     * other value, including "Yes", is sent as the failure message.
     */
    override fun logResult(isSuccess: String) {
        if (isSuccess == "yes") {
            logEvent("sign_up", bundleOf("method" to AuthMethod.EMAIL.alias))
            return
        }
        logEvent("user_registration_failure", bundleOf("message" to isSuccess))
    }

    override fun logSearchResults(
        type: ContentFilter?,
        hasQuery: Boolean,
        hasFilters: Boolean,
        numberOfSearchResults: Int
    ) {
        // Having both a query and filters takes priority; having neither gives "none". The result
        // count is sent as a string, and a null type is stored as a null value under "type".
        val usage = if (hasQuery && hasFilters) {
            "query and filters"
        } else if (hasQuery) {
            "query"
        } else if (hasFilters) {
            "filters"
        } else {
            "none"
        }
        logEvent(
            "search_usage",
            bundleOf(
                "usage" to usage,
                "numberOfSearchResults" to numberOfSearchResults.toString(),
                "type" to type?.name
            )
        )
    }

    override fun logNotificationsSeen() {
        logEvent("dialog_remove_friend_on_profile_dismiss")
    }

    override fun logStateChanged(state: Boolean) {
        logEvent("unwatched_badge_${if (state) "on" else "off"}")
    }

    override fun logSearchOpened() {
        logEvent("episode_add_episode_favorites")
    }

    override fun logSearchClosed() {
        logEvent("tv_show_links_collapse")
    }

    override fun logTypeOpened(type: ContentKind) {
        val typeName = when (type) {
            ContentKind.SHOW -> "show"
            ContentKind.EPISODE -> "episode"
            ContentKind.MOVIE -> "movie"
        }
        logEvent("${typeName}_write_note")
    }

    /**
     * Uses the same keys as sendShare, but item_id is always present because the id is non-null.
     */
    override fun logItemClicked(contentType: String, itemId: Int) {
        val params = Bundle().apply {
            putString("content_type", contentType)
            putString("item_id", itemId.toString())
        }
        logEvent("select_content", params)
    }

    /**
     * Passes only two arguments. The remaining parameters take the defaults declared in
     * AnalyticsEvents, since an override cannot declare its own.
     */
    override fun logDownloadDone() {
        openScreen("custom_lists", "custom_lists_actions")
    }

    override fun logAdClosed() {
        logEvent("user_displayed_bad_comment")
    }

    /**
     * screen_name is the target screen, and previous_screen_name is added only when from is
     * non-null.
     */
    override fun openScreen(
        from: String?,
        to: String,
        contentId: Int?,
        contentTag: String?,
        referrer: String?
    ) {
        val params = Bundle().apply {
            putString("screen_name", to)
            from?.let { putString("previous_screen_name", it) }
        }
        logEvent("screen_view", params)
    }

    override fun logPaused() {
        logEvent("show_add_show_favorites")
    }

    /**
     * Joins the content kind, "ReWatch" and the source passed through the capitalize helper, in
     * the same camel case as logShowToggle.
     */
    override fun logShowFrom(isShow: Boolean, from: String) {
        logEvent("${if (isShow) "show" else "movie"}ReWatch${from.capitalize()}")
    }

    override fun logScrolled() {
        sendProEvent("click_on_video_preview_in_comment")
    }

    override fun logArticleOpened(articleId: Int) {
        sendShare("article", articleId)
    }

    /**
     * -1 maps to follow-system, 1 to day and 2 to night. Any other value, including 0, falls back
     * to the day event.
     */
    override fun logThemeChanged(newThemeMode: Int) {
        val eventName = when (newThemeMode) {
            -1 -> "user_set_follow_system_theme"
            1 -> "user_set_day_theme"
            2 -> "user_set_night_theme"
            else -> "user_set_day_theme"
        }
        logEvent(eventName)
    }

    override fun logTheme() {
        sendProEvent("will_not_watch")
    }

    override fun logFinish() {
        logEvent("comment_copied")
    }

    override fun logEnd() {
        logEvent("settingsLoginChangedFailed")
    }

    /**
     * Shares without an item id, so the share event carries only content_type "self_profile".
     */
    override fun logPoll() {
        sendShare("self_profile")
    }

}
