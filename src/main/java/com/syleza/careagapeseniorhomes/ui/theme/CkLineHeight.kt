/*
 * Plain unitless Float ratios, not sp or dp values. For example, 1.45 times the 17.sp body size
 * would be 24.65sp.
 */
package com.syleza.careagapeseniorhomes.ui.theme

object CkLineHeight {
  val tight = 1.25f
  val normal = 1.45f
  val relaxed = 1.6f
}
