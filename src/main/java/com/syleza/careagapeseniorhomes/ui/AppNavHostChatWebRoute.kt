/*
 * Maps the web chat destination onto its screen, giving it the controller and reading nothing from
 * the animation scope or back-stack entry.
 */
package com.syleza.careagapeseniorhomes.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.syleza.careagapeseniorhomes.ui.chat.ChatWebScreen

class AppNavHostChatWebRoute(
    private val nav: NavHostController,
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        ChatWebScreen(nav = nav)
    }
}
