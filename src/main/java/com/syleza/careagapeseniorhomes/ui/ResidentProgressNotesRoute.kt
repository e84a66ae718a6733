/*
 * Builds the progress notes destination from a resident id and an "openAdd" flag, both read from
 * the entry's arguments Bundle.
 */
package com.syleza.careagapeseniorhomes.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.syleza.careagapeseniorhomes.ui.residents.ResidentProgressNotesScreen

/**
 * This route reads the Bundle directly instead of using argInt. If there is no Bundle, the id
 * becomes 0 and openAdd becomes false. Bundle.getInt and getBoolean return those same values for
 * absent keys.
 */
internal fun residentProgressNotesRoute(nav: NavHostController): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit =
        { entry ->
            ResidentProgressNotesScreen(
                nav,
                entry.arguments?.getInt("residentId") ?: 0,
                entry.arguments?.getBoolean("openAdd") ?: false,
            )
        }
