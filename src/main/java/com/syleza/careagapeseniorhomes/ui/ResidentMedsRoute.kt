/*
 * Supplies the resident meds destination, passing the controller and the "residentId" argument,
 * read through argInt, to ResidentMedsScreen and reading nothing else.
 */
package com.syleza.careagapeseniorhomes.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.syleza.careagapeseniorhomes.ui.residents.ResidentMedsScreen

internal fun residentMedsRoute(nav: NavHostController): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit =
        { entry ->
            ResidentMedsScreen(nav, entry.argInt("residentId"))
        }
