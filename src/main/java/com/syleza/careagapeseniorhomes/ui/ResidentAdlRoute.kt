/*
 * Supplies the resident Adl screen as destination content, taking the resident id from the entry's
 * "residentId" argument via argInt and passing the controller along unchanged.
 */
package com.syleza.careagapeseniorhomes.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.syleza.careagapeseniorhomes.ui.residents.ResidentAdlScreen

internal fun residentAdlRoute(nav: NavHostController): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit =
        { entry ->
            ResidentAdlScreen(nav, entry.argInt("residentId"))
        }
