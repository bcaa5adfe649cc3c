/*
 * Shows the released-but-unwatched episode list with search, filters and one-off dialogs.
 * ReleasedViewModel's state, events, filter count and filters flag are observed as LiveData tied
 * to the view lifecycle. Each state becomes a list of items submitted to a delegate adapter, and
 * row callbacks go through ItemListener to the view model or the router. Events are passed back to
 * the view model and then shown as toasts, review prompts, a check-previous-episodes dialog or a
 * snackbar. Observation starts before the lateinit adapter is built, but LiveData delivers only
 * once the view lifecycle is started, which is after onViewCreated returns.
 */
package ru.drarerio.app.ui.navigation.unwatched

import app.diff.ItemDelegate
import app.diff.PreloadListDelegationAdapter
import app.analytics.AnalyticsTracker
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.core.view.isVisible
import androidx.lifecycle.asLiveData
import com.bumptech.glide.util.ViewPreloadSizeProvider
import com.google.android.material.button.MaterialButton
import com.google.android.material.checkbox.MaterialCheckBox
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textview.MaterialTextView
import app.ui.adapters.BannerDelegate
import app.ui.adapters.ChipGroupAdapterDelegate
import app.ui.adapters.DividerDelegate
import app.ui.adapters.EmptyMessageDelegate
import app.ui.adapters.ErrorAdapterDelegate
import app.ui.adapters.GlobalSearchAdapter
import app.ui.adapters.ProgressAdapterDelegate
import app.ui.adapters.ReloadButtonDelegate
import app.ui.adapters.TextWithButtonDelegate
import app.episodes.EpisodesEffect
import app.episodes.UnwatchedState
import app.ui.fragment.getColorFromResource
import app.ui.fragment.openLinkWithRouter
import app.ui.fragment.showLongToast
import ui.headers.SimpleHeaderDelegate
import app.content.ImageLoader
import app.content.ImageUrlBuilder
import app.ui.model.CenterProgressItem
import app.ui.model.CenterReloadButtonItem
import app.ui.model.ContentType
import app.ui.model.GlobalSearchItem
import app.ui.model.MessageItem
import app.ui.model.TextWithButtonItem
import app.ui.model.UnwatchedEpisodeItem
import app.ui.model.UnwatchedShowItem
import app.model.ContentListType
import app.model.ShowWatchStatus
import app.model.ShowsStatusTab
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import app.utils.ReviewPrompter
import ru.drarerio.app.R
import ru.drarerio.app.data.network.models.error.DrareRioError
import ru.drarerio.app.ui.navigation.searchable.SearchableFragment
import app.navigation.screens.Screens
import app.navigation.screens.ShareHelper
import stickyheader.StickyHeaderDecoration
import unwatched.LoadMoreAdapterDelegate
import unwatchedlist.UnwatchedEpisodesDelegate
import unwatchedlist.UnwatchedFooterDelegate
import unwatched.UnwatchedShowAdapterDelegate
import unwatched2.ReleasedViewModel

class ReleasedFragment : SearchableFragment() {

    /**
     * Callbacks the list row delegates call on user actions. setupAdapter builds the only
     * implementation, and each of its methods first clears focus and hides the keyboard.
     */
    interface ItemListener {
        fun onShowClick(showId: Int)
        fun onEpisodeClick(item: UnwatchedEpisodeItem)
        fun onRate(rating: Int, item: UnwatchedEpisodeItem)
        fun onShowDetails(showId: Int, showImageHash: String?)
        fun onEpisodeIdClick(id: Int)
        fun onShowHide(item: UnwatchedShowItem)
        fun onEpisodeMark(item: UnwatchedEpisodeItem)
    }

    private val viewModel by viewModel<ReleasedViewModel>()
    private lateinit var adapter: PreloadListDelegationAdapter

    private val imageLoader by inject<ImageLoader> { parametersOf(this) }

    private val shareHelper by inject<ReviewPrompter>()

    /**
     * Returned by getPreloadSize. Nothing here reassigns it, so it stays 25.
     */
    private var pageSize: Int? = 25


    /**
     * Shared by UnwatchedShowAdapterDelegate and setupPreloader, so preload requests use the image
     * size measured from the show rows.
     */
    private val searchQueries = ViewPreloadSizeProvider<String>()

    /**
     * Adapter whose preloader asks each position for an image URL. Only show rows yield one.
     */
    class ReleasedAdapter(
        imageLoader: ImageLoader, delegates: Array<ItemDelegate>,
    ) : PreloadListDelegationAdapter(imageLoader, false, *delegates) {
        // Cover image of show rows, used for preloading
        override fun getPreloadItem(position: Int): String? {
            // Positions holding headers, episodes, messages or any other item type fall to the
            // else branch and return null, so nothing is preloaded for them.
            val item = getItem(position)
            return when (item) {
                is UnwatchedShowItem -> ImageUrlBuilder.buildUrl(
                    item.sourceType,
                    item.coverType,
                    item.showTitle
                )
                else -> null
            }
        }
    }


    /**
     * observeViewModel comes first. Its observers only fire after this method returns, by which
     * time setupAdapter has set the lateinit adapter.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        observeViewModel()
        setupAdapter()

        // The list and setupPreloader read the adapter, so they must run after
        // setupAdapter.
        binding.rv.adapter = adapter
        setupPreloader(adapter, searchQueries)
        setHint(R.string.search_hint_unwatched)
        setupStickyHeader()
    }


    override fun onRefresh() {
        viewModel.onFiltersClicked()
    }

    override fun getPreloadSize(): Int? = pageSize

    /**
     * A new query replaces the list contents, so the list jumps back to the top instead of keeping
     * a stale scroll offset.
     */
    override fun onQueryChanged(query: String) {
        viewModel.onSearchQueryChanged(query)
        scrollListToTop()
    }


    private fun setupStickyHeader() {
        // A row sticks only when it is an UnwatchedShowItem with isVerticalShow set. getItemOrNull
        // gives null for a position out of range, and null fails the type check, so the result is
        // false.
        binding.rv.addItemDecoration(StickyHeaderDecoration(object : StickyHeaderDecoration.Callback {
            override fun isStickyHeader(itemPosition: Int): Boolean {
                val item = adapter.getItemOrNull(itemPosition)
                return if (item !is UnwatchedShowItem) {
                    false
                } else {
                    item.isVerticalShow
                }
            }

            // The stuck header is drawn inside frameLayout rather than inside the RecyclerView.
            override fun getStickyContainer(): ViewGroup = binding.frameLayout
        }))
    }

    private fun observeViewModel() {

        // Each flow becomes LiveData bound to viewLifecycleOwner, so updates stop when the view is
        // destroyed and start again for the next view.
        viewModel.state.asLiveData().observe(viewLifecycleOwner) { state -> renderState(state) }

        viewModel.events.asLiveData().observe(viewLifecycleOwner) { events -> consumeEvents(events) }

        viewModel.filterCount.asLiveData().observe(viewLifecycleOwner) { updateBadge(it) }

        viewModel.filtersEnabled.asLiveData().observe(viewLifecycleOwner) { updateRefreshing(it) }

        viewModel.lifecycleRefresher.attach(viewLifecycleOwner)
    }

    private fun renderState(state: UnwatchedState) {
        when (state) {
            is UnwatchedState.Data -> renderDataState(state)
            is UnwatchedState.Failure -> renderErrorState(state)
            is UnwatchedState.FirstLoading -> renderLoadingState()
        }
    }

    /**
     * Shows the list and mirrors the swipe spinner from the state. An empty item list is replaced
     * by a single MessageItem with an empty title and the empty-unwatched message.
     */
    private fun renderDataState(state: UnwatchedState.Data) {
        binding.rv.isVisible = true
        binding.swipeRefreshLayout.isRefreshing = state.isSwipeToRefreshLoading
        if (state.screenData.items.isNotEmpty()) {
            adapter.submitList(state.screenData.items)
        } else {
            adapter.submitList(listOf(MessageItem("", R.string.screen_message_movies_empty_unwatched)))
        }
    }


    /**
     * Each failure replaces the whole list with one item and stops the swipe spinner. An empty
     * filtered result gets a message. Too many episodes gets a text-with-button notice that
     * handleNotice routes. Any other error gets a centered reload button that also carries the
     * test-mode flag.
     */
    private fun renderErrorState(state: UnwatchedState.Failure) {
        val errorType = state.error
        if (errorType == DrareRioError.EMPTY_FILTERED_UNWATCHED_LIST) {
            binding.swipeRefreshLayout.isRefreshing = false
            adapter.submitList(listOf(MessageItem("", errorType.titleRes)))
        } else if (errorType == DrareRioError.EPISODE_FAILED_TO_MANY_EPISODES) {
            binding.rv.isVisible = true
            binding.swipeRefreshLayout.isRefreshing = false
            adapter.submitList(listOf(TextWithButtonItem(TextWithButtonItem.TextWithButtonType.TOO_MANY_EPISODES_IN_UNWATCHED)))
        } else {
            binding.rv.isVisible = true
            binding.swipeRefreshLayout.isRefreshing = false
            adapter.submitList(listOf(CenterReloadButtonItem(errorType, preferences.isTestModeEnabled)))
        }
    }

    /**
     * The first load shows only a centered progress item. The swipe spinner is turned off so that
     * two progress indicators are not shown at once.
     */
    private fun renderLoadingState() {
        binding.rv.isVisible = true
        binding.swipeRefreshLayout.isRefreshing = false
        adapter.submitList(listOf(CenterProgressItem))
    }

    /**
     * The badge appears only for a positive or negative non-zero count. For example, 3 shows "3"
     * and tints the filter button with the primary color, while null or 0 hides the badge and
     * tints the button grey.
     */
    private fun updateBadge(count: Int?) {
        if (count != null && count != 0) {
            binding.textView.text = count.toString()
            binding.textView.isVisible = true
            binding.btnOpenFilters.setColorFilter(getColorFromResource(R.color.colorPrimary))
        } else {
            binding.textView.isVisible = false
            binding.btnOpenFilters.setColorFilter(getColorFromResource(R.color.md_grey_500))
        }
    }

    private fun updateRefreshing(isRefreshing: Boolean?) {
        // A null value from the flow counts as false.
        setFiltersVisible(isRefreshing ?: false)
    }

    private fun setupAdapter() {

        // Show, rating, hide and mark actions go to the view model. Episode and detail opens are
        // tracked and navigated here, all tagged with the "released" source.
        val itemListener: ItemListener = object : ItemListener {

            override fun onShowClick(showId: Int) {
                clearFocusAndHideKeyboard()
                viewModel.onShowUnwatchedClick(showId)
            }

            override fun onEpisodeClick(item: UnwatchedEpisodeItem) {
                clearFocusAndHideKeyboard()
                val episodeId = item.episode.id
                analytics.analytics.trackFeedOpen(
                    AnalyticsTracker.ContentType.VideoType.EPISODE,
                    episodeId,
                    "released"
                )
                router.navigateTo(
                    Screens.episodesHostScreen(analytics, "released", episodeId)
                )
            }

            override fun onRate(rating: Int, item: UnwatchedEpisodeItem) {
                clearFocusAndHideKeyboard()
                viewModel.onRatingChanged(rating, item)
            }

            override fun onShowDetails(showId: Int, showImageHash: String?) {
                clearFocusAndHideKeyboard()
                analytics.analytics.trackContentView(showId, "released")
                // The adaptive-colors preference is read into a value named isTutorialShown and
                // passed to dispatchOpenShow as it stands.
                val isTutorialShown = preferences.isAdaptiveColorsEnabled
                // dispatchOpenShow decides the target screen, and the lambda receives it so the
                // navigation goes through this fragment's router.
                ShareHelper.dispatchOpenShow(analytics,
                    isTutorialShown,
                    showId,
                    imageLoader,
                    showImageHash,
                    "released"
                ) { screen ->
                    router.navigateTo(screen)
                }
            }

            override fun onEpisodeIdClick(id: Int) {
                clearFocusAndHideKeyboard()
                router.navigateTo(
                    Screens.episodesHostScreen(analytics, "released", id)
                )
            }

            override fun onShowHide(item: UnwatchedShowItem) {
                clearFocusAndHideKeyboard()
                viewModel.onShowDetailsClick(item.show.id)
            }

            override fun onEpisodeMark(item: UnwatchedEpisodeItem) {
                clearFocusAndHideKeyboard()
                viewModel.onShowItemClick(item)
            }
        }


        // Every item type that renderState or the view model can submit needs a delegate here. The
        // adapter is built from this array once per view.
        val delegates = arrayOf<ItemDelegate>(
            ChipGroupAdapterDelegate({ }, { this.selectMoviesTab() }),
            SimpleHeaderDelegate(),
            DividerDelegate(),
            ProgressAdapterDelegate(),
            ErrorAdapterDelegate(),
            BannerDelegate(imageLoader, object : BannerDelegate.BannerListener {
                // Tag taps go to the view model. Link taps are logged with their tag and opened
                // through the router.
                override fun onTagClick(tag: String) = viewModel.onTagSelected(tag)

                override fun onLinkClick(tag: String, link: String) {
                    analytics.logTagSource(tag, "released")
                    this@ReleasedFragment.openLinkWithRouter(
                        router,
                        "released",
                        link,
                        preferences.isAdaptiveColorsEnabled,
                        imageLoader,
                        analytics
                    )
                }
            }),
            ReloadButtonDelegate { onReloadRequested() },
            GlobalSearchAdapter { this.handleCatalogAction(it) },
            ErrorAdapterDelegate(),
            EmptyMessageDelegate(),
            TextWithButtonDelegate(this::handleNotice),
            UnwatchedShowAdapterDelegate(searchQueries, imageLoader, itemListener),
            UnwatchedEpisodesDelegate(itemListener),
            LoadMoreAdapterDelegate { itemListener.onShowClick(it) },
            UnwatchedFooterDelegate(getColorFromResource(R.color.md_blue_grey_500), itemListener)
        )
        // Assigned last, after every delegate exists. onViewCreated reads this field right after
        // the call.
        adapter = ReleasedAdapter(imageLoader, delegates)
    }

    /**
     * Does nothing when the parent fragment is not a ReleasedHostFragment.
     */
    private fun selectMoviesTab() {
        (parentFragment as? ReleasedHostFragment)?.setTab(ContentType.MOVIES)
    }


    /**
     * A new user is sent to pick shows on the watched tab. Too many episodes opens a screen for
     * the watching status. Any other notice type is ignored.
     */
    private fun handleNotice(item: TextWithButtonItem) {
        val type = item.type
        when (type) {
            TextWithButtonItem.TextWithButtonType.NEW_USER_IN_UNWATCHED -> {
                router.navigateTo(Screens.selectShowsScreen(analytics, "released", ShowsStatusTab.WATCHED, false))
            }
            TextWithButtonItem.TextWithButtonType.TOO_MANY_EPISODES_IN_UNWATCHED -> {
                router.navigateTo(
                    Screens.cyneZaScreen(
                        analytics,
                        "released",
                        ShowWatchStatus.WATCHING,
                        null,
                        null
                    )
                )
            }
            else -> {}
        }
    }

    private fun onReloadRequested() {
        viewModel.onRefreshRequested()
    }


    private fun consumeEvents(events: List<EpisodesEffect>) {
        // The whole batch goes back to the view model before any effect is shown. Each effect is
        // then handled once, in list order.
        viewModel.consumeEvents(events)
        for (event in events) {
            when (event) {
                is EpisodesEffect.Error -> showLongToast(event.error.titleRes)
                is EpisodesEffect.InAppReview -> showShareDialog(event)

                is EpisodesEffect.DisplayCheckPreviousEpisodesDialog -> {
                    showEpisodeDialog(event)
                }

                is EpisodesEffect.DisplayCheckEpisodesSuccessSnackbar -> {
                    showSnackbar(event)
                }
            }
        }
    }

    /**
     * Opens the custom dialog. The title shows how many episodes would be marked, the checkbox
     * lets the user include specials, and the two buttons send different view model calls before
     * closing the dialog.
     */
    private fun showEpisodeDialog(event: EpisodesEffect.DisplayCheckPreviousEpisodesDialog) {
        analytics.analytics.trackProfileOpen()
        val dialogView: View = layoutInflater.inflate(R.layout.dialog_check_episodes, null)

        val dialog = MaterialAlertDialogBuilder(requireContext())
            .setView(dialogView)
            .show()

        val textView = dialogView.findViewById<MaterialTextView>(R.id.textTitle)
        textView.text = buildEpisodeCountText(event, dialogView, false)
        textView.invalidate()
        textView.requestLayout()

        val markSpecialsCheckBox = dialogView.findViewById<MaterialCheckBox>(R.id.markSpecialsCheckBox)
        // The checkbox appears only when there are specials mixed with regular episodes. When
        // every episode is a special, the count already includes them and there is nothing to
        // choose.
        markSpecialsCheckBox.isVisible = event.hasSpecials && !event.hasOnlySpecials

        markSpecialsCheckBox.text =
            dialogView.context.resources.getQuantityString(
                R.plurals.dialog_check_episodes_check_box,
                event.specialEpisodeCount,
                event.specialEpisodeCount,
            )


        // Toggling the checkbox swaps the title between the regular count and the total count, and
        // the title is laid out again.
        markSpecialsCheckBox.setOnCheckedChangeListener { _, isChecked ->
            textView.text = buildEpisodeCountText(event, dialogView, isChecked)
            textView.invalidate()
            textView.requestLayout()
        }
        dialogView.findViewById<MaterialButton>(R.id.markPreviousButton).setOnClickListener {
            confirmEpisodeSelection(event, dialog)
        }

        dialogView.findViewById<MaterialButton>(R.id.markSelectedButton).setOnClickListener {
            confirmCheckedSelection(markSpecialsCheckBox, event, dialog)
        }
    }

    private fun buildEpisodeCountText(
        event: EpisodesEffect.DisplayCheckPreviousEpisodesDialog,
        dialogView: View,
        isChecked: Boolean
    ): String {
        // For example, with 5 regular and 7 total episodes, the unchecked box gives 5 and the
        // checked box gives 7. When only specials exist, the total is always used and the specials
        // word is added to the plural text.
        val episodeCount = if (isChecked || event.hasOnlySpecials) event.totalEpisodeCount else event.regularEpisodeCount
        return dialogView.context.resources.getQuantityString(
            R.plurals.dialog_check_episodes_title_text,
            episodeCount,
            episodeCount,
            if (event.hasOnlySpecials) getString(R.string.dialog_specials) else "")
    }

    private fun confirmCheckedSelection(
        markSpecialsCheckBox: MaterialCheckBox,
        event: EpisodesEffect.DisplayCheckPreviousEpisodesDialog,
        dialog: AlertDialog
    ) {
        analytics.analytics.trackFeedRefresh()
        // When only specials exist the checkbox is hidden, so specials are marked anyway.
        val markSpecials: Boolean = markSpecialsCheckBox.isChecked || event.hasOnlySpecials
        viewModel.onEpisodeToggled(event.showId, event.episodeId, markSpecials)
        dialog.dismiss()
    }

    private fun confirmEpisodeSelection(
        event: EpisodesEffect.DisplayCheckPreviousEpisodesDialog,
        dialog: AlertDialog
    ) {
        analytics.analytics.trackOnboardingEnd()
        // This button ignores the checkbox and passes only the show and episode ids.
        viewModel.onEpisodeClick(event.showId, event.episodeId)
        dialog.dismiss()
    }

    private fun showSnackbar(event: EpisodesEffect.DisplayCheckEpisodesSuccessSnackbar) {
        val resources = resources
        // The quantity is used both to choose the plural form and as its format argument.
        val text = resources.getQuantityString(
            R.plurals.dialog_check_episodes_success_snackbar_text,
            event.episodeCount,
            event.episodeCount
        )
        Snackbar.make(binding.coordinatorLayout, text, Snackbar.LENGTH_SHORT).show()
    }


    private fun showShareDialog(event: EpisodesEffect.InAppReview) {
        shareHelper.showPrompt(requireActivity(), event.type)
    }

    override fun onFiltersClick() {
        router.navigateTo(Screens.filtersScreen(analytics, "released", ContentListType.UNWATCHED, null))
    }

    private fun handleCatalogAction(action: GlobalSearchItem.GlobalSearchAction) {
        when (action) {
            GlobalSearchItem.GlobalSearchAction.OPEN_CATALOG -> {
                // The current query is read once from the state and handed to the search screen.
                // The local query is cleared after navigating, so the field is empty when the user
                // returns.
                val initialQuery = viewModel.state.value.query
                router.navigateTo(
                    Screens.searchScreen(analytics, "released", initialQuery)
                )
                clearQuery()
            }
            GlobalSearchItem.GlobalSearchAction.RESET_FILTERS -> {
                viewModel.onBackPressed()
            }
        }
    }

}
