/*
 * Supplies the resident invoices destination, reading "residentId" from the entry through argInt
 * and passing it with the controller to ResidentInvoicesScreen, with no other arguments used.
 */
package com.syleza.careagapeseniorhomes.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.syleza.careagapeseniorhomes.ui.residents.ResidentInvoicesScreen

internal fun residentInvoicesRoute(nav: NavHostController): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit =
        { entry ->
            ResidentInvoicesScreen(nav, entry.argInt("residentId"))
        }
