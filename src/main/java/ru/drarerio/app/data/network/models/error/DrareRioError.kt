/*
 * Defines the app's closed set of error values, each with a numeric code, a message and a string
 * resource for a dialog title. Fixed errors are singletons. ACCOUNT_BANNED, UNKNOWN_API_ERROR and
 * UNKNOWN_HTTP_ERROR are data classes that carry per-instance values. Because the class is sealed,
 * a `when` over DrareRioError can be exhaustive. Codes repeat across entries, so the type, not the
 * code, tells cases apart.
 */
package ru.drarerio.app.data.network.models.error

import android.content.Context
import androidx.annotation.StringRes
import androidx.compose.runtime.Immutable
import app.util.formatDateTime
import app.util.toSystemLocalDateTime
import java.time.OffsetDateTime
import ru.drarerio.app.R
import settings.AppSettings

@Immutable
sealed class DrareRioError(
    override val code: Int,
    override val message: String,
    @StringRes override val titleRes: Int = R.string.dialog_title_error
) : GenericError {

    /**
     * The third argument is the title resource. Entries without it, such as
     * BATCH_PASSED_ZERO_METHODS, show the default error title.
     */
    data object NO_INTERNET_CONNECTION : DrareRioError(103, "No Internet connection", 2131952513)
    /**
     * Declared as a plain object rather than a data object, so its toString is the default
     * class-name-and-hash form instead of the bare name the data objects print. Equality is still
     * identity, as for the other singletons.
     */
    object NO_CONNECTION_TO_SERVER : DrareRioError(102, "No connection to server", 2131952510)

    data object BATCH_PASSED_ZERO_METHODS : DrareRioError(2000, "Not found methods for batch request")
    data object EMPTY_FILTERED_UNWATCHED_LIST : DrareRioError(204, "Filtered unwatched Episode Empty", 2131951974)
    data object EPISODE_FAILED_TO_MANY_EPISODES : DrareRioError(1204, "Can't load so many episodes from API", 2131952056)
    /**
     * Shares code 410 with EMPTY_LIST_ID, EMPTY_LOGIN, EMPTY_TITLE, EMPTY_EMAIL and
     * PASSWORD_IS_EMPTY, so matching on code 410 alone cannot tell these apart.
     */
    data object DUPLICATES_IN_LIST_IDS : DrareRioError(410, "Duplicates are in listIds")
    data object EPISODE_NOT_FOUND : DrareRioError(404, "Episode was not found", 2131951993)
    data object FAILED_EMPTY_EMAIL : DrareRioError(420, "Empty email", 2131951709)
    data object FILTERS_LOADING_FAILED : DrareRioError(1800, "Can't load filters", 2131952012)
    data object INVALID_EMAIL_DOMAIN : DrareRioError(423, "Invalid email. Email service is not supported or configured incorrectly", 2131951712)
    data object DISPOSABLE_EMAIL_IS_NOT_SUPPORTED : DrareRioError(424, "Invalid email. Disposable email is not supported", 2131951713)
    data object INVALID_ITEM_ID : DrareRioError(400, "Both showId and episodeId were provided or nothing was provided")
    data object EMPTY_LIST_ID : DrareRioError(410, "Empty list id")
    data object INVALID_PARAMS : DrareRioError(400, "Invalid Params")
    /**
     * Has the same code and message as INVALID_PARAMS but its own title. Data object equality
     * compares type, so the two still never compare equal.
     */
    data object CREATE_ECHO_TOPIC_ERROR : DrareRioError(400, "Invalid Params", 2131952122)
    data object EMPTY_LOGIN : DrareRioError(410, "Empty login", 2131951706)
    data object EMPTY_TITLE : DrareRioError(410, "Empty title")
    data object EMAIL_NOT_FOUND : DrareRioError(404, "Email not found", 2131951971)
    data object EMPTY_EMAIL : DrareRioError(410, "Empty email", 2131951709)
    data object EMAIL_ALREADY_EXISTS : DrareRioError(422, "Email already exists", 2131951711)
    data object WRONG_EMAIL_FORMAT : DrareRioError(421, "Wrong email format", 2131951710)
    data object LOGIN_ALREADY_EXISTS : DrareRioError(412, "Login already exists", 2131951708)
    data object WRONG_LOGIN_FORMAT : DrareRioError(411, "Wrong login format", 2131951707)
    data object INCORRECT_PASSWORD : DrareRioError(412, "Incorrect password", 2131952205)
    data object LIST_IS_PRIVATE : DrareRioError(401, "List is private")
    data object LIST_NOT_FOUND : DrareRioError(404, "List not found", 2131952220)
    data object UNKNOWN_LIST : DrareRioError(106, "Unknown list in api")
    data object LIST_WAS_MISSING : DrareRioError(400, "List was missing")
    data object NOT_ENOUGH_PRO_DAYS : DrareRioError(453, "Not enough PRO days", 2131952033)
    data object MOVIE_NOT_FOUND : DrareRioError(404, "Movie not found", 2131952389)
    data object MOVED_PERMANENTLY : DrareRioError(301, "Moved Permanently")
    data object NEW_PASSWORD_DOESNT_MATCH : DrareRioError(400, "Password doesn't match", 2131951806)
    data object NEWS_NOT_FOUND : DrareRioError(404, "News not found", 2131952498)
    /**
     * Uses the same title resource as NOT_ENOUGH_PRO_DAYS, so both errors open a dialog with the
     * same title even though their codes differ (403 and 453).
     */
    data object PRO_REQUIRED : DrareRioError(403, "PRO account require", 2131952033)
    data object NOT_FOUND : DrareRioError(404, "Not found", 2131952020)
    data object PASSWORD_IS_EMPTY : DrareRioError(410, "One of the passwords is empty")
    data object PASSWORD_IS_TOO_SHORT : DrareRioError(1601, "Minimum password length is 8 characters", 2131952563)
    data object UNFILLED_PARAMS : DrareRioError(400, "unfilled params, call Validate")
    data object PROFILE_CHANGE_LOGIN_FAILED_LIMIT_REACHED : DrareRioError(413, "Only PRO-accounts can change login multiple times", 2131952553)
    data object PROFILE_CHANGE_LOGIN_FAILED_THIS_IS_YOUR_CURRENT_LOGIN : DrareRioError(414, "This is your current login", 2131952938)
    data object PROFILE_HIDDEN : DrareRioError(402, "User hides his profile", 2131952985)
    data object PROFILE_COMMENTS_HIDDEN : DrareRioError(402, "User comments are hidden", 2131952984)
    data object PROMOCODE_EXPIRED : DrareRioError(1900, "Promocode expired", 2131952614)
    data object PROMOCODE_HAS_ALREADY_BEEN_USED : DrareRioError(1901, "Promocode has already been used", 2131952615)
    data object PROMOCODE_WAS_NOT_FOUND : DrareRioError(1902, "Promocode was not found", 2131952617)
    data object UNAUTHORIZED : DrareRioError(401, "Unauthorized", 2131951717)
    data object RE_WATCH_MOVIE_ONLY_FOR_PRO : DrareRioError(403, "Only pro users can watch movie more than one time", 2131952034)
    data object RE_WATCH_NOT_FINISHED : DrareRioError(409, "User didn't finish show", 2131952035)
    data object RE_WATCH_SHOW_ONLY_FOR_PRO : DrareRioError(403, "Only pro users can watch show more than one time", 2131952036)
    data object RE_WATCH_SHOW_WAS_NOT_FOUND : DrareRioError(404, "Show was not found", 2131952037)
    data object RE_WATCH_TOO_BIG_COUNT : DrareRioError(412, "Watch count is too big", 2131952038)
    data object SHOW_NOT_FOUND : DrareRioError(404, "Show was not found", 2131952848)
    data object SHOW_OR_EPISODE_NOT_FOUND : DrareRioError(404, "Show or episode not found")
    data object SHOWS_SEARCH_EMPTY_VALUES_FOR_ALIAS : DrareRioError(1600, "Can't find values for this alias")
    data object STORY_ELEMENT_NOT_FOUND : DrareRioError(404, "Story element not found", 2131952039)
    data object SHOW_OR_EPISODE_OR_LIST_NOT_FOUND : DrareRioError(404, "Show, episode or list was not found")
    data object UNTRANSLATABLE_COMMENT : DrareRioError(997, "Untranslatable comment")
    data object VERIFICATION_USER_ALREADY_VERIFIED : DrareRioError(411, "User already verified", 2131952040)
    data object VERIFICATION_EMPTY_USER_EMAIL : DrareRioError(413, "Empty user email", 2131952041)
    data object USER_NOT_FOUND : DrareRioError(404, "User not found", 2131952986)
    data object VERIFICATION_TOO_MANY_EMAILS : DrareRioError(412, "Too many verification emails", 2131952042)
    data object ACCOUNT_VERIFICATION_REQUIRED : DrareRioError(600, "Account verification required", 2131952043)
    data object ACCOUNT_BLOCKED_BY_USER : DrareRioError(601, "You have been blocked by a user", 2131952007)
    /**
     * All three base properties are overridden with defaults, so callers normally pass only
     * endsAt. endsAt is nullable. Because this is a data class, two bans with different endsAt
     * values are not equal, which matters to state holders that compare errors.
     */
    data class ACCOUNT_BANNED(
        override val code: Int = 602,
        override val message: String = "You have been banned from accessing social features",
        @StringRes override val titleRes: Int = 2131952004,
        val endsAt: OffsetDateTime?
    ) : DrareRioError(code, message, titleRes) {
        // Builds the ban dialog title. endsAt is converted to the system-local date-time and
        // formatted with the app's configured formatter. If that chain yields null, which happens
        // at least when endsAt is null, the elvis `return` leaves the function early with the
        // plain banned-info string. The duration variant is built only when a formatted time
        // exists.
        fun getTitleWithDuration(context: Context): String {
            val endsAtString = endsAt?.toSystemLocalDateTime()?.let { date ->
                date.formatDateTime(AppSettings.DateFormatter.dateTimeFormatter())
            } ?: return context.getString(R.string.dialog_title_error_account_banned_info)
            // The resource string must hold one placeholder that takes the formatted time.
            // String.format uses the default locale, and a string with no placeholder simply
            // ignores the argument.
            return String.format(context.getString(R.string.dialog_title_error_account_banned_info_with_duration), endsAtString)
        }
    }

    // Comments
    data object COMMENTS_DISABLED : DrareRioError(2404, "Comments disabled", 2131951853)
    /**
     * This and COMMENT_MESSAGE_TOO_SHORT both use code 400 and differ only in message and title,
     * so the UI should choose by type.
     */
    data object COMMENT_MESSAGE_TOO_LONG : DrareRioError(400, "Comment message is too long", 2131952016)
    data object COMMENT_MESSAGE_TOO_SHORT : DrareRioError(400, "Comment message is too short", 2131952017)
    data object CONTENT_RESTRICTED : DrareRioError(2405, "Content restricted", 2131951888)
    data object COMMENT_WAS_NOT_FOUND : DrareRioError(404, "Comment was not found", 2131951836)
    data object COMMENT_IS_NOT_EDITABLE : DrareRioError(403, "Comment is not editable", 2131951835)

    // Images
    data object IMAGE_UPLOAD_UNSUPPORTED_FORMAT : DrareRioError(415, "Unsupported image format", 2131952202)
    /**
     * The width and size limits appear only in the message text. Nothing in this class checks an
     * image against them.
     */
    data object IMAGE_UPLOAD_TOO_BIG_WIDTH : DrareRioError(400, "Failed uploading image: width more then 800px", 2131952979)
    data object IMAGE_UPLOAD_TOO_BIG_SIZE : DrareRioError(413, "Failed uploading image: size more then 5mb", 2131952978)
    /**
     * No title argument is given, so the dialog uses the generic error title.
     */
    data object UPDATE_AVATAR_ONLY_FOR_PRO : DrareRioError(403, "Only pro users can change avatar from file")

    // Registration
    data object REGISTRATION_FAILED_EMPTY_PASSWORD : DrareRioError(430, "Empty password", 2131951714)

    // Receipts
    data object INVALID_RECEIPT : DrareRioError(404, "Invalid receipt")

    /**
     * Code 203 differs from EMPTY_FILTERED_UNWATCHED_LIST's 204, although both describe an empty
     * episode result.
     */
    data object EMPTY_SEARCH_LIST : DrareRioError(203, "Search episodes empty", 2131952139)

    // Avatar states
    data object UPLOAD_AVATAR_CANCELLED : DrareRioError(2001, "Upload avatar is cancelled by user", 2131952977)
    /**
     * Shares code 500 with INTERNAL_SERVER_ERROR but has no title argument, so it falls back to
     * the generic title while INTERNAL_SERVER_ERROR supplies its own.
     */
    data object UPLOAD_AVATAR_FAILED : DrareRioError(500, "Can't upload image for avatar")

    data object INTERNAL_SERVER_ERROR : DrareRioError(500, "Internal Server Error", 2131952967)
    /**
     * A fixed catch-all with code 999. Unlike the two classes below, it carries no code from the
     * response.
     */
    data object UNKNOWN_ERROR : DrareRioError(999, "Unknown error")

    /**
     * Keeps whatever code the caller passes, while message is always the empty string and title is
     * the default. Data class equality uses only code, so UNKNOWN_API_ERROR(700) equals another
     * UNKNOWN_API_ERROR(700).
     */
    data class UNKNOWN_API_ERROR(
        override val code: Int
    ) : DrareRioError(code = code, message = "")

    /**
     * Keeps both code and message from the caller, so two instances with the same code but
     * different text are unequal. The title is always the default error title.
     */
    data class UNKNOWN_HTTP_ERROR(
        override val code: Int,
        override val message: String
    ) : DrareRioError(code = code, message = message)

}
