package com.syleza.careagapeseniorhomes.ui.schedule

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Event
import androidx.compose.material.icons.filled.EventAvailable
import androidx.compose.material.icons.filled.Star
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import com.syleza.careagapeseniorhomes.ui.theme.AccentBlue
import com.syleza.careagapeseniorhomes.ui.theme.SuccessGreen

/**
 * Three menu entries stacked in a column, each collapsing the FAB menu before navigating to its
 * own route. Receiver is AnimatedVisibilityScope, so this must be called from inside an
 * AnimatedVisibility block.
 */
@Composable
private fun AnimatedVisibilityScope.CalendarFabMenuContent(
    nav: NavHostController,
    fabExpanded: MutableState<Boolean>,
) {
    // Items align to the end so labels line up against the FAB, spaced 8dp apart.
    Column(
        horizontalAlignment = Alignment.End,
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        CalendarFabItem("Appointments", Icons.Default.EventAvailable, ApptPurple) {
            // Collapse first so the menu is already closed when the user comes back to this
            // screen.
            fabExpanded.value = false
            nav.navigate("appointments")
        }
        CalendarFabItem("Events", Icons.Default.Event, SuccessGreen) {
            fabExpanded.value = false
            nav.navigate("events")
        }
        CalendarFabItem("Holidays", Icons.Default.Star, AccentBlue) {
            fabExpanded.value = false
            nav.navigate("holidays")
        }
    }
}
