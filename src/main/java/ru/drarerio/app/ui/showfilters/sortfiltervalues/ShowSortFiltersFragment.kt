/*
 * Shows the sort options for one filter screen and lets the user pick a sort value and flip its
 * direction, then applies the filters when leaving. The screen id comes in through the arguments
 * bundle built by newInstance and is read in onCreate. It is passed to the view model only when
 * the view model is first touched in onViewCreated. The list and the direction button redraw from
 * two LiveData streams of the view model. Taps go back to the view model as selectValue and
 * toggleSortDirection calls.
 */
package ru.drarerio.app.ui.showfilters.sortfiltervalues

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import by.kirich1409.viewbindingdelegate.CreateMethod
import by.kirich1409.viewbindingdelegate.viewBinding
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import ru.drarerio.app.R
import ru.drarerio.app.data.model.FilterUpdates.SortFilterItem
import ru.drarerio.app.data.model.search.FilterScreen
import ru.drarerio.app.databinding.FragmentShowSortFiltersListBinding
import ru.drarerio.app.ui.common.adapter.DelegateAdapter
import ru.drarerio.app.ui.common.adapter.delegates.FilterValueItem
import ru.drarerio.app.ui.showfilters.ShowFiltersFragment
import ru.drarerio.app.ui.showfilters.filtervalues.ShowFilterValuesFragment
import ru.drarerio.app.utils.preferences.AppPreferences

class ShowSortFiltersFragment : Fragment(R.layout.fragment_show_sort_filters_list) {

    companion object Factory {
        /**
         * The Int is stored under "arg_filter_screen" and turned back into a FilterScreen by
         * FilterScreen.fromId in onCreate.
         */
        fun newInstance(filterScreen: Int): ShowSortFiltersFragment {
            return ShowSortFiltersFragment().apply {
                arguments = Bundle().apply {
                    putInt("arg_filter_screen", filterScreen)
                }
            }
        }
    }

    private val binding by viewBinding<FragmentShowSortFiltersListBinding>(CreateMethod.BIND)
    /**
     * The view model is created lazily, so selectedFilterScreen must already be set from the
     * arguments before onViewCreated first reads viewModel, or the view model gets null.
     */
    private val viewModel: SortFiltersViewModel by viewModel { parametersOf(selectedFilterScreen) }
    private val filterScreenSettings by inject<AppPreferences>()
    /**
     * Stays null when the fragment has no arguments, and is then passed as null both to the view
     * model and to applyFilters.
     */
    private var selectedFilterScreen: FilterScreen? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val adapter = DelegateAdapter(
            FilterValueItem(object : ShowFilterValuesFragment.Listener {
                override fun onValueSelected(valueAlias: String) {
                    viewModel.selectValue(valueAlias)
                }

                // Reset has no meaning on this list, so the adapter's reset callback does nothing.
                override fun onReset() { /*ignore*/
                }
            })
        )
        binding.rvFilters.adapter = adapter

        // If no value is selected, the direction button keeps its previous visibility. INVISIBLE
        // rather than GONE keeps its space in the layout.
        viewModel.getFilterValues().observe(viewLifecycleOwner) { values ->
            adapter.setItems(values, animate = false)
            // The sort direction button is hidden while relevance sorting is selected
            values.filterIsInstance<SortFilterItem.SelectableFilterValue>().firstOrNull { it.isSelected }
                ?.let { selectedItem ->
                    binding.btnChangeType.visibility = if (selectedItem.alias.contains("relevance")) {
                        View.INVISIBLE
                    } else {
                        View.VISIBLE
                    }
                }
        }

        viewModel.getSortDirection().observe(viewLifecycleOwner) { event ->
            val isAsc = event.peekContent()
            // The icon and label show the other direction: ascending (true) gives a downward arrow
            // with the descending label, and false gives an upward arrow with the ascending label.
            val drawableId = if (isAsc) {
                R.drawable.ic_arrow_downward
            } else {
                R.drawable.ic_arrow_upward
            }
            val drawable = ContextCompat.getDrawable(requireContext(), drawableId)
            binding.btnChangeType.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)
            binding.btnChangeType.setText(
                if (isAsc) {
                    R.string.search_sort_desc
                } else {
                    R.string.search_sort_asc
                },
            )
        }

        binding.btnChangeType.setOnClickListener {
            viewModel.toggleSortDirection()
        }

        // Back and close both apply the current selection; this screen has no path that leaves
        // without applying.
        val onApplyListener = View.OnClickListener {
            applySelection()
        }
        binding.btnBack.setOnClickListener(onApplyListener)
        binding.btnClose.setOnClickListener(onApplyListener)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            selectedFilterScreen = FilterScreen.fromId(it.getInt("arg_filter_screen"))
        }
    }

    private fun applySelection() {
        filterScreenSettings.applyFilters(selectedFilterScreen)
        (parentFragment as? ShowFiltersFragment)?.handleBack()
    }
}
