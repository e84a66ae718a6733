/*
 * Spacing scale in dp, with every step a multiple of 4.
 */
package com.syleza.careagapeseniorhomes.ui.theme

import androidx.compose.ui.unit.dp

object CkSpace {
  val xs = 4.dp
  val sm = 8.dp
  val md = 12.dp
  val lg = 16.dp
  val xl = 24.dp
  val xxl = 32.dp
}
