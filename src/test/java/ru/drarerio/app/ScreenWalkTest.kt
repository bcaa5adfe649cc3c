package ru.drarerio.app

import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.EditText
import android.widget.HorizontalScrollView
import android.widget.ImageButton
import android.widget.TextView
import android.widget.ScrollView
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.button.MaterialButton
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import ru.drarerio.app.databinding.DialogFragmentLoginBinding
import ru.drarerio.app.databinding.DialogSetShowWatchStatusBinding
import ru.drarerio.app.databinding.FragmentFiltersBaseBinding
import ru.drarerio.app.databinding.FragmentNewBinding
import ru.drarerio.app.databinding.FragmentNotificationsBinding
import ru.drarerio.app.databinding.FragmentSearchBinding
import ru.drarerio.app.databinding.FragmentShowBinding
import ru.drarerio.app.databinding.FragmentTermsAndPrivacyBinding
import ru.drarerio.app.databinding.FragmentWelcomeBinding
import ru.drarerio.app.ui.navigation.BottomNavigationFragment
import ru.drarerio.app.ui.navigation.LauncherActivity
import ru.drarerio.app.ui.navigation.authorization.LoginFragment
import ru.drarerio.app.ui.navigation.collections.CollectionsHostFragment
import ru.drarerio.app.ui.navigation.profile.ProfileFragment
import ru.drarerio.app.ui.navigation.settings.SettingsFragment
import ru.drarerio.app.ui.navigation.navnew.NewFragment
import ru.drarerio.app.ui.navigation.search.SearchFragment
import ru.drarerio.app.ui.navigation.unwatched.ReleasedFragment
import ru.drarerio.app.ui.showfilters.filterslist.FiltersFragment
import ru.drarerio.app.ui.showhost.show.SetShowWatchStatusBottomSheetFragment
import ru.drarerio.app.ui.showhost.show.ShowFragment
import ru.drarerio.app.ui.welcome.WelcomeFragment
import ru.drarerio.app.ui.welcome.WelcomeTermsAndPrivacyFragment
import ru.drarerio.app.ui.welcome.notifications.NotificationsFragment

/**
 * The program on a phone of 360 x 740 dp, walked by touch from its first screen: the welcome, the terms,
 * the notification step, the sign-in that a locked tab asks for, then each tab, a show and its watch-status
 * sheet, the search and its filters, the profile's settings. Each control is touched through its window at
 * its centre, after a check that it has a size, lies in its window and shows a word or picture; the touch
 * must do the control's job. On each screen, every shown control and field passes the same check (outside
 * lists and scrolling views, which scroll it in).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
class ScreenWalkTest {
    private val run = ProgramRun()
    private lateinit var activity: FragmentActivity

    @After
    fun close() = run.close()

    @Test
    fun fromTheFirstScreenEachControlOnTheWayShowsAndTakesATouch() {
        val launcher = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
        val next = shadowOf(launcher).nextStartedActivity
        activity = Robolectric.buildActivity(Class.forName(next.component!!.className).asSubclass(FragmentActivity::class.java), next)
            .setup().visible().get()

        val welcome = FragmentWelcomeBinding.bind(await<WelcomeFragment>().requireView())
        touch(welcome.skipButton)
        assertTrue(run.idleUntil { welcome.viewPager.currentItem == 1 })
        touch(welcome.nextButton)
        touch(FragmentTermsAndPrivacyBinding.bind(await<WelcomeTermsAndPrivacyFragment>().requireView()).button)
        touch(FragmentNotificationsBinding.bind(await<NotificationsFragment>().requireView()).firstButton)

        touch(await<BottomNavigationFragment>().requireView().findViewById(R.id.action_soon))
        val login = DialogFragmentLoginBinding.bind(await<LoginFragment>().requireView())
        touch(login.loginInput)
        login.loginInput.setText("alice")
        touch(login.passwordInput)
        login.passwordInput.setText("password1")
        touch(login.secondButton)
        assertTrue(run.idleUntil { visible().none { it is LoginFragment } })

        touch(tab(R.id.action_released))
        val released = await<ReleasedFragment>().requireView()
        touch(shown(released, R.id.subtitle_top_show))
        touch(shown(released, R.id.cover_unwatched_show))
        val show = await<ShowFragment>().requireView()
        touch(shown(show, R.id.card_one_content_poster))
        touch(DialogSetShowWatchStatusBinding.bind(await<SetShowWatchStatusBottomSheetFragment>().requireView()).cardFive)
        assertTrue(run.idleUntil { visible().none { it is SetShowWatchStatusBottomSheetFragment } })
        touch(navigationButton(FragmentShowBinding.bind(show).toolbar))

        touch(tab(R.id.action_new))
        touch(FragmentNewBinding.bind(await<NewFragment>().requireView()).card)
        val search = FragmentSearchBinding.bind(await<SearchFragment>().requireView())
        search.edReal.setText("r")
        touch(search.btnOpenFilters)
        touch(FragmentFiltersBaseBinding.bind(await<FiltersFragment>().requireView()).btnNav)
        assertTrue(run.idleUntil { visible().none { it is FiltersFragment } })
        touch(search.btnBack)

        touch(tab(R.id.action_collections))
        await<CollectionsHostFragment>()
        touch(tab(R.id.action_profile))
        touch(shown(await<ProfileFragment>().requireView(), R.id.settings_button))
        touch(windows().firstNotNullOf { withText(it, activity.getString(R.string.menu_show_feed_more_action_overflow_profile_settings)) })
        await<SettingsFragment>()
    }

    private fun navigationButton(toolbar: ViewGroup): View = (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.first { it is ImageButton }

    private fun withText(view: View, text: String): View? = when (view) {
        is TextView -> view.takeIf { it.isShown && it.text.toString() == text }
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { withText(view.getChildAt(it), text) }
        else -> null
    }

    private fun tab(id: Int): View = await<BottomNavigationFragment>().requireView().findViewById(id)

    /** The first view with [id] under [root], once it shows. */
    private fun shown(root: View, id: Int): View {
        assertTrue("${root.resources.getResourceEntryName(id)} not shown", run.idleUntil { root.findViewById<View>(id)?.isShown == true })
        return root.findViewById(id)
    }

    private inline fun <reified T : Fragment> await(): T {
        var found: T? = null
        run.idleUntil { found = visible().filterIsInstance<T>().lastOrNull(); found != null }
        return found ?: throw AssertionError("${T::class.java.simpleName} not shown; visible: ${visible().map { it.javaClass.simpleName }}")
    }

    private fun visible(fragments: List<Fragment> = activity.supportFragmentManager.fragments): List<Fragment> =
        fragments.filter { it.isVisible }.flatMap { listOf(it) + visible(it.childFragmentManager.fragments) }

    /** Checks the screen, then touches [view] at its centre through its window. */
    private fun touch(view: View) {
        run.idle(300)
        assertUsable(view, view.rootView)
        windows().forEach { root -> controls(root).forEach { assertUsable(it, root) } }
        run.tap(view)
        run.idle(300)
    }

    /** A control has a size, lies in its window and shows a word or a picture (a field: its text or hint). */
    private fun assertUsable(view: View, root: View) {
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        val name = if (view.id == View.NO_ID) view.javaClass.simpleName else view.resources.getResourceEntryName(view.id)
        val where = "$name at ${at[0]},${at[1]}, ${view.width}x${view.height} px, in a window of ${root.width}x${root.height}"
        assertTrue("$where: 0 px", view.width > 0 && view.height > 0)
        assertTrue("$where: off its window", at[0] >= 0 && at[1] >= 0 && at[0] + view.width <= root.width && at[1] + view.height <= root.height)
        val word = when (view) {
            is MaterialButton -> view.text.isNotBlank() || view.icon != null
            is TextView -> view.text.isNotBlank() || !view.hint.isNullOrBlank() || view.compoundDrawables.any { it != null }
            is ImageButton -> view.drawable != null
            else -> true
        }
        assertTrue("$where: no word or picture", word)
    }

    /** The root views of the windows shown: the activity's, and those of its dialogs and sheets. */
    private fun windows(): List<View> {
        val global = Class.forName("android.view.WindowManagerGlobal")
        val views = global.getDeclaredField("mViews").apply { isAccessible = true }.get(global.getMethod("getInstance").invoke(null))
        return (views as List<*>).filterIsInstance<View>().filter { it.isShown }
    }

    /** The shown views that take a tap or typing, leaving out those in lists and scrolling views. */
    private fun controls(view: View): List<View> = when {
        !view.isShown || view is RecyclerView || view is ViewPager || view is ViewPager2 || view is ScrollView ||
            view is NestedScrollView || view is HorizontalScrollView || view is AbsListView -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { controls(view.getChildAt(it)) } + listOf(view).filter { it.hasOnClickListeners() }
        else -> listOf(view).filter { it.hasOnClickListeners() || it is EditText }
    }
}
