/*
 * Shows one episode as a page inside a host fragment. It reads the episode id and origin id from
 * its arguments and passes them to the view model. After the first layout it wires up the toolbar
 * menu, the motion transition, the list adapter and the observers, in that order. From then on,
 * each emission of the view model's episode state sets which menu items are visible and which list
 * items are shown. Menu taps, header callbacks and dialogs either call back into the view model or
 * navigate through the global router. The host's selected-episode pair controls screen analytics
 * and the reporting of JustWatch buttons.
 */
package ru.drarerio.app.ui.showhost.episode

import app.diff.ListDelegationAdapter
import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.constraintlayout.motion.widget.TransitionAdapter
import androidx.core.view.doOnLayout
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.core.view.updatePaddingRelative
import androidx.lifecycle.asLiveData
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import by.kirich1409.viewbindingdelegate.viewBinding
import com.google.android.material.button.MaterialButton
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.textview.MaterialTextView
import app.util.DateFormatters
import app.util.describeDistanceFromNow
import app.util.formatDateTimeOrDefault
import app.util.formatOffsetDateTime
import decorations.SpacingItemDecoration
import app.ui.adapters.DefaultOnlineLinkDelegate
import app.ui.adapters.CommentsDelegate
import app.ui.adapters.DividerDelegate
import app.ui.adapters.EpisodeChangeDateDelegate
import app.ui.adapters.EpisodeHeaderDelegate
import app.ui.adapters.ErrorAdapterDelegate
import app.ui.adapters.ExternalLinkDelegate
import app.ui.adapters.JustWatchFooterAdapter
import app.ui.adapters.MoreButtonDelegate
import app.ui.adapters.NoteDelegate
import app.ui.adapters.ProgressAdapterDelegate
import app.ui.adapters.ReloadButtonDelegate
import app.ui.adapters.ScrollableRowDelegate
import dev.chrisbanes.insetter.Insetter
import dev.chrisbanes.insetter.windowInsetTypesOf
import app.episodes2.EpisodeInformationItem
import app.ui.fragment.extractIframeSrc
import app.ui.fragment.getGlobalRouter
import app.ui.fragment.isFragmentReady
import app.ui.fragment.observeLiveData
import app.ui.fragment.openLinkWithRouter
import app.ui.fragment.showNoteDialog
import app.ui.fragment.showShortToast
import settings.AppSettings
import ui.headers.HeaderWithAllDelegate
import ui.headers.SimpleHeaderDelegate
import app.utils.CommentMenu
import app.utils.ThemeManager
import app.utils.UrlFactory
import app.utils.getSpanCount
import app.content.ImageCategory
import app.content.ImageLoader
import app.content.ImageSize
import app.content.ImageUrlBuilder
import app.ui.model.CenterReloadButtonItem
import app.ui.model.CenterProgressItem
import items.ErrorItem
import app.ui.model.ContentSection
import app.ui.model.ExpandButtonItem
import app.ui.model.ListItem
import app.ui.model.NoteItem
import app.ui.model.OnlineLinkItem
import app.ui.model.UiJustWatchLink
import java.time.LocalDateTime
import java.time.OffsetDateTime
import java.util.Locale
import app.model.ProFeature
import app.navigation.screens.Screens
import app.navigation.screens.ShareHelper
import app.notes.ui.BaseNoteViewModel
import app.notes.ui.NoteSnackbarHost
import app.content.ContentKind
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import app.ui.base.Refreshable
import routing.Injectable
import ru.drarerio.app.R
import ru.drarerio.app.data.network.models.error.DrareRioError
import ru.drarerio.app.databinding.FragmentEpisodeBinding
import ru.drarerio.app.ui.common.BaseFragment
import ru.drarerio.app.ui.navigation.notes.base.NotesPageListener
import ru.drarerio.app.ui.navigation.notes.base.notebottomdialog.NoteBottomDialogFragment
import ru.drarerio.app.ui.userlists.UserListContentType
import ru.drarerio.app.ui.userlists.addtolist.AddToListBottomSheetFragment
import app.ui.adapters.OnlineLinkDelegate
import trailers.JustWatchLinksSectionDelegate
import trailers.FriendsRatingsSectionDelegate
import app.model.ContentType
import app.ui.fragment.getColorFromResource
import app.analytics.AnalyticsEvents
import app.analytics.AnalyticsTracker
import androidx.lifecycle.LifecycleOwner
import app.analytics.AnalyticsUtils

class EpisodeFragment : BaseFragment(R.layout.fragment_episode), Injectable,
    Refreshable {

    /**
     * Created lazily with both ids, so its first access must come after onCreate has copied them
     * from the arguments; the first access is in onViewCreated, which meets this.
     */
    private val viewModel: EpisodeViewModel by viewModel {
        parametersOf(traktId, originItemId)
    }

    private val binding by viewBinding(FragmentEpisodeBinding::bind)

    /**
     * Both ids stay -1 until onCreate reads the arguments; newInstance also stores -1 when no
     * initial episode is given.
     */
    private var traktId: Int = -1
    private var originItemId: Int = -1

    private val imageLoader: ImageLoader by inject { parametersOf(this) }

    /**
     * Built in onCreate as "f" followed by the id, so id 42 gives "f42". It is passed as the tag
     * of every buy-pro dialog opened from this screen.
     */
    private var contentTag: String = ""

    /**
     * Lazy, so the JustWatch delegate and the friends-ratings delegate share one listener
     * instance.
     */
    private val hostListener by lazy { EpisodeHostListener(this) }

    /**
     * Holds the last pair emitted by the host's selectedEpisode. The second value is compared with
     * traktId to tell whether this page is the selected one. The first value is read as the season
     * in onSeasonEpisodeChanged.
     */
    private var composableYears: Pair<Int?, Int>? = null

    // Each kind of online link is reported as shown only once per screen
    private var isOnlineLinkShownTracked = false
    private var isPrimaryLinksShownTracked = false
    private var isSecondaryLinksShownTracked = false

    /**
     * Written by the insets listener and read as the note snackbar margin.
     */
    private var bottomInsetPx = 0

    /**
     * Assigned in initRecyclers inside doOnLayout. setItems and onSeasonEpisodeChanged use it, so
     * both may only run after that first layout.
     */
    lateinit var adapter: ListDelegationAdapter

    /**
     * Note edit/delete UI: snackbars anchor on the motion layout while the view is ready, raised
     * by the bottom inset.
     */
    private val noteHost = object : NoteSnackbarHost {
        // A getter rather than a stored value, so each access reads the current view lifecycle.
        override val lifecycleOwner: LifecycleOwner get() = viewLifecycleOwner
        override val analytics: AnalyticsEvents get() = this@EpisodeFragment.analytics
        override val noteViewModel: BaseNoteViewModel get() = viewModel
        // Null before the view is ready, so snackbars are not anchored to a view that does not
        // exist.
        override val anchorView: View?
            get() = if (isFragmentReady()) binding.layoutContainer else null
        override val snackbarBottomMargin: Int?
            get() = bottomInsetPx
        override var noteListener: NoteBottomDialogFragment.NoteSavedListener? = null
    }

    override fun isStatusBarStyleEnabled(): Boolean = true

    val isBottomBarVisible: Boolean
        get() = false

    override fun shouldUseParentForeground(): Boolean = true

    override fun getDialogThemeId(): Int = 2131100574

    override val router
        get() = getGlobalRouter()


    /**
     * Returns four labels in this order: today, yesterday, then the dates two and three days back
     * in "dd MMMM" form. A date that cannot be formatted shows "N/A". Each label's position is the
     * value showRatingDialog passes to moveWatchedDate.
     */
    private fun buildDateOptions(context: Context): Array<String> {
        val now = OffsetDateTime.now()
        val fmt = DateFormatters.createFormatterOrNull("dd MMMM")
        return buildList {
            add(context.getString(R.string.common_today))
            add(context.getString(R.string.common_yesterday))
            add(now.minusDays(2).formatOffsetDateTime(fmt) ?: "N/A")
            add(now.minusDays(3).formatOffsetDateTime(fmt) ?: "N/A")
        }.toTypedArray()
    }


    private val isAuthorized: Boolean
        get() = preferences.isAuthorized

    /**
     * The pro flag gates both changing the watch date and using the ignore list.
     */
    private val isSyncEnabled: Boolean
        get() = preferences.isPro

    companion object Factory {
        /**
         * Keys written here must match the ones onCreate reads. A null initialEpisodeId is stored
         * as -1, which is the same value as the field default.
         */
        fun newInstance(episodeId: Int, initialEpisodeId: Int?): EpisodeFragment {
            return EpisodeFragment().apply {
                arguments = Bundle().apply {
                    putInt("arg_episode_id", episodeId)
                    putInt("ARG_INITIAL_EPISODE_ID", initialEpisodeId ?: -1)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // When there are no arguments, both ids stay -1 and contentTag stays empty.
        arguments?.also {
            traktId = it.getInt("arg_episode_id")
            originItemId = it.getInt("ARG_INITIAL_EPISODE_ID")

            contentTag = "f$traktId"
        }
    }

    /**
     * Insets are set up at once. The remaining setup waits for the first layout because
     * initRecyclers receives the view's width. The order inside the block matters: initToolbar
     * assigns the menu items and the title view that the state observer uses, and initRecyclers
     * assigns the adapter that setItems uses. For that reason startObservingCallbacks must run
     * last.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupInsets()
        view.doOnLayout {
            noteHost.observeNoteEvents()
            initToolbar()
            setupMotionListener()
            initRecyclers(it.width, it.context)
            startObservingCallbacks()
        }

        viewModel.screenRefresher.attach(viewLifecycleOwner)
    }

    /**
     * Does the same thing as the reload button: asks the view model to load the episode again with
     * the same flag.
     */
    override fun refresh() {
        viewModel.updateEpisode(false)
    }

    private fun startObservingCallbacks() {
        with(viewModel) {

            // The checks run in priority order: loading first, then error, then a loaded episode.
            // An emission that has none of these leaves the menu and the list as they were. Each
            // emission also clears the light status bar again.
            episodeStateFlow.asLiveData().observe(viewLifecycleOwner) { state ->
                setLightStatusBar(requireActivity(), false)

                if (state.isLoading) {
                    menuItemAddToList.isVisible = false
                    menuItemWillNotWatch.isVisible = false
                    menuItemOpenInBrowser.isVisible = false
                    menuItemShare.isVisible = false
                    setItems(listOf(CenterProgressItem))
                    return@observe
                }

                val error = state.error
                if (error != null) {
                    // A restricted-content error hides all four menu items and shows a plain
                    // ErrorItem that has no reload button. Any other error keeps the menu and
                    // shows a reload button item, which also receives the test-mode flag.
                    val isRestricted = error == DrareRioError.CONTENT_RESTRICTED
                    menuItemAddToList.isVisible = !isRestricted
                    menuItemWillNotWatch.isVisible = !isRestricted
                    menuItemOpenInBrowser.isVisible = !isRestricted
                    menuItemShare.isVisible = !isRestricted
                    setItems(
                        listOf(
                            if (isRestricted) ErrorItem(error)
                            else CenterReloadButtonItem(error, preferences.isTestModeEnabled)
                        )
                    )
                    return@observe
                }

                val episode = state.episode
                if (episode != null) {
                    // All four items are shown again here because an earlier loading or error
                    // emission may have hidden them.
                    menuItemAddToList.isVisible = true
                    menuItemWillNotWatch.isVisible = true
                    menuItemOpenInBrowser.isVisible = true
                    menuItemShare.isVisible = true
                    bindEpisodeMenu(episode)
                    setItems(episode.items)
                }
            }

            errorEvent.asLiveData().observe(viewLifecycleOwner) { error ->
                error?.let { showShortToast(it.titleRes) }
            }
            // The will-not-watch item stays disabled while the ignore-list request is running,
            // which prevents repeated taps.
            isIgnoredListBusy.asLiveData().observe(viewLifecycleOwner) {
                menuItemWillNotWatch.isEnabled = !it
            }
            showErrorEvent.asLiveData().observe(viewLifecycleOwner) { error ->
                error?.let { showShortToast(it.titleRes) }
            }
            watchedEvent.asLiveData().observe(viewLifecycleOwner) { showAddToListDialog() }
            // The progress action view in the toolbar is visible only while the watched state is
            // being saved.
            isWatchingBusy.asLiveData().observe(viewLifecycleOwner) { menuItemProgress.isVisible = it }
            // A non-null rating opens a confirmation dialog before anything is saved.
            ratingEvent.asLiveData().observe(viewLifecycleOwner) { value ->
                value?.let { onRatingSelected(it) }
            }
            // This event carries no data; each emission sends the user to the login screen.
            observeLiveData(ratedEvent.asLiveData(), ::handleTryToWatchEpisodeForUnauthorizedUser)
            observeLiveData(addToListEvent.asLiveData(), ::showAddToListBottomDialog)
        }

        (parentFragment as? EpisodesHostFragment)?.selectedEpisode?.asLiveData()
            ?.observe(viewLifecycleOwner) { onSeasonEpisodeChanged(it) }
    }

    /**
     * Stores the pair and reacts only when its second value equals traktId. For example, with
     * traktId 105: the pair (2, 105) logs the screen and redraws the list, (null, 105) only
     * redraws, and (2, 106) only stores the pair. The full redraw lets rows that depend on
     * composableYears bind again.
     */
    private fun onSeasonEpisodeChanged(episodeYears: Pair<Int?, Int>?) {
        composableYears = episodeYears

        val season = episodeYears?.first
        val episode = episodeYears?.second
        if (episode != null && episode == traktId) {
            if (season != null) {
                analytics.openScreen("episode", "episode", traktId, null)
            }
            adapter.notifyDataSetChanged()
        }
    }

    private fun handleTryToWatchEpisodeForUnauthorizedUser(event: Unit) {
        openLoginScreen()
    }

    /**
     * Opens the authorization host with "episode" as the source screen.
     */
    private fun openLoginScreen() {
        router.navigateTo(
            Screens.authorizationHostScreen(analytics, "episode", false)
        )
    }

    /**
     * Builds one adapter that has a delegate for each kind of list item. Link rows go through
     * openOnlineLink, header and date rows go to the view model or to dialogs, and profile, show
     * and comment taps navigate through the router.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun initRecyclers(width: Int, context: Context) {

        with(binding.rvEpisodeItems) {
            isVisible = true
            layoutManager = LinearLayoutManager(context)
            overScrollMode = getSpanCount()
            addItemDecoration(SpacingItemDecoration())
        }

        adapter = ListDelegationAdapter(
            ProgressAdapterDelegate(),
            ReloadButtonDelegate { viewModel.updateEpisode(false) },
            ErrorAdapterDelegate(),
            MoreButtonDelegate(null) {
                // Only the online-links expand button changes the view model's flag; other expand
                // types do nothing here.
                if (it.type == ExpandButtonItem.ExpandButtonType.ONLINE_LINKS) {
                    viewModel.toggleTrackingFlag()
                }
            },
            SimpleHeaderDelegate(),
            HeaderWithAllDelegate(null),
            DefaultOnlineLinkDelegate(null, ThemeManager.isNightMode()) { onlineLink ->
                openOnlineLink(
                    url = onlineLink.url,
                    source = onlineLink.source,
                    isBig = false,
                    isPaid = onlineLink.isPaid
                )
            },
            ExternalLinkDelegate(null, ThemeManager.isNightMode()) { onlineLinkItem ->
                openOnlineLink(
                    url = onlineLinkItem.url,
                    source = onlineLinkItem.source,
                    isBig = true,
                    isPaid = true
                )
            },
            JustWatchLinksSectionDelegate(
                null,
                imageLoader,
                { onJustWatchButtonClick(it) },
                { onJustWatchButtonsShown(it) },
                hostListener
            ),
            JustWatchFooterAdapter(null) { url ->
                openLinkWithRouter(router, "episode", url, false, imageLoader, analytics, false, false)
            },
            EpisodeHeaderDelegate(
                imageLoader,
                object : EpisodeHeaderDelegate.EpisodeHeaderListener {
                    // ShareHelper builds the show screen from the id, the image hash and the
                    // adaptive-colors setting, then hands it back for navigation.
                    override fun onShowClicked(showId: Int, showImageHash: String?) {
                        ShareHelper.dispatchOpenShow(
                            analytics,
                            preferences.isAdaptiveColorsEnabled,
                            showId,
                            imageLoader,
                            showImageHash,
                            "episode"
                        ) { screen ->
                            router.navigateTo(screen)
                        }
                    }

                    // The plural form is chosen by the vote count, which is also inserted into the
                    // text. For example, 3 votes picks the form for 3 and shows the number 3.
                    override fun onVotesClicked(anchor: View, countOfVotes: Int) {
                        CommentMenu.showTextTooltip(
                            requireContext(),
                            anchor,
                            requireContext().resources.getQuantityString(
                                R.plurals.episode_rating_voting_stats,
                                countOfVotes,
                                countOfVotes
                            )
                        )
                    }

                    override fun onRatingSelected(rating: Int) {
                        viewModel.rateEpisode(rating)
                    }

                    override fun onWatchedChanged(isWatched: Boolean) {
                        // isWatched is the state asked for: unchecking unwatches at once.
                        if (!isWatched) {
                            viewModel.unWatchedEpisode()
                            return
                        }
                        // Marking as watched first asks for confirmation in showEpisodeDialog. If
                        // the short name has no value yet, an empty name is inserted into the
                        // message.
                        showEpisodeDialog(viewModel.episodeShortName.value ?: "")
                    }
                }
            ),
            EpisodeChangeDateDelegate(object : EpisodeChangeDateDelegate.ChangeDateListener {
              // With pro: an unwatched episode plus a date click opens showAddToListDialog, a
              // watched episode opens the date choice in showRatingDialog, and an unwatched
              // episode without a date click does nothing. Without pro: only a date click does
              // anything, and it opens the buy-pro dialog tagged with contentTag.
              override fun onChangeDate(isWatched: Boolean, isChangeDateClick: Boolean) {
                if (isSyncEnabled) {
                    if (!isWatched && isChangeDateClick) {
                        showAddToListDialog()
                    } else if (isWatched) {
                        showRatingDialog()
                    }
                } else if (isChangeDateClick) {
                    showBuyProDialogWithTag(ProFeature.CHANGE_WATCH_DATE, contentTag)
                }
              }
            }),
            NoteDelegate(
                null,
                null,
                object : NotesPageListener {
                    // Links inside notes follow the adaptive-colors setting, while the other link
                    // openers on this screen pass false.
                    override fun onLinkClick(url: String) {
                        openLinkWithRouter(
                            router,
                            "episode",
                            url,
                            preferences.isAdaptiveColorsEnabled,
                            imageLoader,
                            analytics
                        )
                    }

                    // The note menu is handled by noteHost, which anchors its snackbars on the
                    // motion layout.
                    override fun onNoteClick(view: View, position: Int, note: NoteItem) {
                        noteHost.showNoteMenu(this@EpisodeFragment, view, note, position)
                    }
                }
            ),
            CommentsDelegate(object : CommentsDelegate.CommentsClickListener {
              // Logs the feed opening first, then opens comments. openInput is passed on as
              // isSoonEpisode.
              override fun onCommentsClick(itemId: Int, openInput: Boolean, title: String?) {
                analytics.trackFeedOpen(
                    AnalyticsTracker.ContentType.VideoType.EPISODE,
                    itemId,
                    "episode"
                )
                router.navigateTo(
                    Screens.commentsScreen(
                        analytics,
                        "episode",
                        ContentType.EPISODE,
                        itemId,
                        title,
                        isSoonEpisode = openInput,
                    )
                )
              }
            }),
            DividerDelegate(),
            FriendsRatingsSectionDelegate(
                null,
                getColorFromResource(2131099743),
                imageLoader,
                { login, name, gender, isPro ->
                    router.navigateTo(
                        Screens.userProfileScreen(analytics, "episode", login, name, gender, isPro)
                    )
                },
                hostListener
            )
        )
        // The recycler uses the adapter only from this point; earlier submitList calls would fail
        // because the lateinit field is not yet set.
        binding.rvEpisodeItems.adapter = adapter
    }

    /**
     * Tracking runs inside the block passed to lifecycleScope.launchWhenStarted. Each kind (a single
     * link row, the paid section, the free section) is reported at most once per fragment instance,
     * so a later list with new links adds no report. A section reports every one of its links at once.
     */
    private fun setItems(items: List<ListItem>?) {
        // A null or empty list still replaces the content, but it skips tracking. Tracking is
        // deferred with launchWhenStarted, so it runs only once the fragment is started. The flags
        // are read inside the coroutine at that time.
        adapter.submitList(items)
        if (!items.isNullOrEmpty()) {
            lifecycleScope.launchWhenStarted {
                items.forEach { item ->
                    when {
                        // when takes the first matching branch for each item, so an item that has
                        // already been tracked falls through and adds nothing.
                        item is OnlineLinkItem && !isOnlineLinkShownTracked -> {
                            isOnlineLinkShownTracked = true
                            trackOnlineLinkShown(item)
                        }

                        // Paid sections and free sections have separate flags. The first paid
                        // section and the first free section are therefore each reported once.
                        item is ContentSection.OnlineLinks && item.isPaid && !isPrimaryLinksShownTracked -> {
                            isPrimaryLinksShownTracked = true
                            item.data.forEach { trackOnlineLinkShown(it) }
                        }

                        item is ContentSection.OnlineLinks && !item.isPaid && !isSecondaryLinksShownTracked -> {
                            isSecondaryLinksShownTracked = true
                            item.data.forEach { trackOnlineLinkShown(it) }
                        }
                    }
                }
            }
        }
    }

    /**
     * Sends the link's source, its exclusive and paid flags, the screen name and the episode id.
     */
    private fun trackOnlineLinkShown(onlineLinkItem: OnlineLinkItem) {
        analytics.logAdShown(
            onlineLinkItem.source,
            onlineLinkItem.isExclusive,
            onlineLinkItem.isPaid,
            "episode",
            traktId
        )
    }

    /**
     * The view model records the click before the link is opened.
     */
    private fun onJustWatchButtonClick(button: UiJustWatchLink) {
        viewModel.onButtonClicked(button)
        openLinkWithRouter(router, "episode", button.url, false, imageLoader, analytics, false, false)
    }

    /**
     * Buttons are reported only while this page is the one selected in the host. Before the host
     * emits, composableYears is null and nothing is reported.
     */
    private fun onJustWatchButtonsShown(buttons: List<UiJustWatchLink>) {
        val years = composableYears
        if (years != null && years.second == traktId) {
            viewModel.onButtonsSelected(buttons)
        }
    }

    /**
     * Any progress below 1 hides the title. At progress 0 the method returns early, so the cover
     * stays clickable at rest. Any other progress, 1 included, blocks cover clicks while the
     * layout moves. When the transition completes in the xml_item_show_invisible state the title
     * is shown; in any other state the title is hidden and the cover becomes clickable again.
     */
    private fun setupMotionListener() {
        binding.layoutContainer.setTransitionListener(object : TransitionAdapter() {
            override fun onTransitionChange(
                motionLayout: MotionLayout?,
                startId: Int,
                endId: Int,
                progress: Float
            ) {
                if (progress != 1f) setToolbarTitleVisible(false)
                if (progress == 0f) return
                if (isFragmentReady()) {
                    binding.ivEpisodeCover.isClickable = false
                    binding.ivEpisodeCover.isFocusable = false
                }
            }

            override fun onTransitionCompleted(motionLayout: MotionLayout?, currentId: Int) {
                when (currentId) {
                    R.id.xml_item_show_invisible -> {
                        setToolbarTitleVisible(true)
                    }

                    else -> {
                        setToolbarTitleVisible(false)
                        binding.ivEpisodeCover.isClickable = true
                        binding.ivEpisodeCover.isFocusable = true
                    }
                }
            }
        })
    }

    private lateinit var toolbarTitleTextView: TextView
    /**
     * Alpha acts as the state. Showing fades in over 300 ms. Hiding cancels any fade in progress
     * and sets alpha to 0 at once. If alpha is part way, for example 0.5 during a fade, showing
     * starts a new fade and hiding stops it and clears the title.
     */
    private fun setToolbarTitleVisible(isVisible: Boolean) {
        with(binding) {
            when {
                toolbarTitleTextView.alpha == 1f && isVisible -> return
                toolbarTitleTextView.alpha == 0f && !isVisible -> return
                isVisible -> {
                    toolbarTitleTextView
                        .animate()
                        .setDuration(300)
                        .alpha(1f)
                        .start()
                }
                else -> {
                    toolbarTitleTextView.animate().cancel()
                    toolbarTitleTextView.alpha = 0f
                }
            }
        }
    }

    /**
     * Bars and cutouts all count. The top inset pads the toolbar, and the bottom inset pads the
     * list and is kept for the note snackbar margin.
     */
    private fun setupInsets() {
        // The listener runs on each insets pass. It sets padding instead of adding to it, so
        // repeated passes do not stack padding.
        Insetter.builder()
            .setOnApplyInsetsListener { view, insets, initialState ->
                val systemInsets = insets.getInsets(
                    windowInsetTypesOf(navigationBars = true, statusBars = true, displayCutout = true)
                )
                bottomInsetPx = systemInsets.bottom
                binding.toolbar.updatePaddingRelative(top = systemInsets.top)
                binding.rvEpisodeItems.updatePaddingRelative(bottom = systemInsets.bottom)
            }
            .applyToView(binding.root)
    }

    /**
     * All of these are assigned in initToolbar. The state observers and bindEpisodeMenu read them,
     * so they must not run before it.
     */
    private lateinit var menuItemWillNotWatch: MenuItem
    private lateinit var menuItemAddToList: MenuItem
    private lateinit var menuItemWriteNote: MenuItem
    private lateinit var menuItemProgress: MenuItem
    private lateinit var menuItemOpenInBrowser: MenuItem
    private lateinit var menuItemShare: MenuItem

    /**
     * The menu is cleared before inflating so that a second call does not add duplicate items. The
     * title view is taken as the toolbar's first child; the cast throws if that child is not a
     * TextView.
     */
    private fun initToolbar() {
        with(binding.toolbar) {
            setNavigationIcon(R.drawable.abc_ic_ab_back_material)
            setNavigationOnClickListener { router.exit() }
            menu.clear()
            inflateMenu(R.menu.menu_show_header)
            menuItemWillNotWatch = this.menu.findItem(R.id.xml_item_change_archive_status)
            menuItemAddToList = menu.findItem(R.id.xml_item_add_to_list)
            menuItemWriteNote = menu.findItem(R.id.xml_item_add_comments)
            menuItemOpenInBrowser = menu.findItem(R.id.xml_item_open_in_browser)
            menuItemShare = menu.findItem(R.id.xml_item_share)
            menuItemProgress = menu.findItem(R.id.xml_item_progress_bar)
            // The progress item uses a layout as its action view; its visibility follows
            // isWatchingBusy.
            menuItemProgress.setActionView(R.layout.hor_progress_bar)

            val textTitle = getChildAt(0)
            toolbarTitleTextView = textTitle as TextView
            // The title starts hidden; the motion listener fades it in once the cover has
            // collapsed.
            toolbarTitleTextView.alpha = 0f
        }
    }

    /**
     * Called for each loaded episode. It binds the cover and the title, updates the menu titles
     * and icons, shows the embed controls for allowed providers and fills in the release date.
     */
    private fun bindEpisodeMenu(episodeTermsItem: EpisodeInformationItem) {

        bindEpisode(episodeTermsItem)

        // A null ignore state counts as not ignored, which selects the "mark as will not watch"
        // title.
        val isInIgnoreList: Boolean = episodeTermsItem.isIgnored ?: false
        if (isInIgnoreList) menuItemWillNotWatch.setTitle(R.string.menu_item_mark_as_will_watch)
        else menuItemWillNotWatch.setTitle(R.string.menu_item_mark_as_will_not_watch)

        if (episodeTermsItem.isAddedToList ?: false) {
            menuItemAddToList.setIcon(R.drawable.ic_checked)
        } else {
            menuItemAddToList.setIcon(R.drawable.ic_plus_with_full_border)
        }

        // The write-note item is visible only while the episode has no note.
        menuItemWriteNote.isVisible = episodeTermsItem.noteItem == null

        // The controls are shown only when isAllowedProvider accepts both the provider name and
        // the embed URL. Their click listener receives the current episode item.
        if (isAllowedProvider(episodeTermsItem.onlineEmbed?.sourceName, episodeTermsItem.onlineEmbed?.embedUrl)) {

            binding.layoutBottomControls.isVisible = true
            with(binding.layoutBottomControls) {
                setOnClickListener { onEmbedClick(episodeTermsItem) }
            }
        }
        bindReleaseDate(episodeTermsItem.airDateUTC)
    }

    // open embed player
    private fun onEmbedClick(episode: EpisodeInformationItem) {

        // Watching the embed requires a signed-in user; otherwise the login screen opens.
        if (!isAuthorized) {
            openLoginScreen()
            return
        }
        openEmbedForEpisode(episode)
    }

    /**
     * Returns at once when there is no embed. A non-blank iframe src is opened as a link.
     * Otherwise the raw embed is passed to openEmbedPlayer.
     */
    private fun openEmbedForEpisode(episodeTermsItem: EpisodeInformationItem) {

        val link = episodeTermsItem.onlineEmbed ?: return

        val url = extractIframeSrc(link.embedUrl)
        val providerIsAllowed = !url.isNullOrBlank()

        if (providerIsAllowed && url != null) {
            router.navigateTo(Screens.openLinkAction(analytics, url))
        } else {
            openEmbedPlayer(link.embedUrl, traktId)
        }
    }

    /**
     * Reports the embed and the episode id, then shows a toast; no player is opened.
     */
    private fun openEmbedPlayer(initialEmbedIframe: String, episodeId: Int?) {
        AnalyticsUtils.reportIllegalOnlineWatchingLink(true, initialEmbedIframe, episodeId)

        showShortToast(R.string.custom_player_not_supported_provider)
    }

    /**
     * isBig is true for external link rows and false for default online link rows. The banner
     * event is logged before the link opens.
     */
    private fun openOnlineLink(
        url: String,
        source: String,
        isBig: Boolean,
        isPaid: Boolean,
    ) {

        analytics.logBannerShown(source, isBig, isPaid, "episode", traktId)

        openLinkWithRouter(router, "episode", url, false, imageLoader, analytics, false, false)
    }

    /**
     * Rebinding the toolbar's click listener on each load makes menu taps read the latest episode
     * item, for example its current ignore state.
     */
    private fun bindEpisode(episodeTermsItem: EpisodeInformationItem) {

        with(binding.ivEpisodeCover) {
            setOnClickListener { openMenuLink(episodeTermsItem) }
            // Loads the 1920 size by image hash and also passes the blur hash.
            imageLoader.loadImage(
                this,
                ImageCategory.EPISODES,
                ImageSize.SIZE_1920,
                episodeTermsItem.episodeImageHash,
                true,
                episodeTermsItem.episodeBlurHash,
            )
        }

        binding.headerTextView.text = episodeTermsItem.episodeTitle
        toolbarTitleTextView.text = episodeTermsItem.episodeTitle

        binding.toolbar.setOnMenuItemClickListener { item ->
            onMenuItemClick(episodeTermsItem, item)
        }
    }

    /**
     * Returns when there is no image hash. Otherwise it opens the image viewer with the URL built
     * for the original size.
     */
    private fun openMenuLink(episodeTermsItem: EpisodeInformationItem) {
        if (episodeTermsItem.episodeImageHash.isNullOrBlank()) return

        router.navigateTo(
            Screens.imageDetailScreen(
                analytics,
                "episode",
                ImageUrlBuilder.buildUrl(ImageCategory.EPISODES, ImageSize.ORIGINAL, episodeTermsItem.episodeImageHash),
                true
            )
        )
    }


    /**
     * Returns true for every id, including unknown ones, so every menu tap counts as handled.
     */
    private fun onMenuItemClick(
        episodeTermsItem: EpisodeInformationItem,
        menuItem: MenuItem
    ): Boolean {

        when (menuItem.itemId) {
            R.id.xml_item_change_archive_status -> {
                // The current ignore state decides between removing from the list and adding to
                // it.
                val option = episodeTermsItem.isIgnored ?: false
                showRatingOrIgnoredDialog(option)
            }

            R.id.xml_item_add_to_list -> onTryToWatchClick()
            R.id.xml_item_open_in_browser -> openWebEpisode()
            R.id.xml_item_share -> shareEpisode()

            // The open is logged before the login check. The note dialog opens only once the view
            // model has a show id; a saved note goes back to the view model together with its list
            // position.
            R.id.xml_item_add_comments -> {
                analytics.logTypeOpened(ContentKind.EPISODE)
                if (!isAuthorized) {
                    openLoginScreen()
                    return true
                }
                if (viewModel.showId.value != null) {
                    showNoteDialog(
                        traktId,
                        ContentKind.EPISODE,
                        null,
                        object : NoteBottomDialogFragment.NoteSavedListener {
                            override fun onNoteSaved(noteItem: NoteItem, listPosition: Int?) {
                                viewModel.onNoteSelected(noteItem, listPosition)
                            }
                        }
                    )
                }
            }

            else -> Unit
        }

        return true
    }

    /**
     * openLoginScreen returns Unit, so this returns early after sending the user to log in.
     */
    private fun onTryToWatchClick() {
        if (!isAuthorized) return openLoginScreen()
        viewModel.onAddToListButtonClicked()
    }

    /**
     * The address is the web base URL followed by "/view/episode/" and the episode id.
     */
    private fun openWebEpisode() {
        router.navigateTo(
            Screens.openLinkAction(
                analytics,
                "${UrlFactory.buildUrlForTarget(UrlFactory.Target.WEB)}/view/episode/$traktId"
            )
        )
    }

    /**
     * Logs the event, then shares a string resource formatted with the web base URL and the
     * episode id.
     */
    private fun shareEpisode() {
        analytics.logEpisodeOpened(traktId)
        router.navigateTo(
            Screens.shareTextAction(
                getString(2131952813, UrlFactory.buildUrlForTarget(UrlFactory.Target.WEB), traktId)
            )
        )
    }

    /**
     * OK adds the show to the watching list and marks the episode together with the rating. Cancel
     * does nothing.
     */
    private fun showRatingConfirmDialog(rating: Int?) {
        MaterialAlertDialogBuilder(requireContext())
            .setMessage(R.string.episode_change_rating_to)
            .setPositiveButton(R.string.common_action_ok) { _, _ -> viewModel.addTvShowToWatchingListAndCheckEpisode(rating) }
            .setNegativeButton(R.string.common_cancel) { _, _ -> }
            .show()
    }

    /**
     * The dialog preselects index 0, but selectedPosition starts at -1. Pressing Next without
     * touching the list, or after choosing today, does nothing. Choosing yesterday passes 1; the
     * two older dates pass 2 or 3.
     */
    private fun showRatingDialog() {
        var selectedPosition = -1
        MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.episode_rating_item_dialog_mark_as_watched_title)
            .setSingleChoiceItems(buildDateOptions(requireContext()), 0) { _, position ->
                selectedPosition = position
            }
            .setPositiveButton(R.string.common_next) { _, _ ->
                if (selectedPosition > 0) {
                    viewModel.moveWatchedDate(selectedPosition)
                }
            }
            .show()
    }

    private fun showAddToListDialog() {
        MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.episode_rating_item_dialog_mark_as_watched_title)
            .setMessage(R.string.error_generic)
            .setPositiveButton(R.string.common_continue) { _, _ -> }
            .show()
    }

    /**
     * The checks run in order: login first, then pro, then the toggle. Only a signed-in pro user
     * changes the ignore list.
     */
    private fun showRatingOrIgnoredDialog(isInIgnoreList: Boolean) {
        if (!isAuthorized) {
            openLoginScreen()
            return
        }
        if (!isSyncEnabled) {
            showBuyProDialogWithTag(ProFeature.ADD_EPISODE_TO_IGNORED_LIST, contentTag)
            return
        }
        if (isInIgnoreList) viewModel.removeFromIgnoredList()
        else viewModel.addToIgnoredList()
    }

    /**
     * Returns true only when the link is non-null and the name, lowercased with Locale.ROOT, is
     * "youtube" or "showjet". For example, "YouTube" with a link matches, while a null name or a
     * null link does not.
     */
    private fun isAllowedProvider(
        onlineEmbedName: String?,
        onlineEmbedLink: String?
    ): Boolean {
        if (onlineEmbedLink != null) {
            if (listOf("youtube", "showjet").contains(onlineEmbedName?.lowercase(Locale.ROOT))) {
                return true
            }
        }
        return false
    }

    /**
     * The sheet is shown on the child fragment manager, tagged with this class's simple name.
     */
    private fun showAddToListBottomDialog(event: Unit) {
        analytics.openScreen("episode", "user_lists_bottom_sheet")

        AddToListBottomSheetFragment.newInstance(traktId, UserListContentType.EPISODE)
            .show(childFragmentManager, EpisodeFragment::class.java.simpleName)
    }

    /**
     * The layout is inflated without a parent and given to the dialog. Its views are filled in
     * after show, which works because they are found on the inflated view. The negative button
     * only dismisses. The positive button marks the episode watched and then dismisses.
     */
    private fun showEpisodeDialog(episodeShortName: String) {
        val inflate = layoutInflater.inflate(R.layout.dialog_custom_layout, null)
        val dialog = MaterialAlertDialogBuilder(requireContext())
            .setView(inflate)
            .show()

        inflate.findViewById<MaterialTextView>(R.id.txtTitle).setText(R.string.common_warning)
        inflate.findViewById<MaterialTextView>(R.id.txtDescription)
            .setText(getString(R.string.episode_confirm_watched_message, episodeShortName))
        inflate.findViewById<MaterialButton>(R.id.btnPositive).setText(R.string.button_text_agree)
        inflate.findViewById<View>(R.id.spaceFooter).isGone = true
        inflate.findViewById<View>(R.id.spaceBetweenButtons).isGone = true
        inflate.findViewById<MaterialButton>(R.id.btnNegative).setOnClickListener {
            dialog.dismiss()
        }
        inflate.findViewById<MaterialButton>(R.id.btnPositive).setOnClickListener {
            viewModel.watchedEpisode()
            dialog.dismiss()
        }
    }

    /**
     * A null rating is ignored; otherwise the choice is confirmed before it is saved.
     */
    private fun onRatingSelected(item: Int?) {
        if (item == null) return
        showRatingConfirmDialog(item)
    }

    /**
     * The date view is hidden when there is no date. Otherwise it shows the formatted date,
     * followed by the relative description in parentheses, for example "(in 3 days)". When the
     * description is blank, only the formatted date is shown.
     */
    private fun bindReleaseDate(releaseDate: LocalDateTime?) {
        binding.tvReleasedDate.isVisible = releaseDate != null

        val relativeTimeSpanString = releaseDate?.describeDistanceFromNow(requireContext(), false)

        val supportText =
            if (relativeTimeSpanString.isNullOrBlank()) "" else " ($relativeTimeSpanString)"
        binding.tvReleasedDate.text =
            releaseDate.formatDateTimeOrDefault(AppSettings.defaultLocale()) + supportText
    }

    /**
     * While a horizontal row scrolls, input is disabled on an EpisodesHostFragment parent, and it
     * is enabled again when the scroll ends. Under any other parent nothing happens.
     */
    private class EpisodeHostListener(
        private val fragment: EpisodeFragment,
    ) : ScrollableRowDelegate.ScrollStateListener {
        override fun onScrollStarted() {
            (fragment.parentFragment as? EpisodesHostFragment)?.setUserInputEnabled(false)
        }

        override fun onScrollEnded() {
            (fragment.parentFragment as? EpisodesHostFragment)?.setUserInputEnabled(true)
        }
    }
}
