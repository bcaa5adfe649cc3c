/*
 * Walks the first-run flow in a real activity under Robolectric. firstRun() starts
 * LauncherActivity and follows the activity it launches; each test then waits for fragments with
 * await() before binding their views. click() and idleUntil() let the run settle after each input,
 * since screens appear asynchronously. The tests go from the welcome slides to the terms and into
 * the notification step, granting or refusing POST_NOTIFICATIONS by hand and checking the browser
 * and settings intents. Where the flow ends depends on RemoteConfigRepository.
 */
package ru.drarerio.app.ui.welcome

import android.Manifest
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.provider.Settings
import android.text.Spanned
import android.text.style.ClickableSpan
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.env.RemoteConfigRepository
import app.network.SettingsStore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.drarerio.app.ProgramRun
import ru.drarerio.app.R
import ru.drarerio.app.databinding.FragmentNotificationsBinding
import ru.drarerio.app.databinding.FragmentTermsAndPrivacyBinding
import ru.drarerio.app.databinding.FragmentWelcomeBinding
import ru.drarerio.app.databinding.FragmentWelcomeItemBinding
import ru.drarerio.app.ui.navigation.BottomNavigationFragment
import ru.drarerio.app.ui.navigation.LauncherActivity
import ru.drarerio.app.ui.navigation.authorization.AuthorizationDialogFragment
import ru.drarerio.app.ui.welcome.notifications.NotificationsFragment

/**
 * U02-U04: a first run from LauncherActivity through the welcome slides, the terms and the
 * notification step, against the backend replacement.
 */
@RunWith(RobolectricTestRunner::class)
class WelcomeTest {
    /**
     * Both are set in firstRun() before each test.
     */
    private lateinit var run: ProgramRun
    private lateinit var activity: FragmentActivity

    @Before
    fun firstRun() {
        run = ProgramRun()
        val launcher = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
        // The launcher only starts another activity; that intent is read back from its shadow.
        val next = shadowOf(launcher).nextStartedActivity
        // The activity class named by the intent is built with the same intent and made visible,
        // so fragments can report isVisible. asSubclass fails if the class is not a
        // FragmentActivity.
        activity = Robolectric.buildActivity(Class.forName(next.component!!.className).asSubclass(FragmentActivity::class.java), next)
            .setup().visible().get()
    }

    @After
    fun close() = run.close()

    /**
     * Walks the fragment tree depth first, descending only into visible fragments and listing each
     * parent before its children. So the last match is the most deeply nested one, or the one
     * added last.
     */
    private fun visible(fragments: List<Fragment>): List<Fragment> =
        fragments.filter { it.isVisible }.flatMap { listOf(it) + visible(it.childFragmentManager.fragments) }

    private inline fun <reified T : Fragment> await(): T {
        var found: T? = null
        // found is assigned inside the condition, so the fragment seen on the final check is the
        // one returned. If it never shows, the error lists what was visible instead.
        run.idleUntil { found = visible(activity.supportFragmentManager.fragments).filterIsInstance<T>().lastOrNull(); found != null }
        return found ?: throw AssertionError("${T::class.java.simpleName} not shown; visible: ${visible(activity.supportFragmentManager.fragments).map { it.javaClass.simpleName }}")
    }

    /**
     * Clicks, then idles the run with 100 so that work posted by the click can take effect before
     * the next lookup.
     */
    private fun click(view: android.view.View) {
        view.performClick()
        run.idle(100)
    }

    /**
     * Text of the slide fragment that await() finds last, which the test reads as the current
     * slide.
     */
    private fun slideText(): CharSequence =
        FragmentWelcomeItemBinding.bind(await<WelcomeItemFragment>().requireView()).textView.text

    private fun openTerms(): WelcomeTermsAndPrivacyFragment {
        click(FragmentWelcomeBinding.bind(await<WelcomeFragment>().requireView()).nextButton)
        return await()
    }

    @Test
    fun theSlidesGoOneByOneAndTheLastLeadsToTheTerms() {
        val welcome = FragmentWelcomeBinding.bind(await<WelcomeFragment>().requireView())
        val pager = welcome.viewPager
        // The slides are filled in after the pager appears, so the test waits until the adapter
        // reports four.
        assertTrue(run.idleUntil { pager.adapter?.itemCount == 4 })
        assertEquals(activity.getString(R.string.welcome_find_and_mark_tv_shows), slideText())
        // Each skip moves one page, so three skips go from page 0 to page 3, the last slide.
        repeat(3) { click(welcome.skipButton) }
        assertEquals(3, pager.currentItem)
        // A skip on the last slide leaves the pager and opens the terms.
        click(welcome.skipButton)
        await<WelcomeTermsAndPrivacyFragment>()
    }

    @Test
    fun theTermsOpenTheirDocumentInTheBrowserAndAcceptingAsksForNotifications() {
        val terms = openTerms()
        val text = FragmentTermsAndPrivacyBinding.bind(terms.requireView()).subtitleText
        // The subtitle carries the links as clickable spans. The first one is tapped and must open
        // a browser.
        val links = (text.text as Spanned).getSpans(0, text.text.length, ClickableSpan::class.java)
        assertEquals(2, links.size)
        links[0].onClick(text)
        run.idle(100)
        // nextStartedActivity pops the newest started intent from the application shadow; here it
        // is an ACTION_VIEW with an https address.
        val browser = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertTrue(browser.dataString!!.startsWith("https://"))

        click(FragmentTermsAndPrivacyBinding.bind(terms.requireView()).button)
        await<NotificationsFragment>()
        // Accepting the terms does not end the first run; isFirstRun turns false only after the
        // notification step.
        assertTrue(run.koin<SettingsStore>().isFirstRun)
    }

    @Test
    fun theNotificationStepRequestsThePermissionAndThenProceeds() {
        val manager = activity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // With notifications off, the step starts with its disabled text and offers a permission
        // request.
        shadowOf(manager).setNotificationsEnabled(false)
        click(FragmentTermsAndPrivacyBinding.bind(openTerms().requireView()).button)
        val step = await<NotificationsFragment>()
        val title = FragmentNotificationsBinding.bind(step.requireView()).firstTextView
        assertTrue(run.idleUntil { title.text == activity.getString(R.string.requesting_notifications_disabled_first_text) })

        click(FragmentNotificationsBinding.bind(step.requireView()).firstButton)
        // Robolectric shows no permission dialog and only records the request. So the test enables
        // notifications, grants the permission and calls onRequestPermissionsResult itself.
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.POST_NOTIFICATIONS), request.requestedPermissions.toList())
        shadowOf(manager).setNotificationsEnabled(true)
        shadowOf(activity).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        val button = FragmentNotificationsBinding.bind(step.requireView()).firstButton
        // Once notifications are on, the same button switches to proceed.
        assertTrue(run.idleUntil { button.text == activity.getString(R.string.proceed) })

        click(FragmentNotificationsBinding.bind(step.requireView()).firstButton)
        // The screen that follows depends on the remote story flag, so both outcomes are accepted.
        if (run.koin<RemoteConfigRepository>().isStoryEnabled()) await<AuthorizationDialogFragment>() else await<BottomNavigationFragment>()
        assertFalse(run.koin<SettingsStore>().isFirstRun)
    }

    @Test
    fun aRequestRefusedAtOnceOpensTheAppsNotificationSettings() {
        val manager = activity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        shadowOf(manager).setNotificationsEnabled(false)
        click(FragmentTermsAndPrivacyBinding.bind(openTerms().requireView()).button)
        val step = FragmentNotificationsBinding.bind(await<NotificationsFragment>().requireView())
        assertTrue(run.idleUntil { step.firstTextView.text == activity.getString(R.string.requesting_notifications_disabled_first_text) })

        step.firstButton.performClick()
        // This click is not followed by idle(100), so the test waits for the request to be
        // recorded.
        assertTrue(run.idleUntil { shadowOf(activity).lastRequestedPermission != null })
        val request = shadowOf(activity).lastRequestedPermission
        // Drains the intents started earlier, so the next read can only be the one sent after the
        // refusal.
        while (shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity != null) Unit
        // The refusal is delivered right after the request, and the test expects it to open the
        // app's notification settings.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        var settings: Intent? = null
        assertTrue(run.idleUntil { settings = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity; settings != null })
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings!!.action)
        // The step also switches to its denied text.
        assertEquals(activity.getString(R.string.requesting_notifications_denied_first_text), step.firstTextView.text)
    }
}
