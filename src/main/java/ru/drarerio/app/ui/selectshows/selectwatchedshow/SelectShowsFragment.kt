/*
 * Shows a two-column grid of shows to pick from during onboarding, for one ShowsStatusTab read
 * from the fragment arguments. Taps toggle selection in SelectShowsViewModel, and LiveData
 * observers redraw the list, enable saving, switch between progress, error and content layouts,
 * and react to one-shot events. Navigation depends on the type: WATCHED opens another instance of
 * this screen for WATCHING, and WATCHING replaces the root screen. The fragment must be created
 * through newInstance, because both argument reads cast without a fallback. When the view is
 * destroyed, it reports how far the grid was scrolled.
 */
package ru.drarerio.app.ui.selectshows.selectwatchedshow

import app.diff.ListDelegationAdapter
import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.recyclerview.widget.GridLayoutManager
import app.ui.base.BackPressHandler
import by.kirich1409.viewbindingdelegate.viewBinding
import com.google.android.material.button.MaterialButton
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.textview.MaterialTextView
import app.env.RemoteConfigRepository
import decorations.SpacingItemDecoration
import app.ui.adapters.SelectShowAdapter
import app.content.ImageLoader
import app.ui.model.SelectShowItem
import kotlin.math.ceil
import kotlin.math.roundToInt
import app.ui.listeners.ShowClickListener
import app.model.ShowsStatusTab
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import ru.drarerio.app.R
import ru.drarerio.app.data.network.models.error.GenericError
import ru.drarerio.app.databinding.FragmentSelectShowsBinding
import ru.drarerio.app.ui.common.BaseFragment
import state.Event
import ru.drarerio.app.utils.extensions.setHtmlText
import app.navigation.screens.Screens
import app.ui.fragment.applyVerticalPadding
import app.ui.fragment.observeLiveData
import app.ui.fragment.putEnumString
import app.ui.fragment.showLongToast
import app.ui.selectwatchedshow.SelectShowsViewModel

class SelectShowsFragment : BaseFragment(R.layout.fragment_select_shows), BackPressHandler {
    private val selectShowsUseCase by inject<RemoteConfigRepository>()
    private val binding by viewBinding(FragmentSelectShowsBinding::bind)
    private val watchedShowsStore by inject<ImageLoader> { parametersOf(this@SelectShowsFragment) }
    /**
     * Lazily parses the enum name stored under ARG_SELECT_SHOW_TYPE; a missing key fails the
     * String cast, and an unknown name makes valueOf throw.
     */
    private val showType by lazy(LazyThreadSafetyMode.NONE) {
        val value = requireArguments().get(
            "ARG_SELECT_SHOW_TYPE",
        ) as String

        ShowsStatusTab.valueOf(value)
    }
    private val fromAuthorization by lazy(LazyThreadSafetyMode.NONE) {
        requireArguments().get(
            "ARG_FROM_AUTHORIZATION",
        ) as Boolean
    }
    /**
     * The view model is built with showType, so its first access in onViewCreated also resolves
     * the arguments.
     */
    private val viewModel by viewModel<SelectShowsViewModel> {
        parametersOf(showType)
    }
    private lateinit var listDelegationAdapter: ListDelegationAdapter
    /**
     * Set only when a save succeeds on the WATCHING screen; navigateByType reads it to decide
     * whether to log the open event.
     */
    private var hasAddedShows = false

    override fun isStatusBarStyleEnabled(): Boolean = true

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        when (showType) {
            ShowsStatusTab.WATCHED -> binding.textView.setHtmlText(
                getString(R.string.OnboardingCTA_Show),
                false
            )
            ShowsStatusTab.WATCHING -> binding.textView.setHtmlText(
                getString(R.string.OnboardingCTA_Shows),
                false
            )
        }

        // Each tap only forwards the show id; the new selection comes back through showsLive and
        // selectedCountLive.
        listDelegationAdapter = ListDelegationAdapter(
            SelectShowAdapter(
                watchedShowsStore,
                object : ShowClickListener {
                    override fun onShowClick(showId: Int, showImageHash: String?) {
                        viewModel.changeShowSelectState(showId)
                    }
                }
            )
        )
        binding.recyclerView.layoutManager = GridLayoutManager(requireContext(), 2)
        binding.recyclerView.adapter = listDelegationAdapter
        binding.recyclerView.addItemDecoration(SpacingItemDecoration())
        binding.recyclerView.setHasFixedSize(true)

        // Re-requests the items after a failed load: it hides the error layout that
        // handleErrorEvent shows and shows the loading indicator until setShows or another error
        // arrives.
        binding.secondButton.setOnClickListener {
            binding.secondProgressIndicator.isVisible = true
            binding.thirdLayout.isVisible = false
            viewModel.getRequiredItems()
        }
        // Enabled only while at least one show is selected (see setCountOfSelectedShows); success
        // arrives as saveSuccessLive.
        binding.firstButton.setOnClickListener {
            viewModel.saveSelectedShows()
        }
        binding.thirdButton.setOnClickListener {
            viewModel.onConfirmClick()
        }
        // All observers are registered here against the new view, so each recreated view gets
        // fresh bindings.
        observeLiveData(viewModel.showsLive, ::setShows)
        observeLiveData(viewModel.selectedCountLive, ::setCountOfSelectedShows)
        observeLiveData(viewModel.loadingLive, ::handleAddingTvShowsToList)
        observeLiveData(viewModel.errorLive, ::handleErrorEvent)
        observeLiveData(viewModel.saveSuccessLive, ::handleShowsAddedByEvent)
        observeLiveData(viewModel.countEvent, ::displaySkipDialogWarningByEvent)
        observeLiveData(viewModel.exitLive, ::openNextScreenByEvent)

        applyInsets()
    }

    /**
     * Only logs the quit and returns false, without navigating itself.
     */
    override fun onBackPressed(): Boolean {
        analytics.logQuit()
        return false
    }

    private fun applyInsets() {
        binding.root.applyVerticalPadding()
    }

    /**
     * A null from consume means the event was already handled, so the dialog is not shown again.
     */
    private fun displaySkipDialogWarningByEvent(event: Event<Int>) {
        val count = event.consume() ?: return
        val view = layoutInflater.inflate(R.layout.view_onboarding_dialog, null)
        val dialog = MaterialAlertDialogBuilder(requireContext())
            .setView(view)
            .show()
        // count selects the plural form and also fills the format argument; for example, count 3
        // picks the "other" form and prints 3.
        dialog.findViewById<MaterialTextView>(R.id.textViewWatched)?.setHtmlText(
            requireContext().resources.getQuantityString(
                R.plurals.Onboarding_EmptyFollowedShows_1,
                count,
                count
            ),
            false
        )
        // "Yes" only logs and closes the dialog, so the user stays on this screen to pick shows.
        dialog.findViewById<MaterialButton>(R.id.buttonYes)?.setOnClickListener {
            analytics.logTypeClicked(
                showType
            )
            dialog.dismiss()
        }
        // "No" logs and moves on without saving.
        dialog.findViewById<MaterialButton>(R.id.buttonNo)?.setOnClickListener {
            analytics.logTypeView(
                showType
            )
            navigateByType()
            dialog.dismiss()
        }
    }

    private fun openNextScreenByEvent(event: Event<Unit>) {
        event.consume() ?: return
        navigateByType()
    }

    /**
     * WATCHED adds the WATCHING screen on top and passes fromAuthorization along; WATCHING clears
     * the stack with newRootScreen; any other tab throws.
     */
    private fun navigateByType() {
        when (showType) {
            ShowsStatusTab.WATCHED -> {
                router.navigateTo(
                    Screens.selectShowsScreen(
                        analytics,
                        showType.analyticsTag,
                        ShowsStatusTab.WATCHING,
                        fromAuthorization,
                    ),
                )
            }
            ShowsStatusTab.WATCHING -> {
                // Logged only when the user leaves WATCHING without a successful save, that is,
                // through the dialog's "No" or an exit event.
                if (!hasAddedShows) {
                    analytics.logOpen()
                }
                // Goes to the buy-pro screen only for users coming from authorization while remote
                // config enables ads; otherwise it goes to the bottom navigation.
                if (isSkipDialogNeeded()) {
                    router.newRootScreen(
                        Screens.buyProScreen(
                            analytics,
                            showType.analyticsTag,
                            fromAuthorization,
                        ),
                    )
                } else {
                    router.newRootScreen(Screens.bottomNavigationScreen())
                }
            }
            else -> throw IllegalArgumentException("Unknown type: $showType")
        }
    }

    /**
     * Marks hasAddedShows before navigating so navigateByType skips the open event.
     */
    private fun handleShowsAddedByEvent(event: Event<Unit>) {
        event.consume() ?: return
        if (showType == ShowsStatusTab.WATCHING) {
            hasAddedShows = true
        }
        navigateByType()
    }

    /**
     * With an empty grid, the full error layout with its retry button replaces the progress
     * indicator; once items are shown, a toast appears and the list stays.
     */
    private fun handleErrorEvent(errorEvent: Event<GenericError>) {
        val error = errorEvent.consume() ?: return
        if (listDelegationAdapter.itemCount == 0) {
            binding.secondProgressIndicator.isVisible = false
            binding.thirdLayout.isVisible = true
        } else {
            showLongToast(error.titleRes)
        }
    }

    /**
     * Any delivered list, even an empty one, ends loading and error states and shows the content
     * layout.
     */
    private fun setShows(list: List<SelectShowItem>) {
        binding.secondProgressIndicator.isVisible = false
        binding.thirdLayout.isVisible = false
        binding.firstLayout.isVisible = true
        listDelegationAdapter.submitList(list)
    }

    private fun setCountOfSelectedShows(count: Int) {
        binding.firstButton.isEnabled = count > 0
    }

    /**
     * While saving, the button area is swapped for its own progress indicator.
     */
    private fun handleAddingTvShowsToList(isAdding: Boolean) {
        binding.secondLayout.isVisible = !isAdding
        binding.firstProgressIndicator.isVisible = isAdding
    }

    private fun isSkipDialogNeeded() = fromAuthorization && selectShowsUseCase.isAdsEnabled()

    override fun onDestroyView() {
        // Measures the grid before the superclass finishes tearing down the view.
        saveScrollPosition()
        super.onDestroyView()
    }

    // Reports how many screens of the grid the user has scrolled through
    private fun saveScrollPosition() {
        // Any exception while reading the layout is swallowed, and each early return skips
        // reporting.
        runCatching {
            val layoutManager = binding.recyclerView.layoutManager as? GridLayoutManager ?: return
            val position =
                layoutManager.findFirstVisibleItemPosition().takeIf { it >= 0 }
                    ?: return
            val lastPos =
                layoutManager.findLastVisibleItemPosition().takeIf { it >= 0 }
                    ?: return

            // Number of visible items, lastPos - position + 1.
            val count = (position..lastPos).count().takeIf { it > 0 } ?: return

            // Divides the items passed so far by the number visible per screen and rounds up; for
            // example, first 10 and last 15 give count 6, 16 / 6 ≈ 2.67, so 3 is reported.
            val result =
                ceil((lastPos + 1).toFloat() / count).roundToInt().takeIf { it >= 1 }
                    ?: return

            analytics.analytics.trackPageScroll(
                showType,
                result,
            )
        }
    }

    companion object {
        /**
         * Writes exactly the two keys that showType and fromAuthorization read, with the enum
         * stored as a string through putEnumString.
         */
        fun newInstance(
            type: ShowsStatusTab,
            isFromAuthorization: Boolean,
        ): SelectShowsFragment =
            SelectShowsFragment().apply {
                arguments =
                    Bundle().apply {
                        putBoolean(
                            "ARG_FROM_AUTHORIZATION",
                            isFromAuthorization,
                        )
                        putEnumString(
                            "ARG_SELECT_SHOW_TYPE",
                            type,
                        )
                    }
            }
    }
}
