/*
 * Wraps the login screen as a navigation destination, passing it the controller captured at
 * construction.
 */
package com.syleza.careagapeseniorhomes.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.syleza.careagapeseniorhomes.ui.login.LoginScreen

internal class LoginDestination(private val nav: NavHostController) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // No argument is read from the entry; the screen gets only the controller.
        LoginScreen(nav = nav)
    }
}
