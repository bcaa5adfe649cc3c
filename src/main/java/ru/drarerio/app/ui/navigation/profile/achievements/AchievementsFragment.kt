package ru.drarerio.app.ui.navigation.profile.achievements

import android.os.Bundle
import app.content.ImageLoader
import app.diff.ItemDelegate
import app.diff.PreloadListDelegationAdapter
import app.ui.adapters.AchievementDelegate
import app.ui.fragment.openLinkWithRouter
import app.ui.model.AchievementSummary
import com.bumptech.glide.ListPreloader
import h3.ViewPreloadSizeProvider
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import ru.drarerio.app.ui.common.BaseListFragment
import achievements.AchievementsViewModel

class AchievementsFragment : BaseListFragment(
    toolbarType = BaseListFragment.ToolbarType.DEFAULT,
    titleRes = 2131951647,
    emptyMessageRes = 2131952506,
    spanCount = 2,
    shouldApplyTopInsets = true,
    shouldApplyBottomInsets = true
) {

    companion object Factory {
        fun newInstance(userLogin: String?): AchievementsFragment {
            val fragment = AchievementsFragment()
            val args = Bundle()
            args.putString("arg_user_login", userLogin)
            fragment.arguments = args
            return fragment
        }
    }

    class AchievementsAdapter(
        repository: ImageLoader,
        delegates: Array<ItemDelegate<out Any>>
    ) : PreloadListDelegationAdapter(repository, false, delegates) {

        /**
         * Only achievement images are preloaded; other rows return null and get nothing fetched
         * ahead.
         */
        override fun getPreloadItem(position: Int): String? = when (val item = getItem(position)) {
            is AchievementSummary -> item.image
            else -> null
        }
    }

    /**
     * The parameters lambda runs when the view model is first created, so userLogin must be set by
     * then; earlier access would pass null.
     */
    override val viewModel: AchievementsViewModel by viewModel { parametersOf(userLogin) }
    private var userLogin: String? = null

    private val repository: ImageLoader by inject { parametersOf(this@AchievementsFragment) }
    private var preloadSizeProvider: ListPreloader.PreloadSizeProvider<String> = ViewPreloadSizeProvider<String>()

    /**
     * Handed to the base list through getMaxPreload as the preload window of 20.
     */
    private var preloadCount: Int? = 20

    override fun getMaxPreload(): Int? = preloadCount
    override fun getPreloadSizeProvider(): ListPreloader.PreloadSizeProvider<String> = preloadSizeProvider

    override fun showHelpInToolbar(): Boolean = true

    override fun shouldScrollToTop(): Boolean = true

    override fun isSwipeRefreshEnabled(): Boolean = true

    override fun getNavigationBarColorId(): Int = 2131099743

    override fun isStatusBarStyleEnabled(): Boolean = true

    override fun isStatusBarColorEnabled(): Boolean = true

    override fun isNavigationBarColorEnabled(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = arguments
        if (bundle != null) {
            // Same key newInstance writes; a null login is stored and read back as null.
            userLogin = bundle.getString("arg_user_login")
        }
    }

    override fun createAdapter(): PreloadListDelegationAdapter = AchievementsAdapter(
        repository,
        arrayOf<ItemDelegate<out Any>>(
            AchievementDelegate(getPreloadSizeProvider() as ViewPreloadSizeProvider<String>, repository) { login ->
                openLinkWithRouter(router, "achievements", login, false, repository, analytics)
            }
        )
    )
}
