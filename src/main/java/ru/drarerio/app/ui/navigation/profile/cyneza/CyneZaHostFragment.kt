/*
 * Shows a user's TV shows in four tabs, one per watch status, with a back-stack exit, a link to
 * the filters screen, a total count in the title and a one-time onboarding showcase. onCreate
 * reads the arguments written by newInstance. onViewCreated then uses them to build the pager and
 * to create the view model lazily. The view model's count flow drives the title, and its
 * showsState events feed displayOnboardingIfRequired. bindAdapter, called back by pages, can
 * trigger the same onboarding check again while the WATCHING tab is the selected status.
 */
package ru.drarerio.app.ui.navigation.profile.cyneza

import android.os.Bundle
import android.view.View
import androidx.core.view.doOnLayout
import androidx.core.view.isVisible
import androidx.lifecycle.asLiveData
import androidx.lifecycle.lifecycleScope
import app.diff.ListDelegationAdapter
import app.model.ContentListType
import app.model.ShowWatchStatus
import app.model.UserGender
import app.navigation.screens.Screens
import app.tagging.Show
import app.ui.fragment.isFragmentReady
import app.ui.fragment.observeLiveData
import app.utils.getSpanCount
import by.kirich1409.viewbindingdelegate.viewBinding
import dev.chrisbanes.insetter.applyInsetter
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import cyneza.CyneZaHostViewModel
import cyneza.ScreenAdapterBinder
import ru.drarerio.app.R
import ru.drarerio.app.databinding.FragmentCyneZaHostBinding
import ru.drarerio.app.ui.common.BaseFragment
import showcase2.ShowCaseManager
import showcase3.CyneZaShowCase
import state.Event
import java.lang.ref.WeakReference

class CyneZaHostFragment :
  BaseFragment(R.layout.fragment_profile_shows_host), ScreenAdapterBinder {

  private val binding by viewBinding(FragmentCyneZaHostBinding::bind)

  private var watchStatus: ShowWatchStatus = ShowWatchStatus.WATCHING
  private var login: String? = null
  private var gender: UserGender? = null
  private var onboardingShown = false

  /**
   * The factory reads login only when viewModel is first accessed in onViewCreated, after onCreate
   * has filled login from the arguments.
   */
  private val viewModel by viewModel<CyneZaHostViewModel> {
    parametersOf(login, preferences.isLoginValid(login))
  }

  override fun isNavigationBarColorEnabled(): Boolean = false

  override fun isStatusBarColorEnabled(): Boolean = true

  override fun isStatusBarStyleEnabled(): Boolean = true

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    arguments?.let {
      // A missing or unrecognised alias, for example when newInstance got a null status, falls
      // back to the WATCHING tab.
      watchStatus = ShowWatchStatus.fromApiAlias(it.getString(ARG_PROFILE_SHOW_WATCH_STATUS))
        ?: ShowWatchStatus.WATCHING
      login = it.getString(ARG_USER_LOGIN)
      // Bundle.getString with a default also returns the default when newInstance stored a null
      // gender, so valueOf receives "UNKNOWN" in that case.
      gender = UserGender.valueOf(it.getString(ARG_USER_GENDER, "UNKNOWN"))
    }
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    setupInsets()
    // Without a login argument the subtitle shows the login stored in preferences.
    binding.subtitleText.text = login ?: preferences.login
    binding.menuButton.setOnClickListener {
      router.exit()
    }
    binding.viewPager.adapter = CyneZaPagerAdapter(
      childFragmentManager,
      login,
      preferences.isLoginValid(login),
      gender,
      requireContext()
    )
    binding.viewPager.overScrollMode = getSpanCount()
    // The tab index must match the page order in CyneZaPagerAdapter.
    binding.viewPager.currentItem = watchStatus.toTabIndex()
    // With four pages, a limit of 3 keeps every page alive whichever tab is selected.
    binding.viewPager.offscreenPageLimit = LIMIT_PAGE_COUNT
    binding.tabLayout.setupWithViewPager(binding.viewPager)
    binding.backButton.setOnClickListener { openShowsScreen() }
    viewModel.count
      .asLiveData()
      .observe(viewLifecycleOwner) { count ->
      val displayCount = count ?: 0
      binding.titleText.isVisible = displayCount > 0
      binding.titleText.text = displayCount.toString()
    }
    observeLiveData(viewModel.showsState, ::displayOnboardingIfRequired)
  }

  override fun bindAdapter(screenType: String, adapter: ListDelegationAdapter) {
    if (watchStatus == ShowWatchStatus.WATCHING) {
      // Re-offers the current showsState event, so the showcase can start from here if the
      // observer did not already consume it.
      viewModel.showsState.value?.run(::displayOnboardingIfRequired)
    }
  }

  private fun displayOnboardingIfRequired(event: Event<List<Show>>) {
    // The block runs only when consume returns a list of shows.
    event.consume()?.let { shows ->
      lifecycleScope.launchWhenResumed {
        view?.doOnLayout {
          // onboardingShown is an in-memory field, so the showcase starts at most once per
          // fragment instance, and only for a valid own login.
          if (onboardingShown || isFragmentReady().not() ||
              preferences.isLoginValid(login).not()
          ) {
            return@doOnLayout
          }
          onboardingShown = true
          val showCaseManager = ShowCaseManager.Builder(
            activity = WeakReference(activity),
            sequence = CyneZaShowCase(
              shows,
              this@CyneZaHostFragment
            ),
            analytics = analytics,
            preferences = preferences
          ).build()
          showCaseManager.start()
        }
      }
    }
  }

  private fun ShowWatchStatus.toTabIndex(): Int {
    return when (this) {
      ShowWatchStatus.WATCHING -> 0
      ShowWatchStatus.WILL -> 1
      ShowWatchStatus.DROPPED -> 2
      ShowWatchStatus.WATCHED -> 3
      else -> 0
    }
  }

  private fun openShowsScreen() {
    router.navigateTo(
      Screens.filtersScreen(
        analytics,
        PROFILE_TV_SHOWS_SCREEN_TYPE,
        when (preferences.isLoginValid(login)) {
          // A valid login means the user's own profile list; any other login opens another user's
          // list.
          true -> ContentListType.MY_PROFILE_SHOWS
          else -> ContentListType.PROFILE_SHOWS
        },
        viewModel.identifier
      )
    )
  }

  private fun setupInsets() {
    binding.appbar.applyInsetter {
      // Status-bar and cutout insets are applied as padding to the app bar, while the coordinator
      // also receives navigation-bar insets.
      type(statusBars = true, displayCutout = true) {
        padding(false, true)
      }
    }
    binding.coordinator.applyInsetter {
      type(statusBars = true, navigationBars = true, displayCutout = true) {
        padding(false, false, false, true, true)
      }
    }
  }

  companion object {
    private const val ARG_PROFILE_SHOW_WATCH_STATUS = "arg_profile_show_watch_status"

    private const val ARG_USER_LOGIN = "arg_user_login"

    private const val ARG_USER_GENDER = "arg_user_gender"

    private const val PROFILE_TV_SHOWS_SCREEN_TYPE = "screen_profile_tv_shows"

    private const val LIMIT_PAGE_COUNT = 3

    /**
     * The values are stored nullable; onCreate maps a null status to WATCHING and a null gender to
     * "UNKNOWN".
     */
    fun newInstance(watchStatus: ShowWatchStatus?, login: String?, gender: UserGender?): CyneZaHostFragment {
      val fragment = CyneZaHostFragment()
      val bundle = Bundle()
      bundle.putString(ARG_PROFILE_SHOW_WATCH_STATUS, watchStatus?.apiAlias)
      bundle.putString(ARG_USER_LOGIN, login)
      bundle.putString(ARG_USER_GENDER, gender?.name)
      fragment.arguments = bundle
      return fragment
    }
  }
}
