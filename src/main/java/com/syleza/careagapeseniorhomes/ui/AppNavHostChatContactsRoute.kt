/*
 * Bridges a nav-host destination to the chat contacts screen, passing along only the shared
 * controller.
 */
package com.syleza.careagapeseniorhomes.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.syleza.careagapeseniorhomes.ui.chat.ChatContactsScreen

class AppNavHostChatContactsRoute(
    private val nav: NavHostController,
) {
    /**
     * Scope and entry are unused, because this destination reads no arguments.
     */
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        ChatContactsScreen(nav = nav)
    }
}
