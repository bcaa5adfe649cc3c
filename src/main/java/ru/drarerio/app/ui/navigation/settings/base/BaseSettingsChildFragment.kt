/*
 * Base for settings sub-screens. When the view is created, it points the optional toolbar's back
 * arrow at the global router's exit and sets the toolbar title from getLocalizedString. It then
 * pads the view horizontally for system bars and cutouts. Subclasses supply only the toolbar and
 * the title resource.
 */
package ru.drarerio.app.ui.navigation.settings.base

import android.content.res.Resources
import android.os.Bundle
import android.view.View
import androidx.annotation.StringRes
import com.google.android.material.appbar.MaterialToolbar
import com.github.terrakok.cicerone.Router
import dev.chrisbanes.insetter.applyInsetter
import ru.drarerio.app.ui.common.BaseFragment
import settings.AppSettings
import app.ui.fragment.getGlobalRouter
import ru.drarerio.app.ui.common.RouterProvider

abstract class BaseSettingsChildFragment(contentLayoutId: Int)
  : BaseFragment(contentLayoutId), RouterProvider {

  abstract fun getToolbar(): MaterialToolbar?

  @StringRes
  abstract fun getTitleRes(): Int

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    // The title is read through AppSettings.resourcesFor rather than from the context resources
    // directly.
    getToolbar()?.let { toolbar ->
      toolbar.setNavigationOnClickListener { router.exit() }
      toolbar.title = getLocalizedString(getTitleRes())
    }

    // Only horizontal padding is applied, so top and bottom insets are left to the layout.
    view.applyInsetter {
      type(navigationBars = true, statusBars = true, displayCutout = true) {
        padding(horizontal = true)
      }
    }
  }

  override fun getDialogThemeId(): Int = 2131100633

  override fun isNavigationBarColorEnabled() = true

  override fun isStatusBarColorEnabled() = true

  override val router: Router get() = getGlobalRouter()

  /**
   * requireContext throws IllegalStateException when the fragment is not attached, so call these
   * helpers only while it is attached.
   */
  fun getLocalizedResources(): Resources =
      AppSettings.resourcesFor(requireContext())

  fun getLocalizedString(@StringRes stringRes: Int): String =
      getLocalizedResources().getString(stringRes)

}
