/*
 * Shows the sort options for a filter screen as a list and lets the user pick one value and flip
 * between ascending and descending order. The fragment reads its screen type and tag from
 * arguments in onCreate and passes them to FilterSummaryViewModel when the view model is first
 * used. Selections and order changes go to the view model, and its sorting flow redraws the list
 * and the order button. The nav button and the apply-value button both apply the filters and then
 * leave the screen through the global router.
 */
package ru.drarerio.app.ui.showfilters.sortvalues

import app.diff.ListDelegationAdapter
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.view.isInvisible
import androidx.lifecycle.asLiveData
import app.ui.base.BackPressHandler
import by.kirich1409.viewbindingdelegate.viewBinding
import app.ui.adapters.FilterValueDelegate
import app.filters2.Sorting
import app.filters2.ValueItem
import app.model.ContentListType
import app.ui.fragment.getGlobalRouter
import app.utils.getSpanCount
import com.github.terrakok.cicerone.Router
import dev.chrisbanes.insetter.applyInsetter
import ru.drarerio.app.ui.common.RouterProvider
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import ru.drarerio.app.R
import ru.drarerio.app.databinding.FragmentFiltersBaseBinding
import ru.drarerio.app.ui.common.BaseFragment
import ru.drarerio.app.ui.showfilters.filtervalues.FilterValuesFragment
import filtersummary.FilterSummaryViewModel

class SortValuesFragment : BaseFragment(R.layout.fragment_filters_base), RouterProvider, BackPressHandler {

    /**
     * Filled from arguments in onCreate and passed to the view model, so it must be set before the
     * view model is first touched.
     */
    private var filtersType: ContentListType? = null

    private var filterTag: String? = null

    ////////////////////////////////////////////////////
    // binding & viewModel block

    private val binding: FragmentFiltersBaseBinding by viewBinding(FragmentFiltersBaseBinding::bind)

    /**
     * Created lazily, so the parameters are captured on first access in onViewCreated, which runs
     * after onCreate has read the arguments.
     */
    private val viewModel: FilterSummaryViewModel by viewModel { parametersOf(filtersType, filterTag) }
    // binding & viewModel block
    ////////////////////////////////////////////////////

    private fun onChangeSortTypeClick(view: View) {
        // The button is not updated here; the new order comes back through observeSorting and
        // bindSortOptions.
        viewModel.changeSortType()
    }

    private fun onNavClick(view: View) {
        applySortValue()
    }

    private fun applySortValue() {
        // Filters are applied before the screen exits, so the choice is committed even though the
        // fragment is then removed.
        viewModel.applyFilters()
        onBackPressed()
    }

    private fun applyWindowInsets() {
        binding.root.applyInsetter {
            type(navigationBars = true, statusBars = true, displayCutout = true) {
                padding()
            }
        }
    }

    private fun bindSortOptions(adapter: ListDelegationAdapter, sorting: Sorting?) {
        // A null emission keeps whatever list and button state are already shown.
        sorting ?: return
        // Only the first current value drives the button; with an empty list it is null, so the
        // button stays visible and shows ascending.
        val sortType = sorting.currentValues.firstOrNull()
        // isInvisible keeps the button's layout space, so the header does not shift when a
        // relevance alias such as "relevance_x" is selected.
        binding.btnChangeSortType.isInvisible = sortType?.alias?.startsWith("relevance") == true
        // Any order other than DESCENDING, including a null one, counts as ascending.
        val isDescending = (sortType?.order == ValueItem.SortingValue.SortingOrder.DESCENDING)
        val sortIcon = if (isDescending) {
            R.drawable.ic_sort_desc
        } else {
            R.drawable.ic_sort_asc
        }
        // The icon goes on the right-hand side of the button text, with the other three sides
        // cleared.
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
            // Deselecting is ignored; only selecting changes the sort value.
            override fun onValueDeselected(value: ValueItem) {
            }

            override fun onValueSelected(value: ValueItem) {
                viewModel.selectValue(value)
            }
        }
        val adapter = ListDelegationAdapter(
            FilterValueDelegate(valueListener),
        )
        binding.rvValues.adapter = adapter
        binding.rvValues.overScrollMode = getSpanCount()

        // Bound to the view lifecycle, so updates stop when the view is destroyed even if the
        // fragment lives on.
        viewModel.observeSorting().asLiveData().observe(viewLifecycleOwner) { sorting ->
            bindSortOptions(adapter, sorting)
        }

        // This screen uses btnApplyValue instead of the layout's reset and general apply buttons.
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

    override fun onBackPressed(): Boolean {
        // The back press is always consumed; leaving is done only through the router.
        router.exit()
        return true
    }

    override val router: Router
        get() = getGlobalRouter()

    companion object {

        private const val ARG_FILTER_SCREEN = "arg_filter_screen"
        private const val ARG_FILTER_TAG = "arg_filter_tag"

        // Builds the fragment with its arguments, so the values also survive fragment re-creation.
        fun createInstance(filtersType: ContentListType, filterTag: String?): SortValuesFragment {
            return SortValuesFragment().apply {
                arguments = Bundle().apply {
                    // The enum is stored by name and turned back into a ContentListType in onCreate.
                    putString(ARG_FILTER_SCREEN, filtersType.name)
                    putString(ARG_FILTER_TAG, filterTag)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let { args ->
            filtersType = args.getString(ARG_FILTER_SCREEN)?.let { ContentListType.valueOfOrNull(it) }
            filterTag = args.getString(ARG_FILTER_TAG)
        }
    }
}
