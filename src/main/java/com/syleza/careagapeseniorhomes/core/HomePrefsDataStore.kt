/*
 * Attaches to Context one shared Preferences DataStore for home dashboard preferences.
 */
package com.syleza.careagapeseniorhomes.core

import android.content.Context
import androidx.datastore.preferences.preferencesDataStore

internal val Context.homePrefsStore by preferencesDataStore(name = "syleza_home_prefs")
