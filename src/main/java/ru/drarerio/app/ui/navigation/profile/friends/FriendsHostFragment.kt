/*
 * Hosts a friends or followers list and a user search inside its own nested navigation stack,
 * which comes from ContainerCache under the key held in tag. onCreate reads the arguments written
 * by newInstance and registers the child result listeners. onViewCreated wires the views and opens
 * the list screen on first creation. The toolbar search action cross-fades the toolbar into a
 * search field and replaces the child with the search screen. Typed text goes to whichever child
 * implements SearchListener. A picked user either opens the give-pro screen or is handed back to
 * the caller.
 */
package ru.drarerio.app.ui.navigation.profile.friends

import android.animation.ValueAnimator
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.inputmethod.InputMethodManager
import androidx.annotation.ColorRes
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import by.kirich1409.viewbindingdelegate.viewBinding
import com.github.terrakok.cicerone.Cicerone
import dev.chrisbanes.insetter.applyInsetter
import app.ui.fragment.getGlobalRouter as globalRouter
import app.ui.fragment.hideKeyboard
import app.ui.fragment.isFragmentReady
import app.friends.FriendsListType
import app.ui.base.BackPressHandler
import app.ui.base.ContainerCache
import com.github.terrakok.cicerone.Router
import com.github.terrakok.cicerone.androidx.AppNavigator
import org.koin.android.ext.android.inject
import ru.drarerio.app.R
import ru.drarerio.app.data.network.models.common.ApiUser
import ru.drarerio.app.databinding.FragmentFriendsHostBinding
import ru.drarerio.app.ui.common.BaseFragment
import ru.drarerio.app.ui.navigation.search.SearchListener
import app.navigation.screens.Screens
import search.SearchView
import ru.drarerio.app.ui.common.RouterProvider

/**
 * router points at the nested Cicerone, so children navigate inside this host. getGlobalRouter
 * delegates to the imported app-level extension and is used for leaving the host or opening
 * screens above it.
 */
class FriendsHostFragment :
    BaseFragment(R.layout.fragment_friends_host),
    RouterProvider,
    SearchView,
    BackPressHandler {

    private val binding by viewBinding(FragmentFriendsHostBinding::bind)

    /**
     * Every flowCicerone call passes this key to ContainerCache, so router and the navigator
     * holder are looked up with the same key.
     */
    private val tag: String = "FriendsHost"

    private val cicerone: ContainerCache by inject()

    /**
     * Lazy because requireActivity needs an attached fragment. The navigator swaps fragments in
     * R.id.container through childFragmentManager, so child screens live inside this host's view.
     */
    private val navigatorHolder: AppNavigator by lazy {
        AppNavigator(requireActivity(), R.id.container, childFragmentManager)
    }

    override val router: Router get() = flowCicerone().router

    fun getGlobalRouter(): Router =
        globalRouter()

    /**
     * Defaults kept when no arguments are set; onCreate overwrites them from the bundle.
     */
    private var userLogin: String? = null
    private var friendsType: FriendsListType = FriendsListType.FRIENDS
    private var withSelectUserResult: Boolean = false
    private var openGiveProScreenOnSelect: Boolean = false

    /**
     * Holds the last started search fade. searchModeTarget is the state that fade heads toward.
     */
    private var searchAnimator: ValueAnimator? = null
    private var searchModeTarget: Boolean? = null
    /**
     * Last requested clear-button visibility. Null means the current view visibility is read
     * instead.
     */
    private var clearButtonTarget: Boolean? = null

    // Nested navigation of this host lives in its own Cicerone instance
    private fun flowCicerone(): Cicerone<Router> = cicerone.getOrCreate(tag)

    override fun onResume() {
        super.onResume()
        // Attaching here lets Cicerone run commands queued while no navigator was set, including
        // the first navigateTo from onViewCreated.
        flowCicerone().getNavigatorHolder().setNavigator(navigatorHolder)
    }

    fun setupInsets() {
        // Adds top padding for the status bar and cutout to the app bar, and side padding for
        // system bars to the coordinator.
        binding.appBar.applyInsetter {
            type(statusBars = true, displayCutout = true) {
                padding(top = true)
            }
        }
        binding.friendsHostCoordinator.applyInsetter {
            type(navigationBars = true, statusBars = true, displayCutout = true) {
                padding(horizontal = true)
            }
        }
    }

    override fun onViewCreated(view: android.view.View, savedInstanceState: android.os.Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The view is rebuilt, so a target left from the old clear button could make the first
        // updateClearButton call return early.
        clearButtonTarget = null
        setupInsets()
        setupListeners()
        setupToolbar()

        // After a restore the child fragment manager brings back its child, so navigating again
        // would stack a second list.
        if (savedInstanceState == null) {
            router.navigateTo(
                Screens.friendsScreen(
                    login = userLogin,
                    type = friendsType,
                    withSelectUserResult = withSelectUserResult
                )
            )
        }
    }

    override fun isStatusBarColorEnabled(): Boolean = true
    override fun isNavigationBarColorEnabled(): Boolean = false

    @ColorRes
    override fun getNavigationBarColorId(): Int = R.color.navigation_bar_base

    override fun isStatusBarStyleEnabled(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments the field defaults stay. valueOf throws if the stored name matches no
        // constant, which is why newInstance stores type.name.
        arguments?.apply {
            userLogin = getString("arg_user_login")
            friendsType = FriendsListType.valueOf(
                getString(
                    "arg_user_friends_type",
                    FriendsListType.FRIENDS.name
                )
            )
            withSelectUserResult = getBoolean("ARG_WITH_SELECT_USER_RESULT", false)
            openGiveProScreenOnSelect = getBoolean("ARG_OPEN_GIVE_PRO_SCREEN_ON_SELECT", false)
        }

        // Both keys share one handler. The handler reads the user under the request key itself, so
        // children must put the user under the same key they send.
        childFragmentManager.setFragmentResultListener(
            "SELECT_USER_FRIENDS_OR_FOLLOWERS_RESULT_KEY",
            this
        ) { requestKey, result -> handleUserResult(requestKey, result) }
        childFragmentManager.setFragmentResultListener(
            "SELECT_USER_FRIENDS_SEARCH_RESULT_KEY",
            this
        ) { requestKey, result -> handleUserResult(requestKey, result) }
    }

    private fun handleUserResult(requestKey: String, result: android.os.Bundle) {
        // API 33 added the typed getParcelable; older versions use the deprecated untyped call.
        val user = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            result.getParcelable(requestKey, ApiUser::class.java)
        } else {
            @Suppress("DEPRECATION")
            result.getParcelable<ApiUser>(requestKey)
        }

        // A result without a user is ignored, and the host stays open.
        if (user != null) {
            // In give-pro mode the host stays in place and the give-pro screen is pushed on the
            // global router.
            if (openGiveProScreenOnSelect) {
                val uiUser = user.toUi()
                getGlobalRouter().navigateTo(
                    Screens.giveProScreen(
                        analytics,
                        "friends",
                        uiUser.login,
                        uiUser.avatar,
                        uiUser.isPro,
                        uiUser.gender
                    )
                )
            } else {
                // The result must be set before exit, so the caller's listener can receive it once
                // this host closes.
                setFragmentResult(
                    "SELECT_USER_HOST_RESULT_KEY",
                    bundleOf("SELECT_USER_HOST_RESULT_KEY" to user)
                )
                getGlobalRouter().exit()
            }
        }
    }

    private fun setupToolbar() = with(binding) {
        // Select mode overrides the list-type title; for example, FOLLOWERS with
        // withSelectUserResult shows the share-send title.
        if (withSelectUserResult) {
            toolbar.setTitle(R.string.user_page_share_send)
        } else {
            toolbar.setTitle(
                when (friendsType) {
                    FriendsListType.FRIENDS -> R.string.select_user_friends_title
                    FriendsListType.FOLLOWERS -> R.string.select_user_followers_title
                }
            )
        }
        toolbar.inflateMenu(R.menu.menu_friends)
        toolbar.setOnMenuItemClickListener { menuItem ->
            when (menuItem.itemId) {
                R.id.action_search -> {
                    openSearchMode()
                }
            }
            // Every menu click is reported as handled, including ids other than search.
            true
        }
    }

    private fun setupListeners() = with(binding) {
        // Both buttons share onBackPressed, so leaving search and leaving the host follow one
        // path.
        toolbar.setNavigationOnClickListener { onBackPressed() }
        secondImageButton.setOnClickListener { onBackPressed() }

        etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Each edit updates the clear button and forwards the full current text, not just
                // the changed part.
                updateClearButton(!s.isNullOrEmpty())
                forwardSearchQuery(s.toString())
            }
            override fun afterTextChanged(s: Editable?) {}
        })

        btnClearSearch.setOnClickListener {
            // Clearing fires onTextChanged with empty text, which hides the clear button and
            // forwards an empty query.
            binding.etSearch.text?.clear()
        }
    }

    override fun getQuery(): String = binding.etSearch.text?.toString().orEmpty()

    /**
     * Focuses the search field and shows the keyboard. post delays this until after the current
     * frame, when the field may have only just become visible. With no context, the keyboard
     * request is skipped.
     */
    override fun hideLoading() {
        val searchInput = binding.etSearch
        searchInput.post {
            searchInput.requestFocus()
            context?.let { context ->
                (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                    .showSoftInput(searchInput, InputMethodManager.SHOW_IMPLICIT)
            }
        }
    }

    override fun setProgressVisible(isVisible: Boolean) {
        binding.searchablePbByTyping.visibility = if (isVisible) android.view.View.VISIBLE else android.view.View.GONE
    }

    /**
     * Hides the keyboard and moves focus to the collapsing toolbar so the field no longer holds
     * it.
     */
    override fun showEmptyState() {
        hideKeyboard(binding.etSearch)
        binding.etSearch.clearFocus()
        binding.collapsingToolbar.requestFocus()
    }

    /**
     * The query is dropped when the current child does not implement SearchListener.
     */
    private fun forwardSearchQuery(query: String?) {
        val safeQuery = query ?: return
        (childFragmentManager.findFragmentById(R.id.container) as? SearchListener)
            ?.onSearch(safeQuery)
    }

    private fun openSearchMode() {
        // The fade starts first, then replaceScreen swaps the list child for the search child
        // instead of pushing it.
        animateSearchMode(enabled = true)
        // Передаем аргументы из хоста в поисковый фрагмент
        router.replaceScreen(
            Screens.friendsSearchScreen(
                analytics = analytics,
                from = "friends",
                login = userLogin,
                type = friendsType,
                withSelectUserResult = withSelectUserResult
            )
        )
    }

    private fun animateSearchMode(enabled: Boolean): Unit = with(binding) {
        // This is a no-op when the search container is already in, or fading toward, the requested
        // state, so repeated calls do not restart the fade.
        val currentSearchMode = if (searchAnimator?.isRunning == true) searchModeTarget
            else containerSearch.visibility == android.view.View.VISIBLE
        if (currentSearchMode == enabled) return

        // Cancelling runs the old animator's end listener, so it must happen before the new start
        // state is set; otherwise that listener would overwrite it.
        searchAnimator?.cancel()

        val targetAlpha = if (enabled) 1f else 0f

        // The incoming view is shown at alpha 0. The outgoing view keeps its visibility until the
        // fade ends.
        if (enabled) {
            containerSearch.visibility = android.view.View.VISIBLE
            containerSearch.alpha = 0f
        } else {
            toolbar.visibility = android.view.View.VISIBLE
            toolbar.alpha = 0f
        }

        // Input to both views is blocked during the fade; the end listener re-enables only the
        // view that stays visible.
        containerSearch.isEnabled = false
        toolbar.isEnabled = false

        // Runs 0 to 1 when entering and 1 to 0 when leaving. At 0.25 the search alpha is 0.25 and
        // the toolbar alpha is 0.75.
        val searchModeAnimator = ValueAnimator.ofFloat(1f - targetAlpha, targetAlpha).apply {
            duration = 150L
            addUpdateListener { animator ->
                if (!isFragmentReady()) return@addUpdateListener

                val fraction = animator.animatedValue as Float
                binding.containerSearch.alpha = fraction
                binding.toolbar.alpha = 1f - fraction
            }
            addListener(object : android.animation.Animator.AnimatorListener {
                override fun onAnimationStart(animation: android.animation.Animator) {}
                override fun onAnimationEnd(animation: android.animation.Animator) {
                    if (!isFragmentReady()) return

                    binding.containerSearch.visibility =
                        if (enabled) android.view.View.VISIBLE else android.view.View.GONE
                    binding.toolbar.visibility =
                        if (enabled) android.view.View.GONE else android.view.View.VISIBLE
                    binding.containerSearch.isEnabled = enabled
                    binding.toolbar.isEnabled = !enabled
                    // On leaving, clearing the text also forwards an empty query and hides the
                    // clear button before focus is dropped. The other branch focuses the field and
                    // shows the keyboard.
                    if (!enabled && binding.etSearch.isAttachedToWindow) {
                        binding.etSearch.text?.clear()
                        showEmptyState()
                    } else {
                        hideLoading()
                    }
                }
                override fun onAnimationCancel(animation: android.animation.Animator) {}
                override fun onAnimationRepeat(animation: android.animation.Animator) {}
            })
        }
        // Both are stored before start, so a call made during the fade compares against the new
        // target.
        searchAnimator = searchModeAnimator
        searchModeTarget = enabled
        searchModeAnimator.start()
    }

    private fun updateClearButton(isVisible: Boolean): Unit = with(binding) {
        // Typing a second character while the fade-in is still running matches the pending target
        // and returns early.
        if ((clearButtonTarget ?: (btnClearSearch.visibility == android.view.View.VISIBLE)) == isVisible) return
        clearButtonTarget = isVisible

        val targetAlpha = if (isVisible) 1f else 0f

        // Stays disabled until the fade-in finishes; a hidden button ends as GONE without being
        // re-enabled.
        btnClearSearch.isEnabled = false
        if (isVisible) {
            btnClearSearch.visibility = android.view.View.VISIBLE
            btnClearSearch.alpha = 0f
        }

        // cancel drops the previous fade's withEndAction, which runs only on normal completion. A
        // hide in progress therefore cannot set GONE after a show has started.
        btnClearSearch.animate().setListener(null).cancel()
        btnClearSearch.animate()
            .alpha(targetAlpha)
            .setDuration(120)
            .setInterpolator(android.view.animation.LinearInterpolator())
            .withEndAction {
                if (isVisible) {
                    binding.btnClearSearch.isEnabled = true
                } else {
                    binding.btnClearSearch.visibility = android.view.View.GONE
                }
            }
    }

    override fun onPause() {
        // While no navigator is set, Cicerone queues router commands until onResume attaches the
        // navigator again.
        flowCicerone().getNavigatorHolder().removeNavigator()
        super.onPause()
    }

    /**
     * If the child consumes back and is the search screen, the host fades back to the toolbar. If
     * the child does not consume it, or is not a BackPressHandler, the host exits through the
     * global router. The press is always reported as handled.
     */
    override fun onBackPressed(): Boolean {
        val container = childFragmentManager.findFragmentById(R.id.container)
        if (container is BackPressHandler && container.onBackPressed()) {
            if (container is SearchListener) {
                animateSearchMode(enabled = false)
            }
        } else {
            getGlobalRouter().exit()
        }
        return true
    }

    companion object {

        /**
         * The keys must match those read in onCreate. The type is stored by name so valueOf can
         * rebuild it.
         */
        fun newInstance(
            userLogin: String?,
            type: FriendsListType,
            withSelectUserResult: Boolean,
            openGiveProScreenOnSelect: Boolean,
        ): FriendsHostFragment = FriendsHostFragment().also {
            it.arguments = bundleOf(
                "arg_user_login" to userLogin,
                "arg_user_friends_type" to type.name,
                "ARG_WITH_SELECT_USER_RESULT" to withSelectUserResult,
                "ARG_OPEN_GIVE_PRO_SCREEN_ON_SELECT" to openGiveProScreenOnSelect,
            )
        }
    }
}
