package com.syleza.careagapeseniorhomes

import android.app.Application
import androidx.navigation.NavBackStackEntry
import com.syleza.careagapeseniorhomes.core.AppPrefsStore
import com.syleza.careagapeseniorhomes.core.HomePrefsStore
import com.syleza.careagapeseniorhomes.core.MedPassOutbox
import com.syleza.careagapeseniorhomes.core.MedPassSync
import com.syleza.careagapeseniorhomes.core.SessionManager
import com.syleza.careagapeseniorhomes.core.UsageReporter
import kotlinx.coroutines.runBlocking

class App : Application() {
    companion object {
        /**
         * Set in onCreate, so reading it before the Application is created throws
         * UninitializedPropertyAccessException.
         */
        lateinit var instance: App
            private set

        /** Home section (tab) of the route on screen; AppNavHost keeps it in step with the route. */
        var currentFacilityTab: String? = null

        /** Tabs chosen explicitly for a back stack entry; AppNavHost leaves those entries' tab alone. */
        val lastExplicitFacilityTab = mutableMapOf<NavBackStackEntry, String>()
    }

    /**
     * These stores are created once per process and are only assigned inside onCreate.
     */
    lateinit var sessionManager: SessionManager
        private set
    lateinit var homePrefsStore: HomePrefsStore
        private set
    lateinit var appPrefsStore: AppPrefsStore
        private set

    // Med-pass offline sync: app-scoped outbox and the sync that drains it.
    lateinit var medPassOutbox: MedPassOutbox
        private set
    lateinit var medPassSync: MedPassSync
        private set

    override fun onCreate() {
        super.onCreate()
        // Assigned first so anything started below can already reach App.instance.
        instance = this
        sessionManager = SessionManager(this)
        homePrefsStore = HomePrefsStore(this)
        appPrefsStore = AppPrefsStore(this)
        // Restore the session's runtime state synchronously before any screen starts.
        runBlocking { sessionManager.hydrateRuntime() }
        // Started after hydration, so it sees the restored session state.
        UsageReporter.start(this)
        // Create the outbox and start the sync before any med-pass UI is shown.
        medPassOutbox = MedPassOutbox(this)
        // The sync needs the outbox it drains, so the outbox must exist first.
        medPassSync = MedPassSync(this, medPassOutbox)
        medPassSync.start()
    }
}
