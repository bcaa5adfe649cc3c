/*
 * Shows a bottom-sheet dialog whose container holds a filter list child fragment, over which a
 * filter-values or sort screen is layered by hiding the list and adding the new fragment. The
 * dialog's back press goes to handleBack, which first unwinds those layers and only then
 * dismisses. The hosting context must implement ShowFiltersCallback, which applyFilters notifies
 * before dismissing; filterType comes from arg_filter_screen.
 */
package ru.drarerio.app.ui.showfilters

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialog
import org.koin.android.ext.android.inject
import ru.drarerio.app.R
import ru.drarerio.app.data.filters.options.ShowFiltersOptions
import ru.drarerio.app.ui.custom.cells.AlwaysExpandedBottomDialogFragment
import ru.drarerio.app.ui.showfilters.filterslist.ShowFiltersListFragment
import ru.drarerio.app.ui.showfilters.filtervalues.ShowFilterValuesFragment
import ru.drarerio.app.ui.showfilters.sortfiltervalues.ShowSortFiltersFragment
import ru.drarerio.app.utils.preferences.AppPreferences

class ShowFiltersFragment : AlwaysExpandedBottomDialogFragment() {

    private val preferences: AppPreferences by inject()

    private var listener: ShowFiltersCallback? = null
    private var filterType: ShowFiltersOptions? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val filterScreen = requireArguments().getInt("arg_filter_screen")
        // Kept in a field so showSortFilters and handleBack can save, map or reset the current
        // filter set.
        filterType = ShowFiltersOptions.fromValue(filterScreen)
        // After recreation the child manager restores the tagged list fragment, so this check
        // avoids adding a second copy.
        if (childFragmentManager.findFragmentByTag(FR_LIST) == null) {
            showFilterList(filterScreen)
        }
    }

    private fun showFilterList(filterScreen: Int) {
        childFragmentManager.beginTransaction().apply {
            add(R.id.show_filters_container, ShowFiltersListFragment.newInstance(filterScreen), FR_LIST)
            commit()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_show_filters, container, false)
    }

    fun applyFilters() {
        listener?.onFiltersApplied()
        dismiss()
    }

    fun handleBack() {
        // More than one child means a values or sort screen sits over the list; those are removed
        // and the list shown again instead of closing.
        if (childFragmentManager.fragments.size > 1) {
            popFilterScreens()
        } else {
            for (fragment in childFragmentManager.fragments) {
                if (fragment is ShowFiltersListFragment) {
                    fragment.reload()
                }
            }

            val filterType = requireArguments().getString("filter_type")

            // Only when the filter_type argument equals filter_type_all is the stored filter reset
            // for this filter screen.
            if (filterType == "filter_type_all") {
                preferences.resetFilter(this.filterType)
            }

            dismiss()
        }
    }

    private fun popFilterScreens() {
        val listFragment = childFragmentManager.findFragmentByTag(FR_LIST)
        // Without a list fragment nothing happens; otherwise whichever overlay fragments exist are
        // removed in one transaction.
        if (listFragment != null) {
            val valuesFragment = childFragmentManager.findFragmentByTag("filter_values")
            val sortFragment = childFragmentManager.findFragmentByTag("sort_list")

            childFragmentManager.beginTransaction().apply {
                valuesFragment?.let { remove(it) }
                sortFragment?.let { remove(it) }
                show(listFragment)
                commit()
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host without ShowFiltersCallback fails at attach time with a RuntimeException.
        if (context is ShowFiltersCallback) {
            listener = context
        } else {
            throw RuntimeException("$context must implement ShowsFiltersInterface")
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): BottomSheetDialog {
        // The system back press on the dialog is routed to handleBack.
        return object : BottomSheetDialog(requireContext(), theme) {
            override fun onBackPressed() {
                handleBack()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared with the view so the dialog keeps no reference to the host.
        listener = null
    }

    fun showFilterValues(filterAlias: String, filterTitle: String) {
        val listFragment = childFragmentManager.findFragmentByTag(FR_LIST)
        // Without a list fragment no values screen is added; the values fragment also receives
        // arg_filter_screen.
        if (listFragment != null) {
            childFragmentManager.beginTransaction().apply {
                hide(listFragment)
                add(
                    R.id.show_filters_container,
                    ShowFilterValuesFragment.newInstance(
                        filterAlias,
                        filterTitle,
                        requireArguments().getInt("arg_filter_screen")
                    ),
                    "filter_values"
                )
                commit()
            }
        }
    }

    fun showSortFilters() {
        // The current filter is saved before the sort screen opens; toSortScreen receives
        // filterType even when it is null.
        if (filterType != null) {
            preferences.saveFilter(filterType!!)
        }

        val listFragment = childFragmentManager.findFragmentByTag(FR_LIST)
        if (listFragment != null) {
            childFragmentManager.beginTransaction().apply {
                hide(listFragment)
                add(
                    R.id.show_filters_container,
                    ShowSortFiltersFragment.newInstance(ShowFiltersOptions.toSortScreen(filterType)),
                    "sort_list"
                )
                commit()
            }
        }
    }

    companion object {
        private const val FR_LIST = "filters_list"
    }
}
