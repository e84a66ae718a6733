/*
 * Light-mode palette as fixed, fully opaque ARGB colors, matching CkDark by name. It also defines
 * actionAccent, which CkDark lacks.
 */
package com.syleza.careagapeseniorhomes.ui.theme

import androidx.compose.ui.graphics.Color

/** Light-mode color tokens. */
object CkLight {
  val bgCanvas = Color(0xFFF5F7FA)
  val bgSurface = Color(0xFFFFFFFF)
  val bgSurfaceVariant = Color(0xFFF0F4F8)
  /**
   * bgInverse has the same value as brandPrimary.
   */
  val bgInverse = Color(0xFF1E315A)
  val borderDefault = Color(0xFFE5E5EA)
  val borderStrong = Color(0xFFD0D7E2)
  val textPrimary = Color(0xFF1C1C1E)
  val textSecondary = Color(0xFF4B5563)
  val textTertiary = Color(0xFF6B7280)
  val textDisabled = Color(0xFF8E8E93)
  val textOnBrand = Color(0xFFFFFFFF)
  /**
   * textLink, actionPrimary, statusInfo and focusRing share one value, so changing only one of
   * them makes them look different.
   */
  val textLink = Color(0xFF0050C8)
  val brandPrimary = Color(0xFF1E315A)
  val brandPrimaryHover = Color(0xFF2A4578)
  val brandOnPrimary = Color(0xFFFFFFFF)
  val brandAccent = Color(0xFFBB9648)
  val actionPrimary = Color(0xFF0050C8)
  val actionOnPrimary = Color(0xFFFFFFFF)
  val actionAccent = Color(0xFF007AFF)
  val actionSubtle = Color(0xFFE8F1FF)
  val statusSuccess = Color(0xFF1E7E34)
  val statusSuccessBg = Color(0xFFE3F7EF)
  val statusWarning = Color(0xFFB45309)
  val statusWarningBg = Color(0xFFFFF1E0)
  /**
   * statusWarningAccent has the same value in CkLight and CkDark, unlike the other status colors.
   */
  val statusWarningAccent = Color(0xFFF59E0B)
  val statusDanger = Color(0xFFC62828)
  val statusDangerBg = Color(0xFFFFE9E7)
  val statusInfo = Color(0xFF0050C8)
  /**
   * statusInfoBg equals actionSubtle.
   */
  val statusInfoBg = Color(0xFFE8F1FF)
  val focusRing = Color(0xFF0050C8)
}
