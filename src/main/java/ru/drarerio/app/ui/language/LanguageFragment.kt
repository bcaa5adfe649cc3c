/*
 * Shows a list of languages from LanguageViewModel, lets the user pick one and apply it, then
 * routes to the next screen. onViewCreated pads the root for insets, builds the adapter (whose
 * item clicks go to the view model), wires the apply button, and then subscribes to the view
 * model's state and event flows as LiveData. Each state sets which of the list, title, centre
 * spinner and button spinner are shown. Events are consumed first and then handled: Done leads to
 * navigation, and errors lead either to the bottom navigation screen or to a toast.
 */
package ru.drarerio.app.ui.language

import app.ui.adapters.LanguageAdapterDelegate
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.lifecycle.asLiveData
import app.ui.base.BackPressHandler
import by.kirich1409.viewbindingdelegate.viewBinding
import app.diff.ListDelegationAdapter
import app.env.RemoteConfigRepository
import app.ui.fragment.applyVerticalPadding
import app.ui.fragment.getGlobalRouter
import app.ui.fragment.observeLiveData
import app.ui.fragment.showLongToast
import app.ui.model.ListItem
import com.github.terrakok.cicerone.Router
import routing.Injectable
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.drarerio.app.R
import ru.drarerio.app.data.network.models.error.DrareRioError
import ru.drarerio.app.databinding.FragmentLanguageBinding
import ru.drarerio.app.ui.common.BaseFragment
import ui.language.effect.LanguageEffect
import ui.language.state.LanguageState
import ru.drarerio.app.ui.navigation.FlowFragment
import app.navigation.screens.Screens
import app.utils.getSpanCount
import ui.language.LanguageViewModel

class LanguageFragment : BaseFragment(R.layout.fragment_language), Injectable, BackPressHandler {

    private var adapter: ListDelegationAdapter? = null

    private val remoteConfigRepository: RemoteConfigRepository by inject()

    /**
     * Throws if the fragment has no arguments or the key is absent, because a null from get cannot
     * be cast to a non-null Boolean, so instances should come from newInstance.
     */
    private val fromAuthorization: Boolean by lazy(LazyThreadSafetyMode.NONE) {
        requireArguments().get(ARG_FROM_AUTHORIZATION_SCREEN) as Boolean
    }

    private val binding: FragmentLanguageBinding by viewBinding(FragmentLanguageBinding::bind)

    private val viewModel: LanguageViewModel by viewModel()

    /**
     * Recreates the activity, then picks a route: the first-launch flow opens the buy-pro screen
     * with source "language"; otherwise a FlowFragment parent that already has bottom navigation
     * is exited back to, and any other parent, including a non-FlowFragment where the safe cast
     * gives null, gets the bottom navigation screen.
     */
    private fun navigateAfterApply() {
        activity?.recreate()
        if (isFirstLaunchFlow) {
            router.navigateTo(Screens.buyProScreen(analytics, "language", fromAuthorization = fromAuthorization))
        } else {
            val parent = parentFragment as? FlowFragment
            if (parent?.hasBottomNavigationFragment() == true) {
                router.exit()
            } else {
                router.navigateTo(Screens.bottomNavigationScreen())
            }
        }
    }

    private fun observeState() {
        with(viewModel) {
            observeLiveData(state.asLiveData(), ::renderState)
            observeLiveData(events.asLiveData(), ::handleEvent)
        }
    }

    private fun renderState(state: LanguageState) {
        with(binding) {
            when (state) {
                // Loading hides the list and title, clears the adapter and shows only the centre
                // spinner.
                LanguageState.Loading -> {
                    pbApplyButton.isInvisible = true
                    rvLanguages.isInvisible = true
                    tvTitle.isInvisible = true
                    submitItems(emptyList())
                    button.setText(R.string.all_application)
                    pbCenter.isVisible = true
                    pbApplyButton.isInvisible = true
                }

                is LanguageState.Idle -> {
                    submitItems(state.items)
                    rvLanguages.isEnabled = true
                    button.isEnabled = true
                    button.setText(R.string.all_application)
                    pbCenter.isVisible = false
                    pbApplyButton.isInvisible = true
                    rvLanguages.isVisible = true
                    tvTitle.isVisible = true
                }

                is LanguageState.Applying -> {
                    submitItems(state.items)
                    rvLanguages.isEnabled = false
                    button.isEnabled = false
                    button.text = ""
                    pbCenter.isVisible = false
                    pbApplyButton.isVisible = true
                    rvLanguages.isVisible = true
                    tvTitle.isVisible = true
                }
            }
        }
    }

    private fun handleEvent(events: List<LanguageEffect>) {
        // The whole batch is handed back to the view model before any event is acted on.
        viewModel.consumeEvents(events)
        events.forEach { event ->
            when (event) {
                LanguageEffect.Done -> navigateAfterApply()
                is LanguageEffect.ShowError -> if (event.error == DrareRioError.UNAUTHORIZED) {
                    router.navigateTo(Screens.bottomNavigationScreen())
                } else {
                    showLongToast(event.error.titleRes)
                }
            }
        }
    }

    private fun submitItems(items: List<ListItem>) {
        // Before setupLanguageList runs, adapter is null and this call does nothing.
        adapter?.submitList(items)
    }

    private fun configureWindowInsets() {
        binding.root.applyVerticalPadding()
    }

    private fun setupLanguageList() {
        adapter = ListDelegationAdapter(
            LanguageAdapterDelegate { viewModel.onLanguageSelected(it) },
        )
        binding.rvLanguages.setOverScrollMode(getSpanCount())
        binding.rvLanguages.adapter = adapter
    }


    private fun setupApplyClick() {
        binding.button.setOnClickListener {
            viewModel.onApplyClicked()
        }
    }

    /**
     * setupLanguageList runs before observeState, so the first rendered state already has an
     * adapter to receive its items.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        configureWindowInsets()
        setupLanguageList()
        setupApplyClick()
        observeState()
    }

    /**
     * True only when opened from authorization and ads are enabled; remote config is queried again
     * on each read.
     */
    private val isFirstLaunchFlow get() =  fromAuthorization && remoteConfigRepository.isAdsEnabled()

    override val router: Router
        get() {
            return getGlobalRouter()
        }

    // Back leaves the app to the home screen instead of returning to a previous screen.
    override fun onBackPressed(): Boolean {
        analytics.logUpdateShown()
        startActivity(
            android.content.Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_HOME)
        )
        // Returning true marks the back press as handled, so the router does not also go back.
        return true
    }

    //region Factory
    companion object Factory {

        private const val ARG_FROM_AUTHORIZATION_SCREEN = "ARG_FROM_AUTHORIZATION_SCREEN"

        fun newInstance(fromAuthorization: Boolean): LanguageFragment = LanguageFragment().apply {
            arguments = Bundle().apply {
                putBoolean(ARG_FROM_AUTHORIZATION_SCREEN, fromAuthorization)
            }
        }
    }

    //endregion
}
