package app.utils

import Z8.e_2
import app.analytics.FileLogger
import com.google.gson.Gson

class GsonUtils {
    companion object {
        @e_2
        fun Gson.toJson(src: Any?): String? {
            // Serialization errors are logged and returned as null, never thrown.
            return runCatching {
                return@runCatching this.toJson(src)
            }
                .onFailure { FileLogger.instance.logMessage("GSON_TO_JSON", "", it) }
                .getOrNull()
        }
    }
}
