package com.syleza.careagapeseniorhomes.ui.home

/** A titled group of tiles. */
data class HomeSection(val title: String, val tiles: List<HomeTile>)
