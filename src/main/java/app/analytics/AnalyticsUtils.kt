/*
 * Turns app failures into error reports. Each report method builds a throwable, often a new
 * exception with a fixed message, plus a map of context values, and passes both to recordError.
 * recordError writes them to the file log under the "crashlytics" tag, then hands them to
 * CrashlyticsLogger, which turns the map into custom keys. Both steps run inside runCatching, so a
 * logging failure is not passed back to the caller. setCrashlyticsEnabled switches collection on
 * or off through the same logger.
 */
package app.analytics

import app.ui.model.UiComment
import authorization.AuthProvider
import app.model.ContentType
import net.openid.appauth.AuthorizationException
import ru.drarerio.app.data.network.models.profile.ApiProfileSetting
import ru.drarerio.app.data.network.models.story.ApiStory
import ru.drarerio.app.utils.logging.CrashLoggerInstanceInterface.PurchaseException
import ru.drarerio.app.App
import java.io.IOException

object AnalyticsUtils {
    fun reportLongEventName(eventName: String) {
        recordError(
            IllegalArgumentException("Length of the argument `eventName` of the AnalyticsUtils.sendEvent(..) method is too long!"),
            mapOf(
                "eventName" to eventName,
                "length" to eventName.length.toString()
            )
        )
    }
    
    /**
     * With no exception, an IllegalStateException is recorded instead. The code is appended only
     * when it is non-null, so code 3 gives "Can't launch review flow. Code: 3".
     */
    fun reportReviewLaunchFailure(exception: Throwable?, code: Int? = null) {
        if (exception == null) {
            val message = when (code) {
                null -> "Can't launch review flow"
                else -> "Can't launch review flow. Code: $code"
            }
            recordError(IllegalStateException(message))
        } else {
            recordError(exception)
        }
    }
    
    /**
     * Uses the same null fallback as reportReviewLaunchFailure, without a code.
     */
    fun reportReviewInfoFailure(exception: Throwable?) {
        if (exception == null) {
            recordError(IllegalStateException("Can't load review info"))
        } else {
            recordError(exception)
        }
    }
    
    fun logThrowable(throwable: Throwable) {
        recordError(throwable)
    }
    
    fun reportAuthorizationError(authType: AuthProvider, exception: AuthorizationException) {
        recordError(
            exception,
            mapOf(
                "authType" to authType.value
            )
        )
    }
    
    fun reportEpisodeWatchedStateFailure(
        isWatched: Boolean,
        code: Int?,
        data: String?,
        message: String?
    ) {
        // A null code is recorded as the text "null". The data value joins message and data, so
        // message "timeout" with null data gives "timeout: null". isWatched stays a Boolean, so it
        // becomes a boolean custom key.
        recordError(
            IOException("Episode change state failed"),
            mapOf(
                "isWatched" to isWatched,
                "code" to code.toString(),
                "data" to "$message: $data"
            )
        )
    }
    
    fun reportFailure(throwable: Throwable) {
        recordError(
            throwable
        )
    }
    
    fun reportMissingEmbedUrl(
        commentType: ContentType,
        contentId: Int,
        commentId: Int,
        videoUrl: String?
    ) {
        // Any content type other than EPISODE is keyed as newsId. contentId and commentId stay
        // Ints, so they reach Crashlytics as integer keys.
        val contentIdName = when (commentType) {
            ContentType.EPISODE -> "episodeId"
            else -> "newsId"
        }
        recordError(
            IllegalStateException("Failed to get embed URL from iframe. Embed URL is null"),
            mapOf(
                contentIdName to contentId,
                "commentId" to commentId,
                "videoUrl" to videoUrl.toString()
            )
        )
    }
    
    fun reportMissingTrailerEmbedUrl(
        showId: Int?,
        movieId: Int?,
        iframeHtml: String?
    ) {
        // Null ids and null HTML are recorded as the text "null" rather than left out.
        recordError(
            IllegalStateException("Failed to get embed URL from trailer iframe. Embed URL is null"),
            mapOf(
                "showId" to showId.toString(),
                "movieId" to movieId.toString(),
                "iframeHtml" to iframeHtml.toString()
            )
        )
    }
    
    fun reportVideoNotFound(commentType: ContentType, contentId: Int, commentId: Int, videoUrl: String) {
        val contentIdName = when (commentType) {
            ContentType.EPISODE -> "episodeId"
            else -> "newsId"
        }
        recordError(
            IllegalStateException("Failed to get video information. Video not found"),
            mapOf(
                contentIdName to contentId,
                "commentId" to commentId,
                "videoUrl" to videoUrl
            )
        )
    }
    
    fun reportInvalidAuthCode(authType: AuthProvider, authUrl: String?) {
        recordError(
            IllegalStateException("Invalid authorization code"),
            mapOf(
                "authType" to authType.value,
                "authUrl" to authUrl.toString()
            )
        )
    }
    
    fun reportInvalidCommentTreeLevel(comment: UiComment?, treeLevel: Int) {
        // A null comment returns without recording anything.
        comment ?: return
        // A non-zero episode id marks an episode comment, otherwise the news id is used
        val commentWithType = comment.episodeId?.let { 
            when {
                it != 0 -> it to true
                else -> comment.newsId to false
            }
        } ?: (comment.newsId to false)
        
        // A null episodeId and a zero episodeId both fall to the news branch. For example,
        // episodeId 0 with newsId 15 gives key "newsId" and value "15", while episodeId 7 gives
        // key "episodeId" and value "7".
        val (id, isEpisode) = commentWithType
        // Builds the same "episodeId" and "newsId" keys as the other report methods.
        val contentIdName = "${if (isEpisode) "episode" else "news"}Id"
        recordError(
            IllegalStateException("Invalid comment tree level"),
            mapOf(
                contentIdName to id.toString(),
                "commentId" to comment.id.toString(),
                "treeLevel" to treeLevel
            )
        )
    }
    
    fun reportInvalidExpiresIn() {
        recordError(
            IllegalStateException("Invalid expires_in")
        )
    }
    
    /**
     * The whole stories list is flattened by toString into one value, so its length grows with the
     * list.
     */
    fun reportMissingStoryElements(storyId: Int, stories: List<ApiStory>) {
        recordError(
            IllegalArgumentException("Can't find story elements for id = $storyId"),
            mapOf("stories" to stories.toString())
        )
    }
    
    /**
     * params reaches the file log through the Map's toString, so null params prints
     * "PARAMS:\nnull". The file log runs first; if it throws, runCatching discards the failure and
     * the Crashlytics call is skipped. userId is forwarded only when a caller supplies it, and
     * none of the report methods here do.
     */
    fun recordError(throwable: Throwable, params: Map<String, Any>? = null, userId: String? = null) {
        runCatching {
            FileLogger.logMessage("crashlytics", "PARAMS:\n$params", throwable)
            CrashlyticsLogger.recordException(throwable, params, userId)
        }
    }
    
    fun reportIllegalOnlineWatchingLink(isEpisode: Boolean, initialEmbedIframe: String, episodeId: Int?) {
        // isEpisode is stored as text, so it becomes a string key rather than a boolean one.
        // episodeId is added only for episodes, and a null id is recorded as "null".
        val data = mutableMapOf<String, Any>().apply {
            put("isEpisode", isEpisode.toString())
            put("initialEmbedIframe", initialEmbedIframe)
            when {
                isEpisode -> put("episodeId", episodeId.toString())
            }
        }
        recordError(IllegalArgumentException("Illegal link for online watching."), data)
    }
    
    /**
     * list and login share one snapshot key, so a null login appears as "login = null".
     */
    fun reportListFailure(throwable: Throwable, list: String, login: String?) {
        recordError(
            throwable,
            mapOf(
                "snapshot" to "list = $list, login = $login"
            )
        )
    }
    
    fun reportPurchaseError(type: String, code: Int, message: String) {
        when {
            App.isDebug -> recordError(
                PurchaseException(),
                mapOf(
                    "error" to "type: $type, code: $code, message: $message"
                )
            )
            else -> Unit
        }
    }
    
    /**
     * A null code becomes the text "null".
     */
    fun reportErrorWithCode(throwable: Throwable, code: Int?) {
        recordError(throwable, mapOf("code" to code.toString()))
    }
    
    /**
     * Any failure while toggling collection is caught and discarded.
     */
    fun setCrashlyticsEnabled(enabled: Boolean) {
        runCatching { CrashlyticsLogger.setCollectionEnabled(enabled) }
    }

    /**
     * alias and value are recorded as text, under the same keys that
     * reportUnacceptedVisibilityType uses.
     */
    fun reportUnacceptedBooleanSetting(apiSetting: ApiProfileSetting) {
        recordError(
            IllegalArgumentException("Unaccepted boolean number from API"),
            mapOf(
                "alias" to apiSetting.alias.toString(),
                "value" to apiSetting.value.toString()
            )
        )
    }

    fun reportWrongPromoProDate(dateString: String) {
        recordError(
            IllegalArgumentException("Wrong promocode PRO paid date from API"),
            mapOf("value" to dateString)
        )
    }

    fun reportUnacceptedVisibilityType(apiSetting: ApiProfileSetting) {
        recordError(
            IllegalArgumentException("Unaccepted visibility type from API"),
            mapOf(
                "alias" to apiSetting.alias.toString(),
                "value" to apiSetting.value.toString()
            )
        )
    }
}
