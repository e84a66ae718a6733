package com.syleza.careagapeseniorhomes

import android.app.Activity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.platform.LocalView
import androidx.core.view.WindowCompat

/**
 * Tints the status and navigation bars for the current theme. The status bar
 * stays dark in both themes, so its icons are always light; the navigation-bar
 * icons follow the theme.
 */
@Composable
internal fun SystemBars(dark: Boolean) {
    val view = androidx.compose.ui.platform.LocalView.current
    // Both status colors are dark, which is why light status icons are forced below.
    val statusColor = if (dark) 0xFF16233F.toInt() else 0xFF1E315A.toInt()
    val navColor = if (dark) 0xFF101418.toInt() else 0xFFF5F7FA.toInt()
    SideEffect {
        // Assumes the view's context is an Activity; any other context makes this cast throw.
        val window = (view.context as Activity).window
        window.statusBarColor = statusColor
        window.navigationBarColor = navColor
        val insets = WindowCompat.getInsetsController(window, view)
        insets.isAppearanceLightStatusBars = false
        // Light navigation icons would vanish on the light bar, so dark icons are used in the
        // light theme.
        insets.isAppearanceLightNavigationBars = !dark
    }
}
