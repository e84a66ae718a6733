/*
 * Boolean callback that sets one tile's visibility, by its id, on the view model.
 */
package com.syleza.careagapeseniorhomes.ui.home

private class CustomizeHomeScreenVisibilityToggle(private val vm: CustomizeHomeViewModel, private val tile: HomeTile) : (Boolean) -> Unit {
  override fun invoke(visible: Boolean) {
    vm.setVisible(tile.id, visible)
  }
}
