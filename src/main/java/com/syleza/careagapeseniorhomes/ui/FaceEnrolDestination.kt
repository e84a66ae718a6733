/*
 * Wraps the face enrolment screen as a navigation destination, giving it only the stored
 * controller.
 */
package com.syleza.careagapeseniorhomes.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.syleza.careagapeseniorhomes.ui.security.FaceEnrolScreen

internal class FaceEnrolDestination(private val nav: NavHostController) {
    /**
     * Being composable, invoke can run again on recomposition; it keeps no state of its own and
     * only forwards to the screen.
     */
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        FaceEnrolScreen(nav = nav)
    }
}
