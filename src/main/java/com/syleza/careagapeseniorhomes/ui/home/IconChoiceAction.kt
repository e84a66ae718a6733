/*
 * Click action for one icon choice: saves the entry's key as the tile's icon override, then clears
 * iconPickerTile so no tile stays selected.
 */
package com.syleza.careagapeseniorhomes.ui.home

import androidx.compose.runtime.MutableState

import com.syleza.careagapeseniorhomes.core.HomeIconCatalog

internal class IconChoiceAction(
    private val vm: CustomizeHomeViewModel,
    private val tile: HomeTile,
    private val entry: HomeIconCatalog.Entry,
    private val iconPickerTile: MutableState<HomeTile?>,
) : () -> Unit {
    override fun invoke() {
        vm.setIcon(tile.id, entry.key)
        iconPickerTile.value = null
    }
}
