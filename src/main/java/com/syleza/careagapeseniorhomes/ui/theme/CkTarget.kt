package com.syleza.careagapeseniorhomes.ui.theme

import androidx.compose.ui.unit.dp

/** Minimum touch target sizes per platform. */
object CkTarget {
  val minAndroid = 48.dp
  val minIos = 44.dp
  val minWeb = 24.dp
  /**
   * Larger than every platform minimum above.
   */
  val comfortable = 56.dp
}
