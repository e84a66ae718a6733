/*
 * Elevation steps in dp, rising from none at 0.dp to overlay at 8.dp.
 */
package com.syleza.careagapeseniorhomes.ui.theme

import androidx.compose.ui.unit.dp

object CkElevation {
  val none = 0.dp
  val card = 1.dp
  val raised = 3.dp
  val overlay = 8.dp
}
