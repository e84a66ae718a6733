/*
 * Renders a back icon button whose tap pops the navigation back stack.
 */
package com.syleza.careagapeseniorhomes.ui.home

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import com.syleza.careagapeseniorhomes.ui.theme.textPrimary

/**
 * Top-bar back affordance for [CustomizeHomeScreen] — pop the nav back stack.
 */
internal @Composable
fun CustomizeHomeScreenBackButton(nav: NavHostController) {
    // The Boolean result of popBackStack is ignored.
    IconButton(onClick = { nav.popBackStack() }) {
        // The auto-mirrored arrow flips in right-to-left layouts, and "Back" is the content
        // description read by accessibility services.
        Icon(Icons.AutoMirrored.Outlined.ArrowBack, "Back", tint = textPrimary)
    }
}
