/*
 * Turns incoming push messages into system notifications and registers new push tokens with the
 * backend. onMessageReceived ignores messages without a notification payload. For the rest it
 * reads the push type, object id and URL from the data map, builds a notification that opens
 * LauncherActivity with the message's extras, and posts it under a tag and id derived from those
 * values. onNewToken starts registration in a coroutine on the service's own scope, and onDestroy
 * cancels that scope's job.
 */
package ru.drarerio.app.cloudmessaging

import android.annotation.SuppressLint
import android.app.Notification
import android.app.PendingIntent
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import push.PushType
import app.env.DeviceRepository
import ru.drarerio.app.R
import ru.drarerio.app.ui.navigation.LauncherActivity

class MyFirebaseMessagingService : FirebaseMessagingService() {

    /**
     * Resolved lazily through Koin and used only by onNewToken.
     */
    private val deviceRepository: DeviceRepository by inject()
    /**
     * A SupervisorJob keeps one failed registration from cancelling the scope for later ones.
     */
    private val job = SupervisorJob()
    private val scope = CoroutineScope(Dispatchers.Main + job)

    @SuppressLint("MissingPermission")
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)

        // Data-only messages stop here and show nothing.
        val notification = remoteMessage.notification ?: return
        val pushType = PushType.fromValue(remoteMessage.data["pushType"])

        // The notification's own channel comes first, then the push type's value, then "unknown".
        val channelId = notification.channelId ?: pushType?.value ?: "unknown"
        // A missing or non-numeric objectId becomes null here and 0 when the id is chosen below.
        val objectId = remoteMessage.data["objectId"]?.toIntOrNull()
        val url = remoteMessage.data["pushUrl"]
        val urlId = url?.toIntOrNull()

        // FLAG_IMMUTABLE is added only from API 23 up.
        val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE
        else PendingIntent.FLAG_ONE_SHOT

        // This when is an expression, so it must cover every PushType case and null.
        val smallIcon = when (pushType) {
            PushType.NEW_EPISODE_REPLY, PushType.NEW_NEWS_REPLY, PushType.NEW_MOVIE_REPLY -> R.drawable.ic_calendar
            null, PushType.NEW_ACHIEVEMENT, PushType.NEW_EPISODES, PushType.PROMOTIONS, PushType.PRO_GIFT ->
                R.drawable.ic_alert
        }
        // The later setContentText with the body replaces the title text set just before it.
        val appNotification: Notification = NotificationCompat.Builder(this, channelId)
            .setSmallIcon(smallIcon)
            .setColor(ContextCompat.getColor(applicationContext, R.color.notification_color))
            .setContentTitle(notification.title)
            .setContentText(notification.title)
            .setAutoCancel(true)
            .setAllowSystemGeneratedContextualActions(false)
            .setContentText(notification.body)
            .setPriority(remoteMessage.priority)
            // The request code follows the push's data, so a later push's tap gets its own extras
            // rather than the still-pending intent of an earlier one.
            .setContentIntent(
                PendingIntent.getActivity(
                    this, remoteMessage.data.hashCode(),
                    Intent(this, LauncherActivity::class.java).putExtras(remoteMessage.toIntent()),
                    flags
                )
            )
            .build()

        val pushTag = notification.tag
        val notificationTag = when (pushType) {
            null -> "unknown"
            PushType.NEW_EPISODE_REPLY, PushType.NEW_NEWS_REPLY, PushType.NEW_MOVIE_REPLY -> pushType.value
            // Promotions are tagged per URL id, e.g. url "15" gives value plus "_15"; a
            // non-numeric url gives "_null".
            PushType.PROMOTIONS -> pushType.value + "_" + urlId.toString()
            PushType.NEW_ACHIEVEMENT, PushType.NEW_EPISODES, PushType.PRO_GIFT -> pushType.value
        }
        // This tag, not notificationTag, is passed to notify, so pushes with the same id but
        // different title or body appear as separate entries.
        val debugTag = pushTag + "_" + notificationTag + "_" + notification.title + "_" + notification.body
        // Every known type uses objectId; a null type or missing objectId falls back to 0.
        val notificationId = when (pushType) {
            null -> null
            PushType.NEW_EPISODE_REPLY, PushType.NEW_NEWS_REPLY, PushType.NEW_MOVIE_REPLY -> objectId
            PushType.NEW_ACHIEVEMENT, PushType.NEW_EPISODES, PushType.PRO_GIFT -> objectId
            PushType.PROMOTIONS -> objectId
        } ?: 0
        // A notification with the same tag and id replaces the earlier one.
        NotificationManagerCompat.from(this).notify(debugTag, notificationId, appNotification)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels any registration coroutines still running.
        job.cancel()
    }

    override fun onNewToken(token: String) {
        scope.launch {
            deviceRepository.registerDevice(null, token)
        }
    }
}
