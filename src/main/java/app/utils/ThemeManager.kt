/*
 * Stores and applies the app's night-mode setting through AppCompatDelegate, keeping the chosen
 * mode as an Int in private SharedPreferences. setTheme saves and then reapplies. applyTheme reads
 * the stored value, or a default derived from a separate night-mode flag and the API level, and
 * passes it to setDefaultNightMode. isNightMode reports night if either the forced default mode or
 * the current configuration says so.
 */
package app.utils

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.os.Build
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.view.ContextThemeWrapper
import app.di.ServiceLocator
import ru.drarerio.app.R

/**
 * Управление темой приложения
 */
object ThemeManager {

    /**
     * Получает сохраненную тему
     */
    private fun getSavedTheme(context: Context): Int {
        val sp = context.getSharedPreferences("ru.drarerio.app.preferences", Context.MODE_PRIVATE)
        // The default is computed on every call, so it only matters until a theme has been saved
        // with saveTheme.
        return sp.getInt("ru.drarerio.app.preferences.account_theme", defaultTheme(context))
    }

    private fun isNightModeSelected(context: Context): Boolean {
        val sp = context.getSharedPreferences("ru.drarerio.app.preferences", Context.MODE_PRIVATE)
        return sp.getBoolean("ru.drarerio.app.preferences.isNightModeSelected", false)
    }

    private fun defaultTheme(context: Context): Int {
        val isDynamicColors = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q

        // The stored night flag takes precedence. When it is set, the default is forced night even
        // on API 29 and above.
        if (isNightModeSelected(context)) {
            return AppCompatDelegate.MODE_NIGHT_YES
        }

        // With no flag, API 29 and above follow the system setting and older versions default to
        // light.
        return when (isDynamicColors) {
            true -> AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM // system
            false -> AppCompatDelegate.MODE_NIGHT_NO
        }
    }

    /**
     * Сохраняет тему
     */
    private fun saveTheme(context: Context, theme: Int) {
        val editor = context.getSharedPreferences("ru.drarerio.app.preferences", Context.MODE_PRIVATE).edit()
        editor.putInt("ru.drarerio.app.preferences.account_theme", theme)
        // apply writes asynchronously but updates the in-memory preferences at once, so the
        // applyTheme call in setTheme already reads the new value.
        editor.apply()
    }

    /**
     * Применяет текущую тему
     */
    fun applyTheme(context: Context) {
        val theme = getSavedTheme(context)
        AppCompatDelegate.setDefaultNightMode(theme)
    }

    /**
     * Устанавливает и сохраняет тему
     */
    fun setTheme(context: Context, theme: Int) {
        saveTheme(context, theme)
        applyTheme(context)
    }

    fun getNightMode(): Int {
        return AppCompatDelegate.getDefaultNightMode()
    }

    fun isNightMode(appContext: Context? = null): Boolean {
        // Without an argument, the Context is taken from ServiceLocator. The configuration uiMode
        // reflects the mode in effect, including when following the system setting.
        val ctx = appContext ?: ServiceLocator.get<Context>(Context::class.java)
        val nightModeFlags =
            ctx.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
        return AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES ||
            nightModeFlags == Configuration.UI_MODE_NIGHT_YES
    }

    /**
     * Создает themed контекст из Activity
     */
    fun createThemedContext(activity: Activity): ContextThemeWrapper {
        // The same base theme is returned regardless of the saved night mode, which is resolved
        // separately by AppCompat.
        val themeId = R.style.Theme_DrareRio_Base
        return ContextThemeWrapper(activity, themeId)
    }
}
