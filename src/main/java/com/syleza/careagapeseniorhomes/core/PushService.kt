package com.syleza.careagapeseniorhomes.core

import android.app.PendingIntent
import android.content.Intent
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.syleza.careagapeseniorhomes.MainActivity
import com.syleza.careagapeseniorhomes.R
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

// FCM push receiver — builds and displays a notification for each message
// delivered to onMessageReceived. Tapping it opens MainActivity with the
// message's route and reference id as extras.
class PushService : FirebaseMessagingService() {

    override fun onNewToken(token: String) {
        // Token rotated — re-register so the new token actually pushes.
        PushRegistration.register()
    }

    override fun onMessageReceived(message: RemoteMessage) {
        // The channel passed to the builder must exist before posting, so channels are ensured
        // before every message.
        PushChannels.ensure(this)

        // Notification payload fields take precedence over data fields; "Syleza" and an empty
        // body are the last fallbacks.
        val title = message.notification?.title
            ?: message.data["title"]
            ?: "Syleza"
        val body = message.notification?.body
            ?: message.data["body"]
            ?: ""
        val route = message.data["route"].orEmpty()
        // Per-message channel wins; fall back to route mapping.
        val channelId = message.notification?.channelId ?: channelFor(route)

        val tapIntent = Intent(this, MainActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            putExtra("push_route",        route)
            putExtra("push_reference_id", message.data["referenceId"].orEmpty())
        }
        // The request code is the route's hash, so messages with the same route share one
        // PendingIntent, and FLAG_UPDATE_CURRENT gives it the latest message's extras.
        val pending = PendingIntent.getActivity(
            this,
            route.hashCode(),
            tapIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        // Priority is raised only for the medpass channel; every other channel, including one
        // named by the message, gets default priority.
        val notif = NotificationCompat.Builder(this, channelId)
            .setSmallIcon(R.drawable.ic_stat_notify)
            .setContentTitle(title)
            .setContentText(body)
            .setStyle(NotificationCompat.BigTextStyle().bigText(body))
            .setAutoCancel(true)
            .setContentIntent(pending)
            .setPriority(
                if (channelId == "syleza_medpass") NotificationCompat.PRIORITY_HIGH
                else NotificationCompat.PRIORITY_DEFAULT
            )
            .build()

        try {
            // The id is also the route's hash, so a new message with the same route replaces the
            // earlier notification. Every message without a route shares one id.
            NotificationManagerCompat.from(this).notify(route.hashCode(), notif)
        } catch (_: SecurityException) {
            // Notification permission denied — ignore.
        }
    }

    /**
     * The first matching substring wins, so a route containing both "medPass" and "chat" goes to
     * the medpass channel.
     */
    private fun channelFor(route: String): String = when {
        route.contains("medPass", ignoreCase = true) -> "syleza_medpass"
        route.contains("chat",    ignoreCase = true) -> "syleza_chat"
        route.contains("offDays", ignoreCase = true) -> "syleza_leave"
        route.contains("timeClock", ignoreCase = true) -> "syleza_shift"
        else -> "syleza_general"
    }
}
