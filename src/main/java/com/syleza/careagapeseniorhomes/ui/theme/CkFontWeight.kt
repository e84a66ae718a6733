/*
 * Numeric font weights. FontWeight accepts 1 to 1000, and 400 matches FontWeight.Normal.
 */
package com.syleza.careagapeseniorhomes.ui.theme

import androidx.compose.ui.text.font.FontWeight

object CkFontWeight {
  val regular = FontWeight(400)
  val medium = FontWeight(500)
  val semibold = FontWeight(600)
  val bold = FontWeight(700)
}
