package com.syleza.careagapeseniorhomes.ui.residents

import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Hub item pairing a label and icon with its route.
 */
private data class HubEntry(val label: String, val icon: ImageVector, val route: String)
