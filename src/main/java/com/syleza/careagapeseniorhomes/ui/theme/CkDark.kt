/*
 * Dark-mode palette as fixed, fully opaque ARGB colors (alpha byte 0xFF), using the same entry
 * names as CkLight except actionAccent, which only CkLight has. Entries are plain vals read
 * straight from the object.
 */
package com.syleza.careagapeseniorhomes.ui.theme

import androidx.compose.ui.graphics.Color

/** Dark-mode color tokens. */
object CkDark {
  val bgCanvas = Color(0xFF101418)
  val bgSurface = Color(0xFF1A1F27)
  val bgSurfaceVariant = Color(0xFF232A34)
  val bgInverse = Color(0xFFFFFFFF)
  val borderDefault = Color(0xFF2F3743)
  val borderStrong = Color(0xFF374151)
  val textPrimary = Color(0xFFE8EAED)
  val textSecondary = Color(0xFFB4BAC4)
  val textTertiary = Color(0xFF8A93A0)
  val textDisabled = Color(0xFF5C646F)
  /**
   * textOnBrand, brandOnPrimary and actionOnPrimary all share one value.
   */
  val textOnBrand = Color(0xFF0F1C38)
  val textLink = Color(0xFF7FB4FF)
  val brandPrimary = Color(0xFF9DB8E8)
  val brandPrimaryHover = Color(0xFFC8DFFF)
  val brandOnPrimary = Color(0xFF0F1C38)
  val brandAccent = Color(0xFFD9BC7C)
  val actionPrimary = Color(0xFF7FB4FF)
  val actionOnPrimary = Color(0xFF0F1C38)
  val actionSubtle = Color(0xFF232A34)
  val statusSuccess = Color(0xFF6EE7A0)
  /**
   * Every status background here equals bgSurfaceVariant and actionSubtle, so only the foreground
   * color tells the statuses apart.
   */
  val statusSuccessBg = Color(0xFF232A34)
  val statusWarning = Color(0xFFFCD34D)
  val statusWarningBg = Color(0xFF232A34)
  val statusWarningAccent = Color(0xFFF59E0B)
  val statusDanger = Color(0xFFFF9A93)
  val statusDangerBg = Color(0xFF232A34)
  val statusInfo = Color(0xFF7FB4FF)
  val statusInfoBg = Color(0xFF232A34)
  val focusRing = Color(0xFF7FB4FF)
}
