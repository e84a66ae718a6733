package com.syleza.careagapeseniorhomes.ui.caregiver

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

/**
 * Icon of the main FAB: a close icon while the menu is expanded, an add icon otherwise.
 */
@Composable
private fun FabToggleIcon(fabExpanded: MutableState<Boolean>) {
    // Both the icon and its spoken label read fabExpanded.value, so any change to that state
    // recomposes this icon.
    Icon(
        if (fabExpanded.value) Icons.Default.Close else Icons.Default.Add,
        contentDescription = if (fabExpanded.value) "Close" else "Quick actions",
    )
}
