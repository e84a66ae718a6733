/*
 * Shows a themed splash screen for 1.5 seconds, then opens MainActivity and closes itself with a
 * fade. The theme comes from the stored app prefs, and the status bar icons switch between light
 * and dark to match it.
 */
package com.syleza.careagapeseniorhomes

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.enableEdgeToEdge
import androidx.activity.compose.setContent
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.core.view.WindowCompat
import androidx.lifecycle.lifecycleScope
import com.syleza.careagapeseniorhomes.core.AppPrefs
import com.syleza.careagapeseniorhomes.ui.theme.SylezaTheme
import com.syleza.careagapeseniorhomes.ui.theme.isCkDark
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SplashActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContent {
            // Until the store emits, the default AppPrefs theme is used, so the first frames may
            // show the default theme.
            val appPrefs by App.instance.appPrefsStore.prefs.collectAsState(initial = AppPrefs())
            SylezaTheme(themeMode = appPrefs.themeMode) {
                val dark = isCkDark()
                // This runs after each recomposition, so the icon tint follows a theme change once
                // the prefs load.
                SideEffect {
                    WindowCompat.getInsetsController(window, window.decorView)
                        .isAppearanceLightStatusBars = !dark
                }
                SplashContent()
            }
        }
        // lifecycleScope cancels this if the activity is destroyed before the delay ends, so
        // MainActivity is not started then.
        lifecycleScope.launch {
            delay(1500)
            startActivity(Intent(this@SplashActivity, MainActivity::class.java))
            finish()
            @Suppress("DEPRECATION")
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        }
    }
}
