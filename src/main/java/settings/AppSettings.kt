package settings

import app.model.ContentLanguage2
import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import java.time.format.DateTimeFormatter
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

    /** The locale dates are read and written in. */
    val locale: Locale
        get() = currentLocale

    fun getDateLocale(): Locale = currentLocale

    /** The app's date-time format, in the app locale. */
    val dateFormatter: DateTimeFormatter
        get() = DateFormatter.dateTimeFormatter()

    /** The app language the locale stands for; a locale of another language reads as English. */
    fun currentLanguage(): ContentLanguage2 = ContentLanguage2.fromKey(currentLocale.language) ?: ContentLanguage2.ENGLISH

    /**
     * The context's resources as seen in the app locale.
     */
    fun resourcesFor(context: Context): Resources =
        DateFormatter.localizedContext(context, false).resources

    object DateFormatter {
        /** The locale dates are formatted in. */
        fun localizedFormat(): Locale = currentLocale

        /** The app's date-time pattern, in the app locale. */
        fun dateTimeFormatter(): DateTimeFormatter = DateTimeFormatter.ofPattern("d MMM yyyy, HH:mm", currentLocale)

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
