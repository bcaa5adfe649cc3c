/*
 * Shows one TV show's detail screen. It builds a single vertical information list from many
 * adapter delegates, adds a pinned horizontal seasons row, and renders ShowViewModel's output into
 * both. Control runs one way. Taps in delegates, the toolbar menu, dialogs and child bottom sheets
 * become ShowEvent actions sent through viewModel.onAction. The view model answers through uiState
 * (list content and menu visibility), seasonsFlow (seasons row and its scroll), effects (one-shot
 * dialogs, sheets and navigation) and onboarding. Setup that needs the measured view runs inside
 * doOnLayout in a fixed order, and the optional AdaptiveColors from the arguments tint nearly
 * every element.
 */
package ru.drarerio.app.ui.showhost.show

import app.diff.ListDelegationAdapter
import app.ui.adapters.BannerAdapter
import app.ui.model.BannerOnContentScreenItem
import consumer.ItemSink
import app.analytics.FileLogger
import android.annotation.SuppressLint
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.doOnLayout
import androidx.core.view.isVisible
import androidx.lifecycle.asLiveData
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListUpdateCallback
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import by.kirich1409.viewbindingdelegate.viewBinding
import com.google.android.material.button.MaterialButton
import com.google.android.material.checkbox.MaterialCheckBox
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textview.MaterialTextView
import decorations.ListItemDecoration
import app.ui.adapters.DividerDelegate
import app.ui.adapters.ReloadButtonDelegate
import app.ui.adapters.ErrorAdapterDelegate
import app.ui.adapters.DefaultOnlineLinkDelegate
import app.ui.adapters.EmptyMessageDelegate
import app.ui.adapters.JustWatchFooterAdapter
import app.ui.adapters.MoreButtonDelegate
import app.ui.adapters.ScrollableRowDelegate
import app.diff.BannerAdAdapterDelegate
import app.analytics.AnalyticsUtils
import app.navigation.screens.ShareHelper
import app.ui.model.ExpandButtonItem
import items.ErrorItem
import searchfilter.SearchFilter
import app.ui.adapters.ExternalLinkDelegate
import app.ui.adapters.HtmlTextDelegate
import app.ui.adapters.LabeledFiltersDelegate
import app.ui.adapters.LabeledTextDelegate
import app.ui.adapters.NoteDelegate
import app.ui.adapters.ProgressAdapterDelegate
import app.ui.adapters.RewatchButtonDelegate
import app.ui.adapters.EmotionsAdapterDelegate
import app.ui.adapters.RatingInfoDelegate
import app.ui.adapters.SeasonCheckDelegate
import app.ui.adapters.SeasonDelegate
import app.ui.adapters.SeasonsDelegate
import app.ui.adapters.ShowEpisodeDelegate
import dev.chrisbanes.insetter.Insetter
import dev.chrisbanes.insetter.applyInsetter
import app.model.ContentType
import app.model.ProFeature
import app.model.ActivityScreen
import app.model.ShowWatchStatus
import app.model.UserGender
import episodes.EpisodeListener
import showdetails.SeasonCheckListener
import state.Event
import app.ui.fragment.dpToPxFloor
import app.ui.fragment.getColorFromResource
import app.ui.fragment.isFragmentReady
import app.ui.fragment.notifySyncListener
import app.ui.fragment.openLinkWithRouter
import app.ui.fragment.scrollToItem
import app.ui.fragment.setObservableItemAnimator
import app.ui.fragment.showNoteDialog
import app.ui.fragment.showShortToast
import app.ui.fragment.youtubeWatchUrl
import ui.headers.HeaderWithAllDelegate
import ui.headers.SimpleHeaderDelegate
import app.content.ImageSize
import app.content.ImageCategory
import app.content.ImageLoader
import app.content.ImageUrlBuilder
import app.ui.model.CenterProgressItem
import app.ui.model.CenterReloadButtonItem
import app.ui.model.CheckAllSeasonItem
import app.ui.model.ContentId
import app.ui.model.EpisodeListItem
import app.ui.model.UiJustWatchLink
import app.ui.model.NoteItem
import app.ui.model.OnlineLinkItem
import app.ui.model.ShowSeasonItem
import app.ui.model.ShowSeasonsItem
import app.ui.model.UiEmotion
import app.ui.model.AiredEpisodeFilter
import app.ui.model.WatchedSeasonDialogItem
import app.navigation.screens.Screens
import app.content.ContentKind
import app.analytics.AnalyticsEvents
import app.notes.ui.BaseNoteViewModel
import app.notes.ui.NoteSnackbarHost
import androidx.lifecycle.LifecycleOwner
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import app.utils.ThemeManager
import app.utils.UrlFactory
import app.ui.poster.PosterAdapterDelegate
import ru.drarerio.app.R
import ru.drarerio.app.data.network.models.error.DrareRioError
import ru.drarerio.app.databinding.FragmentShowBinding
import ru.drarerio.app.ui.common.BaseFragment
import ru.drarerio.app.ui.common.rewatch.RewatchBottomSheetFragment
import ru.drarerio.app.ui.navigation.notes.base.NotesPageListener
import ru.drarerio.app.ui.navigation.notes.base.notebottomdialog.NoteBottomDialogFragment
import ru.drarerio.app.ui.setrating.SetRatingBottomSheetFragment
import ru.drarerio.app.ui.userlists.UserListContentType
import ru.drarerio.app.ui.userlists.addtolist.AddToListBottomSheetFragment
import app.ui.base.Refreshable
import app.widget.SyncScrollListener
import trailers.JustWatchLinksSectionDelegate
import trailers.FriendsRatingsSectionDelegate
import trailers.RolesForShowSectionDelegate
import trailers.ArticleItemDelegate
import trailers.TextSectionDelegate
import trailers.TrailerDelegate
import app.ui.listeners.ShowClickListener
import app.domain.ContentPosterItem
import app.tagging.Show
import showcase2.ShowCaseManager
import showcase3.ShowShowCase
import java.lang.ref.WeakReference

/**
 * Arguments arrive only through newInstance. The lazy fields below read the same keys back, so a
 * missing bundle gives showId 0, null colors and random choice off. Refreshable.refresh sends the
 * same Update event as the reload button in the list.
 */
class ShowFragment :
    BaseFragment(R.layout.fragment_show), Refreshable {

    /**
     * The binding is tied to the fragment's view, so it is only usable while a view exists. That
     * is why the setup that touches it starts in onViewCreated or later.
     */
    private val binding by viewBinding(FragmentShowBinding::bind)
    /**
     * Koin supplies the loader with this fragment as its parameter. The same instance is shared by
     * every delegate and navigation helper below that loads images.
     */
    private val imageLoader: ImageLoader by inject { parametersOf(this) }
    /**
     * Koin builds the view model with showId and adaptiveColors. Both are lazy argument reads, so
     * they are resolved at the first access of viewModel.
     */
    internal val viewModel: ShowViewModel by viewModel { parametersOf(showId, adaptiveColors) }
    /**
     * The same SHOW type is used to build rewatchKey and to create the rewatch sheet in
     * onRewatchDialog. This keeps the sheet and its result listener paired.
     */
    private val rewatchType: RewatchBottomSheetFragment.Companion.ContentType =
        RewatchBottomSheetFragment.Companion.ContentType.SHOW
    /**
     * NONE skips locking, so these lazy values must be read from one thread only. A missing bundle
     * or key yields 0.
     */
    private val showId: Int by
        lazy(LazyThreadSafetyMode.NONE) { arguments?.getInt("arg_show_id") ?: 0 }
    /**
     * When this is null, every colour decision falls back to the default theme. That covers the
     * dialog theme, the status bar style, toolbar tints and all delegate colours.
     */
    private val adaptiveColors: AdaptiveColors? by
        lazy(LazyThreadSafetyMode.NONE) { arguments?.getParcelable("arg_show_adaptive_colors") }
    /**
     * The key spelling must match the one written in newInstance. When the key is absent, the
     * value is false and the random-choice compose view stays hidden.
     */
    private val isRandomChoiceEnabled: Boolean by
        lazy(LazyThreadSafetyMode.NONE) { arguments?.getBoolean("ARG_IS_RANDOM_CHOICE_ENABLED") ?: false }
    /**
     * Result keys are derived from showId, so each show screen listens only for results addressed
     * to its own id. The value is read back from the result bundle under this same key in
     * onCreate.
     */
    private val rewatchKey: String by lazy { RewatchBottomSheetFragment.buildTag(rewatchType, showId) }
    private val watchStatusKey: String by lazy { SetShowWatchStatusBottomSheetFragment.makeFragmentTag(showId) }
    /**
     * Rating and emotion results use two different keys built from the same ContentId. That
     * ContentId is also passed to the sheet in showSetRatingSheet.
     */
    private val ratingKey: String by
        lazy { SetRatingBottomSheetFragment.ratingResultKey(ContentId(showId, ContentId.ContentType.SHOW)) }
    private val emotionsKey: String by
        lazy { SetRatingBottomSheetFragment.emotionsResultKey(ContentId(showId, ContentId.ContentType.SHOW)) }

    private lateinit var noteBottomDialogListener: NoteBottomDialogFragment.NoteSavedListener

    /**
     * All menu-item fields are assigned in setupToolbar. renderState and the dialogs touch them
     * afterwards, so reading them before setupToolbar has run throws for an uninitialised
     * lateinit.
     */
    private lateinit var menuItemAddToList: MenuItem
    private lateinit var menuItemCheckAllEpisodes: MenuItem
    private lateinit var menuItemWriteNote: MenuItem
    private lateinit var menuItemOpenInBrowser: MenuItem
    private lateinit var menuItemShare: MenuItem
    private lateinit var menuItemProgress: MenuItem
    /**
     * This flag is shared by both status dialogs and reset each time one opens. The positive
     * button sets it before the dialog dismisses, so the dismiss listener can tell a confirmation
     * from a cancel.
     */
    private var wasDialogConfirmed: Boolean = false
    /**
     * The value mirrors viewModel.userAuthorized and stays false until its first emission.
     * updateNoteMenu and onWriteNoteClicked read it.
     */
    private var isUserAuthorized: Boolean = false
    /**
     * The flag guards the one-time logging of online links in renderState. It lives on the
     * fragment instance, not the view, so a new view does not log again.
     */
    private var isInfoLoaded: Boolean = false
    private var isSeasonsLoaded: Boolean = false
    private var isInfoReady: Boolean = false
    /**
     * Each section flag starts false and is set once by trackVisibleSections after that section's
     * analytics event is sent. As a result, each section is logged at most once per fragment
     * instance.
     */
    private var isFriendsShown: Boolean = false
    private var isCastShown: Boolean = false
    private var isEpisodesShown: Boolean = false
    private var isInformationShown: Boolean = false
    private var isRatingsShown: Boolean = false
    private var isRelatedShown: Boolean = false
    private var isAutoScrolled: Boolean = false
    /**
     * Snackbars are lifted by this many pixels in showSnackbar. noteHost also passes it on as the
     * note snackbar margin.
     */
    private var toolbarOffset: Int = 0
    /**
     * Both adapters are created inside doOnLayout. The seasons adapter must exist first because
     * SeasonsDelegate in the information adapter receives it.
     */
    private lateinit var showInformationAdapter: ListDelegationAdapter
    private lateinit var showSeasonsAdapter: ListDelegationAdapter
    private lateinit var seasonsSyncScrollListener: SyncScrollListener

    /**
     * Result listeners are registered in onCreate with the fragment as owner, so they outlive view
     * recreation. Each child sheet reports through one of the four keys. Values arrive as strings
     * or an int array, and anything that does not parse is ignored.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The status string is turned back into an enum by valueOf. A name that is not a
        // ShowWatchStatus constant throws IllegalArgumentException, while a missing value is
        // simply skipped.
        childFragmentManager.setFragmentResultListener(watchStatusKey, this) { _, bundle ->
            val status = bundle.getString(watchStatusKey)?.let { ShowWatchStatus.valueOf(it) }
            if (status != null) {
                onWatchStatusSelected(status)
            }
        }
        childFragmentManager.setFragmentResultListener(rewatchKey, this) { _, bundle ->
            val count = bundle.getString(rewatchKey)?.toIntOrNull()
            if (count != null) {
                viewModel.onAction(ShowEvent.ChangeWatchCount(count))
            }
        }
        childFragmentManager.setFragmentResultListener(ratingKey, this) { _, bundle ->
            val rating = bundle.getString(ratingKey)?.toFloatOrNull()
            if (rating != null) {
                viewModel.onAction(ShowEvent.OnSetRatingClicked(rating))
            }
        }
        childFragmentManager.setFragmentResultListener(emotionsKey, this) { _, bundle ->
            val emotionIds = bundle.getIntArray(emotionsKey)
            if (emotionIds != null) {
                viewModel.onAction(ShowEvent.OnSelectEmotionsResult(emotionIds.toList()))
            }
        }
    }

    /**
     * The parent inflates the layout. If it returns no view, this method returns null before
     * touching the ComposeView.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState) ?: return null
        // With this strategy the composition is disposed when the view tree's lifecycle is
        // destroyed, not when the view detaches from the window.
        view.findViewById<ComposeView>(2131362128)
            .setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        return view
    }

    /**
     * Insets and note observation start at once. Everything that needs a measured width waits for
     * the first layout.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupInsets()
        noteHost.observeNoteEvents()
        // One listener instance is passed to both setupSeasons and createInformationAdapter, tying
        // the pinned seasons row to the seasons row inside the list. Each reported position also
        // goes to the view model, which later returns it as ShowSeasonsItem.scrollPosition.
        seasonsSyncScrollListener =
            object : SyncScrollListener() {
                override fun onPositionChanged(position: Int) {
                    super.onPositionChanged(position)
                    viewModel.onAction(ShowEvent.OnSeasonsScrollPositionChanged(position))
                }
            }
        // The information list needs the measured width of the screen
        view.doOnLayout {
            // doOnLayout runs this block once, immediately if the view is already laid out,
            // otherwise after the next layout.
            setupToolbar()
            setupRefresh()
            updateToolbarColors()
            // This must run before createInformationAdapter, because SeasonsDelegate there takes
            // showSeasonsAdapter.
            setupSeasons(seasonsSyncScrollListener)
            // The measured width reaches TrailerDelegate, and the sync listener reaches
            // SeasonsDelegate.
            createInformationAdapter(it.width, seasonsSyncScrollListener)
            setupInformationRecycler()
            // Observation starts only after the menu items and both adapters exist, because the
            // first renderState call touches all of them.
            observeViewModel()
            setupRandomChoice()
            // Sets the pinned row's visibility for the initial position, before any scroll
            // callback has fired.
            updateSeasonsVisibility(binding.rvInfo.layoutManager as LinearLayoutManager)
            viewModel.screenRefresher.attach(viewLifecycleOwner)
        }
    }

    /**
     * Note edit/delete UI: snackbars anchor on the page, raised by the toolbar offset.
     */
    private val noteHost = object : NoteSnackbarHost {
        // Getters are used instead of stored values, because viewLifecycleOwner changes with each
        // new view and throws when there is none.
        override val lifecycleOwner: LifecycleOwner get() = viewLifecycleOwner
        override val analytics: AnalyticsEvents get() = this@ShowFragment.analytics
        override val noteViewModel: BaseNoteViewModel get() = viewModel.noteViewModel
        override val anchorView: View? get() = snackbarAnchorView()
        override val snackbarBottomMargin: Int? get() = snackbarOffset()
        override var noteListener: NoteBottomDialogFragment.NoteSavedListener? = null
    }

    /**
     * This returns the fragment's root view, or null when no view exists.
     */
    fun snackbarAnchorView(): View? {
        return view
    }

    fun snackbarOffset(): Int? {
        return toolbarOffset
    }

    /**
     * Adaptive colours select one dialog theme resource and the default colours select the other.
     */
    override fun getDialogThemeId(): Int {
        if (adaptiveColors != null) {
            return 2131100575
        }
        return 2131100574
    }

    /**
     * The status bar is light only when there are no adaptive colours and night mode is off. Any
     * adaptive palette always gets the non-light style.
     */
    override val shouldUseLightStatusBar: Boolean get() {
        return adaptiveColors == null && !ThemeManager.isNightMode()
    }

    fun isBottomNavigationVisible(): Boolean {
        return false
    }

    fun isEdgeToEdge(): Boolean {
        return true
    }

    /**
     * This is the Refreshable hook, which asks the view model to reload the show.
     */
    override fun refresh() {
        viewModel.onAction(ShowEvent.Update)
    }

    fun noteAnalytics() = analytics

    /**
     * The compose view is hidden unless random choice is enabled. Only then is randomLoading
     * observed, and each emission rebuilds its content.
     */
    private fun setupRandomChoice() {
        binding.composeRandomChoice.isVisible = isRandomChoiceEnabled
        if (isRandomChoiceEnabled) {
            viewModel.randomLoading
                .asLiveData()
                .observe(viewLifecycleOwner) { isRandomLoading -> composeRandomChoiceContent(isRandomLoading) }
        }
    }

    /**
     * setContent replaces the whole composition with one built for the latest loading flag.
     */
    private fun composeRandomChoiceContent(isRandomLoading: Boolean?) {
        binding.composeRandomChoice.setContent(randomChoiceContent(isRandomLoading, this@ShowFragment))
    }

    /**
     * The menu is cleared before inflating, so the toolbar never holds duplicate items. The click
     * handler is set before the item fields are looked up.
     */
    private fun setupToolbar() {
        with(binding.toolbar) {
            setNavigationIcon(2131230973)
            setNavigationOnClickListener { router.exit() }
            menu.clear()
            inflateMenu(2131689483)
            setOnMenuItemClickListener { onMenuItemClick(it) }
        }
        // The ids looked up here are the same ids switched on in onMenuItemClick.
        menuItemAddToList = binding.toolbar.menu.findItem(2131362916)
        val colors = adaptiveColors
        if (colors != null) {
            binding.toolbar.navigationIcon?.setTint(colors.titleTextColor)
            binding.toolbar.overflowIcon?.setTint(colors.titleTextColor)
            // This icon is tinted here and tinted again in renderState, because setIcon there
            // replaces the drawable.
            menuItemAddToList.icon?.setTint(colors.titleTextColor)
        }
        menuItemCheckAllEpisodes = binding.toolbar.menu.findItem(2131362917)
        menuItemWriteNote = binding.toolbar.menu.findItem(2131362921)
        menuItemOpenInBrowser = binding.toolbar.menu.findItem(2131362918)
        menuItemShare = binding.toolbar.menu.findItem(2131362920)
        menuItemProgress = binding.toolbar.menu.findItem(2131362919)
        // setActionView inflates the given layout resource as this item's view. renderState then
        // only toggles its visibility from isTopLoading.
        menuItemProgress.setActionView(2131558688)
    }

    /**
     * Each id matches an item field from setupToolbar. menuItemAddToList's id sends AddToUserList,
     * menuItemCheckAllEpisodes' id runs onWriteNoteClicked, menuItemWriteNote's id opens the note
     * dialog, and the browser and share ids call their helpers. Every click is reported as
     * handled, including ids not listed.
     */
    private fun onMenuItemClick(menuItem: MenuItem): Boolean {
        when (menuItem.itemId) {
            2131362916 -> viewModel.onAction(ShowEvent.AddToUserList)
            2131362917 -> onWriteNoteClicked()
            2131362918 -> openShowInWeb()
            2131362920 -> shareShow()
            2131362921 -> showNoteDialog()
        }
        return true
    }

    /**
     * The root gets horizontal padding for bars and cutouts, the information area gets bottom
     * navigation-bar padding, and the toolbar gets top padding.
     */
    private fun setupInsets() {
        binding.constraintLayout.applyInsetter {
            type(navigationBars = true, statusBars = true, displayCutout = true) {
                padding(horizontal = true)
            }
        }
        // With random choice on, the padding goes on the container holding the list and the
        // compose view, so both sit above the navigation bar. Otherwise it goes on the list
        // itself.
        val infoLayout: ViewGroup = if (isRandomChoiceEnabled) binding.containerInfo else binding.rvInfo
        infoLayout.applyInsetter {
            type(navigationBars = true) {
                padding(bottom = true)
            }
        }
        binding.toolbar.applyInsetter {
            type(statusBars = true, displayCutout = true) {
                padding(top = true)
            }
        }
        // The refresh spinner's start is the system-bar top inset plus this dimension. Its end is
        // that start plus screenRefresherTopMargin. For example, with a 24 px inset and a 56 px
        // dimension, the start is 80 and the end is 80 plus the margin.
        val seasonsSpaceBottom = resources.getDimensionPixelSize(2131166280)
        val screenRefresherTopMargin = 64.dpToPxFloor()
        Insetter.builder()
            .setOnApplyInsetsListener { view, insets, _ ->
                val start = insets.getInsets(WindowInsetsCompat.Type.systemBars()).top + seasonsSpaceBottom
                (view as SwipeRefreshLayout).setProgressViewOffset(false, start, screenRefresherTopMargin + start)
            }
            .applyToView(binding.swipeToRefresh)
    }

    private fun setupRefresh() {
        binding.swipeToRefresh.setOnRefreshListener {}
    }

    /**
     * The container always gets a background, falling back to a colour resource. The toolbar tint
     * and title colour change only when adaptive colours exist.
     */
    private fun updateToolbarColors() {
        val colors = adaptiveColors
        binding.containerInfo.setBackgroundColor(colors?.background ?: getColorFromResource(2131099743))
        colors?.background?.let { binding.toolbar.backgroundTintList = ColorStateList.valueOf(it) }
        colors?.titleTextColor?.let { binding.toolbar.setTitleTextColor(it) }
    }

    /**
     * The pinned row is hooked to the same SyncScrollListener that SeasonsDelegate receives. The
     * same adapter instance is also handed to that delegate.
     */
    private fun setupSeasons(syncScrollListener: SyncScrollListener) {
        binding.rvSeasons.notifySyncListener(syncScrollListener)
        showSeasonsAdapter = ListDelegationAdapter(SeasonDelegate(adaptiveColors, ::onSeasonSelected))
        binding.rvSeasons.adapter = showSeasonsAdapter
        // Only the text colour is set when the palette lacks a background. The container then
        // keeps its layout background.
        adaptiveColors?.let { colors ->
            binding.tvSeasons.setTextColor(colors.titleTextColor)
            colors.background?.let { binding.containerInfoSeasons.setBackgroundColor(it) }
        }
    }

    /**
     * On every scroll callback, the pinned row's visibility is recomputed and visible sections are
     * checked for analytics.
     */
    private fun setupInformationRecycler() {
        val manager = LinearLayoutManager(context)
        with(binding.rvInfo) {
            adapter = showInformationAdapter
            layoutManager = manager
            overScrollMode = View.OVER_SCROLL_NEVER
            addOnScrollListener(
                object : RecyclerView.OnScrollListener() {
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        super.onScrolled(recyclerView, dx, dy)
                        updateSeasonsVisibility(manager)
                        trackVisibleSections(manager)
                    }
                }
            )
            setObservableItemAnimator()
            addItemDecoration(ListItemDecoration(context))
        }
    }

    /**
     * Every observer is bound to viewLifecycleOwner, so observers drop with the view and are
     * registered again for the next view.
     */
    private fun observeViewModel() {
        viewModel.uiState.asLiveData().observe(viewLifecycleOwner) { renderState(it) }
        // A null seasons value is skipped, so the row keeps its last list until real data arrives.
        viewModel.seasonsFlow.asLiveData().observe(viewLifecycleOwner) { seasons ->
            if (seasons == null) return@observe
            scrollSeasonTo(seasons)
        }
        viewModel.userAuthorized.asLiveData().observe(viewLifecycleOwner, ::onUserAuthorizedChanged)
        viewModel.onboarding.observe(viewLifecycleOwner, ::displayOnboardingIfRequired)
        viewModel.effects.asLiveData().observe(viewLifecycleOwner) { handleEffect(it) }
    }

    /**
     * There are three states. Data fills the list and shows the menu items by flags. Error and
     * loading hide every action item and replace the list with a single item. The swipe-to-refresh
     * spinner is stopped and disabled in each branch.
     */
    private fun renderState(state: ShowScreenState) {
        when (state) {
            is ShowScreenState.ShowData -> {
                FileLogger.instance.logDebug("show_view_model", "get data: " + state.items.size)
                updateCheckAllMenuItem(state.canUserCheckAllEpisodes)
                renderBannerState(if (state.banner != null) ShowViewModel.BannerState.Visible else ShowViewModel.BannerState.Hidden)
                menuItemProgress.isVisible = state.isTopLoading
                menuItemAddToList.isVisible = state.isAuthorized
                // A null isAddedToList counts as not added, because only an exact true selects the
                // first icon.
                menuItemAddToList.setIcon(if (state.isAddedToList == true) 2131231114 else 2131231113)
                // setIcon drops the tint applied in setupToolbar, so the new icon is tinted again
                // with the title colour.
                adaptiveColors?.let { menuItemAddToList.icon?.setTint(it.titleTextColor) }
                menuItemWriteNote.isVisible = state.isAuthorized
                menuItemOpenInBrowser.isVisible = true
                menuItemShare.isVisible = true
                // This runs after the visibility set just above, so an authorized user with a note
                // gets the item hidden again.
                updateNoteMenu(state.noteItem)
                showInformationAdapter.submitList(state.items)
                // The coroutine runs in the fragment's scope once it is started. Thanks to
                // isInfoLoaded, only the links in the first data state are logged. Links that
                // appear in later states are not.
                lifecycleScope.launchWhenStarted {
                    if (!isInfoLoaded) {
                        isInfoLoaded = true
                        state.items.filterIsInstance<OnlineLinkItem>().forEach { logOnlineLinkShown(it) }
                    }
                }
                binding.swipeToRefresh.isRefreshing = false
                binding.swipeToRefresh.isEnabled = false
            }
            is ShowScreenState.ShowErrorState -> {
                // A restricted-content error shows ErrorItem. Every other error shows a reload
                // button carrying the error.
                showInformationAdapter.submitList(
                    listOf(
                        if (state.error == DrareRioError.CONTENT_RESTRICTED) ErrorItem(state.error)
                        else CenterReloadButtonItem(state.error, false)
                    )
                )
                updateCheckAllMenuItem(false)
                menuItemProgress.isVisible = false
                menuItemAddToList.isVisible = false
                menuItemWriteNote.isVisible = false
                menuItemOpenInBrowser.isVisible = false
                menuItemShare.isVisible = false
                binding.swipeToRefresh.isRefreshing = false
                binding.swipeToRefresh.isEnabled = false
            }
            ShowScreenState.ShowLoadingState -> {
                updateCheckAllMenuItem(false)
                menuItemProgress.isVisible = false
                menuItemAddToList.isVisible = false
                menuItemWriteNote.isVisible = false
                menuItemOpenInBrowser.isVisible = false
                menuItemShare.isVisible = false
                // The loading list holds just one centred progress item.
                showInformationAdapter.submitList(listOf(CenterProgressItem))
                binding.swipeToRefresh.isRefreshing = false
                binding.swipeToRefresh.isEnabled = false
            }
        }
    }

    private fun updateCheckAllMenuItem(isCheckAllAvailable: Boolean) {
        menuItemCheckAllEpisodes.isVisible = isCheckAllAvailable
    }

    private fun renderBannerState(state: ShowViewModel.BannerState) {
        if (isFragmentReady()) {
            when (state) {
                is ShowViewModel.BannerState.Visible -> return
                ShowViewModel.BannerState.Hidden -> Unit
            }
        }
    }

    /**
     * A note counts only when it is non-null and has non-blank text. For example, "   " counts as
     * no note. The item is toggled only for an authorized user. Otherwise it keeps the visibility
     * renderState just gave it. A present note posts a relayout after the current frame.
     */
    private fun updateNoteMenu(noteItem: NoteItem?) {
        val hasNote = noteItem != null && noteItem.text.isNotEmpty() && !noteItem.text.isBlank()
        if (isUserAuthorized) {
            menuItemWriteNote.isVisible = !hasNote
        }
        if (hasNote) {
            view?.post { view?.requestLayout() }
        }
    }

    private fun onUserAuthorizedChanged(isUserAuthorizedEvent: Boolean) {
        isUserAuthorized = isUserAuthorizedEvent
    }

    /**
     * Event.consume yields the steps at most as the code checks, and null means nothing to show.
     * The showcase waits for the resumed state, then the next layout, then the end of running item
     * animations. animateOnly set to true means the scroll state is not waited on.
     */
    private fun displayOnboardingIfRequired(event: Event<List<Show>>) {
        val steps = event.consume()
        if (steps != null) {
            lifecycleScope.launchWhenResumed {
                view?.doOnLayout {
                    binding.rvInfo.doWhenScrollIdle(true) { showOnboarding(steps) }
                }
            }
        }
    }

    /**
     * The activity is held weakly. ShowShowCase receives the information adapter so it can find
     * the items the steps refer to.
     */
    private fun showOnboarding(steps: List<Show>) {
        ShowCaseManager.Builder(
            activity = WeakReference(requireActivity()),
            sequence = ShowShowCase(this, steps, showInformationAdapter),
            analytics = analytics,
            preferences = preferences,
        ).build().start()
    }

    /**
     * Runs action once the list's item animations have finished; unless animateOnly, a scroll in
     * progress is waited out first.
     */
    private fun RecyclerView.doWhenScrollIdle(animateOnly: Boolean, action: () -> Unit) {
        // While a scroll is in progress, a one-shot listener waits for the idle state instead of
        // acting now.
        if (!animateOnly && scrollState != RecyclerView.SCROLL_STATE_IDLE) {
            addOnScrollListener(
                object : RecyclerView.OnScrollListener() {
                    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                        if (newState != RecyclerView.SCROLL_STATE_IDLE) return
                        // The listener removes itself first, so the action is queued once even if
                        // the list later idles again.
                        recyclerView.removeOnScrollListener(this)
                        // The next call passes true, so it only waits out item animations and does
                        // not check the scroll state again.
                        recyclerView.doWhenScrollIdle(true, action)
                    }
                }
            )
            return
        }
        // isRunning calls the listener at once when no animation is running.
        itemAnimator?.isRunning { action() } ?: action()
    }

    /**
     * Each one-shot effect maps to one dialog, sheet, toast, snackbar or navigation. Both
     * random-choice open effects pass the effect's own isRandomChoiceEnabled on, not this
     * fragment's.
     */
    private fun handleEffect(effect: ShowDialogEffect) {
        when (effect) {
            is ShowDialogEffect.AddToUserListDialog -> onAddToListEvent(effect)
            is ShowDialogEffect.CanNotChangeStatusToFinished -> onWatchSettingDialog(effect)
            is ShowDialogEffect.ChangeWatchedCountDialog -> onRewatchDialog(effect)
            is ShowDialogEffect.CheckAllEpisodesDialog -> showEpisodesDialog(effect)
            is ShowDialogEffect.Error -> showErrorToast(effect)
            is ShowDialogEffect.ErrorDialog -> showErrorDialog(effect)
            is ShowDialogEffect.DisplayAuthorizationDialog -> onAuthorizationRequired(effect)
            is ShowDialogEffect.RequiredProForChangeWatchedCountDialog -> onChangeWatchCountPaywall(effect)
            is ShowDialogEffect.ShowStatusChangedBecauseOfRating -> showStatusChangedSnackbar(effect)
            is ShowDialogEffect.UnWatchedSeasonDialog -> onUnwatchSeasonDialog(effect)
            is ShowDialogEffect.WatchedEpisodeFailureBecauseOfTvShowStatus -> onWatchedEpisodeFailure(effect)
            is ShowDialogEffect.WatchedSeasonDialog -> onWatchedSeasonEvent(effect)
            is ShowDialogEffect.WatchedSeasonFailureBecauseOfTvShowStatus -> onWatchedSeasonFailure(effect)
            // An attempt to check or rate an episode while signed out leads to the authorization
            // screen.
            ShowDialogEffect.RequiredAuthorizationForCheckOrRateEpisode -> openShowPage()
            is ShowDialogEffect.DisplaySetRatingDialog ->
                showSetRatingSheet(
                    effect.currentRating,
                    effect.emotions,
                    effect.isEmotionsModeEnabled,
                    effect.imageUrl,
                    effect.blurhash,
                    effect.title,
                )
            is ShowDialogEffect.OpenMovieScreen ->
                router
                    .navigateTo(Screens.movieScreen(analytics, "tv_show", effect.movieId, null, effect.isRandomChoiceEnabled))
            is ShowDialogEffect.OpenShowScreen ->
                ShareHelper.dispatchOpenShow(
                    analytics,
                    false,
                    effect.showId,
                    imageLoader,
                    effect.imageHash,
                    "tv_show",
                    effect.isRandomChoiceEnabled,
                ) { screen ->
                    router.navigateTo(screen)
                }
        }
    }

    private fun onAddToListEvent(event: ShowDialogEffect.AddToUserListDialog) {
        openAddToListSheet()
    }

    /**
     * A show blocked by the not-aired filter gets the setting dialog, and DEFAULT gets
     * showAuthorizeDialog. Both dialogs send a settings-change event to the view model.
     */
    private fun onWatchSettingDialog(event: ShowDialogEffect.CanNotChangeStatusToFinished) {
        when (event.error) {
            AiredEpisodeFilter.NOT_AIRED_AS_UNWATCHED_TURNED_OFF -> showNotAiredSettingDialog()
            AiredEpisodeFilter.DEFAULT -> showAuthorizeDialog()
        }
    }

    /**
     * The sheet is built from the same type and id used for rewatchKey. Its chosen count returns
     * through the rewatch listener in onCreate.
     */
    private fun onRewatchDialog(event: ShowDialogEffect.ChangeWatchedCountDialog) {
        RewatchBottomSheetFragment.newInstance(rewatchType, showId, event.data.isFemale, event.data.initialWatchCount)
            .show(childFragmentManager, ShowFragment::class.java.simpleName)
    }

    private fun showErrorToast(event: ShowDialogEffect.Error) {
        showShortToast(event.error.titleRes)
    }

    private fun onAuthorizationRequired(event: ShowDialogEffect.DisplayAuthorizationDialog) {
        openShowPage()
    }

    /**
     * The paywall is opened for the change-watch-count feature, with "tv_show" as its source.
     */
    private fun onChangeWatchCountPaywall(event: ShowDialogEffect.RequiredProForChangeWatchedCountDialog) {
        showBuyProDialogWithTag(ProFeature.CHANGE_WATCH_COUNT, "tv_show")
    }

    private fun onUnwatchSeasonDialog(event: ShowDialogEffect.UnWatchedSeasonDialog) {
        showUnwatchSeasonDialog(event.data.seasonNumber)
    }

    private fun onWatchedEpisodeFailure(event: ShowDialogEffect.WatchedEpisodeFailureBecauseOfTvShowStatus) {
        showEpisodeStatusDialog(event.episodeId)
    }

    private fun onWatchedSeasonEvent(event: ShowDialogEffect.WatchedSeasonDialog) {
        showWatchedDialog(event.data)
    }

    private fun onWatchedSeasonFailure(event: ShowDialogEffect.WatchedSeasonFailureBecauseOfTvShowStatus) {
        showSeasonStatusDialog(event.data)
    }

    /**
     * Analytics is logged for every status. WATCHED does not set the status directly. Instead it
     * asks to watch all episodes, which may first bring a CheckAllEpisodesDialog effect.
     */
    private fun onWatchStatusSelected(status: ShowWatchStatus) {
        analytics.trackStatusChange(showId, status)
        if (status == ShowWatchStatus.WATCHED) {
            viewModel.onAction(ShowEvent.TryToWatchAllEpisodes)
            return
        }
        viewModel.onAction(ShowEvent.SetShowStatus(status))
    }

    /**
     * The snackbar's action re-sends the status carried by the effect.
     */
    private fun showStatusChangedSnackbar(event: ShowDialogEffect.ShowStatusChangedBecauseOfRating) {
        showSnackbar(2131952822, actionTitle = 2131951796) {
            viewModel.onAction(ShowEvent.SetShowStatus(event.status))
        }
    }

    /**
     * An action is attached only when both a title and a callback are given. Otherwise the
     * snackbar only shows the message.
     */
    private fun showSnackbar(
        message: Int,
        duration: Int = Snackbar.LENGTH_SHORT,
        actionTitle: Int? = null,
        action: ((View) -> Unit)? = null,
    ) {
        val snackbar = Snackbar.make(binding.root, message, duration)
        if (actionTitle != null && action != null) {
            snackbar.setAction(actionTitle) { action(it) }
        }
        // The snackbar is raised by toolbarOffset pixels. With an offset of 0 it stays at its
        // default place.
        snackbar.view.translationY = -toolbarOffset.toFloat()
        snackbar.show()
    }

    /**
     * The dialog is shown first and then configured through its inflated view. Each checkbox label
     * uses its count both as plural quantity and format argument.
     */
    private fun showEpisodesDialog(event: ShowDialogEffect.CheckAllEpisodesDialog) {
        val view = layoutInflater.inflate(2131558487, null)
        val dialog = MaterialAlertDialogBuilder(requireContext()).setView(view).show()
        view.findViewById<MaterialButton>(2131361972).text =
            getString(if (event.data.isFemaleUser) 2131952837 else 2131952838)
        val episodesCheckBox = view.findViewById<MaterialCheckBox>(2131362078)
        episodesCheckBox.isVisible = event.data.hasEpisodesWithoutDates
        episodesCheckBox.text =
            view.context.resources.getQuantityString(2131820582, event.data.episodesWithoutDatesCount, event.data.episodesWithoutDatesCount)
        // The separator appears only when both dated specials and undated episodes exist.
        view.findViewById<View>(2131363066).isVisible =
            event.data.hasSpecialsWithDates && event.data.hasEpisodesWithoutDates
        val specialsCheckBox = view.findViewById<MaterialCheckBox>(2131362077)
        // In this dialog the specials checkbox follows displayHintForSpecials. The season dialog
        // instead uses a count sum.
        specialsCheckBox.isVisible = event.data.displayHintForSpecials
        specialsCheckBox.text =
            view.context.resources.getQuantityString(2131820581, event.data.specialsWithDatesCount, event.data.specialsWithDatesCount)
        // Checking one box changes the other box's label. For example, with 3 undated episodes, 2
        // dated specials and 1 undated special, checking specials relabels episodes with 3 + 1 =
        // 4, and checking episodes relabels specials with 2 + 1 = 3.
        specialsCheckBox.setOnCheckedChangeListener { _, isChecked ->
            val count =
                if (isChecked) event.data.episodesWithoutDatesCount + event.data.specialsWithoutDatesCount else event.data.episodesWithoutDatesCount
            episodesCheckBox.text = view.context.resources.getQuantityString(2131820582, count, count)
        }
        episodesCheckBox.setOnCheckedChangeListener { _, isChecked ->
            val count =
                if (isChecked) event.data.specialsWithDatesCount + event.data.specialsWithoutDatesCount else event.data.specialsWithDatesCount
            specialsCheckBox.text = view.context.resources.getQuantityString(2131820581, count, count)
        }
        view.findViewById<MaterialButton>(2131361966).setOnClickListener { dialog.dismiss() }
        view.findViewById<MaterialButton>(2131361972).setOnClickListener {
            // Both states are read on confirm. A hidden checkbox still contributes its isChecked
            // value.
            val withEpisodes = episodesCheckBox.isChecked
            val withSpecials = specialsCheckBox.isChecked
            viewModel.onAction(ShowEvent.WatchAllEpisodes(includingSpecials = withSpecials, includingEpisodesWithoutDates = withEpisodes))
            dialog.dismiss()
        }
    }

    /**
     * This uses the same layout and ids as the unwatch-season and unwatch-episode dialogs, with
     * title, message and button text replaced.
     */
    private fun showWatchedDialog(data: WatchedSeasonDialogItem) {
        val view = layoutInflater.inflate(2131558467, null)
        val dialog = MaterialAlertDialogBuilder(requireContext()).setView(view).show()
        view.findViewById<MaterialTextView>(2131363214).setText(2131952839)
        view.findViewById<MaterialTextView>(2131363094).text = getString(2131952836, data.seasonNumber)
        view.findViewById<MaterialButton>(2131361972).text =
            getString(if (data.isFemaleUser) 2131952837 else 2131952838)
        val episodesCheckBox = view.findViewById<MaterialCheckBox>(2131362078)
        episodesCheckBox.isVisible = data.hasEpisodesWithoutDates
        episodesCheckBox.text =
            view.context.resources.getQuantityString(2131820582, data.episodesWithoutDatesCount, data.episodesWithoutDatesCount)
        val specialsCheckBox = view.findViewById<MaterialCheckBox>(2131362077)
        // The specials checkbox is shown when the season has any specials at all. For example, 0
        // dated plus 0 undated hides it.
        specialsCheckBox.isVisible = data.specialsWithDatesCount + data.specialsWithoutDatesCount > 0
        specialsCheckBox.text =
            view.context.resources.getQuantityString(2131820581, data.specialsWithDatesCount, data.specialsWithDatesCount)
        specialsCheckBox.setOnCheckedChangeListener { _, isChecked ->
            val count = if (isChecked) data.episodesWithoutDatesCount + data.specialsWithoutDatesCount else data.episodesWithoutDatesCount
            episodesCheckBox.text = view.context.resources.getQuantityString(2131820582, count, count)
        }
        episodesCheckBox.setOnCheckedChangeListener { _, isChecked ->
            val count = if (isChecked) data.specialsWithDatesCount + data.specialsWithoutDatesCount else data.specialsWithDatesCount
            specialsCheckBox.text = view.context.resources.getQuantityString(2131820581, count, count)
        }
        view.findViewById<MaterialButton>(2131361966).setOnClickListener { dialog.dismiss() }
        view.findViewById<MaterialButton>(2131361972).setOnClickListener {
            val withEpisodes = episodesCheckBox.isChecked
            val withSpecials = specialsCheckBox.isChecked
            // The second argument is false here, while the unwatch-season dialog passes true to
            // its event.
            viewModel.onAction(
                ShowEvent.WatchedAllSeason(
                    data.seasonNumber,
                    false,
                    includingSpecials = withSpecials,
                    includingEpisodesWithoutDates = withEpisodes,
                )
            )
            dialog.dismiss()
        }
    }

    /**
     * The flag is reset because it is shared. The positive button marks the dialog confirmed and
     * wraps WatchedEpisode(episodeId, true) in AddShowToWatching. Cancelling or dismissing in any
     * other way sends CancelAddingToWatchingList for the episode.
     */
    private fun showEpisodeStatusDialog(episodeId: Int) {
        wasDialogConfirmed = false
        MaterialAlertDialogBuilder(requireContext())
            .setMessage(2131951988)
            .setPositiveButton(2131951653) { _, _ ->
                wasDialogConfirmed = true
                viewModel.onAction(ShowEvent.AddShowToWatching(ShowEvent.WatchedEpisode(episodeId, true)))
            }
            .setNegativeButton(2131951796) { _, _ -> }
            .setOnDismissListener {
                // Dismissing without confirmation reverts the pending change
                if (!wasDialogConfirmed) {
                    viewModel.onAction(ShowEvent.CancelAddingToWatchingList(episodeId = episodeId))
                }
            }
            .show()
    }

    /**
     * The flow matches the episode version. The original WatchedAllSeason event is wrapped on
     * confirm, and any other dismissal cancels by season number.
     */
    private fun showSeasonStatusDialog(watchedSeasonEvent: ShowEvent.WatchedAllSeason) {
        wasDialogConfirmed = false
        MaterialAlertDialogBuilder(requireContext())
            .setMessage(2131951989)
            .setPositiveButton(2131951653) { _, _ ->
                wasDialogConfirmed = true
                viewModel.onAction(ShowEvent.AddShowToWatching(watchedSeasonEvent))
            }
            .setNegativeButton(2131951796) { _, _ -> }
            .setOnDismissListener {
                if (!wasDialogConfirmed) {
                    viewModel.onAction(ShowEvent.CancelAddingToWatchingList(seasonNumber = watchedSeasonEvent.seasonNumber))
                }
            }
            .show()
    }

    /**
     * Both checkboxes are hidden, so confirming only sends UnWatchedAllSeason for the season.
     */
    private fun showUnwatchSeasonDialog(seasonNumber: Int) {
        val view = layoutInflater.inflate(2131558467, null)
        val dialog = MaterialAlertDialogBuilder(requireContext()).setView(view).show()
        view.findViewById<MaterialTextView>(2131363214).setText(2131952834)
        view.findViewById<MaterialTextView>(2131363094).text = getString(2131952832, seasonNumber)
        view.findViewById<MaterialButton>(2131361972).setText(2131952833)
        view.findViewById<View>(2131362078).visibility = View.GONE
        view.findViewById<View>(2131362077).visibility = View.GONE
        view.findViewById<MaterialButton>(2131361966).setOnClickListener { dialog.dismiss() }
        view.findViewById<MaterialButton>(2131361972).setOnClickListener {
            viewModel.onAction(ShowEvent.UnWatchedAllSeason(seasonNumber, true))
            dialog.dismiss()
        }
    }

    /**
     * ShowEpisodeDelegate's unwatch callback leads here, so unwatching an episode always needs
     * this confirmation. Watching an episode is sent directly.
     */
    private fun showEpisodeDialog(episodeShortName: String, episodeId: Int) {
        val view = layoutInflater.inflate(2131558467, null)
        val dialog = MaterialAlertDialogBuilder(requireContext()).setView(view).show()
        view.findViewById<MaterialTextView>(2131363214).setText(2131952831)
        view.findViewById<MaterialTextView>(2131363094).text = getString(2131952829, episodeShortName)
        view.findViewById<MaterialButton>(2131361972).setText(2131952830)
        view.findViewById<View>(2131362078).visibility = View.GONE
        view.findViewById<View>(2131362077).visibility = View.GONE
        view.findViewById<MaterialButton>(2131361966).setOnClickListener { dialog.dismiss() }
        view.findViewById<MaterialButton>(2131361972).setOnClickListener {
            viewModel.onAction(ShowEvent.UnWatchedEpisode(episodeId))
            dialog.dismiss()
        }
    }

    /**
     * Confirming sends TurnOffSettingsForFinishedShowsAndChangeStatus. The other button only
     * closes the dialog.
     */
    @SuppressLint("InflateParams")
    private fun showAuthorizeDialog() {
        val view = layoutInflater.inflate(2131558463, null)
        val dialog = MaterialAlertDialogBuilder(requireContext()).setView(view).show()
        view.findViewById<MaterialButton>(2131362010).setOnClickListener { dialog.dismiss() }
        view.findViewById<MaterialButton>(2131362004).setOnClickListener {
            viewModel.onAction(ShowEvent.TurnOffSettingsForFinishedShowsAndChangeStatus)
            dialog.dismiss()
        }
    }

    /**
     * The dialog shows the title resource of the error, with a single button that closes it.
     */
    private fun showErrorDialog(event: ShowDialogEffect.ErrorDialog) {
        val view = layoutInflater.inflate(2131558473, null)
        val dialog = MaterialAlertDialogBuilder(requireContext()).setView(view).show()
        view.findViewById<MaterialTextView>(2131363107).setText(event.error.titleRes)
        view.findViewById<MaterialButton>(2131362011).setOnClickListener { dialog.dismiss() }
    }

    /**
     * Only the positive button changes anything, by sending TurnOnSettingsNotAiredAsUnwatched.
     */
    private fun showNotAiredSettingDialog() {
        MaterialAlertDialogBuilder(requireContext())
            .setTitle(2131952858)
            .setMessage(2131952859)
            .setPositiveButton(2131952860) { _, _ ->
                viewModel.onAction(ShowEvent.TurnOnSettingsNotAiredAsUnwatched)
            }
            .setNegativeButton(2131951796) { _, _ -> }
            .show()
    }

    /**
     * This navigates to the authorization host screen with "tv_show" as source. Every signed-out
     * branch in this file calls it.
     */
    private fun openShowPage() {
        router.navigateTo(Screens.authorizationHostScreen(analytics, "tv_show", false))
    }

    /**
     * The screen-open event is logged before the sheet is shown.
     */
    private fun openAddToListSheet() {
        analytics.openScreen("tv_show", "user_lists_bottom_sheet")
        AddToListBottomSheetFragment.newInstance(showId, UserListContentType.SHOW)
            .show(childFragmentManager, ShowFragment::class.java.simpleName)
    }

    /**
     * The female flag comes from the stored gender. The chosen status returns through
     * watchStatusKey to onWatchStatusSelected.
     */
    private fun openWatchStatusSheet(currentWatchStatus: ShowWatchStatus, canRate: Boolean) {
        SetShowWatchStatusBottomSheetFragment.newInstance(
            showId,
            preferences.gender == UserGender.FEMALE,
            currentWatchStatus,
            canRate,
        )
            .show(childFragmentManager, ShowFragment::class.java.simpleName)
    }

    private fun showSetRatingSheet(
        currentRating: Float,
        emotions: List<UiEmotion>,
        isEmotionsModeEnabled: Boolean,
        imageUrl: String?,
        blurhash: String?,
        title: String?,
    ) {
        // This ContentId matches the one ratingKey and emotionsKey were built from, so the sheet's
        // results reach the listeners in onCreate.
        SetRatingBottomSheetFragment.newInstance(
            ContentId(showId, ContentId.ContentType.SHOW),
            currentRating,
            true,
            emotions,
            isEmotionsModeEnabled,
            imageUrl,
            blurhash,
            title,
        )
            .show(childFragmentManager, ShowFragment::class.java.simpleName)
    }

    /**
     * An authorized user triggers TryToWatchAllEpisodes. A signed-out user is sent to the
     * authorization screen.
     */
    private fun onWriteNoteClicked() {
        if (isUserAuthorized) {
            viewModel.onAction(ShowEvent.TryToWatchAllEpisodes)
            return
        }
        openShowPage()
    }

    private fun openShowInWeb() {
        // For example, showId 42 gives the web base URL followed by "/view/42".
        val url = "${UrlFactory.buildUrlForTarget(UrlFactory.Target.WEB)}/view/$showId"
        router.navigateTo(Screens.openLinkAction(analytics, url))
    }

    private fun shareShow() {
        analytics.logShowViewed(showId)
        // The base web URL and showId fill the format arguments of the share string.
        val text = getString(2131952821, UrlFactory.buildUrlForTarget(UrlFactory.Target.WEB), showId)
        router.navigateTo(Screens.shareTextAction(text))
    }

    /**
     * The extension showNoteDialog is called with the show id, the kind and no existing note. A
     * saved note goes to the view model with its list position.
     */
    private fun showNoteDialog() {
        val type = ContentKind.SHOW
        analytics.logTypeOpened(type)
        showNoteDialog(
            showId,
            type,
            null,
            object : NoteBottomDialogFragment.NoteSavedListener {
                override fun onNoteSaved(noteItem: NoteItem, listPosition: Int?) {
                    viewModel.onNoteSaved(noteItem, listPosition)
                }
            },
        )
    }

    /**
     * Tapping the season that is already selected jumps the list to the seasons row. Any other
     * season asks the view model to select it.
     */
    private fun onSeasonSelected(season: ShowSeasonItem) {
        if (season.isSelected) {
            scrollToEpisode()
            return
        }
        viewModel.onAction(ShowEvent.SelectSeason(season.seasonNumber))
    }

    /**
     * A fully checked season asks to unwatch everything. Otherwise it asks to watch everything,
     * and the view model may answer with a confirmation dialog effect.
     */
    private fun onSeasonCheckAllClicked(seasonNumber: Int, isAllEpisodesChecked: Boolean) {
        if (isAllEpisodesChecked) {
            viewModel.onAction(ShowEvent.TryToUnWatchedAllSeason(seasonNumber))
            return
        }
        viewModel.onAction(ShowEvent.TryToWatchedAllSeason(seasonNumber))
    }

    /**
     * Each change the update reports triggers a scroll to seasons.scrollPosition, so the row
     * returns to the saved position after its items change.
     */
    private fun scrollSeasonTo(seasons: ShowSeasonsItem) {
        showSeasonsAdapter.updateList(
            seasons.seasons,
            object : ListUpdateCallback {
                override fun onInserted(position: Int, count: Int) {
                    syncSeasonsScroll(seasons)
                }

                override fun onRemoved(position: Int, count: Int) {
                    syncSeasonsScroll(seasons)
                }

                override fun onChanged(position: Int, count: Int, payload: Any?) {
                    syncSeasonsScroll(seasons)
                }

                override fun onMoved(fromPosition: Int, toPosition: Int) {
                    syncSeasonsScroll(seasons)
                }
            },
            true,
        )
    }

    /**
     * The shared sync listener performs the scroll, which keeps both season rows aligned.
     */
    private fun syncSeasonsScroll(seasons: ShowSeasonsItem) {
        seasonsSyncScrollListener.scrollTo(seasons.scrollPosition)
    }

    // Jumps from the episodes to the seasons row of the information list
    private fun scrollToEpisode() {
        if (isFragmentReady() && !isAutoScrolled) {
            val manager = binding.rvInfo.layoutManager as? LinearLayoutManager
            if (manager != null) {
                // runCatching turns a failed lookup into null, for example position -1 when
                // nothing is visible, so the jump is skipped.
                val firstVisible = manager.findFirstVisibleItemPosition()
                val item = runCatching { showInformationAdapter.getItem(firstVisible) }.getOrNull()
                // The jump happens only while an episode is first on screen. It then scrolls to
                // the first ShowSeasonsItem found from the top.
                if (item is EpisodeListItem) {
                    val itemCount = showInformationAdapter.itemCount
                    for (position in 0 until itemCount) {
                        val candidate = runCatching { showInformationAdapter.getItem(position) }.getOrNull()
                        if (candidate is ShowSeasonsItem) {
                            binding.rvInfo.scrollToItem(position)
                            return
                        }
                    }
                }
            }
        }
    }

    // The pinned seasons row is shown only while the seasons or episodes are at the top of the list
    private fun updateSeasonsVisibility(manager: LinearLayoutManager) {
        val firstVisible = manager.findFirstVisibleItemPosition()
        val item = runCatching { showInformationAdapter.getItem(firstVisible) }.getOrNull()
        // INVISIBLE keeps the row's space in the layout. For example, when the first visible item
        // is an episode the row is shown, and when it is the poster the row is hidden.
        binding.containerInfoSeasons.visibility =
            if (item !is ShowSeasonsItem && item !is CheckAllSeasonItem && item !is EpisodeListItem) View.INVISIBLE
            else View.VISIBLE
    }

    /**
     * Nothing runs once all six flags are set. Otherwise each visible view holder type maps to one
     * section, whose event is sent the first time it appears.
     */
    private fun trackVisibleSections(manager: LinearLayoutManager) {
        if (!isFriendsShown ||
            !isCastShown ||
            !isEpisodesShown ||
            !isInformationShown ||
            !isRatingsShown ||
            !isRelatedShown
        ) {
            val firstVisible = manager.findFirstVisibleItemPosition()
            val lastVisible = manager.findLastVisibleItemPosition()
            for (position in firstVisible..lastVisible) {
                // Positions without an attached view, such as -1 from an empty list, are skipped.
                val view = manager.findViewByPosition(position) ?: continue
                when (val holder = binding.rvInfo.getChildViewHolder(view)) {
                    is RatingInfoDelegate.RatingInfoViewHolder ->
                        if (!isRatingsShown) {
                            analytics.logItemName("ratings_and_status")
                            isRatingsShown = true
                        }
                    is ShowEpisodeDelegate.ShowEpisodeViewHolder ->
                        if (!isEpisodesShown) {
                            analytics.logItemName("episodes")
                            isEpisodesShown = true
                        }
                    is LabeledTextDelegate.LabeledTextViewHolder ->
                        if (!isInformationShown) {
                            analytics.logItemName("information")
                            isInformationShown = true
                        }
                    is ArticleItemDelegate.ArticleViewHolder ->
                        if (!isRelatedShown) {
                            analytics.logItemName("related_articles")
                            isRelatedShown = true
                        }
                    is ScrollableRowDelegate<*>.ScrollableRowViewHolder<*> -> {
                        // Scrollable rows share one holder type, so the holder's tag tells friends
                        // from cast. Other tags log nothing.
                        val sectionKey = holder.tag
                        if (sectionKey == "AD_RATINGS_FROM_FRIENDS_FOR_CONTENT") {
                            if (!isFriendsShown) {
                                analytics.logItemName("friends")
                                isFriendsShown = true
                            }
                        } else if (sectionKey == "RolesForShow" && !isCastShown) {
                            analytics.logItemName("cast")
                            isCastShown = true
                        }
                    }
                }
            }
        }
    }

    private fun openEpisode(episodeId: Int) {
        router.navigateTo(Screens.episodesHostScreen(analytics, "tv_show", episodeId))
    }

    /**
     * isBig and isPaid only reach the analytics event. The link is always opened the same way.
     */
    private fun openOnlineLink(url: String, source: String, isBig: Boolean, isPaid: Boolean) {
        analytics.logBannerShown(source, isBig, isPaid, "tv_show", showId)
        openLinkWithRouter(router, "tv_show", url, false, imageLoader, analytics, false, false)
    }

    private fun logOnlineLinkShown(onlineLinkItem: OnlineLinkItem) {
        analytics
            .logAdShown(onlineLinkItem.source, onlineLinkItem.isExclusive, onlineLinkItem.isPaid, "tv_show", showId)
    }

    /**
     * Only the first matching substring logs an event. A link that matches neither is opened
     * without analytics.
     */
    private fun openExternalLink(link: String) {
        if (link.contains("kinopoisk")) {
            analytics.logScreenClosed("tv_show")
        } else if (link.contains("imdb")) {
            analytics.logScreenChanged("tv_show")
        }
        router.navigateTo(Screens.openLinkAction(analytics, link))
    }

    /**
     * The view model records the click before the link opens.
     */
    private fun onButtonClicked(button: UiJustWatchLink) {
        viewModel.onButtonClicked(button)
        openLinkWithRouter(router, "tv_show", button.url, false, imageLoader, analytics, false, false)
    }

    private fun onButtonsShown(buttons: List<UiJustWatchLink>) {
        viewModel.onButtonsShown(buttons)
    }

    private fun buildAdaptiveColors(): AdaptiveColors {
        return AdaptiveColors(
            getColorFromResource(2131100644),
            getColorFromResource(2131100641),
            getColorFromResource(2131100643),
            getColorFromResource(2131099839),
            getColorFromResource(2131100640),
            getColorFromResource(2131100642),
        )
    }

    /**
     * Builds the single adapter for the information list. Each item type is drawn by its delegate,
     * and each delegate's callback maps to a ShowEvent, a sheet, a dialog or navigation. Colours
     * and the authorization flag passed to ShowEpisodeDelegate are captured once, when the adapter
     * is created.
     */
    private fun createInformationAdapter(fragmentWidth: Int, syncScrollListener: SyncScrollListener) {
        showInformationAdapter =
            ListDelegationAdapter(
                ProgressAdapterDelegate(),
                ErrorAdapterDelegate(),
                ReloadButtonDelegate(
                    adaptiveColors,
                    onReloadButtonClick = { viewModel.onAction(ShowEvent.Update) },
                ),
                EmotionsAdapterDelegate(
                    { rating, fromUser ->
                        viewModel.onAction(ShowEvent.OnEmotionButtonClick(rating, fromUser))
                        true
                    },
                    adaptiveColors,
                    true,
                ),
                PosterAdapterDelegate(
                    imageLoader,
                    { status, canRate ->
                        when (status) {
                            is ContentPosterItem.WatchStatus.Show ->
                                if (preferences.isAuthorized) {
                                    // Only show statuses open the status sheet, and only for an
                                    // authorized user. Movie statuses are ignored.
                                    openWatchStatusSheet(status.status, canRate)
                                } else {
                                    openShowPage()
                                }
                            is ContentPosterItem.WatchStatus.Movie -> Unit
                        }
                    },
                    { viewModel.onAction(ShowEvent.OnRewatchButtonClick) },
                    { imageHash ->
                        if (!imageHash.isNullOrBlank()) {
                            // A null or blank image hash does nothing. Otherwise the original-size
                            // show image opens.
                            router
                                .navigateTo(
                                    Screens.imageDetailScreen(
                                        analytics,
                                        "tv_show",
                                        ImageUrlBuilder.buildUrl(ImageCategory.SHOWS, ImageSize.ORIGINAL, imageHash),
                                        true,
                                    )
                                )
                        }
                    },
                    false,
                    adaptiveColors,
                ),
                RatingInfoDelegate(adaptiveColors) {
                    // Signed-out users are sent to the authorization screen instead of the rating
                    // sheet.
                    if (preferences.isAuthorized) {
                        viewModel.onAction(ShowEvent.OnRatingBarClick)
                    } else {
                        openShowPage()
                    }
                },
                MoreButtonDelegate(adaptiveColors?.titleTextColor) { expandItem ->
                    when (expandItem.type) {
                        // Each expand button is sent to the view model as its own event.
                        ExpandButtonItem.ExpandButtonType.INFO -> viewModel.onAction(ShowEvent.ChangeInformationVisibility)
                        ExpandButtonItem.ExpandButtonType.ONLINE_LINKS -> viewModel.onAction(ShowEvent.ChangeOnlineLinksVisibility)
                    }
                },
                SimpleHeaderDelegate(adaptiveColors?.titleTextColor, adaptiveColors?.background),
                HeaderWithAllDelegate(
                    onHeaderClicked = { type ->
                        if (type == ActivityScreen.CAST) {
                            // Only the cast header opens the persons screen. Other header types
                            // are ignored.
                            router
                                .navigateTo(Screens.personsScreen(analytics, "tv_show", ContentType.SHOW, showId))
                        }
                    },
                    headerTextColor = adaptiveColors?.titleTextColor,
                    eventTextColor = adaptiveColors?.titleTextColor,
                    headerBackgroundColor = adaptiveColors?.background,
                ),
                DividerDelegate(),
                LabeledTextDelegate(
                    adaptiveColors?.bodyTextColor,
                    object : LabeledTextDelegate.OnLinkClickListener {
                        // A null link is ignored.
                        override fun onLinkClick(link: String?) {
                            if (link != null) openExternalLink(link)
                        }
                    },
                ),
                LabeledFiltersDelegate(adaptiveColors?.bodyTextColor) { id, filterAlias, valueTitle, valueAlias ->
                    router
                        .navigateTo(
                            Screens.searchFilterScreen(
                                analytics,
                                "tv_show",
                                0,
                                // The delegate types the title as Int?, while every LabeledFiltersItem has one.
                                SearchFilter(id ?: return@LabeledFiltersDelegate, filterAlias, valueTitle, valueAlias),
                            )
                        )
                },
                HtmlTextDelegate(
                    adaptiveColors?.bodyTextColor,
                    adaptiveColors?.background,
                    { url ->
                        openLinkWithRouter(
                            router,
                            "tv_show",
                            url,
                            false,
                            imageLoader,
                            analytics,
                        )
                    },
                    { item, selected -> viewModel.onAction(ShowEvent.OnEllipsizeResult(item, selected)) },
                ),
                NoteDelegate(
                    adaptiveColors?.noteBackground,
                    adaptiveColors?.bodyTextColor,
                    object : NotesPageListener {
                        override fun onLinkClick(url: String) {
                            openLinkWithRouter(
                                router,
                                "tv_show",
                                url,
                                false,
                                imageLoader,
                                analytics,
                            )
                        }

                        // The note menu is opened through noteHost, which anchors its snackbars on
                        // this fragment's view.
                        override fun onNoteClick(view: View, position: Int, note: NoteItem) {
                            // The popup receives the tapped view, the note and its list
                            // position.
                            noteHost.showNoteMenu(this@ShowFragment, view, note, position)
                        }
                    },
                ),
                TrailerDelegate(
                    imageLoader,
                    fragmentWidth,
                    adaptiveColors?.background,
                ) { iframeHtml ->
                    analytics.logShowOpened(showId)
                    val youtubeUrl = youtubeWatchUrl(iframeHtml)
                    // A null or blank URL shows a toast and reports the iframe HTML for the show.
                    if (youtubeUrl != null && !youtubeUrl.isBlank()) {
                        analytics.logHostSelected("youtube")
                        router.navigateTo(Screens.openLinkAction(analytics, youtubeUrl))
                    } else {
                        showShortToast(2131952058)
                        AnalyticsUtils.reportMissingTrailerEmbedUrl(showId, null, iframeHtml)
                    }
                },
                JustWatchLinksSectionDelegate(
                    adaptiveColors,
                    imageLoader,
                    { button -> onButtonClicked(button) },
                    { buttons -> onButtonsShown(buttons) },
                ),
                JustWatchFooterAdapter(adaptiveColors) { url ->
                    openLinkWithRouter(router, "tv_show", url, false, imageLoader, analytics, false, false)
                },
                ArticleItemDelegate(
                    imageLoader,
                    adaptiveColors?.bodyTextColor,
                    adaptiveColors?.background,
                ) { id, title ->
                    router.navigateTo(Screens.newsArticleScreen(analytics, "tv_show", id, title))
                },
                RolesForShowSectionDelegate(imageLoader, adaptiveColors) { id, name ->
                    router.navigateTo(Screens.personScreen(analytics, "tv_show", id, name))
                },
                DefaultOnlineLinkDelegate(adaptiveColors, ThemeManager.isNightMode()) { onlineLink ->
                    openOnlineLink(onlineLink.url, onlineLink.source, false, onlineLink.isPaid)
                },
                ExternalLinkDelegate(adaptiveColors, ThemeManager.isNightMode()) { onlineLinkItem ->
                    openOnlineLink(onlineLinkItem.url, onlineLinkItem.source, true, true)
                },
                FriendsRatingsSectionDelegate(adaptiveColors, null, imageLoader, { login, avatar, gender, isFriend ->
                    router
                        .navigateTo(Screens.userProfileScreen(analytics, "tv_show", login, avatar, gender, isFriend))
                }),
                SeasonsDelegate(showSeasonsAdapter, adaptiveColors, syncScrollListener),
                BannerAdAdapterDelegate(adaptiveColors) {
                    // The leave event is logged before the buy-pro screen opens.
                    analytics.trackScreenLeave("tv_show")
                    router.navigateTo(Screens.buyProScreen(analytics, "tv_show", false))
                },
                BannerAdapter(
                    imageLoader,
                    adaptiveColors?.bodyTextColor,
                    adaptiveColors?.background,
                    object : ItemSink<BannerOnContentScreenItem> {
                        // Pushing a banner opens its button link. Removing one does nothing.
                        override fun push(item: BannerOnContentScreenItem) {
                            openLinkWithRouter(router, "tv_show", item.buttonActionLink, false, imageLoader, analytics)
                        }

                        override fun remove(item: BannerOnContentScreenItem) = Unit
                    },
                ),
                ShowEpisodeDelegate(
                    adaptiveColors,
                    preferences.isAuthorized,
                    object : EpisodeListener {
                        // Episode taps open the episode screen. Locked episodes only show a toast.
                        override fun onEpisodeClick(episodeId: Int) {
                            openEpisode(episodeId)
                        }

                        override fun onEpisodeLocked() {
                            showShortToast(2131952513)
                        }

                        // Watching is sent directly, while unwatching goes through
                        // showEpisodeDialog.
                        override fun onWatchClick(episodeId: Int) {
                            viewModel.onAction(ShowEvent.WatchedEpisode(episodeId))
                        }

                        override fun onUnwatchClick(episodeShortName: String, episodeId: Int) {
                            showEpisodeDialog(episodeShortName, episodeId)
                        }
                    },
                ),
                SeasonCheckDelegate(
                    adaptiveColors,
                    object : SeasonCheckListener {
                        // The click is forwarded to onSeasonCheckAllClicked, which chooses between
                        // the watch and unwatch request.
                        override fun onCheckAllClick(seasonNumber: Int, isAllEpisodesChecked: Boolean) {
                            onSeasonCheckAllClicked(seasonNumber, isAllEpisodesChecked)
                        }
                    },
                ),
                EmptyMessageDelegate(adaptiveColors?.bodyTextColor),
                RewatchButtonDelegate(adaptiveColors?.titleTextColor, adaptiveColors?.bodyTextColor) {
                    // This sends the same rewatch event as the poster's rewatch callback.
                    viewModel.onAction(ShowEvent.OnRewatchButtonClick)
                },
                TextSectionDelegate(
                    imageLoader,
                    adaptiveColors?.bodyTextColor,
                    adaptiveColors?.background,
                    object : ShowClickListener {
                        // Opens the tapped show without a random-choice flag, while the
                        // OpenShowScreen effect passes one.
                        override fun onShowClick(showId: Int, showImageHash: String?) {
                            ShareHelper.dispatchOpenShow(
                                analytics,
                                false,
                                showId,
                                imageLoader,
                                showImageHash,
                                "tv_show",
                            ) { screen ->
                                router.navigateTo(screen)
                            }
                        }
                    },
                ),
            )
    }

    companion object {
        /**
         * These keys must match the ones the lazy fields read. A null colour object is stored
         * as-is and read back as null, which selects the default theme.
         */
        fun newInstance(
            showId: Int,
            showAdaptiveColors: AdaptiveColors?,
            isRandomChoiceEnabled: Boolean,
        ): ShowFragment {
            val fragment = ShowFragment()
            val bundle = Bundle()
            bundle.putInt("arg_show_id", showId)
            bundle.putParcelable("arg_show_adaptive_colors", showAdaptiveColors)
            bundle.putBoolean("ARG_IS_RANDOM_CHOICE_ENABLED", isRandomChoiceEnabled)
            fragment.arguments = bundle
            return fragment
        }
    }
}
