/*
 * A no-argument callback that stores its tile in shared picker state.
 */
package com.syleza.careagapeseniorhomes.ui.home

import androidx.compose.runtime.MutableState

private class CustomizeHomeScreenIconPickerOpen(private val tile: HomeTile, private val  iconPickerTile: MutableState<HomeTile?>) : () -> Unit {
  override fun invoke() {
    // Overwrites whatever tile the state held before.
    iconPickerTile.value = tile
  }
}
