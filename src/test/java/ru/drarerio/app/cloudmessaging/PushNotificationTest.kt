/*
 * Delivers Firebase messages straight to MyFirebaseMessagingService and reads the posted
 * notifications from Robolectric's NotificationManager shadow. It then replays a notification's
 * tap intent into LauncherActivity. open listens on IntentDispatcher through a lifecycle owner
 * that is already resumed, and returns whatever intent reaches it once the main looper idles. Each
 * test therefore checks both the posted notification and the extras that arrive at routing.
 */
package ru.drarerio.app.cloudmessaging

import android.app.NotificationManager
import android.content.Intent
import android.os.Bundle
import app.network.SettingsStore
import app.styles.IntentDispatcher
import com.google.firebase.messaging.RemoteMessage
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import ru.drarerio.app.ui.navigation.LauncherActivity

/**
 * A push with a notification block is shown on the channel of its push type; tapping it opens
 * LauncherActivity, which hands the push extras to the flow screen's routing (IntentDispatcher).
 */
@RunWith(RobolectricTestRunner::class)
// IntentDispatcher is a process-wide object; its own sandbox keeps other tests' flow screens from taking the push.
@Config(instrumentedPackages = ["app.styles"])
class PushNotificationTest {

    @After
    fun stop() {
        // Koin started with this test's application is stopped so the next test's application can
        // start its own.
        stopKoin()
    }

    @Test
    fun newEpisodesPushIsShownAndItsTapIsRouted() {
        val context = RuntimeEnvironment.getApplication()
        // Set before any start, so LauncherActivity in open runs as it does after the welcome has
        // been seen.
        GlobalContext.get().get<SettingsStore>().setFirstRun(false)

        val service = Robolectric.setupService(MyFirebaseMessagingService::class.java)
        service.onMessageReceived(
            RemoteMessage(Bundle().apply {
                // The gcm.n. keys form the notification block that RemoteMessage reads from the
                // bundle; pushType and objectId travel as data.
                putString("gcm.n.e", "1")
                putString("gcm.n.title", "New episode")
                putString("gcm.n.body", "S01E02 is out")
                putString("pushType", "newEpisodes")
                putString("objectId", "42")
            })
        )

        // single() fails on none or on several, so exactly one notification must be posted.
        val posted = shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("newEpisodes", posted.channelId)
        // The intent that the notification's PendingIntent wraps, as the system would send it on a
        // tap.
        val tap = shadowOf(posted.contentIntent).savedIntent
        assertEquals(LauncherActivity::class.java.name, tap.component?.className)

        val routed = open(tap)

        assertEquals("newEpisodes", routed?.getStringExtra("pushType"))
        assertEquals("42", routed?.getStringExtra("objectId"))
    }

    @Test
    fun eachShownPushTapCarriesItsOwnPush() {
        val context = RuntimeEnvironment.getApplication()
        GlobalContext.get().get<SettingsStore>().setFirstRun(false)
        val service = Robolectric.setupService(MyFirebaseMessagingService::class.java)
        // Two pushes of different types: both must stay posted, and the achievement tap must carry
        // its own extras, achievement and 7, rather than the other push's.
        for ((type, id) in listOf("newEpisodes" to "42", "achievement" to "7")) {
            service.onMessageReceived(
                RemoteMessage(Bundle().apply {
                    putString("gcm.n.e", "1")
                    putString("gcm.n.title", type)
                    putString("pushType", type)
                    putString("objectId", id)
                })
            )
        }

        val posted = shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications
        assertEquals(2, posted.size)
        val routed = open(shadowOf(posted.single { it.channelId == "achievement" }.contentIntent).savedIntent)

        assertEquals("achievement", routed?.getStringExtra("pushType"))
        assertEquals("7", routed?.getStringExtra("objectId"))
    }

    /** Starts the program with a notification's tap intent and returns the intent it routes on to the screens. */
    private fun open(tap: Intent): Intent? {
        // setup takes the launcher through create, start and resume with the tap intent as its
        // starting intent.
        Robolectric.buildActivity(LauncherActivity::class.java, tap).setup()
        var routed: Intent? = null
        val flowScreen = object : LifecycleOwner {
            override val lifecycle = LifecycleRegistry(this).apply { currentState = Lifecycle.State.RESUMED }
        }
        // The observer is added only after the launcher has run, so the test expects
        // IntentDispatcher to hold the routed intent for a resumed observer that comes later.
        IntentDispatcher.observe(flowScreen) { routed = it }
        // Runs whatever delivery is queued on the main looper before the result is read; null
        // means nothing reached the observer.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        return routed
    }
}
