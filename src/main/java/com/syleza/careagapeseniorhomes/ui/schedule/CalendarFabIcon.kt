/*
 * Draws the floating action button's icon: a close cross while expanded, a plus otherwise, each
 * with its own spoken description for accessibility.
 */
package com.syleza.careagapeseniorhomes.ui.schedule

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

@Composable
private fun CalendarFabIcon(fabExpanded: Boolean) {
    Icon(
        if (fabExpanded) Icons.Default.Close else Icons.Default.Add,
        contentDescription = if (fabExpanded) "Close" else "Add calendar item",
    )
}
