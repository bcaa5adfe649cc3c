package locales

import androidx.compose.runtime.staticCompositionLocalOf
import java.util.Locale
import settings.AppSettings

/**
 * The locale Compose content formats with; it defaults to the app's current locale.
 */
val AppLocale = staticCompositionLocalOf<Locale> { AppSettings.currentLocale() }
