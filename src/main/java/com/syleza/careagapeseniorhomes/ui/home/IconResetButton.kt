/*
 * Composable "Use default" button that calls setIcon with a null key for the tile, then clears
 * iconPickerTile. The click lambda is remembered per vm and tile, so it is rebuilt only when
 * either one changes.
 */
package com.syleza.careagapeseniorhomes.ui.home

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

internal class IconResetButton(
    private val vm: CustomizeHomeViewModel,
    private val tile: HomeTile,
    private val iconPickerTile: MutableState<HomeTile?>,
) {
    @Composable
    operator fun invoke() {
        TextButton(
            onClick = remember(vm, tile) {
                {
                    vm.setIcon(tile.id, null)
                    iconPickerTile.value = null
                }
            },
            content = { Text("Use default") },
        )
    }
}
