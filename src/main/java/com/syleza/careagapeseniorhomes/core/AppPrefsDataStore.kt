package com.syleza.careagapeseniorhomes.core

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.preferencesDataStore
import androidx.datastore.preferences.core.Preferences

/**
 * The delegate makes one store per file name per process; declaring another delegate with
 * "syleza_app" would clash.
 */
internal val Context.appPrefsStore: DataStore<Preferences> by preferencesDataStore(name = "syleza_app")
