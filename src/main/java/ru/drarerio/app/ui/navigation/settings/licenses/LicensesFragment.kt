/*
 * Shows the bundled open-source licenses HTML in a WebView on a settings child screen, and gives
 * the base class its toolbar and title. On view creation it first sets the WebView's forced-dark
 * setting from the app's night mode, then loads the local asset, then applies system-bar insets.
 * The forced-dark step is skipped on WebViews that lack the feature.
 */
package ru.drarerio.app.ui.navigation.settings.licenses

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatDelegate
import androidx.webkit.WebSettingsCompat
import androidx.webkit.WebViewFeature
import by.kirich1409.viewbindingdelegate.viewBinding
import com.google.android.material.appbar.MaterialToolbar
import dev.chrisbanes.insetter.applyInsetter
import ru.drarerio.app.R
import ru.drarerio.app.databinding.FragmentLicensesBinding
import ru.drarerio.app.ui.navigation.settings.base.BaseSettingsChildFragment
import app.utils.ThemeManager

class LicensesFragment : BaseSettingsChildFragment(R.layout.fragment_licenses) {

    override fun getDialogThemeId(): Int = 2131099743
    override fun getTitleRes(): Int = R.string.licenses

    /**
     * The binding is built from the fragment's view, so getToolbar and the setup code below only
     * work while that view exists.
     */
    private val binding by viewBinding(FragmentLicensesBinding::bind)
    override fun getToolbar(): MaterialToolbar? = binding.toolbar

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Тёмная тема WebView в ночном режиме
        if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
            // Only MODE_NIGHT_YES turns forced dark on. Follow-system or any other mode gives
            // FORCE_DARK_OFF.
            WebSettingsCompat.setForceDark(
                binding.webView.settings,
                if (ThemeManager.getNightMode() == AppCompatDelegate.MODE_NIGHT_YES)
                    WebSettingsCompat.FORCE_DARK_ON
                else
                    WebSettingsCompat.FORCE_DARK_OFF
            )
        }
        binding.webView.loadUrl("file:///android_asset/open_source_licenses.html")
        setupInsets()
    }

    private fun setupInsets() {
        // The app bar takes top and side padding from the status bar, navigation bar and cutout,
        // so the toolbar stays clear of them.
        binding.appbar.applyInsetter {
            type(navigationBars = true, statusBars = true, displayCutout = true) {
                padding(top = true, horizontal = true)
            }
        }
        // The scroll view only pads its bottom by the navigation bar height, so the end of the
        // licenses text is not hidden behind it.
        binding.scrollView.applyInsetter {
            type(navigationBars = true) {
                padding(bottom = true)
            }
        }
    }
}
