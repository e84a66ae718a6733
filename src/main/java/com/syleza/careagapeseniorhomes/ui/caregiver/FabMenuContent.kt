package com.syleza.careagapeseniorhomes.ui.caregiver

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DateRange
import androidx.compose.material.icons.filled.NoteAdd
import androidx.compose.material.icons.filled.Star
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import com.syleza.careagapeseniorhomes.ui.theme.AccentBlue
import com.syleza.careagapeseniorhomes.ui.theme.SystemGreen
import com.syleza.careagapeseniorhomes.ui.theme.TintBlue

/**
 * Speed-Dial content body for the expanded FAB menu.
 */
@Composable
context(_: AnimatedVisibilityScope)
/**
 * Needs an AnimatedVisibilityScope receiver, so it can only be called inside an AnimatedVisibility
 * content block. Every item first sets fabExpanded to false, so the menu collapses before its
 * action runs.
 */
private fun FabMenuContent(
    nav: NavHostController,
    fabExpanded: MutableState<Boolean>,
    showNotePicker: MutableState<Boolean>,
) {
    // End alignment keeps the items' right edges lined up with the FAB; each item is spaced 10dp
    // from the next.
    Column(
        horizontalAlignment = Alignment.End,
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        // Add Progress Note
        CaregiverFabSpeedItem(
            label = "Add Progress Note",
            icon = Icons.Default.NoteAdd,
            accent = SystemGreen,
            onClick = {
                fabExpanded.value = false
                showNotePicker.value = true
            },
        )
        // Ask the assistant
        CaregiverFabSpeedItem(
            label = "Ask Brightwell",
            icon = Icons.Default.Star,
            accent = TintBlue,
            onClick = {
                fabExpanded.value = false
                nav.navigate("aiAssistant")
            },
        )
        // Calendar
        CaregiverFabSpeedItem(
            label = "Calendar",
            icon = Icons.Default.DateRange,
            accent = AccentBlue,
            onClick = {
                fabExpanded.value = false
                nav.navigate("calendar")
            },
        )
    }
}
