/*
 * Lays out one section's tiles as a grid, and a tile tap sets fabExpanded to false before it
 * navigates to that tile's route.
 */
package com.syleza.careagapeseniorhomes.ui.home

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController

@Composable
internal fun SectionTiles(
    section: HomeSection,
    nav: NavHostController,
    fabExpanded: MutableState<Boolean>,
) = SectionGrid(
        tiles = section.tiles,
        onTileClick = { route ->
            fabExpanded.value = false
            nav.navigate(route)
        },
    )
