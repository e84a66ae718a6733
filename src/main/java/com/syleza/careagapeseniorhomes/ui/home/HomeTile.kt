/*
 * Holds one tile's id, label, default vector icon, tint choice and route string.
 */
package com.syleza.careagapeseniorhomes.ui.home

import androidx.compose.ui.graphics.vector.ImageVector

data class HomeTile(
    val id: String,
    val label: String,
    val defaultIcon: ImageVector,
    val tint: TileTint,
    val route: String
)
