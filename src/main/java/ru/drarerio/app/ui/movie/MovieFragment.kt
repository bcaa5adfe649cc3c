/*
 * Shows one movie's detail screen as a single RecyclerView list driven by MovieViewModel. The view
 * model's state is rendered into list items, toolbar menu visibility and the refresh spinner. Its
 * one-off effects open bottom sheets, dialogs, snackbars and other screens. Setup waits in
 * onViewCreated until the view has a width, then runs in a fixed order (toolbar, swipe refresh,
 * adapter, random-choice panel, observation), because rendering writes to the menu items and
 * adapter made by the earlier steps. Bottom sheets are shown on the parent fragment manager and
 * send their picks back as fragment results under keys built from the movie id; onCreate registers
 * one listener per key, and each listener parses the value and passes it to the view model.
 */
package ru.drarerio.app.ui.movie

import app.analytics.AnalyticsUtils
import app.diff.BannerAdAdapterDelegate
import app.diff.ListDelegationAdapter
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.PopupMenu
import androidx.annotation.StringRes
import androidx.core.os.bundleOf
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.asLiveData
import androidx.lifecycle.lifecycleScope
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import by.kirich1409.viewbindingdelegate.viewBinding
import com.google.android.material.snackbar.Snackbar
import decorations.SpacingItemDecoration
import app.ui.adapters.CommentsDelegate
import app.ui.adapters.DividerDelegate
import app.ui.adapters.ExternalLinkDelegate
import app.ui.adapters.HtmlTextDelegate
import app.ui.adapters.JustWatchFooterAdapter
import app.ui.adapters.LabeledFiltersDelegate
import app.ui.adapters.LabeledTextDelegate
import app.ui.adapters.MoreButtonDelegate
import app.ui.adapters.NoteDelegate
import app.ui.adapters.ProgressAdapterDelegate
import app.ui.adapters.RatingInfoDelegate
import app.ui.adapters.ReloadButtonDelegate
import app.ui.adapters.RewatchButtonDelegate
import app.ui.adapters.ErrorAdapterDelegate
import dev.chrisbanes.insetter.Insetter
import dev.chrisbanes.insetter.applyInsetter
import app.model.ContentType
import app.model.ActivityScreen
import app.content.ContentKind
import app.model.MovieWatchStatus
import app.model.ProFeature
import app.model.UserGender
import app.ui.fragment.dpToPxInt
import app.ui.fragment.getColorFromResource
import app.ui.fragment.openLinkWithRouter
import app.ui.fragment.showNoteDialog
import app.ui.fragment.showShortToast
import app.ui.fragment.youtubeWatchUrl
import ui.headers.HeaderWithAllDelegate
import ui.headers.SimpleHeaderDelegate
import app.content.ImageCategory
import app.content.ImageLoader
import app.content.ImageSize
import app.content.ImageUrlBuilder
import app.ui.model.CenterProgressItem
import app.ui.model.CenterReloadButtonItem
import app.ui.model.ContentSection
import app.ui.model.ContentId
import items.ErrorItem
import app.ui.model.ExpandButtonItem
import app.ui.model.NoteItem
import app.ui.model.OnlineLinkItem
import app.ui.model.UiContentInCollection
import app.ui.model.UiEmotion
import app.ui.model.UiJustWatchLink
import app.navigation.screens.Screens
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import app.utils.getSpanCount
import app.utils.ThemeManager
import app.utils.UrlFactory
import ru.drarerio.app.R
import ru.drarerio.app.data.network.models.error.DrareRioError
import ru.drarerio.app.databinding.FragmentMovieBinding
import ru.drarerio.app.ui.common.BaseFragment
import ru.drarerio.app.ui.common.rewatch.RewatchBottomSheetFragment
import ru.drarerio.app.ui.composables.RandomChoice
import movie.details.state.ContentState
import ru.drarerio.app.ui.navigation.notes.base.NotesPageListener
import ru.drarerio.app.ui.navigation.notes.base.notebottomdialog.NoteBottomDialogFragment
import ru.drarerio.app.ui.setrating.SetRatingBottomSheetFragment
import ru.drarerio.app.ui.userlists.UserListContentType
import ru.drarerio.app.ui.userlists.addtolist.AddToListBottomSheetFragment
import searchfilter.SearchFilter
import trailers.ArticleItemDelegate
import trailers.ContentCollectionSectionDelegate
import trailers.FriendsRatingsSectionDelegate
import trailers.JustWatchLinksSectionDelegate
import trailers.RolesForShowSectionDelegate
import app.ui.adapters.EmotionsAdapterDelegate
import app.ui.adapters.DefaultOnlineLinkDelegate
import app.ui.poster.PosterAdapterDelegate
import trailers.TrailerDelegate

class MovieFragment : BaseFragment(R.layout.fragment_movie), NoteBottomDialogFragment.NoteSavedListener {
    /**
     * The arguments must come from newInstance, since the keys are private to the companion. The
     * value is read once, on first use; fragment callbacks run on one thread, so the
     * non-synchronized lazy is enough.
     */
    private val movieId by lazy(LazyThreadSafetyMode.NONE) { requireArguments().get(ARG_MOVIE_ID) as Int }
    /**
     * May be null; it is handed to the view model together with the id as construction parameters.
     */
    private val movieTitle by lazy(LazyThreadSafetyMode.NONE) { requireArguments().get(ARG_MOVIE_TITLE) as String? }
    /**
     * Decides whether the random-choice panel is shown and which view takes the bottom
     * navigation-bar inset.
     */
    private val randomChoiceEnabled by lazy(LazyThreadSafetyMode.NONE) {
        requireArguments().get(ARG_MOVIE_IS_RANDOM_CHOICE_ENABLED) as Boolean
    }
    /**
     * Used only by renderState, each flag stops a second report of one kind of online link: the
     * single link item, paid sections, or free sections. They are plain fields, so a new fragment
     * instance starts again with all three false.
     */
    private var onlineLinkShown = false
    private var trueLinksShown = false
    private var falseLinksShown = false
    private val binding by viewBinding(FragmentMovieBinding::bind)
    private val viewModel: MovieViewModel by viewModel { parametersOf(movieId, movieTitle) }
    private val imageLoader: ImageLoader by inject { parametersOf(this) }
    /**
     * Null until setupAdapter runs, so the safe calls in renderStateFor leave the list alone if a
     * state arrives earlier.
     */
    private var adapter: ListDelegationAdapter? = null
    /**
     * Assigned in setupToolbar. renderStateFor touches these menu items directly, so observation
     * must never start before setupToolbar.
     */
    private lateinit var menuItemAddToList: MenuItem
    private lateinit var menuItemWriteNote: MenuItem
    private lateinit var menuItemShare: MenuItem
    private val rewatchMovieType = RewatchBottomSheetFragment.Companion.ContentType.MOVIE
    /**
     * Each result key is used twice: once to register the listener in onCreate and once as the
     * bundle entry the result is read from. Because the movie id is part of every key, a result
     * keyed for another movie id is not delivered to this fragment's listener.
     */
    private val rewatchResultKey by lazy {
        RewatchBottomSheetFragment.buildTag(contentType = rewatchMovieType, contentId = movieId)
    }
    /**
     * Key for the watch-status sheet; the bundle holds the chosen status as an enum constant name.
     */
    private val watchStatusResultKey by lazy {
        SetMovieWatchStatusBottomSheetFragment.tagFor(movieId)
    }

    /**
     * Key for the rating sheet; the bundle holds the rating as a string.
     */
    private val ratingResultKey by lazy {
        SetRatingBottomSheetFragment.ratingResultKey(ContentId(movieId, ContentId.ContentType.MOVIE))
    }

    /**
     * Key for the emotion ids picked in the rating sheet; the bundle holds them as an int array.
     */
    private val idsResultKey by lazy {
        SetRatingBottomSheetFragment.emotionsResultKey(ContentId(movieId, ContentId.ContentType.MOVIE))
    }

    /**
     * Gives the root horizontal padding for system bars and the cutout, gives the toolbar top
     * padding for the status bar, and gives the bottom navigation-bar padding to whichever view
     * sits at the bottom of the screen.
     */
    private fun setupInsets() {
        with(binding) {
            constraintLayout.applyInsetter {
                type(navigationBars = true, statusBars = true, displayCutout = true) {
                    padding(horizontal = true)
                }
            }
            (if (isRandomChoiceEnabled()) containerInfo else rvItems).applyInsetter {
                // The bottom inset goes to containerInfo when the random-choice panel is shown,
                // and to the list otherwise, so the last visible content clears the navigation
                // bar.
                type(navigationBars = true) {
                    padding(bottom = true)
                }
            }
            toolbar.applyInsetter {
                type(statusBars = true, displayCutout = true) {
                    padding(top = true)
                }
            }
            // The refresh spinner is pushed below the status bar. With a 40 px dimension and a 63
            // px status bar, the spinner starts at 103 px and ends at 103 + dpToPxInt(64).
            val swipeDefaultStart = resources.getDimensionPixelSize(R.dimen.progress_circular_margin_top)
            // How far the spinner travels past its start position, converted from 64 dp.
            val swipeDistanceOffset = dpToPxInt(64)
            // The offset is recomputed on every insets dispatch, so a change in status-bar height
            // moves the spinner start again.
            Insetter.builder()
                .setOnApplyInsetsListener { view, insets, _ ->
                    val statusBarOffset = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top
                    // The first argument, false, keeps the spinner from scaling while it travels.
                    val swipeCurrentStart = statusBarOffset + swipeDefaultStart
                    (view as SwipeRefreshLayout).setProgressViewOffset(
                        false,
                        swipeCurrentStart,
                        swipeCurrentStart + swipeDistanceOffset
                    )
                }
                .applyToView(swipeToRefresh)
        }
    }

    /**
     * Only starts a refresh; the spinner is turned off later by renderStateFor, from
     * state.isSwipeToRefreshLoading.
     */
    private fun setupSwipeRefresh() {
        binding.swipeToRefresh.setOnRefreshListener {
            viewModel.onSwipeToRefresh()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Listeners are registered in onCreate with the fragment as lifecycle owner, not in view
        // setup. They therefore exist before any sheet can answer, and they outlive recreation of
        // the view. The sheets are shown on the same parentFragmentManager, so the keys meet
        // there.
        parentFragmentManager.setFragmentResultListener(watchStatusResultKey, this) { _, bundle ->
            onWatchStatusResult(bundle)
        }
        parentFragmentManager.setFragmentResultListener(ratingResultKey, this) { _, bundle ->
            onRatingResult(bundle)
        }
        // Rewatch results arrive as a string and are parsed in onIntegerResult.
        parentFragmentManager.setFragmentResultListener(
            rewatchResultKey,
            this
        ) { _, bundle ->
            onIntegerResult(bundle)
        }
        parentFragmentManager.setFragmentResultListener(idsResultKey, this) { _, bundle ->
            onIntArrayResult(bundle)
        }
    }

    /**
     * menu.clear() runs before inflating, so running this setup a second time does not add the
     * items twice. All three items are looked up after inflation and stay hidden until
     * renderStateFor shows them for data.
     */
    private fun setupToolbar() {
        with(binding.toolbar) {
            setNavigationOnClickListener(::navigateBack)
            menu.clear()
            inflateMenu(R.menu.menu_tv_show)
            setOnMenuItemClickListener(::onMenuItemClick)
        }
        menuItemAddToList = binding.toolbar.menu.findItem(R.id.menu_item_add_to_list)
        menuItemWriteNote = binding.toolbar.menu.findItem(R.id.menu_item_write_note)
        menuItemShare = binding.toolbar.menu.findItem(R.id.menu_item_share)
    }

    /**
     * The view argument is ignored; the parameter exists only so the method fits the navigation
     * click listener.
     */
    private fun navigateBack(@Suppress("UNUSED_PARAMETER") view: View) {
        router.exit()
    }

    /**
     * Returns true for every item, known ids or not, so each click counts as handled.
     */
    private fun onMenuItemClick(item: MenuItem) = true.apply {
        when (item.itemId) {
            R.id.menu_item_add_to_list -> viewModel.onAddToListMenuButtonClick()
            R.id.menu_item_share -> openShare()
            R.id.menu_item_write_note -> viewModel.onWriteNoteButtonClick()
        }
    }

    private fun isRandomChoiceEnabled() : Boolean {
      return randomChoiceEnabled
    }

    /**
     * A missing array does nothing; otherwise the ids go to the view model as given, and an empty
     * array is passed on as well.
     */
    private fun onIntArrayResult(bundle: Bundle) {
        bundle.getIntArray(idsResultKey)?.let(viewModel::onEmotionsSelected)
    }

    /**
     * The stored string is turned back into a MovieWatchStatus with valueOf; a missing entry does
     * nothing.
     */
    private fun onWatchStatusResult(bundle: Bundle) {
        bundle.getString(watchStatusResultKey)?.let { MovieWatchStatus.valueOf(it) }
            ?.let(viewModel::onWatchStatusSelected)
    }

    /**
     * The sheet is tagged with this class's simple name, the same tag every sheet shown here uses.
     */
    private fun showAddToListSheet() {
        analytics.openScreen("movie", "user_lists_bottom_sheet")
        AddToListBottomSheetFragment.newInstance(movieId, UserListContentType.MOVIE)
            .show(parentFragmentManager, MovieFragment::class.java.simpleName)
    }

    /**
     * The rating travels as a string, so "7.5" becomes 7.5f. A value that is missing or not a
     * number becomes null and is ignored.
     */
    private fun onRatingResult(bundle: Bundle) {
        bundle.getString(ratingResultKey)?.toFloatOrNull()?.let(viewModel::onRatingSelected)
    }

    private fun openLoginScreen() {
        router.navigateTo(Screens.loginScreen(analytics, "movie", null, false))
    }

    /**
     * For example "3" becomes 3 and reaches onRewatchRequested; a missing value or one that is not
     * a number is ignored.
     */
    private fun onIntegerResult(bundle: Bundle) {
        bundle.getString(rewatchResultKey)?.toIntOrNull()?.let(viewModel::onRewatchRequested)
    }

    /**
     * The chosen count comes back later through rewatchResultKey and onIntegerResult, not from
     * this call.
     */
    private fun showRewatchSheet(effect: MovieEffect.RewatchDialog) {
        RewatchBottomSheetFragment.newInstance(
            contentType = rewatchMovieType,
            contentId = movieId,
            initialWatchCount = effect.initialWatchCount,
            isFemale = effect.isFemale
        ).show(parentFragmentManager, MovieFragment::class.java.simpleName)
    }

    /**
     * The view model is told about the click before the link is opened.
     */
    private fun onButtonSelected(button: UiJustWatchLink) {
        viewModel.onJustWatchLinkClick(button)
        openLinkWithRouter(router, "movie", button.url, false, imageLoader, analytics, false, false)
    }

    private fun onButtonsLoaded(buttons: List<UiJustWatchLink>) {
        viewModel.onJustWatchLinksShown(buttons)
    }

    /**
     * isFemale is read from stored preferences at the moment the sheet opens.
     */
    private fun showWatchStatusSheet(currentWatchStatus: MovieWatchStatus, canRate: Boolean) {
        SetMovieWatchStatusBottomSheetFragment.newInstance(
            movieId = movieId,
            isFemale = preferences.gender == UserGender.FEMALE,
            currentWatchStatus = currentWatchStatus,
            canRate = canRate
        ).show(parentFragmentManager, MovieFragment::class.java.simpleName)
    }

    private fun showRatingSheet(
        currentRating: Float,
        emotions: List<UiEmotion>,
        isEmotionsModeEnabled: Boolean,
        imageUrl: String?,
        blurhash: String?,
        title: String?
    ) {
        // The rating comes back through ratingResultKey and the picked emotions through
        // idsResultKey, and each is handled by its own listener.
        SetRatingBottomSheetFragment.newInstance(
            ContentId(movieId, ContentId.ContentType.MOVIE),
            currentRating,
            true,
            emotions,
            isEmotionsModeEnabled,
            imageUrl,
            blurhash, title
        ).show(parentFragmentManager, MovieFragment::class.java.simpleName)
    }

    private fun openLink(link: String) {
        // when runs at most one of the two logging calls, for the first substring that matches.
        // Every link, matched or not, is then opened through the router.
        when {
            link.contains("kinopoisk") -> analytics.logScreenClosed("movie")
            link.contains("imdb") -> analytics.logScreenChanged("movie")
        }
        router.navigateTo(Screens.openLinkAction(analytics, link))
    }

    private fun openOnlinePlayer(url: String?, source: String?, isBig: Boolean, isPaid: Boolean) {
        // A null source is logged as an empty string.
        analytics.logBannerShown(source.orEmpty(), isBig, isPaid, "movie", movieId)
        openLinkWithRouter(router, "movie", url, false, imageLoader, analytics, false, false)
    }

    private fun showNoteMenu(view: View, noteItem: NoteItem, listPosition: Int?) {
        // The note and the list position are captured here so the menu click knows what to edit or
        // delete.
        val popupMenu = PopupMenu(view.context, view).apply {
            inflate(R.menu.menu_note)
            setOnMenuItemClickListener { onNoteMenuItemClick(noteItem, listPosition, it) }
        }
        popupMenu.show()
    }

    /**
     * The block is wrapped in true.apply, so return@apply only leaves it early; the function still
     * returns true.
     */
    private fun onNoteMenuItemClick(
        noteItem: NoteItem,
        listPosition: Int?,
        item: MenuItem
    ) = true.apply {
        when (item.itemId) {
            R.id.menu_item_edit_note -> {
                // A note without a type is neither logged nor shown. A note with a type but no
                // number is logged, but no dialog opens.
                val noteId = noteItem.number
                val kind = noteItem.type ?: return@apply
                analytics.logEditItem(true, listPosition != null, kind)
                if (noteId != null) {
                    showNoteDialog(noteId, kind, noteItem.text, this@MovieFragment, listPosition)
                }
            }

            // Only the log call uses the note; the view model's delete call takes no argument.
            R.id.menu_item_delete_note -> {
                val kind = noteItem.type ?: return@apply
                analytics.logEditItem(false, listPosition != null, kind)
                viewModel.onDeleteNoteClick()
            }
        }
    }

    /**
     * listPosition is not used; both the edit flow and the write flow end in onSaveNoteSuccess.
     */
    override fun onNoteSaved(noteItem: NoteItem, listPosition: Int?) {
        viewModel.onSaveNoteSuccess(noteItem)
    }

    /**
     * Handles three states. Only Data shows the menu items and allows pull-to-refresh. The two
     * loading states hide the menu and replace the whole list with a single item.
     */
    private fun renderStateFor(state: ContentState) {
        when (state) {
            is ContentState.Data -> {
                menuItemAddToList.apply {
                    isVisible = true
                    // isAddedToList may be null; only an explicit true shows the done icon, and
                    // null shows the add icon.
                    setIcon(if (state.isAddedToList == true) R.drawable.ic_done else R.drawable.ic_add)
                }
                // The write-note item appears only when the movie has no note yet; an existing
                // note is edited from its list item instead.
                menuItemWriteNote.isVisible = state.listState.data.noteItem == null
                menuItemShare.isVisible = true
                adapter?.submitList(state.listState.items)
                with(binding) {
                    swipeToRefresh.isRefreshing = state.isSwipeToRefreshLoading
                    // Pull-to-refresh is enabled only here, so it cannot start during the first
                    // load or after a failed first load.
                    swipeToRefresh.isEnabled = true
                }
            }
            is ContentState.FirstLoading -> {
                menuItemAddToList.isVisible = false
                menuItemWriteNote.isVisible = false
                menuItemShare.isVisible = false
                with(binding) {
                    swipeToRefresh.isRefreshing = false
                    swipeToRefresh.isEnabled = false
                }
                // The whole list becomes one centered progress item.
                adapter?.submitList(listOf(CenterProgressItem))
            }
            is ContentState.FirstLoadingFailure -> {
                menuItemAddToList.isVisible = false
                menuItemWriteNote.isVisible = false
                menuItemShare.isVisible = false
                with(binding) {
                    swipeToRefresh.isRefreshing = false
                    swipeToRefresh.isEnabled = false
                }
                val error = state.error
                // A restricted-content error shows an error item with no reload button; any other
                // error shows a reload button whose click calls onRefreshRequested.
                val listItem = if (error == DrareRioError.CONTENT_RESTRICTED) {
                    ErrorItem(error)
                } else {
                    CenterReloadButtonItem(error, preferences.isTestModeEnabled)
                }
                adapter?.submitList(listOf(listItem))
            }
        }
    }

    /**
     * The panel is hidden with GONE when the flag is off, and then its flow is never observed.
     * When the flag is on, observation stops with the view lifecycle.
     */
    private fun setRandomChoice() {
        with(binding) {
            composeRandomChoice.visibility = if (isRandomChoiceEnabled()) View.VISIBLE else View.GONE
        }
        if (isRandomChoiceEnabled()) {
            val liveData = viewModel.randomChoiceInProgress().asLiveData()
            liveData.observe(viewLifecycleOwner) { setRandomChoiceContent(it) }
        }
    }

    private fun setRandomChoiceContent(state: Boolean?) {
        with(binding) {
            // Every emission replaces the panel's composition with a new one for the current
            // in-progress value.
            composeRandomChoice.setContent {
                RandomChoice(state!!) { viewModel.onRandomChoiceButtonClick() }
            }
        }
    }

    private fun handleEvents(events: List<MovieEffect>) {
        // The whole list is handed back to the view model before any effect is handled. Effects
        // then run in list order, so [Error, DisplayAddToListDialog] shows the toast first and
        // then opens the sheet.
        viewModel.consumeEvents(events)
        events.forEach { event ->
            when (event) {
                is MovieEffect.Error -> showShortToast(event.error.titleRes)
                // Here and in the other branches without is, the effect is a single object, so it
                // is matched by equality.
                MovieEffect.DisplayAuthorizationDialog -> openLoginScreen()
                is MovieEffect.DisplaySelectWatchStatusDialog -> showWatchStatusSheet(event.currentWatchStatus, event.canRate)
                is MovieEffect.DisplaySetRatingDialog -> showRatingSheet(
                    event.currentRating,
                    event.emotions,
                    event.isEmotionsModeEnabled,
                    event.imageUrl,
                    event.blurhash,
                    event.title
                )

                is MovieEffect.RequiredProForChangeWatchCountDialog ->
                    showBuyProDialogWithTag(ProFeature.CHANGE_WATCH_COUNT, "movie")
                is MovieEffect.RewatchDialog -> showRewatchSheet(event)
                is MovieEffect.DisplayRestoreNoteSnackbar -> showSnackbar(
                    R.string.note_deleted,
                    5000,
                    {
                        // Restore action for the deleted-note snackbar, which stays up for 5000
                        // ms. The tap is logged before the view model is asked to restore.
                        analytics.logListItemType(false, ContentKind.MOVIE)
                        viewModel.onRestoreButtonClick()
                    },
                    R.string.action_restore
                )
                is MovieEffect.DisplayRestoreFailureSnackbar -> showErrorSnackbar(event.error.titleRes) {
                    viewModel.onRetryRestoreButtonClick()
                }
                // Opens an empty dialog; null stands for no existing text. The inline listener
                // sends the saved note to the same view model method as onNoteSaved.
                MovieEffect.DisplayWriteNoteDialog -> showNoteDialog(
                    movieId,
                    ContentKind.MOVIE,
                    null,
                    object : NoteBottomDialogFragment.NoteSavedListener {
                        override fun onNoteSaved(noteItem: NoteItem, listPosition: Int?) {
                            viewModel.onSaveNoteSuccess(noteItem)
                        }
                    }
                )
                // Shows the add-to-list sheet.
                MovieEffect.DisplayAddToListDialog -> showAddToListSheet()
                is MovieEffect.OpenMovieScreen -> router.navigateTo(
                    Screens.movieScreen(analytics, "movie", event.movieId, null, event.isRandomChoiceEnabled)
                )
                is MovieEffect.OpenShowScreen -> router.navigateTo(
                    Screens.tvShowScreen(analytics, "movie", event.showId, null, event.isRandomChoiceEnabled)
                )
            }
        }
    }

    private fun openShare() {
        analytics.logMovieViewed(movieId)
        // The share text is the movie_share string resource filled with the web base URL and the
        // movie id, sent through the router as a share action.
        val url = UrlFactory.buildUrlForTarget(UrlFactory.Target.WEB)
        val text = getString(R.string.share_title_movie, url, movieId)
        router.navigateTo(Screens.shareTextAction(text))
    }

    /**
     * A null message falls back to error_unknown. LENGTH_INDEFINITE keeps the snackbar up until it
     * is dismissed or its retry action is used.
     */
    private fun showErrorSnackbar(@StringRes error: Int?, action: (View) -> Unit) {
        showSnackbar(
            error ?: R.string.error_unknown,
            Snackbar.LENGTH_INDEFINITE,
            action,
            R.string.action_retry
        )
    }

    /**
     * Snackbars need an attached view, so nothing is shown when the view no longer exists. The
     * action is set only when both the action and its label are given.
     */
    private fun showSnackbar(
        @StringRes text: Int,
        duration: Int,
        action: ((View) -> Unit)?,
        @StringRes actionText: Int?
    ) {
        val rootView = view ?: return
        val snackbar = Snackbar.make(rootView, text, duration)
        if (actionText != null && action != null) {
            snackbar.setAction(actionText) { action(it) }
        }
        snackbar.show()
    }

    /**
     * Only logs the link; nothing is opened from here.
     */
    private fun playOnlineLink(entry: OnlineLinkItem) {
        analytics.logAdShown(entry.source, entry.isExclusive, entry.isPaid, "movie", movieId)
    }

    /**
     * Creates a new adapter from the delegates passed here, then attaches it to the list. Each
     * call also adds another SpacingItemDecoration, so this must run only once per view.
     * fragmentWidth is used only to size trailers.
     */
    private fun setupAdapter(fragmentWidth: Int) {
        adapter = ListDelegationAdapter(
            ErrorAdapterDelegate(true),
            ProgressAdapterDelegate(null, true),
            ReloadButtonDelegate(null, true) { viewModel.onRefreshRequested() },
            BannerAdAdapterDelegate(null) {
                // The banner's click leaves for the buy-Pro screen, logging the screen leave
                // first.
                analytics.trackScreenLeave("movie")
                router.navigateTo(Screens.buyProScreen(analytics, "movie", false))
            },
            EmotionsAdapterDelegate(
                { id, isChecked ->
                    viewModel.onEmotionButtonClick(id, isChecked)
                    // Reports the emotion click as handled.
                    true
                },
                null,
                true
            ),
            CommentsDelegate(object : CommentsDelegate.CommentsClickListener {
                override fun onCommentsClick(contentId: Int, isSoonEpisode: Boolean, contentAlias: String?) {
                    router.navigateTo(
                        Screens.commentsScreen(analytics, "movie", ContentType.MOVIE, contentId, contentAlias)
                    )
                }
            }),
            PosterAdapterDelegate(
                imageLoader,
                { _, _ ->
                    if (preferences.isAuthorized) {
                        // Guests are sent to login instead of the watch-status flow; the same
                        // check guards the rating bar below.
                        viewModel.onWatchStatusButtonClick()
                    } else {
                        openLoginScreen()
                    }
                },
                { viewModel.onRewatchButtonClick() },
                { url ->
                    if (!url.isNullOrBlank()) {
                        // A null or blank path is ignored; otherwise the path is turned into an
                        // original-size URL in the movie image category.
                        router.navigateTo(
                            Screens.imageDetailScreen(
                                analytics,
                                "movie",
                                ImageUrlBuilder.buildUrl(ImageCategory.MOVIES, ImageSize.ORIGINAL, url),
                                true
                            )
                        )
                    }
                },
                true,
                null
            ),
            RatingInfoDelegate(null) {
                if (preferences.isAuthorized) {
                    viewModel.onRatingBarClick()
                } else {
                    openLoginScreen()
                }
            },
            NoteDelegate(null, null, object : NotesPageListener {
                override fun onLinkClick(url: String) {
                    openLinkWithRouter(
                        router,
                        "movie",
                        url,
                        preferences.isAdaptiveColorsEnabled,
                        imageLoader,
                        analytics
                    )
                }

                override fun onNoteClick(view: View, position: Int, note: NoteItem) {
                    // The adapter position is passed as listPosition, so edits started here are
                    // logged as list edits.
                    showNoteMenu(view, note, position)
                }
            }),
            RewatchButtonDelegate(null, null) { viewModel.onRewatchButtonClick() },
            MoreButtonDelegate(null) { item ->
                when (item.type) {
                    ExpandButtonItem.ExpandButtonType.INFO -> viewModel.onExpandDescriptionClick()
                    ExpandButtonItem.ExpandButtonType.ONLINE_LINKS -> viewModel.onExpandOnlineLinksClick()
                }
            },
            HeaderWithAllDelegate(
                onHeaderClicked = { type ->
                    if (type == ActivityScreen.CAST) {
                        // Only the cast header navigates; clicks on any other header type do
                        // nothing.
                        router.navigateTo(
                            Screens.personsScreen(analytics, "movie", ContentType.MOVIE, movieId)
                        )
                    }
                },
            ),
            SimpleHeaderDelegate(),
            DividerDelegate(),
            LabeledTextDelegate(null, object : LabeledTextDelegate.OnLinkClickListener {
                override fun onLinkClick(link: String?) {
                    // A null link is ignored.
                    link?.let(::openLink)
                }
            }),
            LabeledFiltersDelegate(null) { id, filterAlias, valueTitle, valueAlias ->
                router.navigateTo(
                    Screens.searchFilterScreen(analytics, "movie", 1, SearchFilter(id ?: return@LabeledFiltersDelegate, filterAlias, valueTitle, valueAlias))
                )
            },
            HtmlTextDelegate(null, null, { url ->
                openLinkWithRouter(router, "movie", url, preferences.isAdaptiveColorsEnabled, imageLoader, analytics)
            }) { item, isExpanded ->
                viewModel.onEllipsizeResult(item, isExpanded)
            },
            DefaultOnlineLinkDelegate(null, ThemeManager.isNightMode()) { link ->
                openOnlinePlayer(link.url, link.source, false, link.isPaid)
            },
            ExternalLinkDelegate(null, ThemeManager.isNightMode()) { link ->
                openOnlinePlayer(link.url, link.source, true, true)
            },
            JustWatchLinksSectionDelegate(null, imageLoader, { onButtonSelected(it) }, { onButtonsLoaded(it) }),
            JustWatchFooterAdapter(null) { url ->
                openLinkWithRouter(router, "movie", url, false, imageLoader, analytics, false, false)
            },
            FriendsRatingsSectionDelegate(
                null,
                getColorFromResource(R.color.color_secondary_text),
                imageLoader,
                { login, name, gender, isFriend ->
                    router.navigateTo(Screens.userProfileScreen(analytics, "movie", login, name, gender, isFriend))
                }
            ),
            ArticleItemDelegate(imageLoader, null, getColorFromResource(R.color.color_secondary_text)) { id, title ->
                router.navigateTo(Screens.newsArticleScreen(analytics, "movie", id, title))
            },
            TrailerDelegate(
                imageLoader,
                TrailerDelegate.calculateTrailerWidth(fragmentWidth),
                getColorFromResource(R.color.color_secondary_text)
            ) { iframeHtml ->
                analytics.logMovieOpened(movieId)
                // The watch URL is pulled out of the trailer's iframe HTML before navigating. A
                // null or blank result shows a toast and reports the movie id together with the
                // raw HTML.
                val url = youtubeWatchUrl(iframeHtml)
                if (!url.isNullOrBlank()) {
                    analytics.logHostChanged("youtube")
                    router.navigateTo(Screens.openLinkAction(analytics, url))
                } else {
                    showShortToast(R.string.error_trailer_unavailable)
                    AnalyticsUtils.reportMissingTrailerEmbedUrl(null, movieId, iframeHtml)
                }
            },
            ContentCollectionSectionDelegate(null, imageLoader) { item ->
                when (item.type) {
                    // Movies and shows from the collection open with random choice turned off.
                    UiContentInCollection.ContentKind.SHOW -> router.navigateTo(
                        Screens.tvShowScreen(analytics, "movie", item.id, null, false)
                    )
                    UiContentInCollection.ContentKind.MOVIE -> router.navigateTo(
                        Screens.movieScreen(analytics, "movie", item.id, null, false)
                    )
                }
            },
            RolesForShowSectionDelegate(imageLoader, null) { id, name ->
                router.navigateTo(Screens.personScreen(analytics, "movie", id, name))
            }
        )
        // Decoration and adapter are attached here, after all delegates exist.
        with(binding) {
            rvItems.addItemDecoration(SpacingItemDecoration())
            rvItems.adapter = adapter
            rvItems.overScrollMode = getSpanCount()
        }
    }

    /**
     * Insets are set at once because they do not depend on the view's width.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupInsets()
        // The adapter needs the laid-out width, so the rest of the setup waits for layout.
        if (view.isLaidOut && !view.isLayoutRequested) {
            // Fast path: the view is already laid out with no layout pending, so view.width is
            // final.
            setupToolbar()
            setupSwipeRefresh()
            setupAdapter(view.width)
            setRandomChoice()
            observeStates()
        } else {
            view.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    view: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    // The listener removes itself on its first call, so later layout passes do not
                    // run the setup again.
                    view.removeOnLayoutChangeListener(this)
                    setupToolbar()
                    setupSwipeRefresh()
                    setupAdapter(view.width)
                    setRandomChoice()
                    observeStates()
                }
            })
        }
    }

    private fun observeStates() {
        // Both flows are observed on viewLifecycleOwner, so delivery stops when the view is
        // destroyed and starts again for a new view.
        viewModel.state.asLiveData().observe(viewLifecycleOwner) { state -> renderState(state) }
        viewModel.events.asLiveData().observe(viewLifecycleOwner) { event -> handleEvents(event) }
        // Attached to the view lifecycle, in the same call that starts observation.
        viewModel.screenRefresher().attach(viewLifecycleOwner)
    }

    private fun renderState(state: ContentState) {
        renderStateFor(state)
        // States other than Data are rendered above and then return; online links are counted only
        // from data.
        val items = (state as? ContentState.Data)?.listState?.items ?: return
        // Each kind of online link is reported once per fragment instance.
        lifecycleScope.launchWhenStarted {
            // Example: if the first data holds one OnlineLinkItem and a paid section with three
            // links, four reports are logged. Later data logs none of these kinds again, though a
            // free section seen for the first time is still logged.
            items.forEach {
                when {
                    it is OnlineLinkItem && !onlineLinkShown -> {
                        onlineLinkShown = true
                        playOnlineLink(it)
                    }
                    it is ContentSection.OnlineLinks && it.isPaid && !trueLinksShown -> {
                        trueLinksShown = true
                        it.data.forEach(::playOnlineLink)
                    }
                    it is ContentSection.OnlineLinks && !it.isPaid && !falseLinksShown -> {
                        falseLinksShown = true
                        it.data.forEach(::playOnlineLink)
                    }
                }
            }
        }
    }

    override val shouldUseLightStatusBar: Boolean
        get() = !ThemeManager.isNightMode()

    fun isFragmentTransparent(): Boolean {
        return true
    }

    companion object {
        private const val ARG_MOVIE_ID = "arg_movie_id"
        private const val ARG_MOVIE_TITLE = "arg_movie_title"
        private const val ARG_MOVIE_IS_RANDOM_CHOICE_ENABLED = "ARG_MOVIE_IS_RANDOM_CHOICE_ENABLED"
        /**
         * The three values go into the arguments bundle, where the lazy properties above read
         * them.
         */
        fun newInstance(movieId: Int, movieTitle: String, isRandomChoiceEnabled: Boolean) = MovieFragment().apply {
            arguments = bundleOf(ARG_MOVIE_ID to movieId, ARG_MOVIE_TITLE to movieTitle, ARG_MOVIE_IS_RANDOM_CHOICE_ENABLED to isRandomChoiceEnabled)
        }
    }
}
