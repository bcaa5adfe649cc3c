/*
 * Shows the selectable values of one filter and lets the user pick a value or reset it. The alias,
 * title and screen type come from the arguments in onCreate. The alias and screen are then passed
 * to FilterValuesViewModel when it is first accessed. Taps go to the view model, and its LiveData
 * updates the list, progress bar, reset button and error messages. Its back event, like the back
 * button, asks the parent ShowFiltersFragment to navigate back.
 */
package ru.drarerio.app.ui.showfilters.filtervalues

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import by.kirich1409.viewbindingdelegate.CreateMethod
import by.kirich1409.viewbindingdelegate.viewBinding
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import ru.drarerio.app.R
import ru.drarerio.app.data.model.filters.FilterScreen
import ru.drarerio.app.databinding.FragmentShowFilterValuesBinding
import ru.drarerio.app.ui.common.adapter.DelegateAdapter
import ru.drarerio.app.ui.common.adapter.delegates.FilterValueItem
import ru.drarerio.app.ui.showfilters.ShowFiltersFragment
import ru.drarerio.app.utils.extensions.showError

class ShowFilterValuesFragment : Fragment(R.layout.fragment_show_filter_values) {

    private val binding by viewBinding<FragmentShowFilterValuesBinding>(CreateMethod.BIND)

    /**
     * All three fields stay null until onCreate reads the arguments; the view model takes the
     * alias and screen as they are at its first access.
     */
    private var filterAlias: String? = null
    private var filterTitle: String? = null
    private var filterScreen: FilterScreen? = null
    private val viewModel by viewModel<FilterValuesViewModel> { parametersOf(filterAlias, filterScreen) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.run {
            // A missing argument leaves the field null rather than failing.
            filterAlias = getString(ARG_FILTER_ALIAS, null)
            filterTitle = getString(ARG_FILTER_TITLE, null)
            filterScreen = FilterScreen.fromScreenType(getInt(ARG_FILTER_SCREEN))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Item callbacks are forwarded straight to the view model; the item's reset does the same
        // as the header reset button.
        val adapter = DelegateAdapter(FilterValueItem(object : Listener {
            override fun onReset() {
                viewModel.reset()
            }

            override fun onValueSelected(valueAlias: String) {
                viewModel.selectValue(valueAlias)
            }
        }))

        binding.rvValues.run {
            layoutManager = LinearLayoutManager(context)
            setAdapter(adapter)
        }

        viewModel.run {
            values.observe(viewLifecycleOwner, Observer {
                // The list is replaced wholesale on each emission.
                adapter.setItems(it, false)
            })

            // The view model signals when to leave this screen, and the parent performs the
            // navigation.
            backEvent.observe(viewLifecycleOwner, Observer {
                (parentFragment as? ShowFiltersFragment)?.handleBack()
            })

            loading.observe(viewLifecycleOwner, Observer {
                // The loading and error values come wrapped, so the observers read the flag or
                // error from content.
                binding.pbValues.isVisible = it.content
            })

            isResetEnabled.observe(viewLifecycleOwner, Observer {
                binding.btnReset.isEnabled = it
            })

            errors.observe(viewLifecycleOwner, Observer {
                this@ShowFilterValuesFragment.showError(it.content.titleRes)
            })
        }

        // The header comes from the argument directly, not from the view model.
        binding.tvHeader.text = filterTitle

        binding.btnBack.setOnClickListener {
            (parentFragment as? ShowFiltersFragment)?.handleBack()
        }

        binding.btnReset.setOnClickListener {
            viewModel.reset()
        }
    }

    /**
     * The contract FilterValueItem uses to report a reset or the alias of the chosen value.
     */
    interface Listener {
        fun onReset()

        fun onValueSelected(valueAlias: String)
    }

    companion object {

        private const val ARG_FILTER_ALIAS = "filter_alias"
        private const val ARG_FILTER_TITLE = "filter_title"
        private const val ARG_FILTER_SCREEN = "arg_filter_screen"

        /**
         * Packs all three arguments that onCreate reads back under the same keys.
         */
        fun newInstance(alias: String, title: String, filterScreen: Int): ShowFilterValuesFragment =
            ShowFilterValuesFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_FILTER_ALIAS, alias)
                    putString(ARG_FILTER_TITLE, title)
                    putInt(ARG_FILTER_SCREEN, filterScreen)
                }
            }
    }
}
