/*
 * Shows one filter's values as a searchable list and mirrors the currently active values as
 * removable chips. newInstance packs the arguments, onCreate reads them into nullable fields, and
 * the Koin view model receives those fields as parameters when it is first accessed. List taps,
 * chip taps, the reset button and search text all go to the view model. Its flows and events drive
 * the list, the chip group, the reset button state and error toasts. Back, close, apply and the
 * refresh event all leave the screen through the global router.
 */
package ru.drarerio.app.ui.showfilters.filtervalues

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.core.widget.doOnTextChanged
import androidx.lifecycle.asLiveData
import app.diff.ListDelegationAdapter
import filtervalues.FilterValuesViewModel
import app.filters2.FilterAlias
import app.filters2.ValueItem
import app.model.ContentListType
import ru.drarerio.app.ui.common.RouterProvider
import com.github.terrakok.cicerone.Router
import app.ui.adapters.FilterValueDelegate
import app.ui.base.BackPressHandler
import app.ui.fragment.getColorFromResource
import app.ui.fragment.getGlobalRouter
import app.ui.fragment.showLongToast
import app.utils.getSpanCount
import app.utils.ThemeManager
import by.kirich1409.viewbindingdelegate.viewBinding
import com.google.android.material.chip.Chip
import dev.chrisbanes.insetter.applyInsetter
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import ru.drarerio.app.R
import ru.drarerio.app.data.network.models.error.GenericError
import ru.drarerio.app.databinding.FragmentFiltersBaseBinding
import ru.drarerio.app.ui.common.BaseFragment

class FilterValuesFragment : BaseFragment(R.layout.fragment_filters_base),
    RouterProvider,
    BackPressHandler {

    /**
     * The delegate is lazy, so these parameters are captured on first access in onViewCreated,
     * after onCreate has filled the three fields. Accessing it earlier would pass nulls.
     */
    private val viewModel: FilterValuesViewModel by viewModel {
        parametersOf(filterAlias, filtersType, filterTag)
    }

    private val binding by viewBinding(FragmentFiltersBaseBinding::bind)

    /**
     * These are set only from arguments in onCreate. Each may stay null when its key is absent,
     * and the alias and type may also stay null when the stored string is not recognised.
     */
    private var filterAlias: FilterAlias? = null
    private var filterTitle: String? = null
    private var filtersType: ContentListType? = null
    private var filterTag: String? = null

    /**
     * Callback contract for FilterValueDelegate. The anonymous implementation below forwards only
     * FilterValue items to the view model and ignores any other ValueItem kind.
     */
    interface FilterValueListener {
        fun onValueSelected(value: ValueItem)
        fun onValueDeselected(value: ValueItem)
    }

    override fun getDialogThemeId(): Int = 2131099743

    override fun getNavigationBarColorId(): Int = 2131099743

    override val shouldUseLightStatusBar: Boolean
        get() = !ThemeManager.isNightMode()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.apply {
            // The alias and title use literal keys, while the screen type and tag use companion
            // constants. newInstance writes the same literals, so both sides must change together.
            filterAlias = FilterAlias.findByAlias(getString("filter_alias", null))
            filterTitle = getString("filter_title", null)
            // The type is stored by enum name, so renaming a ContentListType constant stops an
            // existing argument from being read back.
            filtersType = getString(ARG_FILTER_SCREEN)?.let(ContentListType::valueOfOrNull)
            filterTag = getString(ARG_FILTER_TAG)
        }
    }

    override fun isStatusBarStyleEnabled(): Boolean {
        return true
    }

    private fun setupInsets() {
        val containerNsv = binding.containerNsv
        containerNsv.applyInsetter {
            type(
                navigationBars = true,
                statusBars = true,
                displayCutout = true
            ) {
                padding()
            }
        }
    }

    override val router: Router
        get() = getGlobalRouter()

    /**
     * Always reports the press as handled, so the host runs no back handling of its own; the
     * router's exit closes this screen.
     */
    override fun onBackPressed(): Boolean {
        router.exit()
        return true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupInsets()

        val adapter = ListDelegationAdapter(
            FilterValueDelegate(
                object : FilterValueListener {
                    // Selecting and deselecting share one view model entry point and differ only
                    // by the flag.
                    override fun onValueSelected(value: ValueItem) {
                        (value as? ValueItem.FilterValue)?.let { viewModel.onFilterValueSelected(true, it) }

                    }

                    override fun onValueDeselected(value: ValueItem) {
                        (value as? ValueItem.FilterValue)?.let { viewModel.onFilterValueSelected(false, it) }
                    }
                }
            )
        )

        binding.rvValues.run {
            this.adapter = adapter
            this.overScrollMode = getSpanCount()
        }

        viewModel.run {

            // Each emission replaces the adapter's whole list. Observing with viewLifecycleOwner
            // stops updates once the view is destroyed.
            uiData.asLiveData().observe(viewLifecycleOwner, adapter::submitList)
            // the screen is closed on this event
            refreshEvent.observe(viewLifecycleOwner) { onBackPressed() }
            // The reset button is enabled only while the view model reports at least one active
            // value.
            hasActiveValues.asLiveData().observe(viewLifecycleOwner) { isEnabled ->
                binding.btnReset.isEnabled = isEnabled
            }
            activeValues.asLiveData().observe(viewLifecycleOwner) { values ->
                renderValues(values)
            }
            errors.observe(viewLifecycleOwner) { state ->
                state.peekContent().run {
                    showLongToast((this as GenericError).titleRes)
                }
            }
            screenRefresher.attach(viewLifecycleOwner)

        }

        binding.run {

            tvTitle.text = filterTitle
            btnNav.setImageResource(R.drawable.close_wide)
            btnNav.setOnClickListener { onBackClick() }

            btnChangeSortType.run {
                visibility = View.GONE
            }

            // The reset button is shown and the generic apply button is hidden, so this screen
            // offers reset plus the value-apply button below.
            btnReset.run {
                setOnClickListener { onResetClick() }
                visibility = View.VISIBLE
            }

            btnApply.run {
                visibility = View.GONE
            }

            btnApplyValue.run {
                setOnClickListener { onApplyValueClick() }
                visibility = View.VISIBLE
            }

            searchInput.run {
                // The text is seeded from debouncedQuery before the listener is added. Because of
                // that order, the restored query is not sent back to the view model as a new
                // change.
                setText(viewModel.debouncedQuery.value)
                doOnTextChanged { text, _, _, _ ->
                    viewModel.onFilterValueSearchQueryChanged(query = text.toString())
                }
            }

            inputLayout.run {
                visibility = View.VISIBLE
            }

        }

    }

    /**
     * Rebuilds the chip group on every emission: all chips are removed, then one chip is added per
     * active value in list order. An empty list leaves the group empty.
     */
    private fun renderValues(values: List<ValueItem.FilterValue>) {
        binding.chipGroup.run {
            removeAllViews()
            values.forEach { value ->
                addView(
                    createChip(
                        context = requireContext(),
                        item = value
                    )
                )
            }
        }
    }

    private fun createChip(context: Context, item: ValueItem.FilterValue): Chip =
        Chip(context).apply {
            // The label prefers the string resource, then the plain title, then the alias. For
            // example, an item with no titleRes and no title shows its alias.
            text = item.titleRes?.let(::getString) ?: item.title ?: item.alias

            setChipBackgroundColorResource(R.color.chip_background)
            isCloseIconVisible = true
            setTextColor(getColorFromResource(R.color.primary))
            setCloseIconTintResource(R.color.primary)
            setChipStrokeColorResource(R.color.light_blue)
            setChipStrokeWidthResource(R.dimen.three_small_indent)

            // Tapping a chip deselects its value, as deselecting it in the list does.
            setOnClickListener {
                viewModel.onFilterValueSelected(isActive = false, value = item)
            }
        }

    /**
     * Apply only closes the screen, because each selection was already passed to the view model
     * when it was made.
     */
    private fun onApplyValueClick() {
        onBackPressed()
    }

    private fun onResetClick() {
        viewModel.onResetButtonClicked()
    }

    private fun onBackClick() {
        onBackPressed()
    }

    companion object {

        private const val ARG_FILTER_SCREEN = "arg_filter_screen"
        private const val ARG_FILTER_TAG = "arg_filter_tag"

        /**
         * Stores all four inputs as strings under the keys onCreate reads. A null filterTag is
         * stored as null and read back as null.
         */
        fun newInstance(
            filterAlias: FilterAlias,
            filterTitle: String,
            filtersType: ContentListType,
            filterTag: String?
        ): FilterValuesFragment {
            return FilterValuesFragment().apply {
                arguments = Bundle().apply {
                    putString("filter_alias", filterAlias.alias)
                    putString("filter_title", filterTitle)
                    putString(ARG_FILTER_SCREEN, filtersType.name)
                    putString(ARG_FILTER_TAG, filterTag)
                }
            }
        }

    }

}
