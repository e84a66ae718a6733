/*
 * Wraps the caregiver profile screen as a navigation destination, forwarding the stored
 * controller.
 */
package com.syleza.careagapeseniorhomes.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.syleza.careagapeseniorhomes.ui.caregiver.MyProfileScreen

/**
 * The controller is the only state; each invocation passes that same instance to the screen.
 */
internal class MyProfileDestination(private val nav: NavHostController) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        MyProfileScreen(nav = nav)
    }
}
