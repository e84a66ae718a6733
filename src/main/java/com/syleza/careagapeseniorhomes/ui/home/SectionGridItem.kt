package com.syleza.careagapeseniorhomes.ui.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController

private class SectionGridItem(
    private val section: HomeSection,
    private val nav: NavHostController,
    private val fabExpanded: MutableState<Boolean>,
) : @Composable (LazyItemScope.() -> Unit) {

    @Composable
    override fun invoke(itemScope: LazyItemScope) = SectionGrid(
        tiles = section.tiles,
        onTileClick = { route ->
            fabExpanded.value = false
            nav.navigate(route)
        },
    )
}
