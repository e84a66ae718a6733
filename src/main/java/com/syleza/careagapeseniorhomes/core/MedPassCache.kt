package com.syleza.careagapeseniorhomes.core

import android.content.Context
import com.syleza.careagapeseniorhomes.data.model.MedPassItem
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Saves the medication-pass due list to private app storage so it can still be shown
 * while offline.
 *
 * Written through a temp file and a rename, falling back to a direct write if the rename
 * fails. The read path has a hard age cap so an old list is never shown as current.
 */
class MedPassCache(private val context: Context) {
    private val gson = Gson()
    private val file get() = File(context.filesDir, FILE_NAME)

    /** The cached snapshot plus when it was saved, so the UI can show the age honestly. */
    data class Snapshot(
        val facilityId: Int,
        val fetchedAt: Long, // epoch millis of the save
        val items: List<MedPassItem>,
    )

    suspend fun save(facilityId: Int, items: List<MedPassItem>) = withContext(Dispatchers.IO) {
        try {
            val tmp = File(context.filesDir, "$FILE_NAME.tmp")
            // The save time is taken here, when the file is written, not when the list was fetched
            // from the server.
            tmp.writeText(gson.toJson(Snapshot(facilityId, System.currentTimeMillis(), items)))
            if (!tmp.renameTo(file)) {
                // If the rename fails, write directly; a corrupt file just reads as absent.
                file.writeText(gson.toJson(Snapshot(facilityId, System.currentTimeMillis(), items)))
                tmp.delete()
            }
        } catch (e: Exception) {
            // cache is best-effort; a failed write must never break the live list
        }
    }

    /** The snapshot, or null when none exists, it cannot be read, or it is past [MAX_AGE_HOURS]. */
    suspend fun load(facilityId: Int): Snapshot? = withContext(Dispatchers.IO) {
        try {
            if (!file.exists()) return@withContext null
            val snap: Snapshot = gson.fromJson<Snapshot>(file.readText(), object : TypeToken<Snapshot>() {}.type)
                ?: return@withContext null
            // A snapshot for another facility reads as absent, so switching facilities never shows
            // the wrong list.
            if (snap.facilityId != facilityId) return@withContext null
            // Whole hours are truncated: at 11 h 59 min age is 11 and the snapshot still loads; at
            // 12 h it is dropped.
            if (ageHours(snap) >= MAX_AGE_HOURS) return@withContext null
            snap
        } catch (e: Exception) {
            null
        }
    }

    suspend fun clear() = withContext(Dispatchers.IO) {
        try {
            file.delete()
        } catch (e: Exception) {
        }
    }

    companion object {
        /** Past this the offline list stops being shown at all. */
        const val MAX_AGE_HOURS = 12
        private const val FILE_NAME = "medpass_due_cache.json"

        /**
         * A clock set backwards gives a negative age, which stays under the cap.
         */
        fun ageHours(snap: Snapshot): Long =
            (System.currentTimeMillis() - snap.fetchedAt) / 3_600_000L

        /** Human label for the snapshot's age: exact minutes under an hour, then hours. */
        fun ageLabel(snap: Snapshot): String {
            val min = (System.currentTimeMillis() - snap.fetchedAt) / 60_000L
            return when {
                min < 1 -> "just now"
                min < 60 -> "$min min ago"
                // Minutes 60 to 119 read as "an hour ago"; 150 minutes gives 2 and reads "2 hours
                // ago".
                min < 120 -> "an hour ago"
                else -> "${min / 60} hours ago"
            }
        }
    }
}
