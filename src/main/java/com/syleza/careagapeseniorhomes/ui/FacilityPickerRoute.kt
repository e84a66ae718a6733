/*
 * Supplies the content for the facility picker destination; it reads nothing from the back stack
 * entry and passes only the navigation controller to FacilityPickerScreen.
 */
package com.syleza.careagapeseniorhomes.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.syleza.careagapeseniorhomes.ui.home.FacilityPickerScreen

internal fun facilityPickerRoute(nav: NavHostController): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit =
        { FacilityPickerScreen(nav) }
