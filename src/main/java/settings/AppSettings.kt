package settings

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import java.util.Locale

/**
 * The locale the app formats dates and reads localized resources with. App sets it at start from the
 * system locale.
 */
object AppSettings {
    @Volatile
    var currentLocale: Locale = Locale.getDefault()
        private set

    fun setLocale(locale: Locale) {
        currentLocale = locale
    }

    fun currentLocale(): Locale = currentLocale

    fun defaultLocale(): Locale = currentLocale

    /**
     * The context's resources as seen in the app locale.
     */
    fun resourcesFor(context: Context): Resources =
        DateFormatter.localizedContext(context, false).resources

    object DateFormatter {
        /**
         * The context seen in the app locale. With setAsDefault the app locale also becomes the
         * process default, so formatting that uses the default locale follows it.
         */
        fun localizedContext(context: Context, setAsDefault: Boolean): Context {
            if (setAsDefault) Locale.setDefault(currentLocale)
            val configuration = Configuration(context.resources.configuration)
            configuration.setLocale(currentLocale)
            return context.createConfigurationContext(configuration)
        }
    }
}
