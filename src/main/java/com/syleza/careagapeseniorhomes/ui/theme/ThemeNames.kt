/*
 * Gives the screens lower-camel names for the colour tokens. Each composable getter reads its
 * token on every access. The getX() functions return the same four tokens under names that do not
 * clash with the property getters on the JVM. One extension adds the dark palette's bright gold to
 * any ColorScheme.
 */
package com.syleza.careagapeseniorhomes.ui.theme

import androidx.compose.material3.ColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

// The lower-camel and getX() names the screens use for the tokens in Theme.kt; each reads the
// token itself.

val textMuted: Color @Composable get() = TextMuted
val textPrimary: Color @Composable get() = TextPrimary
val textSecondary: Color @Composable get() = TextSecondary
val cardSurface: Color @Composable get() = CardSurface
val cardBorder: Color @Composable get() = CardBorder
val pageSurface: Color @Composable get() = PageSurface
val topBarSurface: Color @Composable get() = TopBarSurface
val brandPrimary: Color @Composable get() = BrandPrimary
val brandWarning: Color @Composable get() = BrandWarning
val accentBlue: Color @Composable get() = AccentBlue
val dangerRed: Color @Composable get() = DangerRed
val successGreen: Color @Composable get() = SuccessGreen
val systemGreen: Color @Composable get() = SystemGreen
val tintBlue: Color @Composable get() = TintBlue
val tintGray: Color @Composable get() = TintGray
val tintGreen: Color @Composable get() = TintGreen
val tintOrange: Color @Composable get() = TintOrange
val tintPurple: Color @Composable get() = TintPurple
val tintRed: Color @Composable get() = TintRed
/**
 * These two are plain vals, not composable getters, so each is read once when the file's
 * properties are initialised.
 */
val headerGradientStart = HeaderGradientStart
val facilityHeaderBrush = FacilityHeaderBrush

/**
 * Without JvmName these would compile to the same JVM signature as the getters of brandPrimary and
 * the other vals above and would clash.
 */
@Composable @JvmName("brandPrimaryColor") fun getBrandPrimary(): Color = BrandPrimary
@Composable @JvmName("cardSurfaceColor") fun getCardSurface(): Color = CardSurface
@Composable @JvmName("cardBorderColor") fun getCardBorder(): Color = CardBorder
@Composable @JvmName("textMutedColor") fun getTextMuted(): Color = TextMuted

/** The brighter (dark-palette) brand gold, for accents on either theme. */
val ColorScheme.accentGoldBright: Color get() = CkDark.brandAccent
