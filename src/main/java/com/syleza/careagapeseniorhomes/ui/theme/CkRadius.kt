/*
 * Corner radii in dp. A rounded-corner shape clamps pill to half the shorter side, which gives
 * fully rounded ends.
 */
package com.syleza.careagapeseniorhomes.ui.theme

import androidx.compose.ui.unit.dp

object CkRadius {
  val sm = 4.dp
  val md = 8.dp
  val lg = 12.dp
  val xl = 16.dp
  val pill = 999.dp
}
