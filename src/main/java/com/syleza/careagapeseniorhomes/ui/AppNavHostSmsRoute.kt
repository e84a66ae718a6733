/*
 * Shows the SMS screen for its nav destination, handing over the controller and reading no
 * arguments from the back-stack entry or animation scope.
 */
package com.syleza.careagapeseniorhomes.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.syleza.careagapeseniorhomes.ui.p2.SmsScreen

class AppNavHostSmsRoute(
    private val nav: NavHostController,
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        SmsScreen(navController = nav)
    }
}
