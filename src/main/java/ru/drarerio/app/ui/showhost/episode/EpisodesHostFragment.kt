/*
 * Shows the episodes of a show as horizontally swiped pages, one child fragment per episode id.
 * The view model's episodesState drives the screen: Loading shows a spinner and toolbar, Error
 * shows a reload or handled-error panel, and Success gives the pager a position-to-id map and
 * jumps to the episode to show. The pager adapter uses episode ids as stable item ids so pages
 * survive list updates. Page changes are reported back to the view model, which feeds
 * selectedEpisode for outside observers.
 */
package ru.drarerio.app.ui.showhost.episode

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.asLiveData
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import by.kirich1409.viewbindingdelegate.viewBinding
import app.ui.base.Refreshable
import dev.chrisbanes.insetter.applyInsetter
import dev.chrisbanes.insetter.windowInsetTypesOf
import app.episodes2.EpisodesHostViewModel
import app.util.findKey
import app.util.getValueOrThrow
import kotlinx.coroutines.flow.StateFlow
import app.ui.fragment.getGlobalRouter
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import routing.Injectable
import com.github.terrakok.cicerone.Router
import ru.drarerio.app.R
import ru.drarerio.app.data.network.models.error.DrareRioError
import ru.drarerio.app.databinding.FragmentEpisodesHostBinding
import ru.drarerio.app.ui.common.BaseFragment
import state.Resource
import app.utils.ThemeManager
import app.utils.getSpanCount

class EpisodesHostFragment : BaseFragment(R.layout.fragment_episodes_host), Injectable, Refreshable {
    private val binding by viewBinding(FragmentEpisodesHostBinding::bind)
    /**
     * Created lazily, so it must first be touched after onCreate has read initialEpisodeId;
     * otherwise the view model would get a null parameter.
     */
    private val viewModel by viewModel<EpisodesHostViewModel> { parametersOf(initialEpisodeId) }
    private var initialEpisodeId: Int? = null
    /**
     * Stays false until the first page selection, so the quit event is not logged for the page
     * that opens first.
     */
    private var pageSelected = false

    /**
     * Only the toolbar takes the status bar at the top; the pager, error container and spinner
     * take all bars and cutouts so that no content sits under system UI.
     */
    private fun applyWindowInsets() {
        binding.toolbar.applyInsetter {
            type(statusBars = true, displayCutout = true) {
                margin(top = true)
            }
        }

        val insetTypes = windowInsetTypesOf(navigationBars = true, statusBars = true, displayCutout = true)

        binding.viewPager.applyInsetter {
            type(insetTypes) {
                margin(horizontal = true)
            }
        }

        binding.containerError.applyInsetter {
            type(insetTypes) {
                margin()
            }
        }

        binding.pbCenter.applyInsetter {
            type(insetTypes) {
                padding()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // getInt yields 0 when a bundle exists without the key, so a fragment not built through
        // newInstance gets id 0, and one with no arguments keeps null.
        arguments?.getInt(ARG_EPISODE_ID)?.let { initialEpisodeId = it }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        applyWindowInsets()

        // Throws if initialEpisodeId is still null, so newInstance is effectively required.
        val adapter = EpisodesPagerAdapter(this, initialEpisodeId!!)
        binding.viewPager.adapter = adapter

        binding.viewPager.overScrollMode = getSpanCount()

        binding.viewPager.offscreenPageLimit = 2
        binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                viewModel.updateCurrentPosition(position)

                // The position is mapped back through the same map the adapter renders from, so
                // the logged id matches the visible page.
                val episodeID = adapter.episodeIds.getValueOrThrow(position)
                analytics.logItemClicked("episode", episodeID)
                if (pageSelected) {
                    analytics.logQuitDone()
                } else {
                    pageSelected = true
                }
            }
        })

        binding.button.setOnClickListener { viewModel.loadShowEpisodes() }
        binding.toolbar.setNavigationOnClickListener { router.exit() }

        viewModel.episodesState.asLiveData().observe(viewLifecycleOwner) { resource ->
            when (resource) {
                is Resource.Success -> {
                    setLightStatusBar(requireActivity(), false)
                    binding.toolbar.isVisible = false
                    binding.pbCenter.isVisible = false

                    // Prefers the episode currently selected in the view model over the starting
                    // one, so a reload keeps the user on the same episode.
                    val state = viewModel.previousAndCurrentEpisodeIdStateFlow.value
                    val episodeId = state?.second ?: initialEpisodeId
                    val ids = resource.data
                    // For ids {0:10, 1:11, 2:12} and episodeId 11, the lookup gives position 1 if
                    // findKey maps 11 back to its key; failing that it falls back to the first
                    // key, then 0 when ids is null.
                    val position = ids?.findKey(episodeId) ?: ids?.keys?.firstOrNull() ?: 0
                    if (ids != null) {
                        // Set before setCurrentItem so the pager already has the item count when
                        // it jumps without animation; a null list keeps the old pages.
                        adapter.episodeIds = ids
                    }

                    binding.viewPager.setCurrentItem(position, false)
                }
                is Resource.Loading -> {
                    setLightStatusBar(requireActivity(), !ThemeManager.isNightMode())
                    binding.toolbar.isVisible = true
                    binding.containerError.isVisible = false
                    binding.pbCenter.isVisible = true
                }
                is Resource.Error -> {
                    setLightStatusBar(requireActivity(), !ThemeManager.isNightMode())
                    binding.toolbar.isVisible = true
                    binding.pbCenter.isVisible = false

                    // Pages already loaded count as a cache; with them, a non-restriction error
                    // leaves the pager visible instead of covering it.
                    val hasCache = adapter.itemCount > 0
                    val errorType = resource.error
                    val authError = errorType == DrareRioError.CONTENT_RESTRICTED
                    val isReloadableError = resource.isReloadable
                    val titleId = errorType?.titleRes ?: DrareRioError.UNKNOWN_ERROR.titleRes
                    val errorMessage = getString(titleId)
                    binding.titleView.text = if (isReloadableError) errorMessage else ""
                    val errorCodeMessage = errorType?.codeWithMessage.orEmpty()
                    // The raw error code is shown only for reloadable errors in test mode.
                    val showsErrorCode = isReloadableError
                        && errorCodeMessage.isNotBlank()
                        && preferences.isTestModeEnabled
                    val subtitleErrorText = if (showsErrorCode) {
                        errorCodeMessage
                    } else {
                        ""
                    }
                    binding.tvErrorWithReloadDescription.text = subtitleErrorText
                    // Non-reloadable errors show their message as plain text and hide the reload
                    // panel, while reloadable ones do the reverse.
                    binding.tvHandledError.text = if (isReloadableError) "" else errorMessage
                    binding.tvHandledError.isVisible = !isReloadableError
                    binding.containerErrorWithReload.isVisible = isReloadableError
                    binding.tvErrorWithReloadDescription.isVisible = showsErrorCode
                    // always show on empty cache OR authorization error
                    binding.containerError.isVisible = !hasCache || authError
                }
            }
        }
    }

    /**
     * Emits the (previous, current) episode id pair from the view model; the previous id may be
     * null.
     */
    val selectedEpisode: StateFlow<Pair<Int?, Int>?> get() = viewModel.previousAndCurrentEpisodeIdStateFlow

    /**
     * Lets a child turn off swiping, for example while it handles its own gestures.
     */
    fun setUserInputEnabled(enabled: Boolean) {
        binding.viewPager.isUserInputEnabled = enabled
    }

    override fun refresh() {
        // Forwards the refresh to every child page that implements Refreshable.
        childFragmentManager.fragments.filterIsInstance<Refreshable>().forEach { it.refresh() }
    }

    override fun isStatusBarStyleEnabled(): Boolean = true

    override fun isNavigationBarStyleEnabled(): Boolean = false

    override val router: Router
        get() = getGlobalRouter()

    override fun getDialogThemeId(): Int = 2131100574

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putInt(SAVE_INITIAL_EPISODE_ID, initialEpisodeId ?: 0)
        super.onSaveInstanceState(outState)
    }

    /**
     * Gives the same result as the setLightStatusBar calls in the state observer, so the base
     * class agrees with what each state set.
     */
    override val shouldUseLightStatusBar: Boolean get() = when (viewModel.episodesState.value) {
        is Resource.Success -> false
        is Resource.Loading, is Resource.Error -> !ThemeManager.isNightMode()
    }

    private class EpisodesPagerAdapter(fragment: Fragment, private val initialEpisodeId: Int) : FragmentStateAdapter(fragment) {
        // Page position to episode id.
        var episodeIds: Map<Int, Int> = HashMap()
            set(ids) {
                field = ids
                notifyDataSetChanged()
            }

        init {
            // Holds back restoring saved page state until the map has entries, since an empty
            // adapter could not match saved fragments to items.
            stateRestorationPolicy = RecyclerView.Adapter.StateRestorationPolicy.PREVENT_WHEN_EMPTY
        }

        /**
         * Item ids are episode ids, so an id is still present if any position maps to it.
         */
        override fun containsItem(itemId: Long): Boolean = episodeIds.containsValue(itemId.toInt())

        override fun createFragment(position: Int): Fragment {
            val episodeId = episodeIds.getValueOrThrow(position)
            return EpisodeFragment.newInstance(episodeId, initialEpisodeId)
        }

        override fun getItemCount(): Int = episodeIds.size

        /**
         * Must agree with containsItem so that FragmentStateAdapter can pair existing fragments
         * with their episodes after notifyDataSetChanged.
         */
        override fun getItemId(position: Int): Long = episodeIds.getValueOrThrow(position).toLong()
    }

    companion object {
        private const val ARG_EPISODE_ID = "arg_episode_id"
        private const val SAVE_INITIAL_EPISODE_ID = "EPISODES_HOST_INITIAL_EPISODE_ID"

        fun newInstance(episodeId: Int): EpisodesHostFragment = EpisodesHostFragment().apply {
            arguments = Bundle().apply { putInt(ARG_EPISODE_ID, episodeId) }
        }
    }
}
