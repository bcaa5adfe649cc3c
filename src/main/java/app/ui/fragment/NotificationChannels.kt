/*
 * Registers the app's notification channels, one for each of six push types. The ids of channels
 * already known to the NotificationManager are collected first, and a channel is created only when
 * its push type value is not among them. Repeated calls therefore leave existing channels in place
 * and add only the missing ones. Titles and descriptions come from string resources; the three
 * reply channels and the promotions channel get an empty description. Every channel is created
 * with default importance.
 */
package app.ui.fragment

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import push.PushType
import ru.drarerio.app.R

fun NotificationManager.createMissingChannels(context: Context) {
    // Holds the ids, not builders, of the channels already registered.
    val stringBuilders = mutableListOf<String>()
    for (channel in notificationChannels) {
        stringBuilders += channel.id
    }
    // Channel ids are the PushType values, so this check matches channels created by this
    // function.
    if (!stringBuilders.contains(PushType.NEW_EPISODE_REPLY.value)) {
        val name = context.getString(R.string.notification_channel_new_episode_reply)
        createChannel(
            name,
            "",
            PushType.NEW_EPISODE_REPLY.value
        )
    }
    if (!stringBuilders.contains(PushType.NEW_MOVIE_REPLY.value)) {
        val name = context.getString(R.string.notification_channel_new_movie_reply)
        createChannel(
            name,
            "",
            PushType.NEW_MOVIE_REPLY.value
        )
    }
    if (!stringBuilders.contains(PushType.NEW_NEWS_REPLY.value)) {
        val name = context.getString(R.string.notification_channel_new_news_reply)
        createChannel(
            name,
            "",
            PushType.NEW_NEWS_REPLY.value
        )
    }
    if (!stringBuilders.contains(PushType.NEW_EPISODES.value)) {
        // Only the new-episodes and achievement channels carry a description text.
        val name = context.getString(R.string.notification_channel_new_episode)
        val description = context.getString(R.string.notification_channel_new_episode_description)
        createChannel(
            name,
            description,
            PushType.NEW_EPISODES.value
        )
    }
    if (!stringBuilders.contains(PushType.NEW_ACHIEVEMENT.value)) {
        val name = context.getString(R.string.notification_channel_new_achievement)
        val description =
            context.getString(R.string.notification_channel_new_achievement_description)
        createChannel(
            name,
            description,
            PushType.NEW_ACHIEVEMENT.value
        )
    }
    if (!stringBuilders.contains(PushType.PROMOTIONS.value)) {
        val name = context.getString(R.string.notification_channel_promotions)
        createChannel(
            name,
            "",
            PushType.PROMOTIONS.value
        )
    }
}

private fun NotificationManager.createChannel(
    name: String,
    description: String,
    id: String,
) {
    createNotificationChannel(NotificationChannel(id, name, NotificationManager.IMPORTANCE_DEFAULT).apply {
        this.description = description
    })
}
