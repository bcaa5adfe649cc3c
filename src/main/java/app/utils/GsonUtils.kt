/*
 * Adds a Gson.toJson extension that logs failures and returns null; inside, toJson resolves to
 * Gson's member, since members beat extensions.
 */
package app.utils

import androidx.annotation.Keep
import app.analytics.FileLogger
import com.google.gson.Gson

class GsonUtils {
    companion object {
        @Keep
        fun Gson.toJson(src: Any?): String? {
            return runCatching {
                return@runCatching this.toJson(src)
            }
                .onFailure { FileLogger.instance.logMessage("GSON_TO_JSON", "", it) }
                .getOrNull()
        }
    }
}
