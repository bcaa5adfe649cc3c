package app.api

import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds

/**
 * The kinds of calls to the backend; each gets its own OkHttp client (NetworkModule) and
 * timeouts.
 */
enum class ApiTarget {
    DEFAULT,
    AUTHORIZATION,
    UPLOAD_COMMENT_IMAGE,
    UPLOAD_AVATAR_IMAGE,
    ANALYTICS,
    GET_CONNECTION_TYPE;

    /** Connect, read and write timeout of the target's client. */
    fun timeout(): Duration = when (this) {
        DEFAULT, AUTHORIZATION, ANALYTICS -> 30.seconds
        UPLOAD_COMMENT_IMAGE, UPLOAD_AVATAR_IMAGE -> 60.seconds
        GET_CONNECTION_TYPE -> 10.seconds
    }
}
