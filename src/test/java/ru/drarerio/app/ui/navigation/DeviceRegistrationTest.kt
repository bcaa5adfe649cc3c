package ru.drarerio.app.ui.navigation

import authorization.AuthorizationViewModel
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.messaging.FirebaseMessaging
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import ru.drarerio.app.ProgramRun
import ru.drarerio.app.cloudmessaging.MyFirebaseMessagingService

/**
 * U12: a signed-in start registers the device with the push token Firebase gave, and a token
 * Firebase renews later is registered too; the server keeps the latest.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [DeviceRegistrationTest.Fcm::class], instrumentedPackages = ["com.google.firebase.messaging"])
class DeviceRegistrationTest {
    private lateinit var run: ProgramRun

    @After
    fun stop() = run.close()

    @Test
    fun signedInStartRegistersThePushTokenAndANewTokenReplacesIt() {
        run = ProgramRun("alice", "password1").start()
        assertTrue(run.idleUntil { run.server.pushToken("alice") == Fcm.TOKEN })
        Robolectric.setupService(MyFirebaseMessagingService::class.java).onNewToken("fcm-token-2")
        assertTrue(run.idleUntil { run.server.pushToken("alice") == "fcm-token-2" })
    }

    @Test
    fun signingInAfterASignedOutStartRegistersThePushToken() {
        run = ProgramRun().start()
        run.koin<AuthorizationViewModel>().loginByLoginAndPassword("alice", "password1")
        assertTrue(run.idleUntil { run.server.pushToken("alice") == Fcm.TOKEN })
    }

    /** FCM has no backend here (nor a Firebase component in this build): the token it issues is this one. */
    @Implements(FirebaseMessaging::class)
    class Fcm {
        @Implementation
        protected fun getToken(): Task<String> = Tasks.forResult(TOKEN)

        @Implementation
        protected fun setAutoInitEnabled(enable: Boolean) {
        }

        companion object {
            const val TOKEN = "fcm-token-1"

            // made without its constructor, which would need the Firebase component; Robolectric's own set-up then gives it this shadow
            @JvmStatic
            @Implementation
            fun getInstance(): FirebaseMessaging = (unsafe.allocateInstance(FirebaseMessaging::class.java) as FirebaseMessaging).also {
                FirebaseMessaging::class.java.getDeclaredMethod("\$\$robo\$init").apply { isAccessible = true }.invoke(it)
            }

            private val unsafe = sun.misc.Unsafe::class.java.getDeclaredField("theUnsafe").apply { isAccessible = true }.get(null) as sun.misc.Unsafe
        }
    }
}
