/*
 * Shows the filter list for one content list type, reading that type and an optional tag from the
 * fragment arguments and passing both to FilterListViewModel. The view model's filters and
 * reset-enabled flows are observed as LiveData to fill the adapter and to toggle the reset button.
 * Tapping a filter or the sorting item opens a detail screen on the global router. Apply and back
 * both leave through onBackPressed, which first lets the last child fragment consume the press.
 */
package ru.drarerio.app.ui.showfilters.filterslist

import app.diff.ListDelegationAdapter
import android.os.Bundle
import android.view.View
import androidx.lifecycle.asLiveData
import app.ui.base.BackPressHandler
import by.kirich1409.viewbindingdelegate.viewBinding
import app.ui.adapters.FilterAdapterDelegate
import dev.chrisbanes.insetter.applyInsetter
import app.filters2.Filter
import app.filters2.FilterAlias
import app.filters2.FilterItem
import app.filters2.Sorting
import filterlist.FilterListViewModel
import app.model.ContentListType
import com.github.terrakok.cicerone.Router
import ru.drarerio.app.ui.common.RouterProvider
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import app.ui.fragment.getGlobalRouter
import ru.drarerio.app.R
import ru.drarerio.app.databinding.FragmentFiltersBaseBinding
import ru.drarerio.app.ui.common.BaseFragment
import app.navigation.screens.Screens
import app.utils.ThemeManager
import app.utils.getSpanCount

class FiltersFragment : BaseFragment(R.layout.fragment_filters_base), RouterProvider, BackPressHandler {

    private val binding by viewBinding(FragmentFiltersBaseBinding::bind)

    /**
     * These are filled in onCreate, and the viewModel delegate reads them on first access.
     * Touching viewModel before onCreate would therefore pass nulls.
     */
    private var filtersType: ContentListType? = null
    private var filtersTag: String? = null

    private val viewModel: FilterListViewModel by viewModel { parametersOf(filtersType, filtersTag) }

    override fun onResume() {
        super.onResume()
        viewModel.onResume()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.apply {
            // The type round-trips as the enum name written by newInstance. A missing argument
            // leaves filtersType null.
            filtersType = getString(ARG_FILTERS_TYPE)?.let { ContentListType.valueOfOrNull(it) }
            filtersTag = getString(ARG_FILTER_TAG, null)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupInsets()

        binding.run {
            tvTitle.setText(R.string.toolbar_title_showfilters)

            val adapter = ListDelegationAdapter(FilterAdapterDelegate(::onFilterEvent))
            rvValues.adapter = adapter
            rvValues.overScrollMode = getSpanCount()

            // Null emissions are skipped, so the adapter keeps its last list.
            viewModel.filters.asLiveData()
                .observe(viewLifecycleOwner) { list -> if (list != null) adapter.submitList(list) }
            viewModel.isResetEnabled.asLiveData()
                .observe(viewLifecycleOwner) { value -> updateResetEnabled(value) }

            btnChangeSortType.visibility = View.GONE

            btnReset.run {
                setOnClickListener { onResetClick(it) }
                visibility = View.VISIBLE
            }
            btnNav.run {
                setImageResource(R.drawable.vic_main_toolbar_back)
                setOnClickListener { onBackClick(it) }
            }
            btnApplyValue.visibility = View.GONE
            btnApply.run {
                setOnClickListener { onApplyClick(it) }
                visibility = View.VISIBLE
            }
        }
    }

    override fun getDialogThemeId(): Int = R.color.drarerio_white_100

    override fun getNavigationBarColorId(): Int = R.color.drarerio_white_100

    override val shouldUseLightStatusBar: Boolean
        get() = if (ThemeManager.isNightMode()) false else true

    override fun isStatusBarStyleEnabled(): Boolean = true

    /**
     * Resolved from getGlobalRouter on every access, so navigation and exit here act on the global
     * router.
     */
    override val router: Router
        get() = getGlobalRouter()

    private fun onBackClick(view: View) {
        onBackPressed()
    }

    /**
     * Apply continues into closeScreen, so besides logTypeShown and applyFilters it also logs
     * logTypeEnd, calls viewModel.onBackClick and exits, unless a child fragment consumes the
     * press.
     */
    private fun onApplyClick(view: View) {
        analytics.logTypeShown(filtersType)

        viewModel.applyFilters()
        closeScreen()
    }

    override fun onBackPressed(): Boolean {
        // Only the last child fragment is asked. If it handles the press, nothing is logged and
        // the router stays put.
        val backPressHandler = childFragmentManager.fragments.lastOrNull() as? BackPressHandler
        if (backPressHandler != null && backPressHandler.onBackPressed()) {
            return true
        }
        analytics.logTypeEnd(filtersType)
        viewModel.onBackClick()
        router.exit()
        // The press is always reported as handled.
        return true
    }

    private fun onFilterEvent(filterItem: FilterItem) {
        when (filterItem) {
            is Filter -> {
                val filter: Filter = filterItem
                // The title falls back from the plain title to the resource string, then to an
                // empty string.
                navigateToFilterDetails(filter.alias, filter.title ?: filter.titleRes?.let { getString(it) } ?: "")
            }
            is Sorting -> {
                navigateToAllFilters()
            }
        }
    }

    private fun updateResetEnabled(isResetEnabled: Boolean?) {
        // A null value leaves the button's enabled state unchanged.
        isResetEnabled ?: return
        binding.run { btnReset.isEnabled = isResetEnabled }
    }

    private fun onResetClick(view: View) {
        viewModel.resetFilters()
    }

    private fun navigateToFilterDetails(
        filterAlias: FilterAlias,
        filterTitle: String
    ) {
        // Without a parsed type, no screen opens and the tap is ignored; navigateToAllFilters does
        // the same.
        val filtersType = filtersType ?: return
        val screen = Screens.filterValuesScreen(
            analytics = analytics,
            from = "filters",
            filterAlias = filterAlias,
            filterTitle = filterTitle,
            filtersType = filtersType,
            filterTag = filtersTag
        )

        router.navigateTo(screen)
    }

    private fun navigateToAllFilters() {
        val filtersType = filtersType ?: return
        val screen = Screens.sortValuesScreen(
            analytics = analytics,
            from = "filters",
            filtersType = filtersType,
            filterTag = filtersTag
        )
        router.navigateTo(screen)
    }

    private fun closeScreen() {
        onBackPressed()
    }

    private fun setupInsets() {
        // Pads the scroll container by status bar, navigation bar and cutout insets.
        binding.containerNsv.applyInsetter {
            type(navigationBars = true, statusBars = true, displayCutout = true) {
                padding()
            }
        }
    }

    companion object {

        /**
         * filtersRepositoryIdentifier may be null; onCreate reads it back with a null default.
         */
        fun newInstance(filtersType: ContentListType, filtersRepositoryIdentifier: String?): FiltersFragment {
            return FiltersFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_FILTERS_TYPE, filtersType.name)
                    putString(ARG_FILTER_TAG, filtersRepositoryIdentifier)
                }
            }
        }

        /**
         * These keys are private, so only newInstance writes the arguments that onCreate reads.
         */
        private const val ARG_FILTERS_TYPE = "arg_filter_screen"
        private const val ARG_FILTER_TAG = "arg_filter_tag"
    }
}
