/*
 * Shows a user's achievements in a two-column list with image preloading, built on
 * BaseListFragment. newInstance stores the optional login in the arguments, and onCreate copies it
 * into userLogin. The view model takes userLogin as its parameter when it is created. The adapter
 * is built from the injected image loader and a single AchievementDelegate, and the shared preload
 * size provider feeds both the delegate and the base list.
 */
package ru.drarerio.app.ui.navigation.profile.achievements

import android.os.Bundle
import app.content.ImageLoader
import app.diff.ItemDelegate
import app.diff.PreloadListDelegationAdapter
import app.ui.adapters.AchievementDelegate
import app.ui.fragment.openLinkWithRouter
import app.ui.model.AchievementSummary
import com.bumptech.glide.ListPreloader
import com.bumptech.glide.util.ViewPreloadSizeProvider
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import ru.drarerio.app.ui.common.BaseListFragment
import achievements.AchievementsViewModel

class AchievementsFragment : BaseListFragment(
    toolbarType = BaseListFragment.ToolbarType.DEFAULT,
    toolbarTitleRes = 2131951647,
    textForNoItemsTextView = 2131952506,
    columnCount = 2,
    isPreloadable = true,
) {

    override fun shouldApplyTopInsets(): Boolean = true

    override fun shouldApplyBottomInsets(): Boolean = true

    companion object Factory {
        /**
         * A null login is stored as it is, so userLogin stays null and the view model receives
         * null.
         */
        fun newInstance(userLogin: String?): AchievementsFragment {
            val fragment = AchievementsFragment()
            val args = Bundle()
            args.putString("arg_user_login", userLogin)
            fragment.arguments = args
            return fragment
        }
    }

    class AchievementsAdapter(
        imageLoader: ImageLoader,
        delegates: Array<ItemDelegate>
    ) : PreloadListDelegationAdapter(imageLoader, false, *delegates) {

        /**
         * Only AchievementSummary rows give a preload key, which is their image string; any other
         * row returns null and has no image preloaded.
         */
        override fun getPreloadItem(position: Int): String? = when (val item = getItem(position)) {
            is AchievementSummary -> item.image
            else -> null
        }
    }

    /**
     * The Koin delegate builds the view model lazily, so userLogin is read at first access;
     * touching it before onCreate has run would pass null.
     */
    override val viewModel: AchievementsViewModel by viewModel { parametersOf(userLogin) }
    private var userLogin: String? = null

    private val imageLoader: ImageLoader by inject { parametersOf(this@AchievementsFragment) }
    /**
     * createAdapter casts this same instance back to ViewPreloadSizeProvider, so it must stay a
     * ViewPreloadSizeProvider or that cast fails.
     */
    override val preloadSizeProvider: ListPreloader.PreloadSizeProvider<String> = ViewPreloadSizeProvider<String>()

    /**
     * Handed to the base list through maxPreload as the preload window of 20.
     */
    override val maxPreload: Int? = 20

    fun showHelpInToolbar(): Boolean = true

    override fun shouldScrollToTop(): Boolean = true

    fun isSwipeRefreshEnabled(): Boolean = true

    override fun getNavigationBarColorId(): Int = 2131099743

    override fun isStatusBarStyleEnabled(): Boolean = true

    override fun isStatusBarColorEnabled(): Boolean = true

    override fun isNavigationBarColorEnabled(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = arguments
        // With no arguments bundle, userLogin keeps its null default.
        if (bundle != null) {
            userLogin = bundle.getString("arg_user_login")
        }
    }

    /**
     * The delegate's callback string is forwarded to openLinkWithRouter together with the
     * "achievements" key, the false flag, the image loader and analytics.
     */
    override fun createAdapter(): PreloadListDelegationAdapter = AchievementsAdapter(
        imageLoader,
        arrayOf<ItemDelegate>(
            AchievementDelegate(preloadSizeProvider as ViewPreloadSizeProvider<String>, imageLoader) { login ->
                openLinkWithRouter(router, "achievements", login, false, imageLoader, analytics)
            }
        )
    )
}
