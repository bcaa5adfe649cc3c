/*
 * Shows one user's custom list as a pager of tabs under a collapsing MotionLayout header that
 * holds the author's avatar, the title, the description and emotion reactions. onCreate reads the
 * arguments that newInstance wrote into listId, login and listPreview, and these then parametrize
 * the Koin view model. The view model's state flow drives renderState and its effects flow drives
 * handleEvent, both observed as LiveData on the view lifecycle. Toolbar items, the retry button,
 * tab selection, emotion clicks and dialog callbacks all report back to the view model. The motion
 * listener tracks header collapse in isControlsVisible, which gates emotion and author clicks.
 */
package ru.drarerio.app.ui.userlists.userlist

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.constraintlayout.motion.widget.TransitionAdapter
import androidx.core.view.isVisible
import androidx.lifecycle.asLiveData
import androidx.lifecycle.lifecycleScope
import by.kirich1409.viewbindingdelegate.viewBinding
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.tabs.TabLayout
import dev.chrisbanes.insetter.applyInsetter
import dialogs.DeleteUserListDialog
import app.content.ImageLoader
import app.menu.clicks.clicks
import app.ui.fragment.observeLiveData
import app.ui.fragment.restoreWhenLaidOut
import app.ui.fragment.saveState
import app.ui.fragment.showShortToast
import kotlinx.collections.immutable.ImmutableList
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.json.Json
import app.analytics.FileLogger
import app.model.ReportReason
import app.model.UserGender
import app.ui.model.ListPreview
import app.ui.model.UiEmotion
import app.navigation.screens.Screens
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import ru.drarerio.app.R
import ru.drarerio.app.databinding.FragmentUserListBinding
import ru.drarerio.app.ui.common.BaseFragment
import ru.drarerio.app.ui.composables.EmotionsGroup
import ru.drarerio.app.ui.userlists.CreateUpdateUserListBottomSheetFragment
import app.model.ProFeature
import app.domain.models.User
import app.utils.UrlFactory
import app.utils.getSpanCount

/**
 * Uses the fragment_user_list layout through BaseFragment, which also supplies the preferences,
 * router, analytics and dialog helpers used below.
 */
class UserListFragment : BaseFragment(R.layout.fragment_user_list) {
    companion object {
        /**
         * Builds the fragment and its arguments bundle. The preview goes in as a JSON string. If
         * encoding throws, the error is logged and a null string is stored, so the fragment still
         * opens with only listId and login.
         */
        fun newInstance(
            login: String?,
            listId: Int,
            listPreview: ListPreview?,
        ): UserListFragment =
            UserListFragment().apply {
                arguments =
                    Bundle().apply {
                        // These keys must match exactly, including case, the keys that onCreate
                        // reads back.
                        putInt("arg_list_id", listId)
                        putString("arg_user_login", login)

                        val previewJson =
                            try {
                                // The nullable serializer lets a null preview be encoded as well,
                                // so the same call covers both cases.
                                Json.encodeToString(ListPreview.serializer().nullable, listPreview)
                            } catch (e: Throwable) {
                                FileLogger.logMessage("KOTLINX_SERIALIZATION_TO_JSON", "", e)
                                null
                            }

                        putString("ARG_LIST_PREVIEW_JSON", previewJson)
                    }
            }
    }

    /**
     * The binding is tied to the fragment's view, so it is touched only between onViewCreated and
     * view destruction; onSaveInstanceState checks view for this reason.
     */
    private val binding by viewBinding(FragmentUserListBinding::bind)

    /**
     * Receives this fragment as its Koin parameter and is handed to avatarView every time
     * bindAvatar runs.
     */
    private val imageLoader: ImageLoader by inject { parametersOf(this) }

    /**
     * These hold defaults until onCreate copies in the arguments. The view model delegate reads
     * them when it is first accessed, so it must not be touched before onCreate.
     */
    private var listId: Int = -1
    private var login: String? = null
    private var listPreview: ListPreview? = null

    /**
     * The Koin viewModel delegate is lazy, so login, listId and listPreview are captured at first
     * access. A view model retained across recreation keeps the values it was first built with.
     */
    private val viewModel: UserListViewModel by viewModel {
        parametersOf(login, listId, listPreview)
    }

    /**
     * Set in setupToolbar to the toolbar's first child and faded in or out by setTitleVisibility;
     * stays null if setupToolbar has not run.
     */
    private var toolbarTitle: TextView? = null

    /**
     * Becomes false as soon as a header transition reports non-zero progress. It becomes true
     * again only when a transition completes at a state other than state_scrolled. setEmotions
     * reads it to drop emotion clicks.
     */
    private var isControlsVisible = true
    /**
     * Assigned in setupToolbar. renderState writes to both, so onViewCreated calls setupToolbar
     * before it starts observing state.
     */
    private lateinit var menuItemProgress: MenuItem
    private lateinit var menuItemRetrySync: MenuItem

    /**
     * The MotionLayout progress saved under "STATE_MOTION" in onSaveInstanceState is applied only
     * after layout, because the layout must be measured before a transition position can be set.
     */
    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)

        binding.motionLayout.restoreWhenLaidOut(savedInstanceState, "STATE_MOTION")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // With no arguments the fields keep their defaults of -1 and null.
        arguments?.run {
            login = getString("arg_user_login")
            // Bundle.getInt gives 0, not -1, when the key is missing.
            listId = getInt("arg_list_id")
            // A decode failure is logged and treated as having no preview.
            listPreview = getString("ARG_LIST_PREVIEW_JSON")?.let { jsonData ->
                try {
                    Json.decodeFromString(ListPreview.serializer().nullable, jsonData)
                } catch (e: Throwable) {
                    FileLogger.logMessage("KOTLINX_SERIALIZATION_FROM_JSON", "", e)
                    null
                }
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // onSaveInstanceState can run while the view is gone, for example when the fragment sits
        // on the back stack, so the motion state is saved only when a view exists.
        if (view != null) {
            binding.motionLayout.saveState(outState, "STATE_MOTION")
        }

        super.onSaveInstanceState(outState)
    }

    /**
     * The setup order matters. setupToolbar assigns the menu items and the pager adapter is
     * created before the state observer starts, because renderState needs both.
     */
    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)

        setupInsets()
        setupAddButton()
        setupToolbar()
        setupMotionListener()

        // A fresh view has no adapter, so the adapter, the pager settings and the tab listener are
        // installed once for each view instance.
        if (binding.viewPager.adapter == null) {
            binding.viewPager.adapter =
                UserListPagerAdapter(
                    childFragmentManager,
                    login,
                    listId,
                ) { getTabTitle(it) }

            binding.viewPager.overScrollMode = getSpanCount()

            // Tab has three values, as the exhaustive when in getTabTitle shows. With a limit of
            // 2, every page stays alive once it has been created, wherever the pager sits.
            binding.viewPager.offscreenPageLimit = 2

            // The selected position goes to the view model, and it comes back as
            // state.selectedIndex, which renderState compares against the tab layout.
            binding.tabLayout.addOnTabSelectedListener(
                object : TabLayout.OnTabSelectedListener {
                    override fun onTabSelected(tab: TabLayout.Tab) {
                        viewModel.onTabSelected(tab.position)
                    }

                    override fun onTabUnselected(tab: TabLayout.Tab?) {
                    }

                    override fun onTabReselected(tab: TabLayout.Tab?) {
                    }
                },
            )

            // This links the tabs to the pager pages, so selecting a tab moves the pager and
            // swiping the pager selects a tab.
            binding.tabLayout.setupWithViewPager(binding.viewPager)
        }

        // Attached to the view lifecycle owner, so the refresher follows the view and not the
        // fragment instance.
        viewModel.screenRefresher.attach(viewLifecycleOwner)

        // asLiveData turns the state flow into LiveData, which is observed so that renderState
        // runs only while the view lifecycle is active.
        observeLiveData(viewModel.state.asLiveData(), ::renderState)

        // Effects arrive as a batch list, and handleEvent works through each batch in order.
        observeLiveData(viewModel.events.asLiveData(), ::handleEvent)
    }

    /**
     * These overrides tell BaseFragment to leave the navigation and status bar colours alone but
     * keep applying the status bar style, which is not the light style.
     */
    override val shouldUseLightStatusBar: Boolean get() = false

    override fun isNavigationBarColorEnabled(): Boolean = false

    override fun isStatusBarColorEnabled(): Boolean = false

    override fun isStatusBarStyleEnabled(): Boolean = true

    @Suppress("DEPRECATION")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? =
        super.onCreateView(inflater, container, savedInstanceState)?.apply {
            // The skeleton ComposeView disposes its composition when the view tree's lifecycle is
            // destroyed, so the composition does not outlive the fragment view.
            findViewById<ComposeView>(R.id.cv_skeleton_details).setViewCompositionStrategy(
                ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed,
            )
        }

    /**
     * Pads the toolbar and the list container from window insets. The boolean flags choose which
     * inset types and which sides apply to each view.
     */
    private fun setupInsets() {
        binding.toolbar.applyInsetter {
            type(false, false, true, false, false, true) {
                padding(false, true)
            }
        }

        binding.containerCustomList.applyInsetter {
            type(false, true, true, false, false, true) {
                padding(false, false, false, false, true)
            }
        }
    }

    @Suppress("MagicNumber")
    private fun setTitleVisibility(isVisible: Boolean) {
        // Does nothing until setupToolbar has found the title view.
        val viewWidget = toolbarTitle ?: return

        // Calls that ask for the alpha already in place are skipped. A partly faded title, such as
        // one at alpha 0.5 with isVisible true, goes on to animate from its current value.
        if (viewWidget.alpha == 1.0f && isVisible) {
            // ignore
        } else if (viewWidget.alpha == 0.0f && !isVisible) {
            // ignore
        } else {
            // Showing fades the title in over 300 ms. Hiding cancels any running fade first and
            // then sets alpha 0 at once, so a fade-in cannot finish after the hide.
            if (isVisible) {
                viewWidget
                    .animate()
                    .setDuration(300)
                    .alpha(1f)
                    .start()
            } else {
                viewWidget.animate().cancel()
                viewWidget.alpha = 0f
            }
        }
    }

    /**
     * Builds a multi-choice dialog of every ReportReason, starting with none checked. Each checked
     * item is kept in a set, so checking the same item twice leaves one entry. Apply sends the set
     * as a list even when it is empty, and Cancel or dismiss sends nothing.
     */
    private fun showFilterDialog() {
        // Reporting needs an authorized session, so anonymous users are sent to authorization
        // instead of the dialog.
        if (!preferences.isAuthorized) {
            navigateToCustomLists()
            return
        }

        // A new set is made for each dialog, so earlier choices are not carried over.
        val selectedItems = mutableSetOf<ReportReason>()
        val allValues = ReportReason.entries

        // Names are listed in entries order, so the dialog's which index equals the reason's
        // ordinal, which fromOrdinal turns back into a reason. A null result is ignored.
        val filterNames =
            allValues.map { getString(it.titleRes) }.toTypedArray()

        MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.filter_title)
            .setMultiChoiceItems(filterNames, null) { _, which, isChecked ->
                ReportReason.fromOrdinal(which)?.run {
                    if (isChecked) {
                        selectedItems += this
                    } else {
                        selectedItems -= this
                    }
                }
            }
            .setCancelable(true)
            .setNegativeButton(R.string.action_cancel, null)
            .setPositiveButton(R.string.filter_apply) { _, _ ->
                viewModel.applyFilter(selectedItems.toList())
            }
            .show()
    }

    /**
     * Opened when the view model emits DisplayReportWasSentDialog; OK simply dismisses it.
     */
    private fun showConfirmDialog() {
        MaterialAlertDialogBuilder(requireContext())
            .setMessage(R.string.report_sent)
            .setCancelable(true)
            .setPositiveButton(R.string.common_ok, null)
            .show()
    }

    /**
     * The whole batch is marked consumed before any effect runs, and the effects are then handled
     * in list order.
     */
    private fun handleEvent(events: List<UserListEffect>) {
        viewModel.consumeEvents(events)

        for (event in events) {
            when (event) {
                UserListEffect.Close -> {
                    router.exit()
                }

                // Closing the dialog and the deleting and editing progress effects need no UI
                // action here.
                UserListEffect.CloseDeleteListDialog -> {
                    // ignored
                }

                UserListEffect.CloseEditListDialog -> {
                    // ignored
                }

                // The buy-pro dialog opens for the CREATE_CUSTOM_LISTS feature and is tagged with
                // this class's simple name.
                UserListEffect.DisplayBuyProDialog -> {
                    showBuyProDialogWithTag(
                        ProFeature.CREATE_CUSTOM_LISTS,
                        UserListFragment::class.java.simpleName,
                    )
                }

                is UserListEffect.Error -> {
                    // Error and SilentUpdateError are shown the same way, as a short toast of the
                    // error's title.
                    showShortToast(event.error.titleRes)
                }

                is UserListEffect.SilentUpdateError -> {
                    showShortToast(event.error.titleRes)
                }

                UserListEffect.ListDeleting -> {
                    // ignored
                }

                UserListEffect.ListEditing -> {
                    // ignored
                }

                is UserListEffect.OpenDeleteListDialog -> {
                    // Confirm passes the dialog's requestId back to the view model, and cancel
                    // reports the cancellation, so the view model hears either outcome.
                    DeleteUserListDialog.show(
                        this@UserListFragment,
                        event.listId,
                        event.title,
                        object : DeleteUserListDialog.Callback {
                            override fun onConfirm(requestId: Int) {
                                this@UserListFragment.viewModel.onDeleteConfirmed(
                                    requestId,
                                )
                            }

                            override fun onCancel() {
                                this@UserListFragment.viewModel.onDeleteCancelled()
                            }
                        },
                    )
                }

                is UserListEffect.OpenEditListDialog ->
                    CreateUpdateUserListBottomSheetFragment
                        .newInstance(
                            event.listId,
                            event.title,
                            event.description,
                            event.isPrivate,
                            true,
                            true,
                            false,
                            null,
                            null,
                        )
                        .show(childFragmentManager, UserListFragment::class.java.simpleName)

                is UserListEffect.Share -> {
                    // The web base URL has its trailing '/' characters removed and is then
                    // formatted, together with the list id, into the shared-link string, which is
                    // handed to the share-text screen.
                    router.navigateTo(
                        Screens.shareTextAction(
                            getString(
                                R.string.shows_search_custom_shared_link,
                                UrlFactory.buildUrlForTarget(UrlFactory.Target.WEB).toString().trimEnd('/'),
                                event.listId,
                            ),
                        ),
                    )
                }

                UserListEffect.DisplayReportWasSentDialog -> {
                    showConfirmDialog()
                }

                // This reuses navigateToCustomLists, which opens the authorization host screen.
                UserListEffect.OpenAuthorization -> {
                    navigateToCustomLists()
                }
            }
        }
    }

    /**
     * The when has no else, so adding a Tab value will not compile until it is given a title here.
     */
    private fun getTabTitle(page: Page): String {
        return when (page.tab) {
            UserListState.Data.Tab.TV_SHOWS -> R.string.shows
            UserListState.Data.Tab.EPISODES -> R.string.episodes
            UserListState.Data.Tab.MOVIES -> R.string.movies
        }.let { getString(it) }
    }

    /**
     * Despite its name, this opens the authorization host screen with the "custom_list" source. It
     * is used both by the report dialog for anonymous users and by the OpenAuthorization effect.
     */
    private fun navigateToCustomLists() {
        router.navigateTo(
            Screens.authorizationHostScreen(
                analytics,
                "custom_list",
                false,
            ),
        )
    }

    /**
     * Each branch sets the pager items, the menu item visibility and the main containers for its
     * own state, so moving between states leaves none of these as the previous branch set them.
     */
    @Suppress("LongMethod")
    private fun renderState(state: UserListState) {
        when (state) {
            is UserListState.Data -> {
                // The cast relies on onViewCreated having installed a UserListPagerAdapter before
                // observation began.
                val pagerAdapter = binding.viewPager.adapter as UserListPagerAdapter
                // The pages are index-aligned with availableTabs, so selectedIndex addresses the same tab.
                pagerAdapter.setItems(state.availableTabs.map { Page(it) })

                // The progress item shows while either the order save or a report send is running.
                menuItemProgress.isVisible = state.isOrderSaving || state.isReportSending

                // For example, with an order error and a save in progress the retry item stays
                // hidden until that save finishes.
                menuItemRetrySync.isVisible = state.saveOrderError != null && !state.isOrderSaving

                binding.containerNotContent.isVisible = state.hasNoItems

                setMenuGroupVisible(state.isMenuItemsVisible)

                // Only someone else's list can be reported.
                setFilterGroupVisible(!state.isMyList)
                // This shows the action_menu_filter item for other users' lists and disables it
                // while a report is sending, so no second report can start during a send.
                setRetryVisible(!state.isMyList, !state.isReportSending)

                binding.loadingView.visibility = View.GONE

                binding.containerErrorOrEmpty.isVisible = state.hasNoItems
                binding.viewPager.visibility = View.VISIBLE

                binding.tvTitle.text = state.title
                binding.tvTitle.invalidate()
                binding.tvTitle.requestLayout()

                binding.toolbar.title = state.title
                binding.toolbar.invalidate()
                binding.toolbar.requestLayout()

                binding.tvDescription.text = state.description
                binding.tvDescription.invalidate()
                binding.tvDescription.requestLayout()

                // A null or blank description hides the line and does not leave an empty gap.
                binding.tvDescription.isVisible = !state.description.isNullOrBlank()

                binding.containerTabLayout.isVisible = state.isTabsVisible

                bindAvatar(state.user)

                binding.avatarView.isVisible = true
                binding.tvLogin.isVisible = true

                setEmotions(state.emotions)
                binding.composeEmotions.isVisible = true

                // The listener is set again on every render so that it captures the current
                // state.user. sendUserList ignores a null or blank login, and the motion listener
                // turns off clicks on this container while the header is collapsing.
                binding.containerAuthor.setOnClickListener {
                    state.user.run {
                        sendUserList(
                            login = this?.login,
                            avatar = this?.avatar,
                            gender = this?.gender,
                            isPro = this?.isPro,
                        )
                    }
                }

                // Selection changes only when the position differs, which stops a loop with
                // onTabSelected reporting the same index. If the index is out of range, getTabAt
                // returns null and nothing happens. With the tabs hidden, the pager is moved
                // directly and without animation.
                if (binding.tabLayout.selectedTabPosition != state.selectedIndex) {
                    binding.tabLayout.getTabAt(state.selectedIndex)?.run {
                        if (state.isTabsVisible) {
                            binding.tabLayout.selectTab(this, false)
                        } else {
                            binding.viewPager.setCurrentItem(state.selectedIndex, false)
                        }
                    }
                }

                binding.tvError.isVisible = state.hasNoItems

                // An empty list shows the empty message in tvError.
                if (state.hasNoItems) {
                    binding.tvError.setText(R.string.empty)
                }
            }

            is UserListState.NotFoundOrDeleted -> {
                // set default state
                val pagerAdapter = binding.viewPager.adapter as UserListPagerAdapter

                // A missing or deleted list clears the pages, hides every menu group and the
                // author views, and shows the not-public message without a retry button.
                pagerAdapter.setItems(emptyList())

                menuItemProgress.isVisible = false
                menuItemRetrySync.isVisible = false

                binding.containerNotContent.visibility = View.VISIBLE

                setMenuGroupVisible(false)

                setFilterGroupVisible(false)
                setRetryVisible(false, false)

                binding.toolbar.title = ""

                binding.tvTitle.text = ""
                binding.tvTitle.invalidate()
                binding.tvTitle.requestLayout()

                binding.tvDescription.text = ""
                binding.tvDescription.isVisible = false
                binding.tvDescription.invalidate()
                binding.tvDescription.requestLayout()

                binding.loadingView.visibility = View.GONE
                binding.containerTabLayout.visibility = View.GONE

                binding.tvError.setText(R.string.toast_list_is_not_public)
                binding.tvError.visibility = View.VISIBLE

                binding.containerErrorOrEmpty.visibility = View.VISIBLE
                binding.btnRetry.visibility = View.GONE
                binding.tvFailure.visibility = View.GONE

                binding.composeEmotions.isVisible = false
                binding.avatarView.isVisible = false
                binding.tvLogin.isVisible = false
            }

            is UserListState.Failure -> {
                // set default state
                val pagerAdapter = binding.viewPager.adapter as UserListPagerAdapter

                // Failure keeps the title and description and shows the retry button, which calls
                // onActionButtonClick, together with the error's title in tvFailure.
                pagerAdapter.setItems(emptyList())

                menuItemProgress.isVisible = false
                menuItemRetrySync.isVisible = false

                binding.containerNotContent.visibility = View.VISIBLE

                setMenuGroupVisible(false)

                setFilterGroupVisible(false)
                setRetryVisible(false, false)

                binding.tvTitle.text = state.title
                binding.tvTitle.requestLayout()

                binding.toolbar.title = state.title

                binding.tvDescription.text = state.description
                binding.tvDescription.requestLayout()

                binding.loadingView.visibility = View.GONE
                binding.containerTabLayout.visibility = View.GONE
                binding.tvError.visibility = View.GONE

                binding.containerErrorOrEmpty.visibility = View.VISIBLE
                binding.btnRetry.visibility = View.VISIBLE
                binding.tvFailure.visibility = View.VISIBLE

                binding.tvFailure.text = getString(state.error.titleRes)

                binding.composeEmotions.isVisible = false
                binding.avatarView.isVisible = false
                binding.tvLogin.isVisible = false
            }

            is UserListState.Loading -> {
                // The author and emotions are shown while loading only when the state already
                // carries them. Without emotions, the old compose content stays in place but is
                // hidden.
                if (state.user != null) {
                    bindAvatar(state.user)
                }

                binding.avatarView.isVisible = state.user != null
                binding.tvLogin.isVisible = state.user != null

                val emotions = state.emotions
                if (!emotions.isNullOrEmpty()) {
                    setEmotions(emotions)
                }
                binding.composeEmotions.isVisible = !state.emotions.isNullOrEmpty()

                // set default state
                val pagerAdapter = binding.viewPager.adapter as UserListPagerAdapter

                pagerAdapter.setItems(emptyList())

                menuItemProgress.isVisible = false
                menuItemRetrySync.isVisible = false

                binding.containerNotContent.visibility = View.VISIBLE

                setMenuGroupVisible(false)

                setFilterGroupVisible(false)
                setRetryVisible(false, false)

                binding.tvTitle.text = state.title
                binding.tvTitle.invalidate()
                binding.tvTitle.requestLayout()

                binding.toolbar.title = state.title

                binding.tvDescription.text = state.description
                binding.tvDescription.isVisible = !state.description.isNullOrBlank()
                binding.tvDescription.invalidate()
                binding.tvDescription.requestLayout()

                binding.containerErrorOrEmpty.visibility = View.GONE
                binding.containerTabLayout.visibility = View.GONE
                binding.loadingView.visibility = View.VISIBLE
            }
        }
    }

    /**
     * btnRetry is visible only in the Failure state, so this click path serves only that state.
     */
    private fun setupAddButton() {
        binding.btnRetry.setOnClickListener {
            viewModel.onActionButtonClick()
        }
    }

    private fun setEmotions(emotions: ImmutableList<UiEmotion>) {
        binding.composeEmotions.apply {
            // setContent replaces the composition on every render, so it always shows the emotions
            // list it was last given.
            setContent {
                EmotionsGroup(
                    scrollable = true,
                    showTitles = false,
                    showCount = true,
                    onEmotionClick = {
                        // clicks are ignored while the header is collapsing
                        if (!isControlsVisible) {
                            true
                        } else {
                            // The selection is toggled: a selected emotion is sent with false to
                            // remove it, and an unselected one with true to add it.
                            viewModel.setEmotion(it.id, !it.isSelected)

                            false
                        }
                    },
                    emotions = emotions,
                )
            }
        }
    }

    /**
     * Any progress other than 1 hides the title, and any non-zero progress marks the controls
     * hidden and blocks author clicks. For example, progress 0.4 does both, while progress 0 only
     * hides the title. Completing at state_scrolled fades the title in, and completing anywhere
     * else restores the controls.
     */
    @Suppress("MagicNumber")
    private fun setupMotionListener() {
        binding.motionLayout.setTransitionListener(
            object : TransitionAdapter() {
                override fun onTransitionChange(
                    motionLayout: MotionLayout?,
                    startId: Int,
                    endId: Int,
                    progress: Float,
                ) {
                    if (progress != 1.0f) {
                        setTitleVisibility(false)
                    }

                    when (progress) {
                        0f -> {
                            // ignored
                        }

                        else -> {
                            isControlsVisible = false

                            // The binding is touched only while the fragment has a view.
                            if (this@UserListFragment.view != null) {
                                binding.containerAuthor.isClickable = false
                                binding.containerAuthor.isFocusable = false
                            }
                        }
                    }
                }

                override fun onTransitionCompleted(
                    motionLayout: MotionLayout?,
                    currentId: Int,
                ) {
                    when (currentId) {
                        R.id.state_scrolled -> {
                            setTitleVisibility(true)
                        }

                        else -> {
                            isControlsVisible = true

                            setTitleVisibility(false)

                            binding.containerAuthor.isClickable = true
                            binding.containerAuthor.isFocusable = true
                        }
                    }
                }
            },
        )
    }

    /**
     * Back goes to the view model, the filter item opens the local report dialog, and the other
     * known items go to the view model. Any other item returns false so that it is not consumed.
     */
    private fun setupToolbar() {
        binding.toolbar.apply {
            setNavigationOnClickListener {
                viewModel.onBackClick()
            }

            @Suppress("ComplexCondition")
            setOnMenuItemClickListener { item ->
                when (item.itemId) {
                    R.id.action_menu_delete -> {
                        viewModel.onDeleteClick()
                        true
                    }

                    R.id.action_menu_edit -> {
                        viewModel.onEditClick()
                        true
                    }

                    R.id.action_menu_filter -> {
                        showFilterDialog()
                        true
                    }

                    R.id.action_menu_share -> {
                        viewModel.onShareClick()
                        true
                    }

                    else -> false
                }
            }

            // The title view is taken to be the toolbar's first child. It starts transparent, so
            // it appears only after the header finishes collapsing at state_scrolled.
            toolbarTitle = getChildAt(0) as TextView
            toolbarTitle?.alpha = 0f

            menuItemProgress = menu.findItem(R.id.action_menu_progress_bar)
            // The progress item shows the view_progress_bar layout as its action view; renderState
            // only switches its visibility.
            menuItemProgress.setActionView(R.layout.view_progress_bar)

            // Each click is collected in the view lifecycle scope, so collection ends when the
            // view is destroyed.
            menuItemRetrySync = menu.findItem(R.id.action_menu_retry)

            // Each click on the retry item triggers a sync retry for as long as the fragment view's
            // lifecycle scope is active.
            menuItemRetrySync
                .clicks()
                .onEach { viewModel.onRetrySyncClick() }
                .launchIn(this@UserListFragment.viewLifecycleOwner.lifecycleScope)
        }
    }

    private fun setMenuGroupVisible(visible: Boolean) {
        // The owner-only items are shown or hidden as one group.
        binding.toolbar.menu.setGroupVisible(R.id.group_menu_owner, visible)
    }

    /**
     * Despite its name, this controls the action_menu_filter item. A missing item is skipped.
     */
    private fun setRetryVisible(
        visible: Boolean,
        enabled: Boolean,
    ) {
        binding.toolbar.menu.findItem(R.id.action_menu_filter)?.apply {
            isVisible = visible
            isEnabled = enabled
        }
    }

    private fun setFilterGroupVisible(visible: Boolean) {
        binding.toolbar.menu.setGroupVisible(R.id.group_menu_filter, visible)
    }

    /**
     * A null user binds null gender and avatar with false flags and leaves the login empty. A
     * deleted user shows the anonymous label in place of the login.
     */
    private fun bindAvatar(user: User?) {
        binding.avatarView.imageLoader = imageLoader

        binding.avatarView.bind(
            user?.gender,
            user?.isDeleted == true,
            user?.isPro == true,
            user?.avatar,
        )

        binding.tvLogin.text =
            if (user?.isDeleted == true) {
                getString(R.string.feed_anonymous)
            } else {
                user?.login
            }
    }

    /**
     * Opens the author's profile only for a non-blank login, and passes false when isPro is
     * unknown.
     */
    private fun sendUserList(
        login: String?,
        avatar: String?,
        gender: UserGender?,
        isPro: Boolean?,
    ) {
        if (login.isNullOrBlank().not()) {
            router.navigateTo(
                Screens.userProfileScreen(
                    analytics,
                    "custom_list",
                    login,
                    avatar,
                    gender,
                    isPro ?: false,
                ),
            )
        }
    }

    /**
     * One pager item per available tab; getTabTitle turns its tab into the tab's title.
     */
    data class Page(
        val tab: UserListState.Data.Tab,
    )
}
