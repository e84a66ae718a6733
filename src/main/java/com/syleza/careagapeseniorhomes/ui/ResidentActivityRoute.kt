/*
 * Maps a back stack entry to the resident activity screen: "residentId" is read with argInt and
 * passed with the navigation controller, and no other argument is read.
 */
package com.syleza.careagapeseniorhomes.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.syleza.careagapeseniorhomes.ui.residents.ResidentActivityScreen

internal fun residentActivityRoute(nav: NavHostController): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit =
        { entry ->
            ResidentActivityScreen(nav, entry.argInt("residentId"))
        }
