package com.syleza.careagapeseniorhomes.core

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat

/**
 * Runtime permissions the app asks for in one batch: RECORD_AUDIO, CAMERA and,
 * on Android 13+, POST_NOTIFICATIONS.
 */
object AppPermissions {

    /** The full set we ask for. */
    fun required(): Array<String> = buildList {
        add(Manifest.permission.RECORD_AUDIO)
        add(Manifest.permission.CAMERA)
        // POST_NOTIFICATIONS is a runtime permission only from Android 13 (TIRAMISU), so it is
        // left out below that level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            add(Manifest.permission.POST_NOTIFICATIONS)
        }
    }.toTypedArray()

    /** Subset still NOT granted — only these need requesting. */
    fun missing(context: Context): Array<String> =
        required().filter {
            // Anything not PERMISSION_GRANTED counts as missing, including permissions the user
            // denied before.
            ContextCompat.checkSelfPermission(context, it) !=
                PackageManager.PERMISSION_GRANTED
        }.toTypedArray()

    /** Persisted "we've asked before" flag. */
    private const val PREFS = "syleza_permissions"
    /**
     * Changing this key makes every install look never prompted, so a non-forced launch would ask
     * again.
     */
    private const val KEY_PROMPTED = "runtime_prompted_v1"

    fun wasPrompted(context: Context): Boolean =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .getBoolean(KEY_PROMPTED, false)

    fun markPrompted(context: Context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .edit().putBoolean(KEY_PROMPTED, true).apply()
    }
}
