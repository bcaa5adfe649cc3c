/*
 * Shows who voted on a comment as a list that preloads avatars. It builds CommentVotesViewModel
 * from four values that newInstance writes into the arguments. The adapter joins an info row, a
 * rating header with filter toggles, and voter rows. Filter taps reach the view model only for PRO
 * users. Other users, and the info row's buy button, open the PRO purchase screen.
 */
package ru.drarerio.app.ui.votelist

import android.os.Bundle
import app.model.ContentType
import app.content.ImageLoader
import app.diff.ItemDelegate
import app.diff.PreloadListDelegationAdapter
import app.model.UserGender
import app.navigation.screens.Screens
import app.ui.adapters.defaultAvatarUrl
import app.ui.adapters.CommentRatingAdapterDelegate
import app.ui.adapters.CommentVoterDelegate
import app.ui.adapters.CommentVotesInfoDelegate
import app.ui.fragment.putEnumString
import app.ui.model.UiCommentRatingData
import com.bumptech.glide.util.ViewPreloadSizeProvider
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import ru.drarerio.app.R
import ru.drarerio.app.ui.common.BaseListFragment

class CommentVotesFragment : BaseListFragment(
    toolbarType = BaseListFragment.ToolbarType.DEFAULT,
    toolbarTitleRes = R.string.vw_voters_screen_title_comment,
    textForNoItemsTextView = 2131952514,
    isPreloadable = true,
) {

    override fun shouldApplyBottomInsets() = true
    override fun shouldScrollToTop() = true

    /**
     * The argument is read on first access, without synchronisation. requireArguments throws if
     * there is no bundle. valueOf throws if the stored string is not a ContentType constant name.
     */
    private val commentType: ContentType by lazy(LazyThreadSafetyMode.NONE) {
        ContentType.valueOf(requireArguments().get("ARG_COMMENT_TYPE") as String)
    }
    private val contentId: Int by lazy(LazyThreadSafetyMode.NONE) {
        // These keys must match the ones written in newInstance, because a missing key makes the
        // cast fail.
        requireArguments().get("ARG_CONTENT_ID") as Int
    }
    private val commentId: Int by lazy(LazyThreadSafetyMode.NONE) {
        requireArguments().get("ARG_COMMENT_ID") as Int
    }
    private val isMyComment: Boolean by lazy(LazyThreadSafetyMode.NONE) {
        requireArguments().get("ARG_IS_MY_COMMENT") as Boolean
    }

    /**
     * Koin passes these parameters by position, so their order must match how the view model
     * definition reads them.
     */
    override val viewModel: CommentVotesViewModel by viewModel<CommentVotesViewModel> {
        parametersOf(commentType, contentId, commentId, isMyComment)
    }

    override fun getNavigationBarColorId(): Int = R.color.colorSurface
    override fun isNavigationBarColorEnabled() = true
    override fun isStatusBarColorEnabled() = true
    override fun isStatusBarStyleEnabled() = true
    override fun shouldApplyTopInsets() = true

    /**
     * Receives this fragment as a parameter, and the adapter and the voter rows share it for
     * avatar loading.
     */
    private val votesRepository by inject<ImageLoader> { parametersOf(this@CommentVotesFragment) }

    override fun createAdapter(): PreloadListDelegationAdapter =
        VoteSectionAdapter(
            votesRepository,
            arrayOf(
                CommentVotesInfoDelegate(
                    onBuyProClick = {
                        router.navigateTo(
                            Screens.buyProScreen(analytics, "comment_votes", false)
                        )
                    }
                ),
                CommentRatingAdapterDelegate(
                    onFilterClick = { filter ->
                        // Filtering the voters is a PRO feature.
                        if (preferences.isPro) {
                            viewModel.onFilterButtonClick(filter)
                        } else {
                            router.navigateTo(
                                Screens.buyProScreen(analytics, "comment_votes", false)
                            )
                        }
                    },
                ),
                CommentVoterDelegate(
                    viewSizeProvider = queryLiveData,
                    imageLoader = votesRepository,
                    onUserClicked = {
                        router.navigateTo(
                            Screens.userProfileScreen(analytics, "comment_votes", it, null,
                                UserGender.fromApiAlias(null), false)
                        )
                    },
                ),
            )
        )

    /**
     * The voter rows and preloadSizeProvider share this one instance, so sizes measured on voter
     * views drive preloading.
     */
    private var queryLiveData = ViewPreloadSizeProvider<String>()

    override val preloadSizeProvider: ViewPreloadSizeProvider<String> get() = queryLiveData

    /**
     * Preloading fetches avatars for up to 25 items ahead of the visible ones.
     */
    override val maxPreload: Int? = 25

    private class VoteSectionAdapter(
        imageLoader: ImageLoader,
        delegates: Array<ItemDelegate>
    ) : PreloadListDelegationAdapter(imageLoader, false, *delegates) {

        /**
         * A voter row yields its user's avatar. Any other row, or a voter whose user or avatar is
         * null, yields defaultAvatarUrl. For example, an info row at position 0 gives
         * defaultAvatarUrl.
         */
        override fun getPreloadItem(position: Int): String? {
            return (getItem(position) as? UiCommentRatingData.UiCommentVoter)?.user?.avatar ?: defaultAvatarUrl
        }
    }

    companion object {

        /**
         * Writes the four values under the keys the lazy properties read. The type goes in through
         * putEnumString and is read back as a String for valueOf.
         */
        fun newInstance(
            contentId: Int, commentId: Int, type: ContentType, isMyComment: Boolean
        ): CommentVotesFragment {
            val fragment = CommentVotesFragment()
            val bundle = Bundle()
            bundle.putInt("ARG_CONTENT_ID", contentId)
            bundle.putInt("ARG_COMMENT_ID", commentId)
            bundle.putEnumString("ARG_COMMENT_TYPE", type)
            bundle.putBoolean("ARG_IS_MY_COMMENT", isMyComment)
            fragment.arguments = bundle
            return fragment
        }
    }
}
