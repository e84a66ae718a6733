/*
 * Stores HomePrefs as JSON under one string key per (userId, facilityId) pair in the home
 * DataStore. observe decodes that key on each emission, and current takes only the first emission.
 * save overwrites the key and revertToDefault deletes it. Missing, blank or unparsable JSON reads
 * as HomePrefs.Default.
 */
package com.syleza.careagapeseniorhomes.core

import android.content.Context
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import com.google.gson.Gson
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

class HomePrefsStore(private val context: Context) {
    private val gson = Gson()

    /**
     * Example: user 7 at facility 3 maps to the key home_prefs_7_3.
     */
    internal fun keyFor(userId: Int, facilityId: Int): Preferences.Key<String> =
        stringPreferencesKey("home_prefs_${userId}_${facilityId}")

    fun observe(userId: Int, facilityId: Int): Flow<HomePrefs> =
        context.homePrefsStore.data.map { prefs ->
            decode(prefs[keyFor(userId, facilityId)])
        }

    suspend fun current(userId: Int, facilityId: Int): HomePrefs =
        observe(userId, facilityId).first()

    suspend fun save(userId: Int, facilityId: Int, prefs: HomePrefs) {
        // The stored JSON always carries version 1, whatever version the caller passed.
        context.homePrefsStore.edit { stored ->
            stored[keyFor(userId, facilityId)] = gson.toJson(prefs.copy(version = 1))
        }
    }

    suspend fun revertToDefault(userId: Int, facilityId: Int) {
        // Once the key is removed, observe emits HomePrefs.Default for this pair.
        context.homePrefsStore.edit { prefs ->
            prefs.remove(keyFor(userId, facilityId))
        }
    }

    internal fun decode(json: String?): HomePrefs {
        if (json.isNullOrBlank()) return HomePrefs.Default
        return try {
            gson.fromJson(json, HomePrefs::class.java) ?: HomePrefs.Default
        } catch (_: Exception) {
            HomePrefs.Default
        }
    }
}
