/*
 * Lays out two equal-width outlined buttons in one row inside a lazy list item. Each button hands
 * its tap straight to a view-model method that applies a preset.
 */
package com.syleza.careagapeseniorhomes.ui.home

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * "Default" / "Simplified" preset buttons on the Customize Home screen.
 */
internal @Composable
fun LazyItemScope.CustomizeHomeScreenPresetButtons(vm: CustomizeHomeViewModel) {
    Row(
        Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // Giving weight(1f) to both buttons splits the row's width evenly once the 8 dp gap is
        // taken out.
        OutlinedButton(
            onClick = vm::applyDefaultAll,
            modifier = Modifier.weight(1f),
        ) { Text("Default") }
        // The method references hold no local state, so each tap goes directly to the view model.
        OutlinedButton(
            onClick = vm::applySimplified,
            modifier = Modifier.weight(1f),
        ) { Text("Simplified") }
    }
}
