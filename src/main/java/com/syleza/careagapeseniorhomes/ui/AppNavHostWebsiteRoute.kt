/*
 * Routes the website destination to its screen, handing over only the shared controller; the
 * animation scope and back-stack entry are accepted but not read.
 */
package com.syleza.careagapeseniorhomes.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.syleza.careagapeseniorhomes.ui.p2.WebsiteScreen

class AppNavHostWebsiteRoute(
    private val nav: NavHostController,
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        WebsiteScreen(navController = nav)
    }
}
