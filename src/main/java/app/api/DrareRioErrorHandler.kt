/*
 * Converts failed API calls into GenericError values for the app and reports them to Sentry and
 * analytics. handleError is the only public entry point. It picks the single requested ApiSchema
 * and maps the failure. A Throwable goes through handleThrowable; otherwise a JSON-RPC ApiError
 * goes through mapCodeToError. It then builds a ServerErrorException for Sentry, may cancel
 * in-flight requests and switch on maintenance for GenericServerError results, and may call
 * refreshSession for UNAUTHORIZED. mapCodeToError selects first by numeric code and then by
 * endpoint, so one code can yield different errors on different endpoints. The object holds no
 * fields; the shared state it changes is MaintenanceState and the OkHttp client's dispatcher.
 */
package app.api

import app.analytics.AnalyticsEvents
import app.analytics.AnalyticsUtils
import app.di.ServiceLocator
import app.env.AuthApi
import app.styles.MaintenanceState
import app.util.parseOffsetDateTime
import app.util.findRequestId
import app.utils.NetworkUtils
import io.sentry.IScope
import io.sentry.Sentry
import com.google.gson.Gson
import com.google.gson.stream.MalformedJsonException
import java.io.EOFException
import java.io.IOException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.time.OffsetDateTime
import java.util.concurrent.CancellationException
import okhttp3.OkHttpClient
import javax.net.ssl.SSLException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import retrofit2.HttpException
import ru.drarerio.app.data.network.RequestCancellationException
import ru.drarerio.app.data.network.models.error.ApiError
import ru.drarerio.app.data.network.models.error.GenericError
import ru.drarerio.app.data.network.models.error.GenericServerError
import ru.drarerio.app.data.network.models.error.JsonRpcError
import ru.drarerio.app.data.network.models.error.DrareRioError
import ru.drarerio.app.data.network.models.error.OauthAsciiErrorCode
import ru.drarerio.app.data.network.models.error.ServerIsDownError
import ru.drarerio.app.data.network.models.error.isUnauthorizedError
import ru.drarerio.app.utils.logging.ServerErrorException

/**
 * Stateless singleton: every call works only on its arguments, the ServiceLocator lookup, and the
 * static Sentry, NetworkUtils, AnalyticsUtils and MaintenanceState calls.
 */
object DrareRioErrorHandler {
    /**
     * Caller-supplied hint for reading an HttpException in handleThrowable. Only OAUTH changes the
     * result there; the other four values all pass the HTTP status straight to mapCodeToError. It
     * has no effect when the failure is an ApiError or a non-HTTP throwable.
     */
    enum class ErrorKind {
        DEFAULT,
        AUTHORIZATION,
        OAUTH,
        UPLOAD_COMMENT_IMAGE,
        UPLOAD_AVATAR_IMAGE
    }

    /**
     * Two-level lookup: the outer when picks the code, the inner when picks the endpoint. A null
     * apiSchema matches no listed schema, so it falls to each inner else. A null code matches no
     * numeric branch; the final else then yields null from code?.let and ends in unknownError.
     * errorData is read only by the ban branch, and serverMessage only by unknownError and the
     * catch-all. Example: 404 with MOVIES_GET_BY_ID gives MOVIE_NOT_FOUND, 404 with NEWS_GET_BY_ID
     * gives NEWS_NOT_FOUND, and 404 with no schema gives ServerIsDownError.UNKNOWN_SERVER_ERROR.
     */
    private fun mapCodeToError(
        code: Int?,
        apiSchema: ApiSchema?,
        errorData: ApiError.Data?,
        serverMessage: String?,
        forceHttpError: Boolean
    ): GenericError {
        return when (code) {
            // Every 400 yields a specific DrareRioError. Endpoints not listed here, and a null
            // schema, get INVALID_PARAMS rather than an unknown error.
            400 -> when (apiSchema) {
                ApiSchema.LISTS_ADD_EPISODE,
                ApiSchema.LISTS_REMOVE_EPISODE,
                ApiSchema.LISTS_EPISODES -> DrareRioError.UNKNOWN_LIST

                // These list operations read 400 as a bad item id, while the LISTS_* episode
                // endpoints above read the same code as an unknown list.
                ApiSchema.USER_LIST_GET_WITH_ID,
                ApiSchema.USER_LIST_ADD_TO,
                ApiSchema.USER_LIST_CREATE_SHORT,
                ApiSchema.USER_LIST_REMOVE_FROM -> DrareRioError.INVALID_ITEM_ID

                ApiSchema.USER_LIST_CREATE,
                ApiSchema.USER_LIST_SAVE -> DrareRioError.UNFILLED_PARAMS

                ApiSchema.USER_LIST_SET_ORDER -> DrareRioError.LIST_WAS_MISSING
                ApiSchema.PROFILE_ACTIVATE_PROMOCODE -> DrareRioError.PROMOCODE_EXPIRED
                // For both image upload endpoints, 400 means the width is too large. A too-large
                // file size arrives as 413 and an unsupported format as 415.
                ApiSchema.UPLOAD_COMMENT_IMAGE,
                ApiSchema.UPLOAD_AVATAR_IMAGE -> DrareRioError.IMAGE_UPLOAD_TOO_BIG_WIDTH

                ApiSchema.SHOWS_POST_EPISODE_COMMENT,
                ApiSchema.SHOWS_UPDATE_EPISODE_COMMENT,
                ApiSchema.NEWS_POST_COMMENT,
                ApiSchema.NEWS_UPDATE_COMMENT -> DrareRioError.COMMENT_MESSAGE_TOO_SHORT

                ApiSchema.PROFILE_CHANGE_PASSWORD -> DrareRioError.NEW_PASSWORD_DOESNT_MATCH

                else -> DrareRioError.INVALID_PARAMS
            }

            // A 401 on a public list means the list is private, not that the session expired. Only
            // DrareRioError.UNAUTHORIZED triggers the connection check later in handleError.
            401 -> when (apiSchema) {
                ApiSchema.USER_LIST_GET_PUBLIC_BY_ID -> DrareRioError.LIST_IS_PRIVATE
                else -> DrareRioError.UNAUTHORIZED
            }

            // 402 separates whole-profile endpoints (PROFILE_HIDDEN) from profile comment
            // endpoints (PROFILE_COMMENTS_HIDDEN). A 404 on these same endpoints becomes
            // USER_NOT_FOUND instead.
            402 -> when (apiSchema) {
                ApiSchema.PROFILE_GET,
                ApiSchema.PROFILE_UNWATCHED_MOVIES,
                ApiSchema.PROFILE_UNWATCHED_MOVIES_COUNT,
                ApiSchema.PROFILE_UNWATCHED_MOVIES_FILTERS,
                ApiSchema.PROFILE_WATCHED_MOVIES,
                ApiSchema.PROFILE_WATCHED_MOVIES_COUNT,
                ApiSchema.PROFILE_WATCHED_MOVIES_FILTERS,
                ApiSchema.PROFILE_SHOWS,
                ApiSchema.PROFILE_FRIENDS,
                ApiSchema.PROFILE_FOLLOWERS,
                ApiSchema.PROFILE_FEED,
                ApiSchema.PROFILE_ACHIEVEMENTS -> DrareRioError.PROFILE_HIDDEN

                ApiSchema.PROFILE_EPISODE_COMMENTS_COUNT,
                ApiSchema.PROFILE_EPISODE_COMMENTS,
                ApiSchema.PROFILE_NEWS_COMMENTS_COUNT,
                ApiSchema.PROFILE_NEWS_COMMENTS,
                ApiSchema.PROFILE_MOVIE_COMMENTS_COUNT,
                ApiSchema.PROFILE_MOVIE_COMMENTS -> DrareRioError.PROFILE_COMMENTS_HIDDEN

                else -> unknownError(forceHttpError, code, serverMessage)
            }

            // 403 on list, upload, gift and re-watch endpoints is read as a missing PRO
            // subscription. On comment edit and delete endpoints it means the comment can no
            // longer be changed.
            403 -> {
                when (apiSchema) {
                    ApiSchema.USER_LIST_ADD_TO,
                    ApiSchema.USER_LIST_CREATE_SHORT,
                    ApiSchema.USER_LIST_REMOVE_FROM,
                    ApiSchema.USER_LIST_CREATE,
                    ApiSchema.USER_LIST_SAVE,
                    ApiSchema.UPLOAD_COMMENT_IMAGE,
                    ApiSchema.UPLOAD_AVATAR_IMAGE -> DrareRioError.PRO_REQUIRED

                    // Gives the same PRO_REQUIRED result as the group above; it is kept as its own
                    // branch.
                    ApiSchema.USER_LIST_SET_ORDER -> DrareRioError.PRO_REQUIRED
                    ApiSchema.PROFILE_ACTIVATE_PROMOCODE -> DrareRioError.PROMOCODE_HAS_ALREADY_BEEN_USED

                    ApiSchema.SHOWS_UPDATE_EPISODE_COMMENT,
                    ApiSchema.NEWS_UPDATE_COMMENT -> DrareRioError.COMMENT_IS_NOT_EDITABLE

                    ApiSchema.MANAGE_RE_WATCH_SHOW -> DrareRioError.RE_WATCH_SHOW_ONLY_FOR_PRO
                    ApiSchema.MANAGE_RE_WATCH_MOVIE -> DrareRioError.RE_WATCH_MOVIE_ONLY_FOR_PRO
                    ApiSchema.PROFILE_UPDATE_AVATAR_FROM_FILE -> DrareRioError.UPDATE_AVATAR_ONLY_FOR_PRO

                    // List deletion and PRO gift creation also map 403 to PRO_REQUIRED, the same
                    // result as the first group.
                    ApiSchema.USER_LIST_DELETE,
                    ApiSchema.GIFT_CREATE_PRO_GIFT -> DrareRioError.PRO_REQUIRED

                    ApiSchema.SHOWS_DELETE_EPISODE_COMMENT,
                    ApiSchema.NEWS_DELETE_COMMENT -> DrareRioError.COMMENT_IS_NOT_EDITABLE

                    else -> unknownError(forceHttpError, code, serverMessage)
                }
            }

            // Unlike most codes, an unlisted or null schema on 404 does not go to unknownError. It
            // falls to ServerIsDownError.UNKNOWN_SERVER_ERROR, a server-down class value.
            404 -> when (apiSchema) {
                ApiSchema.MANAGE_SET_SHOW_STATUS,
                ApiSchema.SHOWS_GET_BY_ID,
                ApiSchema.SHOWS_CAST,
                ApiSchema.PROFILE_SHOW,
                ApiSchema.SHOWS_FRIENDS_RATED_SHOW,
                ApiSchema.PROFILE_EPISODES,
                ApiSchema.SHOWS_TRAILERS, -> DrareRioError.SHOW_NOT_FOUND

                ApiSchema.PROFILE_MOVIE,
                ApiSchema.MOVIES_GET_BY_ID,
                ApiSchema.MANAGE_RATE_MOVIE,
                ApiSchema.MANAGE_SET_MOVIE_STATUS,
                ApiSchema.MOVIES_TRAILERS,
                ApiSchema.MOVIES_FRIENDS_RATED_MOVIES -> DrareRioError.MOVIE_NOT_FOUND

                ApiSchema.LISTS_ADD_EPISODE,
                ApiSchema.LISTS_REMOVE_EPISODE,
                ApiSchema.SHOWS_EPISODE,
                ApiSchema.SHOWS_EPISODE_COMMENTS,
                ApiSchema.MANAGE_CHECK_EPISODE,
                ApiSchema.MANAGE_UNCHECK_EPISODE -> DrareRioError.EPISODE_NOT_FOUND

                ApiSchema.SHOWS_UPDATE_EPISODE_COMMENT,
                ApiSchema.NEWS_UPDATE_COMMENT,
                ApiSchema.NEWS_VOTE_COMMENT,
                ApiSchema.SHOWS_VOTE_EPISODE_COMMENT,
                ApiSchema.MOVIES_VOTE_COMMENT,
                ApiSchema.MOVIES_GET_MOVIE_COMMENT,
                ApiSchema.SHOWS_GET_EPISODE_COMMENT,
                ApiSchema.NEWS_GET_NEWS_COMMENT -> DrareRioError.COMMENT_WAS_NOT_FOUND

                // List create, save and get-by-id report a missing show or episode. ADD_TO and
                // REMOVE_FROM below also include the list itself as a possible missing entity.
                ApiSchema.USER_LIST_GET_WITH_ID,
                ApiSchema.USER_LIST_CREATE_SHORT,
                ApiSchema.USER_LIST_CREATE,
                ApiSchema.USER_LIST_SAVE -> DrareRioError.SHOW_OR_EPISODE_NOT_FOUND

                ApiSchema.USER_LIST_ADD_TO,
                ApiSchema.USER_LIST_REMOVE_FROM -> DrareRioError.SHOW_OR_EPISODE_OR_LIST_NOT_FOUND

                ApiSchema.USER_LIST_SET_ORDER,
                ApiSchema.USER_LIST_GET_PUBLIC_BY_ID,
                ApiSchema.USER_LIST_DELETE,
                ApiSchema.USER_LIST_GET_BY_ID,
                ApiSchema.SHOWS_PROMO_LIST -> DrareRioError.LIST_NOT_FOUND

                // Every user-scoped endpoint maps 404 to USER_NOT_FOUND, including block, unblock,
                // follow, unfollow and the public list of a user.
                ApiSchema.PROFILE_GET,
                ApiSchema.PROFILE_UNWATCHED_MOVIES,
                ApiSchema.PROFILE_UNWATCHED_MOVIES_COUNT,
                ApiSchema.PROFILE_UNWATCHED_MOVIES_FILTERS,
                ApiSchema.PROFILE_WATCHED_MOVIES,
                ApiSchema.PROFILE_WATCHED_MOVIES_COUNT,
                ApiSchema.PROFILE_WATCHED_MOVIES_FILTERS,
                ApiSchema.PROFILE_SHOWS,
                ApiSchema.PROFILE_FRIENDS,
                ApiSchema.PROFILE_FOLLOWERS,
                ApiSchema.PROFILE_FEED,
                ApiSchema.PROFILE_ACHIEVEMENTS,
                ApiSchema.PROFILE_EPISODE_COMMENTS_COUNT,
                ApiSchema.PROFILE_EPISODE_COMMENTS,
                ApiSchema.PROFILE_NEWS_COMMENTS_COUNT,
                ApiSchema.PROFILE_NEWS_COMMENTS,
                ApiSchema.PROFILE_MOVIE_COMMENTS_COUNT,
                ApiSchema.PROFILE_MOVIE_COMMENTS,
                ApiSchema.PROFILE_BLOCK_USER,
                ApiSchema.PROFILE_UNBLOCK_USER,
                ApiSchema.USER_LIST_GET_PUBLIC,
                ApiSchema.USERS_FOLLOW,
                ApiSchema.USERS_UNFOLLOW -> DrareRioError.USER_NOT_FOUND

                ApiSchema.MANAGE_RE_WATCH_SHOW -> DrareRioError.RE_WATCH_SHOW_WAS_NOT_FOUND

                ApiSchema.SITE_CREATE_PRO_TRANSACTION -> DrareRioError.NOT_FOUND

                ApiSchema.PROFILE_ACTIVATE_PROMOCODE -> DrareRioError.PROMOCODE_WAS_NOT_FOUND

                ApiSchema.PROFILE_REMIND_PASSWORD -> DrareRioError.EMAIL_NOT_FOUND

                ApiSchema.ENTITY_EMOTIONS,
                ApiSchema.ENTITY_EMOTIONS_BY_IDS,
                ApiSchema.PROFILE_UPDATE_AVATAR_FROM_FILE,
                ApiSchema.SITE_META -> DrareRioError.NOT_FOUND

                ApiSchema.NEWS_GET_BY_ID,
                ApiSchema.NEWS_RELATED -> DrareRioError.NEWS_NOT_FOUND

                // For in-app purchase validation, 404 means the submitted receipt was rejected,
                // not that an endpoint is missing.
                ApiSchema.IAP_VALIDATE_RECEIPT_ANDROID_GOOGLE,
                ApiSchema.IAP_VALIDATE_RECEIPT_ANDROID_HUAWEI -> DrareRioError.INVALID_RECEIPT

                else -> ServerIsDownError.UNKNOWN_SERVER_ERROR
            }

            // Only SITE_META yields MOVED_PERMANENTLY. Any other endpoint that sees 301 gets an
            // unknown error carrying code 301.
            301 -> {
                // Return Moved Permanently error only for site/metadata
                when (apiSchema) {
                    ApiSchema.SITE_META -> DrareRioError.MOVED_PERMANENTLY
                    else -> unknownError(forceHttpError, code, serverMessage)
                }
            }

            // Only the show re-watch endpoint gives 409 a meaning; everywhere else it becomes an
            // unknown error with code 409.
            409 -> {
                when (apiSchema) {
                    ApiSchema.MANAGE_RE_WATCH_SHOW -> DrareRioError.RE_WATCH_NOT_FINISHED
                    else -> unknownError(forceHttpError, code, serverMessage)
                }
            }

            // The listed schemas and the else branch both yield INTERNAL_SERVER_ERROR, so a 500
            // never reaches unknownError, whatever the schema.
            500 -> {
                when (apiSchema) {
                    ApiSchema.NEWS_RELATED,
                    ApiSchema.PROFILE_CHANGE_PASSWORD,
                    ApiSchema.PROFILE_UPDATE_AVATAR_FROM_FILE,
                    ApiSchema.PROFILE_ACTIVATE_PROMOCODE,
                    ApiSchema.PROFILE_CHANGE_EMAIL,
                    ApiSchema.PROFILE_BLOCK_USER,
                    ApiSchema.PROFILE_UNBLOCK_USER,
                    ApiSchema.MANAGE_RATE_MOVIE,
                    ApiSchema.MANAGE_SET_MOVIE_STATUS,
                    ApiSchema.AUTH_REGISTER,
                    ApiSchema.PROFILE_CHANGE_LOGIN,
                    ApiSchema.PROFILE_DELETE_PROFILE,
                    ApiSchema.PROFILE_UPDATE_SOCIAL_AVATAR -> DrareRioError.INTERNAL_SERVER_ERROR

                    else -> DrareRioError.INTERNAL_SERVER_ERROR
                }
            }

            // Codes from 410 up to 430 are read only for the endpoints listed in each branch. The
            // same number on any other endpoint goes to unknownError, which keeps the number.
            410 -> {
                when (apiSchema) {
                    ApiSchema.USER_LIST_SET_ORDER -> DrareRioError.DUPLICATES_IN_LIST_IDS

                    ApiSchema.PROFILE_CHANGE_PASSWORD -> DrareRioError.PASSWORD_IS_EMPTY

                    ApiSchema.PROFILE_REMIND_PASSWORD -> DrareRioError.EMPTY_EMAIL

                    ApiSchema.USER_LIST_ADD_TO,
                    ApiSchema.USER_LIST_REMOVE_FROM -> DrareRioError.EMPTY_LIST_ID

                    ApiSchema.USER_LIST_CREATE_SHORT -> DrareRioError.EMPTY_TITLE

                    ApiSchema.AUTH_REGISTER,
                    ApiSchema.PROFILE_CHANGE_LOGIN -> DrareRioError.EMPTY_LOGIN

                    ApiSchema.PROFILE_POST_USER_ECHO_TOPIC -> DrareRioError.CREATE_ECHO_TOPIC_ERROR

                    else -> unknownError(forceHttpError, code, serverMessage)
                }
            }

            411 -> {
                when (apiSchema) {
                    ApiSchema.AUTH_REGISTER,
                    ApiSchema.PROFILE_CHANGE_LOGIN -> DrareRioError.WRONG_LOGIN_FORMAT

                    ApiSchema.AUTH_SEND_VERIFICATION_EMAIL -> DrareRioError.VERIFICATION_USER_ALREADY_VERIFIED

                    else -> unknownError(forceHttpError, code, serverMessage)
                }
            }

            // One code has a different meaning per endpoint: 412 is a wrong password on password
            // change, a limit on show re-watch, an email rate limit on verification and a taken
            // login on register or login change.
            412 -> {
                when (apiSchema) {
                    ApiSchema.PROFILE_CHANGE_PASSWORD -> DrareRioError.INCORRECT_PASSWORD

                    ApiSchema.MANAGE_RE_WATCH_SHOW -> DrareRioError.RE_WATCH_TOO_BIG_COUNT

                    ApiSchema.AUTH_SEND_VERIFICATION_EMAIL -> DrareRioError.VERIFICATION_TOO_MANY_EMAILS

                    ApiSchema.AUTH_REGISTER,
                    ApiSchema.PROFILE_CHANGE_LOGIN -> DrareRioError.LOGIN_ALREADY_EXISTS

                    else -> unknownError(forceHttpError, code, serverMessage)
                }
            }

            413 -> {
                when (apiSchema) {
                    ApiSchema.UPLOAD_COMMENT_IMAGE,
                    ApiSchema.UPLOAD_AVATAR_IMAGE -> DrareRioError.IMAGE_UPLOAD_TOO_BIG_SIZE

                    ApiSchema.PROFILE_CHANGE_LOGIN -> DrareRioError.PROFILE_CHANGE_LOGIN_FAILED_LIMIT_REACHED

                    ApiSchema.AUTH_SEND_VERIFICATION_EMAIL -> DrareRioError.VERIFICATION_EMPTY_USER_EMAIL

                    else -> unknownError(forceHttpError, code, serverMessage)
                }
            }

            414 -> {
                when (apiSchema) {
                    ApiSchema.PROFILE_CHANGE_LOGIN -> DrareRioError.PROFILE_CHANGE_LOGIN_FAILED_THIS_IS_YOUR_CURRENT_LOGIN

                    else -> unknownError(forceHttpError, code, serverMessage)
                }
            }

            415 -> {
                when (apiSchema) {
                    ApiSchema.UPLOAD_COMMENT_IMAGE,
                    ApiSchema.UPLOAD_AVATAR_IMAGE -> DrareRioError.IMAGE_UPLOAD_UNSUPPORTED_FORMAT

                    else -> unknownError(forceHttpError, code, serverMessage)
                }
            }

            // Codes 420 to 424 share one endpoint group: registration, email validation and email
            // change. Each code names a different email problem.
            420 -> {
                when (apiSchema) {
                    ApiSchema.AUTH_REGISTER,
                    ApiSchema.AUTH_VALIDATE_EMAIL,
                    ApiSchema.PROFILE_CHANGE_EMAIL -> DrareRioError.FAILED_EMPTY_EMAIL

                    else -> unknownError(forceHttpError, code, serverMessage)
                }
            }

            421 -> {
                when (apiSchema) {
                    ApiSchema.AUTH_REGISTER,
                    ApiSchema.AUTH_VALIDATE_EMAIL,
                    ApiSchema.PROFILE_CHANGE_EMAIL -> DrareRioError.WRONG_EMAIL_FORMAT

                    else -> unknownError(forceHttpError, code, serverMessage)
                }
            }

            422 -> {
                when (apiSchema) {
                    ApiSchema.AUTH_REGISTER,
                    ApiSchema.AUTH_VALIDATE_EMAIL,
                    ApiSchema.PROFILE_CHANGE_EMAIL -> DrareRioError.EMAIL_ALREADY_EXISTS

                    else -> unknownError(forceHttpError, code, serverMessage)
                }
            }

            423 -> {
                when (apiSchema) {
                    ApiSchema.AUTH_REGISTER,
                    ApiSchema.AUTH_VALIDATE_EMAIL,
                    ApiSchema.PROFILE_CHANGE_EMAIL -> DrareRioError.INVALID_EMAIL_DOMAIN

                    else -> unknownError(forceHttpError, code, serverMessage)
                }
            }

            424 -> {
                when (apiSchema) {
                    ApiSchema.AUTH_REGISTER,
                    ApiSchema.AUTH_VALIDATE_EMAIL,
                    ApiSchema.PROFILE_CHANGE_EMAIL -> DrareRioError.DISPOSABLE_EMAIL_IS_NOT_SUPPORTED

                    else -> unknownError(forceHttpError, code, serverMessage)
                }
            }

            430 -> {
                when (apiSchema) {
                    ApiSchema.AUTH_REGISTER -> DrareRioError.REGISTRATION_FAILED_EMPTY_PASSWORD

                    else -> unknownError(forceHttpError, code, serverMessage)
                }
            }

            // Both codes map to NOT_ENOUGH_PRO_DAYS, and only for PRO gift creation.
            452,
            453 -> {
                when (apiSchema) {
                    ApiSchema.GIFT_CREATE_PRO_GIFT -> DrareRioError.NOT_ENOUGH_PRO_DAYS

                    else -> unknownError(forceHttpError, code, serverMessage)
                }
            }

            // endsAt stays null when errorData is missing, is not a Ban, or carries no endsAt.
            // ACCOUNT_BANNED is then built without an end time. Every schema, including null,
            // reaches ACCOUNT_BANNED.
            602 -> {
                // User ban
                var endsAt: OffsetDateTime? = null
                // The safe cast gives null for any other ApiError.Data subtype, so the let blocks
                // below are skipped.
                val banData = errorData as? ApiError.Data.Ban
                banData?.let {
                    banData.endsAt?.let {
                        endsAt = it.parseOffsetDateTime()
                    }
                }
                when (apiSchema) {
                    ApiSchema.SHOWS_POST_EPISODE_COMMENT,
                    ApiSchema.NEWS_POST_COMMENT,
                    ApiSchema.MOVIES_POST_COMMENT,
                    ApiSchema.NEWS_VOTE_COMMENT,
                    ApiSchema.SHOWS_VOTE_EPISODE_COMMENT,
                    ApiSchema.MOVIES_VOTE_COMMENT -> DrareRioError.ACCOUNT_BANNED(endsAt = endsAt)

                    else -> DrareRioError.ACCOUNT_BANNED(endsAt = endsAt)
                }
            }

            // The listed vote endpoints and the else branch give the same ACCOUNT_BLOCKED_BY_USER,
            // so the schema does not affect this code.
            601 -> {
                // User is blocked by current user
                when (apiSchema) {
                    ApiSchema.NEWS_VOTE_COMMENT,
                    ApiSchema.SHOWS_VOTE_EPISODE_COMMENT,
                    ApiSchema.MOVIES_VOTE_COMMENT -> DrareRioError.ACCOUNT_BLOCKED_BY_USER

                    else -> DrareRioError.ACCOUNT_BLOCKED_BY_USER
                }
            }

            // Comment posting and voting endpoints and the else branch all give
            // ACCOUNT_VERIFICATION_REQUIRED.
            600 -> {
                // User is not verified
                when (apiSchema) {
                    ApiSchema.SHOWS_POST_EPISODE_COMMENT,
                    ApiSchema.NEWS_POST_COMMENT,
                    ApiSchema.MOVIES_POST_COMMENT,
                    ApiSchema.NEWS_VOTE_COMMENT,
                    ApiSchema.SHOWS_VOTE_EPISODE_COMMENT,
                    ApiSchema.MOVIES_VOTE_COMMENT -> DrareRioError.ACCOUNT_VERIFICATION_REQUIRED

                    else -> DrareRioError.ACCOUNT_VERIFICATION_REQUIRED
                }
            }

            else -> code?.let {
                // Unlisted non-null codes are looked up in ServerIsDownError first, then in
                // JsonRpcError. If neither knows the code, they become
                // UNKNOWN_SERVER_ERROR_WITH_CODE with the message, or an empty string. Example: a
                // code neither enum knows, with a null serverMessage, yields
                // UNKNOWN_SERVER_ERROR_WITH_CODE(code, "").
                ServerIsDownError.getByCodeOrNull(code)
                    ?: JsonRpcError.getByCodeOrNull(code)
                    ?: ServerIsDownError.UNKNOWN_SERVER_ERROR_WITH_CODE(code, serverMessage ?: "")
            } ?: unknownError(forceHttpError, code, serverMessage)
        }
    }

    /**
     * Chooses the fallback type by the source of the failure. The HttpException path
     * (forceHttpError true) keeps the code and message. The ApiError path keeps only the code. A
     * null code is stored as 0 and a null message as "". Example: 409 on USER_LIST_DELETE from an
     * HttpException gives UNKNOWN_HTTP_ERROR(409, message).
     */
    private fun unknownError(forceHttpError: Boolean, code: Int?, serverMessage: String?): GenericError {
        return if (forceHttpError) {
            DrareRioError.UNKNOWN_HTTP_ERROR(code ?: 0, serverMessage ?: "")
        } else {
            DrareRioError.UNKNOWN_API_ERROR(code ?: 0)
        }
    }

    /**
     * Runs on Dispatchers.Default, and the order of checks matters. HttpException is handled first
     * by status code, without any network probing. Coroutine cancellation is rethrown, and
     * RequestCancellationException becomes NO_CONNECTION_TO_SERVER. Only IOException and
     * IllegalStateException reach the connectivity probes; every other throwable is UNKNOWN_ERROR.
     */
    private suspend fun handleThrowable(
        httpClient: OkHttpClient?,
        gson: Gson,
        apiSchema: ApiSchema?,
        throwable: Throwable,
        errorType: ErrorKind,
        checkServerStatus: Boolean
    ): GenericError = withContext(Dispatchers.Default) {
        if (throwable is HttpException) {
            return@withContext when (errorType) {
                ErrorKind.DEFAULT,
                ErrorKind.UPLOAD_COMMENT_IMAGE,
                ErrorKind.UPLOAD_AVATAR_IMAGE -> {
                    // forceHttpError is true here, so codes without a mapping keep both status and
                    // message in UNKNOWN_HTTP_ERROR.
                    mapCodeToError(throwable.code(), apiSchema, null, throwable.message(), true)
                }

                ErrorKind.AUTHORIZATION -> {
                    mapCodeToError(throwable.code(), apiSchema, null, throwable.message(), true)
                }

                // Gson is used to read an OAuth error code from the throwable. If that code counts
                // as unauthorized, the result is UNAUTHORIZED whatever the HTTP status. A null
                // lookup is treated as not unauthorized and falls back to the status-code mapping.
                ErrorKind.OAUTH -> {
                    val oauthAsciiError = OauthAsciiErrorCode.getByThrowable(throwable, gson)
                    val unauthorizedError = oauthAsciiError?.isUnauthorizedError() ?: false
                    if (unauthorizedError) DrareRioError.UNAUTHORIZED else mapCodeToError(
                        throwable.code(),
                        apiSchema,
                        null,
                        throwable.message(),
                        true
                    )
                }
            }
        }

        // Coroutine cancellation is rethrown instead of being mapped to an error.
        if (throwable is CancellationException) throw throwable
        // This exception is not rethrown like coroutine cancellation; it is reported to the caller
        // as a lost server connection.
        if (throwable is RequestCancellationException) return@withContext DrareRioError.NO_CONNECTION_TO_SERVER

        // MalformedJsonException, EOFException and the java.net and SSL exceptions below are
        // IOException subtypes, so they all pass this gate.
        val isServerProcessingError = throwable is IOException || throwable is IllegalStateException
        if (!isServerProcessingError) return@withContext DrareRioError.UNKNOWN_ERROR

        // The server probe is started with async before the internet check so the two run
        // concurrently. Because the deferred is a child of this withContext scope, withContext
        // still waits for it even when the short-circuit below never awaits it.
        val serviceStatusAccessibilityDeferred =
            if (checkServerStatus) async { NetworkUtils.isDrareRioAvailable() } else null
        val isInternetAvailable = NetworkUtils.isInternetAvailable()
        // True only when probing was requested, the internet is reachable and the probe reported
        // the server unavailable. A null probe result counts as not down, and so does a skipped
        // probe.
        val isServerDown = checkServerStatus && isInternetAvailable &&
                (serviceStatusAccessibilityDeferred?.await()?.not() ?: false)

        // No internet takes priority over server state. Example: a SocketTimeoutException with no
        // internet gives NO_INTERNET_CONNECTION. With internet and a failed probe it gives
        // CONNECTION_TIMEOUT. With internet and a good or skipped probe it gives
        // NO_CONNECTION_TO_SERVER.
        val drareRioError = if (!isInternetAvailable) {
            DrareRioError.NO_INTERNET_CONNECTION
        } else if (isServerDown) {
            when (throwable) {
                is SocketTimeoutException -> ServerIsDownError.CONNECTION_TIMEOUT

                is ConnectException -> ServerIsDownError.CONNECTION_ERROR

                is UnknownHostException -> ServerIsDownError.UNKNOWN_HOST_ERROR

                is SSLException -> ServerIsDownError.SSL_ERROR

                else -> ServerIsDownError.UNKNOWN_SERVER_ERROR
            }
        } else {
            // Reached when the server is not known to be down, which includes every call with
            // checkServerStatus false. Parsing-type failures become UNKNOWN_ERROR, SSL failures
            // still report SSL_ERROR, and other I/O failures become NO_CONNECTION_TO_SERVER.
            when (throwable) {
                is IllegalStateException,
                is EOFException,
                is MalformedJsonException -> DrareRioError.UNKNOWN_ERROR

                is SSLException -> ServerIsDownError.SSL_ERROR

                else -> DrareRioError.NO_CONNECTION_TO_SERVER
            }
        }

        drareRioError
    }

    /**
     * The callback fills the scope used for this captured event with tags, a context map and a
     * fingerprint built from the exception.
     */
    private fun reportToSentry(serverError: ServerErrorException) {
        Sentry.captureException(serverError) { scope -> fillSentryScope(serverError, scope) }
    }

    /**
     * A field goes into errorExtras only when it is present and not blank or empty. The same value
     * is also passed to scope.setTag under a camelCase key. The client error fields are written
     * unconditionally.
     */
    private fun fillSentryScope(serverError: ServerErrorException, scope: IScope) {
        // Collects the non-empty fields and is attached as the "Error details" context at the end.
        val errorExtras = mutableMapOf<String, String?>()
        val xRequestId = serverError.requestId()
        if (!xRequestId.isNullOrBlank()) {
            errorExtras["X-Request-ID"] = serverError.requestId()
            scope.setTag("xRequestId", serverError.requestId())
        }
        val methods = serverError.methods()
        var methodsString: String? = null
        if (!methods.isNullOrEmpty()) {
            // A single method is stored as "Method" and also passed to scope.setTag. Several methods
            // are joined with List.toString, for example "[a, b]", and stored only in errorExtras
            // as "Methods".
            if (methods.size == 1) {
                // With one method whose name is null or blank, neither the extra nor the tag is
                // written.
                methodsString = methods.firstOrNull()?.method
                if (methodsString != null && !methodsString.isBlank()) {
                    errorExtras["Method"] = methodsString
                    scope.setTag("method", methodsString)
                }
            } else {
                methodsString = methods.map { it.method }.toString()
                if (!methodsString.isBlank()) {
                    errorExtras["Methods"] = methodsString
                }
            }
        }
        // The code is tagged as its decimal string, for example "404".
        serverError.httpCode()?.let {
            val errorExtraValue = serverError.httpCode().toString()
            errorExtras["HTTP Code"] = errorExtraValue
            scope.setTag("httpCode", errorExtraValue)
        }
        val httpMessage = serverError.httpMessage()
        if (!httpMessage.isNullOrEmpty()) {
            errorExtras["HTTP Message"] = serverError.httpMessage()
            scope.setTag("httpMessage", serverError.httpMessage())
        }
        // code is also reused in the fingerprint below. A missing ApiError leaves it null, and the
        // fingerprint then gets the string "null".
        val code = serverError.apiError()?.code
        code?.let {
            val errorExtraValue = code.toString()
            errorExtras["JSON-RPC Code"] = errorExtraValue
            scope.setTag("jsonRpcCode", errorExtraValue)
        }
        val message = serverError.apiError()?.message
        if (!message.isNullOrEmpty()) {
            errorExtras["JSON-RPC Message"] = message
            scope.setTag("jsonRpcMessage", message)
        }
        // The stored text is whatever the ApiError.Data subtype's toString produces.
        val data = serverError.apiError()?.data?.toString()
        if (!data.isNullOrEmpty()) {
            errorExtras["JSON-RPC Data"] = data
            scope.setTag("jsonRpcData", data)
        }

        // These three client error fields are written even when every server-side field above was
        // missing.
        errorExtras["Client Error"] =
            serverError.clientError().errorName
        scope.setTag("clientError", serverError.clientError().errorName)
        errorExtras["Client Error Code"] =
            serverError.clientError().code.toString()
        scope.setTag("clientErrorCode", serverError.clientError().code.toString())

        errorExtras["Client Error Message"] =
            serverError.clientError().message
        scope.setTag("clientErrorMessage", serverError.clientError().message)

        scope.contexts.put("Error details", errorExtras)

        // Sentry groups events with equal fingerprints. Null fields turn into the string "null"
        // through Kotlin's nullable toString, so events that lack the same fields still group
        // together. The request id and method names are not part of it, so the same failure on
        // different requests or methods lands in one group.
        scope.setFingerprint(
            listOf(
                serverError::class.java.simpleName,
                serverError.httpCode().toString(),
                serverError.httpMessage().toString(),
                code.toString(),
                message.toString(),
                data.toString(),
                serverError.clientError().errorName,
                serverError.clientError().code.toString(),
                serverError.clientError().message
            )
        )
    }

    /**
     * OkHttp's Dispatcher.cancelAll cancels every queued and running call on that client. With a
     * null client nothing is cancelled, but maintenance is still enabled and the error reported
     * when present.
     */
    private fun handleServerDown(httpClient: OkHttpClient?, error: Throwable?, code: Int?) {
        httpClient?.dispatcher?.cancelAll()
        MaintenanceState.enableMaintenance()

        error?.let { AnalyticsUtils.reportErrorWithCode(it, code) }
    }

    /**
     * Returns whatever AuthApi.refreshSession reports, using the AuthApi registered in
     * ServiceLocator. handleError uses the result to choose between NO_INTERNET_CONNECTION and
     * UNAUTHORIZED. The call suspends until the refresh finishes.
     */
    private suspend fun checkInternetConnection(): Boolean {
        val authApi = ServiceLocator.get<AuthApi>(AuthApi::class.java)
        return authApi.refreshSession()
    }

    /**
     * Steps run in a fixed order: episode analytics, mapping, Sentry report, server-down handling,
     * then the unauthorized check. Later steps see the mapped error, not the final return value.
     * enableMaintenanceIfRequired serves twice: it enables the server probe in handleThrowable and
     * it gates handleServerDown.
     */
    @Suppress("LongParameterList")
    suspend fun handleError(
        gson: Gson,
        analytics: AnalyticsEvents,
        xRequestId: String?,
        schemas: List<ApiSchema>?,
        apiError: ApiError?,
        throwable: Throwable?,
        errorType: ErrorKind,
        client: OkHttpClient?,
        enableMaintenanceIfRequired: Boolean,
        refreshTokenIfRequired: Boolean,
        logToSentry: Boolean
    ): GenericError {
        // The schema is only used when exactly one was requested.
        val apiSchema = schemas?.firstOrNull()?.takeIf { schemas.size == 1 }

        // Report failed episode check/uncheck.
        if (apiSchema == ApiSchema.MANAGE_CHECK_EPISODE ||
            apiSchema == ApiSchema.MANAGE_UNCHECK_EPISODE
        ) {
            // Only ApiError failures of these endpoints are reported here; a failure that has only
            // a throwable is not.
            apiError?.let {
                AnalyticsUtils.reportEpisodeWatchedStateFailure(
                    apiSchema == ApiSchema.MANAGE_CHECK_EPISODE,
                    apiError.code,
                    "${apiError.data}",
                    apiError.message
                )
            }
        }

        // With these fixed values, an unknown code on the ApiError path becomes UNKNOWN_API_ERROR
        // with just the code. The catch-all in mapCodeToError then receives an empty message.
        val errorData = apiError?.data
        val serverMessage = null
        val forceHttpError = false
        // A throwable takes precedence: when both are present, apiError is not used for mapping
        // but is still passed to ServerErrorException. With neither present the result is
        // UNKNOWN_ERROR.
        val error = if (throwable == null) {
            if (apiError != null) {
                mapCodeToError(
                    apiError.code,
                    apiSchema,
                    errorData,
                    serverMessage,
                    forceHttpError
                )
            } else {
                DrareRioError.UNKNOWN_ERROR
            }
        } else {
            // enableMaintenanceIfRequired is passed as checkServerStatus, so the reachability
            // probe runs only when maintenance may follow.
            handleThrowable(
                client,
                gson,
                apiSchema,
                throwable,
                errorType,
                enableMaintenanceIfRequired
            )
        }

        // Both values come from the HTTP response and are null for any other throwable. A blank
        // status message is dropped so it is not tagged.
        val httpCode = (throwable as? HttpException)?.response()?.code()
        val httpMessage =
            (throwable as? HttpException)?.response()?.message()?.takeIf { !it.isBlank() }

        // The request id from the caller is preferred; a null or blank one is replaced by the id
        // found in the throwable, which can also be null.
        val requestId = xRequestId.takeIf { !it.isNullOrBlank() }
            ?: throwable?.findRequestId()
        // create can return null, in which case nothing is sent to Sentry.
        val serverError = ServerErrorException.create(
            error,
            httpCode,
            httpMessage,
            apiError,
            schemas,
            requestId,
            throwable
        )
        // Sentry reporting needs both a created exception and logToSentry. It happens before
        // maintenance handling, so the event is sent even if calls are cancelled next.
        serverError?.takeIf { logToSentry }?.apply {
            reportToSentry(this)
        }

        // Only a GenericServerError result with the flag set cancels calls and enables
        // maintenance. If create returned null, the raw throwable, or null, is reported instead,
        // together with the error's code.
        if (error is GenericServerError && enableMaintenanceIfRequired) {
            handleServerDown(client, serverError ?: throwable, error.code)
        }

        // Uses equality with the UNAUTHORIZED value, so other results such as LIST_IS_PRIVATE skip
        // the call. refreshSession runs after Sentry reporting, so the report always carries
        // UNAUTHORIZED.
        if (error == DrareRioError.UNAUTHORIZED && refreshTokenIfRequired) {
            val isInternetConnected = checkInternetConnection()
            // Map unauthorized error to the NO_INTERNET_CONNECTION if we cannot
            // get access without any internet connection
            return if (isInternetConnected) {
                DrareRioError.NO_INTERNET_CONNECTION
            } else {
                error
            }
        }

        // Every other case returns the mapped error unchanged, after the reporting and maintenance
        // steps above.
        return error
    }
}
