package ru.drarerio.app.ui.showfilters.sortvalues

import adapters.ItemsAdapter
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.view.isInvisible
import androidx.lifecycle.asLiveData
import backpress.OnBackPressedListener
import by.kirich1409.viewbindingdelegate.viewBinding
import app.ui.adapters.FilterValueDelegate
import extensions.applyInsetsPadding
import extensions.findRouter
import filtermodels.FilterValue
import filtermodels.FilterValuesState
import filterscreens.FiltersType
import navigation.Router
import navigation.RouterOwner
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import ru.drarerio.app.R
import ru.drarerio.app.databinding.FragmentFiltersBaseBinding
import ru.drarerio.app.ui.common.BaseFragment
import ru.drarerio.app.ui.showfilters.filtervalues.FilterValuesFragment
import utils.defaultOverScrollMode
import viewmodels.SortValuesViewModel

class SortValuesFragment : BaseFragment(R.layout.fragment_filters_base), RouterOwner, OnBackPressedListener {

    private var filtersType: FiltersType? = null

    private var filterTag: String? = null

    ////////////////////////////////////////////////////
    // binding & viewModel block

    private val binding: FragmentFiltersBaseBinding by viewBinding(FragmentFiltersBaseBinding::bind)

    /**
     * Resolved lazily on first access, so filtersType and filterTag must already be read from
     * arguments in onCreate; reaching viewModel earlier would pass nulls.
     */
    private val viewModel: SortValuesViewModel by viewModel { parametersOf(filtersType, filterTag) }
    // binding & viewModel block
    ////////////////////////////////////////////////////

    private fun onChangeSortTypeClick(view: View) {
        viewModel.changeSortType()
    }

    private fun onNavClick(view: View) {
        applySortValue()
    }

    private fun applySortValue() {
        // Filters are applied before leaving, so the previous screen gets the chosen sort.
        requireFiltersHost().applyFilters(filtersType)
        onBackPressed()
    }

    private fun applyWindowInsets() {
        binding.root.applyInsetsPadding()
    }

    private fun bindSortOptions(adapter: ItemsAdapter, sorting: FilterValuesState?) {
        // A null state leaves the previous list and button state on screen.
        sorting ?: return
        val sortType = sorting.selectedValues.firstOrNull()
        // Hidden rather than gone for relevance keys, so the layout keeps its space. With no
        // selected value, the button stays visible.
        binding.btnChangeSortType.isInvisible = sortType?.key?.startsWith("relevance") == true
        // No selected value counts as ascending for both the icon and the label.
        val isDescending = (sortType?.order == FilterValue.Sort.Order.DESCENDING)
        val sortIcon = if (isDescending) {
            R.drawable.ic_sort_desc
        } else {
            R.drawable.ic_sort_asc
        }
        binding.btnChangeSortType.setCompoundDrawablesWithIntrinsicBounds(
            null,
            null,
            ContextCompat.getDrawable(requireContext(), sortIcon),
            null
        )
        binding.btnChangeSortType.setText(
            if (isDescending) {
                R.string.sort_type_descending
            } else {
                R.string.sort_type_ascending
            }
        )
        adapter.submitList(sorting.values)
    }

    override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
        super.onViewCreated(v, savedInstanceState)

        binding.tvTitle.setText(R.string.filters_sort_value)
        applyWindowInsets()

        val valueListener = object : FilterValuesFragment.FilterValueListener {
            // Checkbox toggles are ignored; only a click changes the sort value.
            override fun onValueChecked(value: FilterValue) {
            }

            override fun onValueClicked(value: FilterValue) {
                viewModel.selectValue(value)
            }
        }
        val adapter = ItemsAdapter(
            FilterValueDelegate(valueListener),
        )
        binding.rvValues.adapter = adapter
        binding.rvValues.overScrollMode = defaultOverScrollMode()

        // Bound to the view lifecycle, so updates stop once the view is destroyed.
        viewModel.observeSorting().asLiveData().observe(viewLifecycleOwner) { sorting ->
            bindSortOptions(adapter, sorting)
        }

        binding.btnReset.visibility = View.GONE

        binding.btnChangeSortType.setOnClickListener(::onChangeSortTypeClick)
        binding.btnChangeSortType.visibility = View.VISIBLE

        // Both the navigation button and the apply button apply the chosen sort value and close the screen
        val applyClickListener = View.OnClickListener { this.onNavClick(it) }
        binding.btnNav.apply {
            setImageResource(R.drawable.ic_arrow_back)
            setOnClickListener(applyClickListener)
            visibility = View.VISIBLE
        }
        binding.btnApply.visibility = View.GONE
        binding.btnApplyValue.apply {
            setOnClickListener(applyClickListener)
            visibility = View.VISIBLE
        }
    }

    /**
     * Always consumes the back press and hands exit to the router.
     */
    override fun onBackPressed(): Boolean {
        getRouter().exit()
        return true
    }

    override fun getRouter(): Router = findRouter()

    companion object {

        private const val ARG_FILTER_SCREEN = "arg_filter_screen"
        private const val ARG_FILTER_TAG = "arg_filter_tag"

        fun createInstance(filtersType: FiltersType, filterTag: String?): SortValuesFragment {
            return SortValuesFragment().apply {
                arguments = Bundle().apply {
                    // The enum is stored by name and turned back into a FiltersType in onCreate.
                    putString(ARG_FILTER_SCREEN, filtersType.name)
                    putString(ARG_FILTER_TAG, filterTag)
                }
            }
        }
    }

    /**
     * Runs before onViewCreated, the first place viewModel is used. Missing arguments leave both
     * fields null.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let { args ->
            filtersType = args.getString(ARG_FILTER_SCREEN)?.let { FiltersType.fromName(it) }
            filterTag = args.getString(ARG_FILTER_TAG)
        }
    }
}
