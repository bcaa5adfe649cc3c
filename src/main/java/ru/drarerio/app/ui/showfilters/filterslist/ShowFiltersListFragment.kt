/*
 * Shows the filters of one filter screen and passes the user's actions up to the enclosing
 * ShowFiltersFragment. The screen type arrives as an Int argument and is turned into a
 * FilterScreen in onCreate. That value is handed to FiltersListViewModel the first time the view
 * model is touched. The view model's LiveData fills the adapter and enables or disables the reset
 * button. Item taps and the close and apply buttons call methods on the parent fragment.
 */
package ru.drarerio.app.ui.showfilters.filterslist

import android.os.Bundle
import android.view.View
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import by.kirich1409.viewbindingdelegate.CreateMethod
import by.kirich1409.viewbindingdelegate.viewBinding
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import ru.drarerio.app.R
import ru.drarerio.app.data.model.FilterUpdates
import ru.drarerio.app.data.model.filters.FilterScreen
import ru.drarerio.app.databinding.FragmentShowFiltersListBinding
import ru.drarerio.app.ui.common.adapter.DelegateAdapter
import ru.drarerio.app.ui.common.adapter.decorations.SpacingDecoration
import ru.drarerio.app.ui.common.adapter.delegates.FiltersListItem
import ru.drarerio.app.ui.showfilters.ShowFiltersFragment
import ru.drarerio.app.utils.preferences.AppPreferences

class ShowFiltersListFragment : Fragment(R.layout.fragment_show_filters_list) {

    private val binding by viewBinding<FragmentShowFiltersListBinding>(CreateMethod.BIND)

    /**
     * Holds null until onCreate reads the arguments, so onCreate must run before anything touches
     * viewModel.
     */
    private var filterScreen: FilterScreen? = null
    /**
     * The Koin delegate is lazy, so the parameter block runs on first access and captures whatever
     * filterScreen holds at that moment.
     */
    private val viewModel by viewModel<FiltersListViewModel> { parametersOf(filterScreen) }
    private val storage by inject<AppPreferences>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each update type becomes a navigation call on the parent; if the parent is not a
        // ShowFiltersFragment, the tap does nothing.
        val filtersAdapter = DelegateAdapter(FiltersListItem {
            when (it) {
                is FilterUpdates.Update.ValueUpdate -> {
                    val parent = parentFragment
                    if (parent is ShowFiltersFragment) {
                        parent.showFilterValues(it.alias, it.value)
                    }
                }
                is FilterUpdates.Update.TitleUpdate -> {
                    val parent = parentFragment
                    if (parent is ShowFiltersFragment) {
                        // A TitleUpdate carries a string resource rather than text, so it is
                        // resolved here and the parent gets display text just as it does for a
                        // ValueUpdate.
                        parent.showFilterValues(it.alias, getString(it.titleRes))
                    }
                }
                is FilterUpdates.Update.ResetUpdate -> {
                    val parent = parentFragment
                    if (parent is ShowFiltersFragment) {
                        // A reset-type item opens the sort filters rather than a value list.
                        parent.showSortFilters()
                    }
                }
            }
        })

        binding.rvFilters.run {
            layoutManager = LinearLayoutManager(context)
            adapter = filtersAdapter
            addItemDecoration(SpacingDecoration(requireContext()))
        }
        // Turns off nested scrolling for the list, so it does not dispatch nested scroll events to
        // its parents.
        ViewCompat.setNestedScrollingEnabled(binding.rvFilters, false)

        viewModel.run {
            // Observers are tied to viewLifecycleOwner, so they are dropped with the view and
            // added again when it is recreated, without piling up duplicates.
            filters.observe(viewLifecycleOwner, Observer {
                filtersAdapter.setItems(it)
            })

            isResetEnabled.observe(viewLifecycleOwner, Observer {
                binding.btnReset.isEnabled = it
            })
        }

        binding.btnReset.setOnClickListener {
            viewModel.resetFilters()
        }

        binding.btnClose.setOnClickListener {
            (parentFragment as? ShowFiltersFragment)?.handleBack()
        }

        // The filter screen is saved to preferences first, then the view model applies the
        // filters, and only then is the parent told to apply.
        binding.btnApply.setOnClickListener {
            storage.saveFilterScreen(filterScreen)
            viewModel.applyFilters()
            (parentFragment as? ShowFiltersFragment)?.applyFilters()
        }
    }

    /**
     * Lets the parent refresh the list; it goes through the same lazy viewModel, so it relies on
     * onCreate having already run.
     */
    fun reload() {
        viewModel.reload()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.run {
            // If the argument is missing, getInt returns 0, and that 0 is what gets passed to
            // fromScreenType.
            filterScreen = FilterScreen.fromScreenType(getInt(ARG_FILTER_SCREEN))
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Runs only when the fragment is shown again after a hide, not when it becomes hidden.
        if (!hidden) {
            viewModel.onShown(true)
        }
    }

    companion object {

        private const val ARG_FILTER_SCREEN = "arg_filter_screen"

        /**
         * Stores the raw screen type as an Int, which onCreate later maps back to a FilterScreen.
         */
        fun newInstance(filterScreen: Int): ShowFiltersListFragment =
            ShowFiltersListFragment().apply {
                arguments = Bundle().apply {
                    putInt(ARG_FILTER_SCREEN, filterScreen)
                }
            }
    }
}
