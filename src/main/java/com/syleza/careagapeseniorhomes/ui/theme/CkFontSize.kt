/*
 * Type scale in sp, so sizes follow the user's system font scale. bodyCompact and label are both
 * 16.sp.
 */
package com.syleza.careagapeseniorhomes.ui.theme

import androidx.compose.ui.unit.sp

object CkFontSize {
  val display = 34.sp
  val headline = 28.sp
  val titleLarge = 22.sp
  val titleMedium = 20.sp
  val titleSmall = 18.sp
  val body = 17.sp
  val bodyCompact = 16.sp
  val label = 16.sp
  val caption = 14.sp
  val small = 12.sp
}
