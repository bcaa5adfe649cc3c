/*
 * Shows a user list for a given login and list type, and lets the user pick an entry. newInstance
 * packs the login, type and a select-mode flag into arguments, and onCreate reads them back into
 * fields. The view model is built with the login and type. The adapter's click handler uses those
 * fields to either return the tapped user as a fragment result or open that user's profile. Avatar
 * strings of user rows feed the Glide preloader.
 */
package ru.drarerio.app.ui.navigation.profile.friends

import app.ui.adapters.UserItemDelegate
import app.content.ImageLoader
import app.diff.PreloadListDelegationAdapter
import app.friends.FriendsListType
import app.friends.FriendsViewModel
import ui.headers.FriendsHeaderDelegate
import app.ui.model.UserItem
import app.model.UserGender
import app.navigation.screens.Screens

import android.os.Bundle

import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult

import com.bumptech.glide.ListPreloader
import com.bumptech.glide.util.ViewPreloadSizeProvider

import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

import ru.drarerio.app.data.network.models.common.ApiUser
import ru.drarerio.app.ui.common.BaseListFragment
import ru.drarerio.app.ui.common.BaseListFragment.ToolbarType

// 2131952147 is the title string resource
class FriendsFragment : BaseListFragment(ToolbarType.NONE, toolbarTitleRes = 2131952147) {

    /**
     * Keep this a ViewPreloadSizeProvider: createAdapter casts preloadSizeProvider to that class, and
     * any other provider would throw ClassCastException there.
     */
    override val preloadSizeProvider: ListPreloader.PreloadSizeProvider<String> = ViewPreloadSizeProvider()
    override val maxPreload: Int? = 25

    /**
     * The parameters are taken when this lazy property is first read, so it sees whatever
     * userLogin and friendsType hold at that moment.
     */
    override val viewModel by viewModel<FriendsViewModel> {
        parametersOf(userLogin, friendsType)
    }

    /**
     * The loader is resolved with this fragment as its parameter, on first use.
     */
    private val imageLoader: ImageLoader by inject { parametersOf(this) }

    private var userLogin: String? = null
    /**
     * Stays FRIENDS when the fragment has no arguments.
     */
    private var friendsType = FriendsListType.FRIENDS
    private var withSelectUserResult: Boolean = false

    override fun isSmoothScrollToTop() = true
    override fun shouldApplyBottomInsets(): Boolean = false
    override fun shouldScrollToTop() = true
    override fun isStatusBarColorEnabled(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            userLogin = it.getString("arg_user_login")
            // A missing or null value falls back to FRIENDS. A stored name that matches no enum
            // constant makes valueOf throw IllegalArgumentException.
            friendsType = FriendsListType.valueOf(it.getString("arg_user_friends_type", FriendsListType.FRIENDS.name))
            // A missing key reads as false, so profile navigation is the default.
            withSelectUserResult = it.getBoolean("ARG_WITH_SELECT_USER_RESULT")
        }
    }

    override fun createAdapter(): PreloadListDelegationAdapter {
        return object : PreloadListDelegationAdapter(
            imageLoader,
            false,
            FriendsHeaderDelegate(),
            UserItemDelegate(preloadSizeProvider as ViewPreloadSizeProvider<String>, imageLoader) { login, name, gender, isCertified ->
                if (withSelectUserResult) {
                    // The same string serves as the result key and as the bundle key. The ApiUser
                    // gets null and false for the two constructor arguments the click does not
                    // supply.
                    setFragmentResult(
                        "SELECT_USER_FRIENDS_SEARCH_RESULT_KEY",
                        bundleOf(
                            "SELECT_USER_FRIENDS_SEARCH_RESULT_KEY" to ApiUser(login, name, null, gender, isCertified, false)
                        )
                    )
                } else {
                    // The list type's analytics tag is passed as the profile screen's origin.
                    router.navigateTo(
                        Screens.userProfileScreen(
                            analytics = analytics,
                            from = friendsType.screenAnalyticsTag,
                            userLogin = login,
                            userAvatar = name,
                            userGender = UserGender.fromApiAlias(gender),
                            userIsPro = isCertified
                        )
                    )

                }
            }
        ) {
            // Non-user rows such as the header yield null, so only user avatars are preloaded.
            override fun getPreloadItem(position: Int): String? {
                return (getItem(position) as? UserItem)?.user?.avatar
            }
        }
    }

    companion object {
        fun newInstance(
            userLogin: String?,
            type: FriendsListType,
            withSelectUserResult: Boolean
        ): FriendsFragment {
            return FriendsFragment().apply {
                // These keys must match the ones onCreate reads, or the values come back as
                // defaults.
                arguments = Bundle().apply {
                    putString("arg_user_login", userLogin)
                    putString("arg_user_friends_type", type.name)
                    putBoolean("ARG_WITH_SELECT_USER_RESULT", withSelectUserResult)
                }
            }
        }
    }
}
