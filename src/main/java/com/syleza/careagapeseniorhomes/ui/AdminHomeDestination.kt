/*
 * Renders the admin home screen for a navigation destination and hands it the NavHostController so
 * the screen can navigate onward. It reads nothing from the back-stack entry.
 */
package com.syleza.careagapeseniorhomes.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.syleza.careagapeseniorhomes.ui.home.AdminHomeScreen

internal class AdminHomeDestination(private val nav: NavHostController) {

    @Composable
    operator fun invoke(
        animatedVisibilityScope: AnimatedContentScope,
        entry: NavBackStackEntry
    ) {
        AdminHomeScreen(nav = nav)
    }
}
