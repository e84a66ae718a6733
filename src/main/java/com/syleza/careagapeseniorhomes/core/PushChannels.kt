/*
 * Creates the five channels that pushes are posted to, each with a fixed id, a visible name and an
 * importance; only the med-pass channel is high importance.
 */
package com.syleza.careagapeseniorhomes.core

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build

/** Notification channels that PushService posts to. */
object PushChannels {
    fun ensure(context: Context) {
        // Notification channels exist only from API 26, so older devices return here with nothing
        // to create.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        val nm = context.getSystemService(NotificationManager::class.java) ?: return
        // Creating a channel whose id already exists does not add a second one, so this can run on
        // every start.
        listOf(
            NotificationChannel("syleza_medpass", "Med pass", NotificationManager.IMPORTANCE_HIGH),
            NotificationChannel("syleza_chat", "Chat", NotificationManager.IMPORTANCE_DEFAULT),
            NotificationChannel("syleza_leave", "Leave requests", NotificationManager.IMPORTANCE_DEFAULT),
            NotificationChannel("syleza_shift", "Shifts", NotificationManager.IMPORTANCE_DEFAULT),
            NotificationChannel("syleza_general", "General", NotificationManager.IMPORTANCE_DEFAULT),
        ).forEach(nm::createNotificationChannel)
    }
}
