/*
 * Hosts three tabs for one user's comments, showing episodes, movies and news in that order, each
 * an instance of ProfileAllCommentsFragment. onCreate reads the login and the starting type from
 * the arguments that create writes, which must happen before onViewCreated builds the pager from
 * userLogin. onViewCreated then sets the toolbar title, attaches the tabs, selects the tab for the
 * requested type and applies window insets. The tab order in TabsAdapter.getItem and the indices
 * chosen in onViewCreated have to stay in step.
 */
package ru.drarerio.app.ui.navigation.profile.allcomments

import app.diff.TabFragmentAdapter
import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import by.kirich1409.viewbindingdelegate.viewBinding
import app.model.ContentType
import dev.chrisbanes.insetter.applyInsetter
import ru.drarerio.app.R
import ru.drarerio.app.databinding.FragmentProfileAllCommentsHostBinding
import ru.drarerio.app.ui.common.BaseFragment
import app.utils.getSpanCount

class ProfileAllCommentsHostFragment : BaseFragment(R.layout.fragment_profile_all_comments_host) {
    private var userLogin: String? = null

    /**
     * EPISODE stays the starting tab when there are no arguments.
     */
    private var commentsType = ContentType.EPISODE

    private val binding by viewBinding(FragmentProfileAllCommentsHostBinding::bind)

    /**
     * A non-null login that differs from the stored preferences login shows that user's name. A
     * null login, or the user's own login, gives the "your comments" title.
     */
    private val toolbarTitle
        get() =
            if (userLogin != null && userLogin != preferences.login) {
                getString(R.string.title__user_comments, userLogin)
            } else {
                getString(R.string.title__your_comments)
            }

    override fun getDialogThemeId() = R.color.background

    override fun isStatusBarStyleEnabled() = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.apply {
            userLogin = getString("arg_user_login")
            // A missing key falls back to EPISODE. SHOW gets through here and only throws later in
            // onViewCreated.
            commentsType = ContentType.valueOf(getString("arg_user_comments_type", ContentType.EPISODE.name))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.toolbar.title = toolbarTitle
        binding.toolbar.setNavigationOnClickListener {
            router.exit()
        }

        // childFragmentManager makes the tab fragments children of this host, so they live and are
        // restored with it.
        binding.viewPager.adapter = TabsAdapter(childFragmentManager, requireContext(), userLogin)
        binding.viewPager.overScrollMode = getSpanCount()
        binding.tabLayout.setupWithViewPager(binding.viewPager)

        // With three pages, a limit of 2 keeps every page alive from any tab; from page 0, for
        // example, pages 1 and 2 are both retained.
        binding.viewPager.offscreenPageLimit = 2

        // These indices mirror TabsAdapter.getItem; passing false jumps to the tab without a
        // scroll animation.
        when (commentsType) {
            ContentType.EPISODE -> binding.viewPager.setCurrentItem(0, false)
            ContentType.MOVIE -> binding.viewPager.setCurrentItem(1, false)
            ContentType.NEWS -> binding.viewPager.setCurrentItem(2, false)
            ContentType.SHOW -> throw IllegalArgumentException("Shows have no comments")
        }

        applyInsets()
    }

    /**
     * The toolbar gets top padding for the status bar and cutout, and the container gets
     * horizontal margins for side insets.
     */
    private fun applyInsets() {
        binding.toolbar.applyInsetter {
            type(statusBars = true, displayCutout = true) {
                padding(top = true)
            }
        }
        binding.container.applyInsetter {
            type(navigationBars = true, statusBars = true, displayCutout = true) {
                margin(horizontal = true)
            }
        }
    }

    class TabsAdapter(fm: FragmentManager, context: Context, private val userLogin: String?) : TabFragmentAdapter(fm) {
        /**
         * Titles are indexed by page position, so the array needs at least three entries.
         */
        private val titles = context.resources.getStringArray(R.array.title__profile_comments_tabs)

        /**
         * Fixed at 3 to match the three branches in getItem; a larger count would reach its
         * throwing branch.
         */
        override fun getCount() = 3

        override fun getPageTitle(position: Int): CharSequence? {
            return titles[position]
        }

        /**
         * Each page gets a new list fragment for the same login, with its type chosen by position.
         */
        override fun getItem(position: Int): Fragment {
            val commentsType =
                when (position) {
                    0 -> ContentType.EPISODE
                    1 -> ContentType.MOVIE
                    2 -> ContentType.NEWS
                    else -> throw IllegalArgumentException("Unknown position in ProfileCommentsPagerAdapter: $position")
                }

            return ProfileAllCommentsFragment.create(userLogin, commentsType)
        }
    }

    companion object {
        /**
         * The type is stored by name and parsed back with valueOf in onCreate.
         */
        fun create(login: String?, type: ContentType): ProfileAllCommentsHostFragment {
            val fragment = ProfileAllCommentsHostFragment()
            fragment.arguments = Bundle().apply {
                putString("arg_user_login", login)
                putString("arg_user_comments_type", type.name)
            }
            return fragment
        }
    }
}
