/*
 * Makes the caregiver home screen callable as a destination, running its invoke within the
 * animated content scope of the navigation host.
 */
package com.syleza.careagapeseniorhomes.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.syleza.careagapeseniorhomes.ui.caregiver.CaregiverHomeScreen

internal class CaregiverHomeRoute(private val nav: NavHostController) {
    @Composable
    operator fun AnimatedContentScope.invoke(backStackEntry: NavBackStackEntry) {
        // Only navigation is passed through, so this screen takes no route arguments.
        CaregiverHomeScreen(nav)
    }
}
