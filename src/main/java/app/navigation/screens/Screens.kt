/*
 * Maps the app's navigation destinations to Cicerone screen objects that a router can be handed.
 * Most fragment screens wrap a creator lambda that, when the navigator instantiates the fragment,
 * first reports an openScreen event to DrareRioAnalytics with the caller's from tag and a screen
 * tag, then builds the fragment from the captured arguments. Activity screens build outgoing
 * intents for sharing, opening links, composing email and opening the system notification
 * settings. Several search-style destinations reuse SearchFragment through private helpers that
 * differ only in SearchType and arguments. The object holds no state, so its methods can be called
 * in any order.
 */
package app.navigation.screens

import app.analytics.DrareRioAnalytics
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.core.app.ShareCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import authorization.AuthProvider
import com.github.terrakok.cicerone.androidx.ActivityScreen
import com.github.terrakok.cicerone.androidx.FragmentScreen
import app.filters2.FilterAlias
import app.friends.FriendsListType
import app.ui.model.ListPreview
import app.model.AssistantAction
import app.model.ContentListType
import app.model.ContentType
import app.model.ShowWatchStatus
import app.model.ShowsStatusTab
import app.model.UserGender
import ru.drarerio.app.R
import ru.drarerio.app.ui.changepassword.ChangePasswordFragment
import ru.drarerio.app.ui.common.maintenance.MaintenanceFragment
import ru.drarerio.app.ui.deleteaccount.DeleteAccountFragment
import ru.drarerio.app.ui.feedback.FeedbackFragment
import ru.drarerio.app.ui.gifts.GiftsFragment
import ru.drarerio.app.ui.givepro.GiveProFragment
import ru.drarerio.app.ui.imagedetails.ImageDetailFragment
import ru.drarerio.app.ui.language.LanguageFragment
import ru.drarerio.app.ui.launch.LaunchFragment
import ru.drarerio.app.ui.movie.MovieFragment
import ru.drarerio.app.ui.navigation.BottomNavigationFragment
import ru.drarerio.app.ui.navigation.FlowFragment
import ru.drarerio.app.ui.navigation.TabContainerFragment
import ru.drarerio.app.ui.navigation.authorization.AuthPrevUserDialogFragment
import ru.drarerio.app.ui.navigation.authorization.AuthorizationChromeCustomTab
import ru.drarerio.app.ui.navigation.authorization.AuthorizationDialogFragment
import ru.drarerio.app.ui.navigation.authorization.LoginFragment
import ru.drarerio.app.ui.navigation.authorization.RegistrationFragment
import ru.drarerio.app.ui.navigation.authorization.remindpassword.RemindPasswordFragment
import ru.drarerio.app.ui.navigation.calendar.CalendarFragment
import ru.drarerio.app.ui.navigation.collections.CollectionsHostFragment
import ru.drarerio.app.ui.navigation.favorites.FavoritesFragment
import ru.drarerio.app.ui.navigation.navnew.NewFragment
import ru.drarerio.app.ui.navigation.navnew.newcomments.NewCommentsFragment
import ru.drarerio.app.ui.navigation.navnew.story.StoryHostFragment
import ru.drarerio.app.ui.navigation.newsarticle.NewsArticleFragment
import ru.drarerio.app.ui.navigation.notes.NotesFragment
import ru.drarerio.app.ui.navigation.profile.ProfileFragment
import ru.drarerio.app.ui.navigation.profile.achievements.AchievementsFragment
import ru.drarerio.app.ui.navigation.profile.allcomments.ProfileAllCommentsHostFragment
import ru.drarerio.app.ui.navigation.profile.blockedusers.BlockedUsersFragment
import ru.drarerio.app.ui.navigation.profile.buypro.BuyProFragment
import ru.drarerio.app.ui.navigation.profile.friends.FriendsFragment
import ru.drarerio.app.ui.navigation.profile.friends.FriendsHostFragment
import ru.drarerio.app.ui.navigation.profile.friends.FriendsSearchFragment
import ru.drarerio.app.ui.navigation.profile.profilefeed.ProfileFeedFragment
import ru.drarerio.app.ui.navigation.profile.cyneza.CyneZaHostFragment
import ru.drarerio.app.ui.navigation.search.SearchFragment
import ru.drarerio.app.ui.navigation.settings.SettingsFragment
import ru.drarerio.app.ui.navigation.settings.changemail.ChangeEmailFragment
import ru.drarerio.app.ui.navigation.settings.licenses.LicensesFragment
import ru.drarerio.app.ui.navigation.settings.login.ChangeLoginFragment
import ru.drarerio.app.ui.navigation.unwatched.ReleasedFragment
import ru.drarerio.app.ui.navigation.unwatched.ReleasedHostFragment
import ru.drarerio.app.ui.person.PersonFragment
import ru.drarerio.app.ui.persons.PersonsFragment
import ru.drarerio.app.ui.selectshows.selectwatchedshow.SelectShowsFragment
import ru.drarerio.app.ui.showfilters.filterslist.FiltersFragment
import ru.drarerio.app.ui.showfilters.filtervalues.FilterValuesFragment
import ru.drarerio.app.ui.showfilters.sortvalues.SortValuesFragment
import ru.drarerio.app.ui.showhost.episode.EpisodesHostFragment
import ru.drarerio.app.ui.showhost.episode.comments.CommentsFragment
import ru.drarerio.app.ui.showhost.show.AdaptiveColors
import ru.drarerio.app.ui.showhost.show.ShowFragment
import ru.drarerio.app.ui.userlists.main.UserListsFragment
import ru.drarerio.app.ui.userlists.userlist.UserListFragment
import ru.drarerio.app.ui.votelist.CommentVotesFragment
import ru.drarerio.app.ui.welcome.WelcomeFragment
import ru.drarerio.app.ui.welcome.WelcomeTermsAndPrivacyFragment
import ru.drarerio.app.ui.welcome.notifications.NotificationsFragment
import search.SearchType
import searchfilter.SearchFilter
import app.domain.models.SettingsSection

/**
 * Each factory returns a new screen whose creator runs later. Analytics events, argument bundling
 * and the exceptions thrown for unsupported content types all happen when the navigator creates
 * the fragment or intent, not when the factory method is called.
 */
object Screens {

    /*
    Landing Screens
    */

    fun launchScreen(analytics: DrareRioAnalytics) = FragmentScreen("splash", clearContainer = true) { fragmentManager ->
        analytics.openScreen(null, "splash")

        // Splash logs with a null from because it is the first screen. clearContainer = true makes
        // Cicerone's navigator replace what the container holds instead of adding on top of it.
        LaunchFragment()
    }

    /**
     * clearContainer is false here, so the maintenance fragment is added over the current one and
     * that fragment stays in the container. A null from is passed unchecked to openScreen.
     */
    fun maintenanceScreen(analytics: DrareRioAnalytics, from: String?) =
        FragmentScreen("maintenance", clearContainer = false) { fragmentManager ->
            analytics.openScreen(from, "maintenance")

            MaintenanceFragment()
        }

    /**
     * Flow and bottom navigation log nothing and replace the container contents. Only the flow
     * screen gets an explicit key.
     */
    fun flowScreen() = FragmentScreen("flow", clearContainer = true) { fragmentManager ->
        FlowFragment()
    }

    fun bottomNavigationScreen() = FragmentScreen(clearContainer = true) { fragmentManager ->
        BottomNavigationFragment.newInstance()
    }

    /*
    App Screens
    */

    fun releasedHostScreen() = FragmentScreen(clearContainer = false) { fragmentManager ->
        ReleasedHostFragment.create()
    }

    /**
     * Neither this screen nor the released host screen above sends analytics. The only
     * released-related event in this object comes from releasedSearchFragment.
     */
    fun releasedScreen() = FragmentScreen(clearContainer = false) { fragmentManager ->
        ReleasedFragment()
    }

    /**
     * The tab name is both the screen key and the argument to TabContainerFragment, so tabs with
     * different names are separate back-stack entries.
     */
    fun tabContainerScreen(name: String) =
        FragmentScreen(name, clearContainer = false) { fragmentManager ->
            TabContainerFragment.create(name)
        }

    /**
     * The screen is keyed by ProfileFragment's class name, and all five arguments are fixed.
     * Login, avatar and gender are null, and the last flag is true, where userProfileScreen passes
     * false.
     */
    fun profileScreen() = FragmentScreen(ProfileFragment::class.java.name, clearContainer = false) { fragmentManager ->
        ProfileFragment.newInstance(null, null, null, false, true)
    }

    /**
     * The login goes to analytics as contentTag. With the avatar, gender and pro flag it also goes
     * to ProfileFragment. Unlike profileScreen, no explicit key is set.
     */
    fun userProfileScreen(
        analytics: DrareRioAnalytics,
        from: String?,
        userLogin: String?,
        userAvatar: String?,
        userGender: UserGender?,
        userIsPro: Boolean,
    ) = FragmentScreen(clearContainer = false) { fragmentManager ->
        analytics.openScreen(from, "profile", contentTag = userLogin)

        ProfileFragment.newInstance(
            userLogin,
            userAvatar,
            userGender,
            userIsPro,
            false,
        )
    }

    /**
     * The analytics tag comes from the watch status. The else branch covers null, so a null
     * watchStatus is logged as profile_tv_shows_watching while the fragment still receives null.
     */
    fun cyneZaScreen(
        analytics: DrareRioAnalytics,
        from: String,
        watchStatus: ShowWatchStatus?,
        login: String?,
        gender: UserGender?,
    ) = FragmentScreen(clearContainer = false) { fragmentManager ->
        val subscreen = when (watchStatus) {
            ShowWatchStatus.WATCHING -> "profile_tv_shows_watching"
            ShowWatchStatus.WILL -> "profile_tv_shows_later"
            ShowWatchStatus.WATCHED -> "profile_tv_shows_finished"
            ShowWatchStatus.DROPPED -> "profile_tv_shows_stopped"
            else -> "profile_tv_shows_watching"
        }

        analytics.openScreen(from, subscreen, contentTag = login)

        CyneZaHostFragment.newInstance(
            watchStatus,
            login,
            gender,
        )
    }

    fun profileFeedScreen(
        analytics: DrareRioAnalytics,
        from: String,
        login: String?,
    ) = FragmentScreen(clearContainer = false) { fragmentManager ->
        analytics.openScreen(from, "profile_feed", contentTag = login)

        ProfileFeedFragment.newInstance(login)
    }

    /**
     * Sends no analytics event; only the search variant below logs, and it does so inside
     * friendsSearchFragment.
     */
    fun friendsScreen(
        login: String?,
        type: FriendsListType,
        withSelectUserResult: Boolean,
    ) = FragmentScreen(clearContainer = false) { fragmentManager ->
        FriendsFragment.newInstance(login, type, withSelectUserResult)
    }

    /**
     * Both logging and fragment creation are delegated to friendsSearchFragment. That helper takes
     * type before login, so the call swaps the order of this method's parameters.
     */
    fun friendsSearchScreen(
        analytics: DrareRioAnalytics,
        from: String,
        login: String?,
        type: FriendsListType,
        withSelectUserResult: Boolean,
    ) = FragmentScreen(clearContainer = false) { fragmentManager ->
        friendsSearchFragment(analytics, from, type, login, withSelectUserResult, fragmentManager)
    }

    /**
     * The screen tag comes from the list type's own screenAnalyticsTag. openGiveProScreenOnSelect
     * reaches only the host fragment, not analytics.
     */
    fun friendsHostScreen(
        analytics: DrareRioAnalytics,
        from: String,
        login: String?,
        type: FriendsListType,
        withSelectUserResult: Boolean,
        openGiveProScreenOnSelect: Boolean,
    ) = FragmentScreen(clearContainer = false) { fragmentManager ->
        analytics.openScreen(from, type.screenAnalyticsTag, contentTag = login)

        FriendsHostFragment.newInstance(
            login,
            type,
            withSelectUserResult,
            openGiveProScreenOnSelect,
        )
    }

    fun profileMoviesScreen(
        analytics: DrareRioAnalytics,
        from: String,
        login: String?,
        gender: UserGender?,
        initialTabPosition: Int?
    ) = FragmentScreen(clearContainer = false) { fragmentManager ->
        analytics.openScreen(from, "screen_profile_movies", contentTag = login)

        // Builds a PROFILE_MOVIES SearchFragment after the screen_profile_movies event.
        // initialTabPosition may be null and is forwarded as is.
        profileMoviesSearchFragment(login, gender, initialTabPosition, fragmentManager)
    }

    fun personsScreen(analytics: DrareRioAnalytics, from: String, type: ContentType, contentId: Int) =
        FragmentScreen(clearContainer = false) { fragmentManager ->
            val subscreen = when (type) {
                // This when has no else and covers every ContentType, so adding a content type
                // stops compilation here until it gets a tag. The same holds for the tag mappings
                // over ShowsStatusTab, AssistantAction, the comment ContentType and FriendsListType
                // below. Only shows and movies have a cast.
                ContentType.SHOW -> "show_persons"
                ContentType.MOVIE -> "movie_persons"
                // The throw happens inside the creator, before openScreen. So an unsupported type
                // fails when the navigator builds the fragment, and no event is logged for it.
                ContentType.EPISODE, ContentType.NEWS -> throw IllegalArgumentException("No cast for $type")
            }

            // contentId goes positionally into openScreen's third slot, the same slot the episode,
            // news, list, person, story, movie, show and comments ids use.
            analytics.openScreen(from, subscreen, contentId)

            PersonsFragment.newInstance(type, contentId)
        }

    /**
     * Calendar and collections screens log nothing and are added over the current fragment.
     */
    fun calendarScreen() = FragmentScreen(clearContainer = false) { fragmentManager ->
        CalendarFragment()
    }

    fun collectionsHostScreen() = FragmentScreen(clearContainer = false) { fragmentManager ->
        CollectionsHostFragment.create()
    }

    /**
     * The fixed key episode_host is the same for every episode, so a router looking the screen up
     * by key, as with backTo, finds it whichever episode it shows.
     */
    fun episodesHostScreen(
        analytics: DrareRioAnalytics,
        from: String,
        episodeId: Int,
    ) = FragmentScreen("episode_host", clearContainer = false) { fragmentManager ->
        analytics.openScreen(from, "episode", episodeId)

        EpisodesHostFragment.newInstance(episodeId)
    }

    /**
     * from is nullable here and is passed straight to openScreen.
     */
    fun achievementsScreen(
        analytics: DrareRioAnalytics,
        from: String?,
        login: String?,
    ) = FragmentScreen(clearContainer = false) { fragmentManager ->
        analytics.openScreen(from, "achievements", contentTag = login)

        AchievementsFragment.newInstance(login)
    }

    /**
     * clearContainer follows fromWelcomeScreen. From onboarding, the host replaces the container;
     * from anywhere else, it is added on top.
     */
    fun authorizationHostScreen(
        analytics: DrareRioAnalytics,
        from: String,
        openSignUp: Boolean,
        fromWelcomeScreen: Boolean = false,
    ) = FragmentScreen(clearContainer = fromWelcomeScreen) { fragmentManager ->
        val subscreen = if (fromWelcomeScreen) "onboarding_authorization_host" else "authorization_host"

        analytics.openScreen(from, subscreen)

        // from is logged and is also handed to the dialog fragment, along with both flags.
        AuthorizationDialogFragment.newInstance(
            from,
            openSignUp,
            fromWelcomeScreen,
        )
    }

    /**
     * The custom-tab, previous-user, login and registration screens always replace the container
     * contents.
     */
    fun authChromeCustomTabScreen(analytics: DrareRioAnalytics, from: String, type: AuthProvider) =
        FragmentScreen(clearContainer = true) { fragmentManager ->
            analytics.openScreen(from, "auth_chrome_custom_tab")

            // The AuthProvider value is the only argument the custom tab receives; analytics logs
            // just the fixed tag.
            AuthorizationChromeCustomTab.createInstance(type)
        }

    fun authPrevUserScreen(analytics: DrareRioAnalytics, from: String) =
        FragmentScreen(clearContainer = true) { fragmentManager ->
            analytics.openScreen(from, "auth_prev_user")

            AuthPrevUserDialogFragment()
        }

    /**
     * fromWelcomeScreen picks the tag: true logs onboarding_authorization and false logs
     * authorization. A null login is forwarded unchanged.
     */
    fun loginScreen(analytics: DrareRioAnalytics, from: String, login: String?, fromWelcomeScreen: Boolean) =
        FragmentScreen(clearContainer = true) { fragmentManager ->
            val subscreen = if (fromWelcomeScreen) "onboarding_authorization" else "authorization"

            analytics.openScreen(from, subscreen)

            LoginFragment.newInstance(login, fromWelcomeScreen)
        }

    /**
     * Same onboarding switch as loginScreen: true logs onboarding_registration and false logs
     * registration.
     */
    fun registrationScreen(analytics: DrareRioAnalytics, from: String, fromWelcomeScreen: Boolean) =
        FragmentScreen(clearContainer = true) { fragmentManager ->
            val subscreen = if (fromWelcomeScreen) "onboarding_registration" else "registration"

            analytics.openScreen(from, subscreen)

            RegistrationFragment.newInstance(fromWelcomeScreen)
        }

    /**
     * initialEmail is non-null, and fromChangeEmail reaches only the fragment, not the logged
     * event.
     */
    fun remindPasswordScreen(
        analytics: DrareRioAnalytics,
        from: String,
        initialEmail: String,
        fromChangeEmail: Boolean,
    ) = FragmentScreen(clearContainer = false) { fragmentManager ->
        analytics.openScreen(from, "screen_remind_password")

        RemindPasswordFragment.newInstance(initialEmail, fromChangeEmail)
    }

    /**
     * Logged under the same search tag as searchFilterScreen, so the screen tag doesn't tell these
     * two entry points apart. query may be null.
     */
    fun searchScreen(analytics: DrareRioAnalytics, from: String, query: String?) =
        FragmentScreen(clearContainer = false) { fragmentManager ->
            analytics.openScreen(from, "search")

            // searchQueryFragment fixes the tab position at 0, unlike the filter entry, which
            // forwards a position that may be null.
            searchQueryFragment(query, fragmentManager)
        }

    /**
     * Logs nothing and builds a USER_COLLECTIONS SearchFragment with every optional argument null.
     */
    fun userCollectionsSearchScreen() = FragmentScreen(clearContainer = false) { fragmentManager ->
        userCollectionsSearchFragment(fragmentManager)
    }

    fun searchFilterScreen(
        analytics: DrareRioAnalytics,
        from: String,
        initialTabPosition: Int?,
        initialFilter: SearchFilter?,
    ) = FragmentScreen(clearContainer = false) { fragmentManager ->
        analytics.openScreen(from, "search")

        // Only the tab position and the initial filter vary; query, login and gender stay null in
        // the helper.
        searchFilterFragment(initialTabPosition, initialFilter, fragmentManager)
    }

    /**
     * The change-password, delete-account and blocked-users screens each log a fixed tag and build
     * an argument-less fragment.
     */
    fun changePasswordScreen(analytics: DrareRioAnalytics, from: String) =
        FragmentScreen(clearContainer = false) { fragmentManager ->
            analytics.openScreen(from, "change_password")

            ChangePasswordFragment()
        }

    fun deleteAccountScreen(analytics: DrareRioAnalytics, from: String) =
        FragmentScreen(clearContainer = false) { fragmentManager ->
            analytics.openScreen(from, "delete_account")

            DeleteAccountFragment()
        }

    fun blockedUsersScreen(analytics: DrareRioAnalytics, from: String) =
        FragmentScreen(clearContainer = false) { fragmentManager ->
            analytics.openScreen(from, "blocked_users")

            BlockedUsersFragment()
        }

    /**
     * The key joins SettingsFragment's class name and the section name with an underscore. Each
     * section is therefore its own back-stack entry, and a router can return to a specific section
     * by key. The section's analyticsTag is logged.
     */
    fun settingsScreen(
        analytics: DrareRioAnalytics,
        from: String,
        screen: SettingsSection,
    ) = FragmentScreen("${SettingsFragment::class.java.name}_${screen.name}", clearContainer = false) { fragmentManager ->
        analytics.openScreen(from, screen.analyticsTag)

        SettingsFragment.newInstance(screen)
    }

    fun changeLoginScreen(analytics: DrareRioAnalytics, from: String) =
        FragmentScreen(clearContainer = false) { fragmentManager ->
            analytics.openScreen(from, "settings_change_login")

            ChangeLoginFragment()
        }

    fun changeEmailScreen(
        analytics: DrareRioAnalytics,
        from: String,
        fromChangePassword: Boolean
    ) = FragmentScreen(clearContainer = false) { fragmentManager ->
        analytics.openScreen(from, "settings_change_email")

        // fromChangePassword reaches only the fragment; the event carries the fixed
        // settings_change_email tag.
        ChangeEmailFragment.create(fromChangePassword)
    }

    fun newsArticleScreen(
        analytics: DrareRioAnalytics,
        from: String,
        newsId: Int,
        contentAlias: String?,
    ) = FragmentScreen(clearContainer = false) { fragmentManager ->
        analytics.openScreen(from, "news", newsId)

        // newsId is both logged and passed to the fragment. contentAlias may be null and goes only
        // to the fragment.
        NewsArticleFragment.newInstance(newsId, contentAlias)
    }

    /**
     * The when maps WATCHED to select_shows_watched and WATCHING to select_shows_watching.
     * fromAuthorization reaches only the fragment.
     */
    fun selectShowsScreen(
        analytics: DrareRioAnalytics,
        from: String,
        type: ShowsStatusTab,
        fromAuthorization: Boolean
    ) = FragmentScreen(clearContainer = false) { fragmentManager ->
        val screen = when (type) {
            ShowsStatusTab.WATCHED -> "select_shows_watched"
            ShowsStatusTab.WATCHING -> "select_shows_watching"
        }

        analytics.openScreen(from, screen)

        SelectShowsFragment.newInstance(type, fromAuthorization)
    }

    /**
     * The welcome and terms screens replace the container contents rather than stacking over the
     * previous onboarding step.
     */
    fun welcomeScreen(
        analytics: DrareRioAnalytics,
        from: String,
    ) = FragmentScreen(clearContainer = true) { fragmentManager ->
        analytics.openScreen(from, "welcome")

        WelcomeFragment()
    }

    fun welcomeTermsScreen(
        analytics: DrareRioAnalytics,
        from: String,
    ) = FragmentScreen(clearContainer = true) { fragmentManager ->
        analytics.openScreen(from, "welcome_terms_and_privacy")

        WelcomeTermsAndPrivacyFragment()
    }

    /**
     * The action picks the tag: ASK_QUESTION logs feedback_ask_question and SUGGEST_SHOW logs
     * feedback_suggest_show. header may be null and is given only to the fragment.
     */
    fun feedbackScreen(
        analytics: DrareRioAnalytics,
        from: String,
        type: AssistantAction,
        header: String?,
    ) = FragmentScreen(clearContainer = false) { fragmentManager ->
        val screen = when (type) {
            AssistantAction.ASK_QUESTION -> "feedback_ask_question"
            AssistantAction.SUGGEST_SHOW -> "feedback_suggest_show"
        }

        analytics.openScreen(from, screen)

        FeedbackFragment.newInstance(type, header)
    }

    /**
     * The language and notifications screens also replace the container. fromAuthorization reaches
     * only LanguageFragment.
     */
    fun languageScreen(analytics: DrareRioAnalytics, from: String, fromAuthorization: Boolean) =
        FragmentScreen(clearContainer = true) { fragmentManager ->
            analytics.openScreen(from, "language")

            LanguageFragment.newInstance(fromAuthorization)
        }

    fun notificationsScreen(analytics: DrareRioAnalytics, from: String) =
        FragmentScreen(clearContainer = true) { fragmentManager ->
            analytics.openScreen(from, "notifications")

            NotificationsFragment()
        }

    fun favoritesScreen(analytics: DrareRioAnalytics, from: String) = FragmentScreen(clearContainer = false) { fragmentManager ->
        analytics.openScreen(from, "favorites")

        FavoritesFragment()
    }

    /**
     * A null or empty from sends no event at all. Otherwise fromAuthorization chooses
     * onboarding_buy_pro over buy_pro. The fragment is built in both cases.
     */
    fun buyProScreen(analytics: DrareRioAnalytics, from: String?, fromAuthorization: Boolean) =
        FragmentScreen(clearContainer = false) { fragmentManager ->
            if (from != null && from.isNotEmpty()) {
                val screen = if (fromAuthorization) "onboarding_buy_pro" else "buy_pro"

                analytics.openScreen(from, screen)
            }

            BuyProFragment.newInstance(fromAuthorization)
        }

    /**
     * gender is non-null here. The fragment factory takes gender before isPro, the reverse of this
     * method's parameter order.
     */
    fun giveProScreen(
        analytics: DrareRioAnalytics,
        from: String,
        login: String,
        avatar: String?,
        isPro: Boolean,
        gender: UserGender,
    ) = FragmentScreen(clearContainer = false) { fragmentManager ->
        analytics.openScreen(from, "give_pro")

        GiveProFragment.new(login, avatar, gender, isPro)
    }

    fun notesScreen(analytics: DrareRioAnalytics, from: String) =
        FragmentScreen(clearContainer = false) { fragmentManager ->
            analytics.openScreen(from, "profile_notes")

            NotesFragment()
        }

    /**
     * from is nullable and, unlike in buyProScreen, goes to openScreen without a null or empty
     * check.
     */
    fun giftsScreen(analytics: DrareRioAnalytics, from: String?) = FragmentScreen(clearContainer = false) { fragmentManager ->
        analytics.openScreen(from, "gifts")

        GiftsFragment()
    }

    /**
     * The key is CommentsFragment's class name, shared by every comments screen whatever the
     * content. commentId and isSoonEpisode default to 0 and false and are forwarded unchanged.
     */
    fun commentsScreen(
        analytics: DrareRioAnalytics,
        from: String,
        type: ContentType,
        contentId: Int,
        contentAlias: String?,
        commentId: Int = 0,
        isSoonEpisode: Boolean = false,
    ) = FragmentScreen(CommentsFragment::class.java.name, clearContainer = false) { fragmentManager ->
        val subscreen = when (type) {
            ContentType.EPISODE -> "comments_episode"
            ContentType.NEWS -> "comments_article"
            ContentType.MOVIE -> "comments_movie"
            // Shows are rejected when the navigator runs the creator, before any event is logged.
            // EPISODE, NEWS and MOVIE each map to their own comment tag.
            ContentType.SHOW -> throw IllegalArgumentException("Shows have no comments")
        }

        analytics.openScreen(from, subscreen, contentId)

        CommentsFragment.newInstance(
            type,
            contentId,
            contentAlias,
            commentId,
            isSoonEpisode,
        )
    }

    fun newCommentsScreen(analytics: DrareRioAnalytics, from: String) = FragmentScreen(clearContainer = false) { fragmentManager ->
        analytics.openScreen(from, "new_comments")

        NewCommentsFragment()
    }

    /**
     * Only the fixed comment_votes tag is logged, without the content or comment id. The fragment
     * receives contentId, commentId, type and isMyComment in that order.
     */
    fun commentVotesScreen(
        analytics: DrareRioAnalytics,
        from: String,
        contentId: Int,
        commentId: Int,
        type: ContentType,
        isMyComment: Boolean,
    ) = FragmentScreen(clearContainer = false) { fragmentManager ->
        analytics.openScreen(from, "comment_votes")

        CommentVotesFragment.newInstance(
            contentId,
            commentId,
            type,
            isMyComment,
        )
    }

    /**
     * commentText and commentUrl default to null. The fragment factory puts them before
     * isSharingEnabled, unlike this method's parameter order.
     */
    fun imageDetailScreen(
        analytics: DrareRioAnalytics,
        from: String,
        imageUrl: String?,
        isSharingEnabled: Boolean,
        commentText: String? = null,
        commentUrl: String? = null,
    ) = FragmentScreen(clearContainer = false) { fragmentManager ->
        analytics.openScreen(from, "image_detail")

        ImageDetailFragment.newInstance(
            imageUrl,
            commentText,
            commentUrl,
            isSharingEnabled,
        )
    }

    /**
     * filtersRepositoryIdentifier may be null and is passed through. The event carries only the
     * fixed filters tag.
     */
    fun filtersScreen(
        analytics: DrareRioAnalytics,
        from: String,
        filtersType: ContentListType,
        filtersRepositoryIdentifier: String?,
    ) = FragmentScreen(clearContainer = false) { fragmentManager ->
        analytics.openScreen(from, "filters")

        FiltersFragment.newInstance(filtersType, filtersRepositoryIdentifier)
    }

    /**
     * filterAlias, the title, the list type and the optional tag are all forwarded in order.
     * Analytics records only filter_values.
     */
    fun filterValuesScreen(
        analytics: DrareRioAnalytics,
        from: String,
        filterAlias: FilterAlias,
        filterTitle: String,
        filtersType: ContentListType,
        filterTag: String?,
    ) = FragmentScreen(clearContainer = false) { fragmentManager ->
        analytics.openScreen(from, "filter_values")

        FilterValuesFragment.newInstance(
            filterAlias,
            filterTitle,
            filtersType,
            filterTag,
        )
    }

    fun sortValuesScreen(
        analytics: DrareRioAnalytics,
        from: String,
        filtersType: ContentListType,
        filterTag: String?,
    ) = FragmentScreen(clearContainer = false) { fragmentManager ->
        analytics.openScreen(from, "sort_values")

        // The sort screen uses createInstance rather than newInstance and takes only the list type
        // and optional tag.
        SortValuesFragment.createInstance(
            filtersType,
            filterTag,
        )
    }

    /**
     * login comes first in this signature, ahead of analytics. It is logged as contentTag and may
     * be null.
     */
    fun userListsScreen(login: String?, analytics: DrareRioAnalytics, from: String) =
        FragmentScreen(clearContainer = false) { fragmentManager ->
            analytics.openScreen(from, "custom_lists", contentTag = login)

            UserListsFragment.newInstance(login)
        }

    /**
     * The list id is logged as the content id, while login goes only to the fragment. listPreview
     * may be null.
     */
    fun userListScreen(
        login: String?,
        analytics: DrareRioAnalytics,
        from: String,
        listId: Int,
        listPreview: ListPreview?,
    ) = FragmentScreen(clearContainer = false) { fragmentManager ->
        analytics.openScreen(from, "custom_list", listId)

        UserListFragment.newInstance(
            login,
            listId,
            listPreview,
        )
    }

    fun personScreen(analytics: DrareRioAnalytics, from: String, personId: Int, name: String) =
        FragmentScreen(clearContainer = false) { fragmentManager ->
            analytics.openScreen(from, "person", personId)

            // personId is logged and passed to the fragment together with the display name.
            PersonFragment.newInstance(personId, name)
        }

    /**
     * The letter is btn_random_choice only when random choice is on and null otherwise. It is sent
     * as the referrer of the movie event.
     */
    fun movieScreen(
        analytics: DrareRioAnalytics,
        from: String,
        movieId: Int,
        movieTitle: String?,
        isRandomChoiceEnabled: Boolean = false,
    ) = FragmentScreen(clearContainer = false) { fragmentManager ->
        val letter = if (isRandomChoiceEnabled) "btn_random_choice" else null

        // Random choice is recorded twice: once as the letter on the movie event and once as a
        // separate trackRandomChoiceClick event.
        analytics.openScreen(from, "movie", movieId, referrer = letter)

        if (isRandomChoiceEnabled) {
            analytics.analytics.trackRandomChoiceClick()
        }

        // A null movieTitle reaches MovieFragment as an empty string.
        MovieFragment.newInstance(
            movieId,
            movieTitle ?: "",
            isRandomChoiceEnabled,
        )
    }

    /**
     * The fixed key tv_show is shared by every show screen whatever showId, so lookups by key
     * cannot tell two shows apart.
     */
    fun tvShowScreen(
        analytics: DrareRioAnalytics,
        from: String,
        showId: Int,
        showAdaptiveColors: AdaptiveColors?,
        isRandomChoiceEnabled: Boolean = false,
    ) = FragmentScreen("tv_show", clearContainer = false) { fragmentManager ->
        val letter = if (isRandomChoiceEnabled) "btn_random_choice" else null

        // Same referrer rule as movieScreen. When true, the show event carries btn_random_choice
        // and a trackRandomChoiceClick follows. When false, the referrer is null and nothing else
        // is sent.
        analytics.openScreen(from, "tv_show", showId, referrer = letter)

        if (isRandomChoiceEnabled) {
            // trackRandomChoiceClick is reached through the nested analytics property of
            // DrareRioAnalytics, not openScreen.
            analytics.analytics.trackRandomChoiceClick()
        }

        ShowFragment.newInstance(
            showId,
            showAdaptiveColors,
            isRandomChoiceEnabled,
        )
    }

    /**
     * The new-content screen logs nothing and is added over the current fragment.
     */
    fun newScreen() = FragmentScreen(clearContainer = false) { fragmentManager ->
        NewFragment()
    }

    fun storyScreen(
        analytics: DrareRioAnalytics,
        from: String,
        storyId: Int,
    ) = FragmentScreen(clearContainer = false) { fragmentManager ->
        analytics.openScreen(from, "story", storyId)

        // storyId is logged as the content id and is the only fragment argument.
        StoryHostFragment.newInstance(storyId)
    }

    /**
     * from is nullable, and only the tag is logged, not login. The content type both picks the tag
     * and is passed to the host fragment.
     */
    fun profileCommentsScreen(
        analytics: DrareRioAnalytics,
        from: String?,
        login: String?,
        type: ContentType,
    ) = FragmentScreen(clearContainer = false) { fragmentManager ->
        val subscreen = when (type) {
            ContentType.EPISODE -> "profile_episode_comments"
            ContentType.NEWS -> "profile_news_comments"
            ContentType.MOVIE -> "profile_movie_comments"
            // As in commentsScreen, SHOW throws inside the creator when the navigator creates the
            // screen.
            ContentType.SHOW -> throw IllegalArgumentException("Shows have no comments")
        }

        analytics.openScreen(from, subscreen)

        ProfileAllCommentsHostFragment.create(
            login,
            type,
        )
    }

    /*
    Search Screens
    */

    fun releasedSearchScreen(analytics: DrareRioAnalytics) =
        FragmentScreen(clearContainer = false) { fragmentManager ->
            releasedSearchFragment(analytics, fragmentManager)
        }

    /*
    Share Screens
    */

    fun shareFileAction(uri: Uri, text: String?) = ActivityScreen {
        // ActivityScreen hands this creator the Context when the navigator starts the activity,
        // which is when the chooser intent is built.
        shareFileIntent(uri, text, it)
    }

    /**
     * Wraps an ACTION_SEND that carries the file URI as EXTRA_STREAM plus optional text, declared
     * with MIME type text/plain, in a chooser titled from title_share_using.
     */
    private fun shareFileIntent(uri: Uri, text: String?, context: Context): Intent {
        val shareIntent = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_STREAM, uri)
            putExtra(Intent.EXTRA_TEXT, text)

            // For temp file access permission
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }

        // createChooser shows the system app picker on every share instead of letting a default
        // app handle it silently.
        return Intent.createChooser(
            shareIntent,
            context.getString(R.string.title_share_using),
        )
    }

    fun shareImageAction(uri: Uri, text: String?) = ActivityScreen {
        shareImageIntent(uri, text, it)
    }

    private fun shareImageIntent(uri: Uri, text: String?, context: Context): Intent {
        val shareIntent = Intent(Intent.ACTION_SEND).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

            type = "image/*"
            putExtra(Intent.EXTRA_STREAM, uri)
            putExtra(Intent.EXTRA_TEXT, text)

            // For temp file access permission
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }

        return Intent.createChooser(
            shareIntent,
            context.getString(R.string.title_share_using),
        )
    }

    fun shareTextAction(text: String) = ActivityScreen {
        shareTextIntent(text, it)
    }

    /**
     * Text-only share: there is no stream, so no URI read grant is added.
     */
    private fun shareTextIntent(text: String, context: Context): Intent {
        val sendIntent: Intent = Intent(Intent.ACTION_SEND).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT, text)
        }

        return Intent.createChooser(
            sendIntent,
            context.getString(R.string.title_share_using),
        )
    }

    /*
    Open Link Screens
    */

    fun openLinkAction(analytics: DrareRioAnalytics, link: String) =
        ActivityScreen("screen_key_open_link") {
            // The fixed ActivityScreen key screen_key_open_link names this action for the
            // navigator.
            openLinkIntent(analytics, link, it)
        }

    /**
     * The link is logged before parsing. Uri.parse does not validate, so any string becomes the
     * ACTION_VIEW data and the system decides which app handles it.
     */
    private fun openLinkIntent(analytics: DrareRioAnalytics, link: String, context: Context): Intent {
        analytics.logLinkOpened(link)

        val parsedLink = Uri.parse(link)

        return Intent(Intent.ACTION_VIEW, parsedLink).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
    }

    fun openHtmlLinkAction(analytics: DrareRioAnalytics, link: String) =
        ActivityScreen {
            openHtmlLinkIntent(analytics, link, it)
        }

    private fun openHtmlLinkIntent(analytics: DrareRioAnalytics, link: String, context: Context): Intent {
        analytics.logLinkOpened(link)

        val parsedLink = Uri.parse(link)
        // The type is set with setDataAndType below because, on Intent, setData and setType each
        // clear the other.
        val intent = Intent(Intent.ACTION_VIEW)

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

        intent.setDataAndType(parsedLink, "text/html")
        // text/html together with CATEGORY_BROWSABLE limits the match to activities that accept
        // HTML and declare the browsable category.
        intent.addCategory(Intent.CATEGORY_BROWSABLE)

        return intent
    }

    /**
     * subject and body default to empty strings, which still produce empty subject= and body=
     * parameters in the mailto URI.
     */
    fun sendEmailAction(
        recipient: String,
        subject: String = "",
        body: String = "",
        imageUri: Uri? = null,
    ) = ActivityScreen("screen_key_send_email") {
        sendEmailIntent(recipient, subject, body, imageUri, it)
    }

    private fun sendEmailIntent(
        recipient: String,
        subject: String,
        body: String,
        imageUri: Uri?,
        context: Context,
    ) : Intent {
        // IntentBuilder starts from an ACTION_SEND intent. setStream attaches the image only when
        // imageUri is non-null.
        val builder = ShareCompat.IntentBuilder(context)
        imageUri?.let { builder.setStream(it) }

        // The builder's intent is switched to ACTION_SENDTO with a mailto URI whose recipient,
        // subject and body are each percent-encoded by Uri.encode. A subject such as A & B becomes
        // A%20%26%20B, so it cannot break the query. setDataAndNormalize lowercases the scheme.
        return builder
            .intent
            .setAction(Intent.ACTION_SENDTO)
            .setDataAndNormalize(
                Uri.parse(
                    "mailto:${Uri.encode(recipient)}" +
                            "?subject=${Uri.encode(subject)}" +
                            "&body=${Uri.encode(body)}"
                ),
            )
            .apply {
                // The read grant is added only when an image is attached, so the mail app can open
                // that URI.
                if (imageUri != null) {
                    addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                }
            }
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }

    /*
    Settings
    */

    fun appNotificationSettingsAction() = ActivityScreen {
        appNotificationSettingsIntent(it)
    }

    /**
     * InlinedApi is suppressed for the API 26 Settings constants, which are used only behind the
     * SDK_INT check below.
     */
    @SuppressLint("InlinedApi")
    private fun appNotificationSettingsIntent(context: Context): Intent {
        return Intent().apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

            // From API 26, the platform action and EXTRA_APP_PACKAGE are used. Earlier releases
            // get the action plus the app_package and app_uid extras as literal strings, with the
            // uid read from applicationInfo.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Android O+
                action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
            } else {
                // Older versions
                action = "android.settings.APP_NOTIFICATION_SETTINGS"

                putExtra("app_package", context.packageName)

                putExtra("app_uid", context.applicationInfo.uid)
            }
        }
    }

    /**
     * The licenses screen logs nothing and is added over the current fragment.
     */
    fun licensesScreen() = FragmentScreen(clearContainer = false) { fragmentManager ->
        LicensesFragment()
    }

    /*
    Private Methods
    */

    private fun releasedSearchFragment(
        analytics: DrareRioAnalytics,
        fragmentManager: FragmentFactory,
    ): Fragment {
        // Always logs from released_host with the tag released_movies, whatever screen opened it.
        // It then builds a RELEASED_MOVIES SearchFragment with every other argument null.
        analytics.openScreen("released_host", "released_movies", contentTag = null)

        return SearchFragment.newInstance(SearchType.RELEASED_MOVIES, null, null, null, null, null)
    }

    private fun searchQueryFragment(
        query: String?,
        fragmentManager: FragmentFactory,
    ): Fragment {
        // The tab position, the fifth argument, is fixed at 0 here, while the other SEARCH helper
        // forwards a caller-supplied position.
        return SearchFragment.newInstance(SearchType.SEARCH, null, null, query, 0, null)
    }

    private fun userCollectionsSearchFragment(
        fragmentManager: FragmentFactory,
    ): Fragment {
        return SearchFragment.newInstance(SearchType.USER_COLLECTIONS, null, null, null, null, null)
    }

    private fun searchFilterFragment(
        initialTabPosition: Int?,
        initialFilter: SearchFilter?,
        fragmentManager: FragmentFactory,
    ): Fragment {
        // Only the tab position and the filter are set; login, gender and query stay null.
        return SearchFragment.newInstance(
            SearchType.SEARCH,
            null,
            null,
            null,
            initialTabPosition,
            initialFilter,
        )
    }

    private fun profileMoviesSearchFragment(
        userLogin: String?,
        userGender: UserGender?,
        initialTab: Int?,
        fragmentManager: FragmentFactory,
    ): Fragment {
        // Login and gender fill the second and third slots, which every other search helper leaves
        // null. The query and the filter stay null.
        return SearchFragment.newInstance(
            SearchType.PROFILE_MOVIES,
            userLogin,
            userGender,
            null,
            initialTab,
            null,
        )
    }

    private fun friendsSearchFragment(
        analytics: DrareRioAnalytics,
        from: String,
        type: FriendsListType,
        login: String?,
        withSelectUserResult: Boolean,
        fragmentManager: FragmentFactory,
    ): Fragment {
        // Unlike friendsHostScreen, which uses type.screenAnalyticsTag, this maps the list type to
        // its own search tags: FRIENDS to profile_friends_search and FOLLOWERS to
        // profile_followers_search.
        val subscreen = when (type) {
            FriendsListType.FRIENDS -> "profile_friends_search"
            FriendsListType.FOLLOWERS -> "profile_followers_search"
        }

        analytics.openScreen(from, subscreen, contentTag = login)

        return FriendsSearchFragment.newInstance(
            login,
            type,
            withSelectUserResult,
        )
    }

}
