/*
 * Builds the app's Compose theme from the Ck token objects: a light and a dark Material color
 * scheme, a typography set and a shape set, plus composable color and brush getters that each
 * choose a dark or light value. SylezaTheme turns a ThemeMode into a boolean, provides it through
 * LocalCkDarkTheme, and then wraps the content in MaterialTheme with the matching scheme. Every
 * theme-aware getter reads that boolean through isCkDark, so the getters and the Material scheme
 * agree only inside SylezaTheme. A few top-level values, such as the header gradient and the
 * speed-dial colours, are plain constants that ignore the mode.
 */
package com.syleza.careagapeseniorhomes.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Shapes
import androidx.compose.material3.Typography
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import com.syleza.careagapeseniorhomes.core.ThemeMode

/**
 * Static local with a default of false, so any reader outside a provider gets light values.
 * Changing the provided value recomposes the whole subtree under the provider, which suits a flag
 * that only changes when the mode switches.
 */
val LocalCkDarkTheme = staticCompositionLocalOf { false }

// ── Splash / auth gradients ──────────────────────────────────────────────────
val LoginGradientMid = Color(0xFF3A5A9A)
/**
 * Start and end of the fixed header gradient; the light scheme's onSecondaryContainer and
 * LoginAccentWashBrush also use these colours.
 */
val HeaderGradientStart = Color(0xFF0A84FF)
val HeaderGradientEnd = Color(0xFF0050C8)

val LoginCoral = Color(0xFFFF6B4A)

// Fixed colours for the caregiver speed-dial, taken from the palette above.
val BrandGlacierBlue = LoginGradientMid
val BrandSkyBlue = HeaderGradientStart
/**
 * Reads CkLight directly, so it keeps the light warning colour in dark mode, unlike the
 * theme-aware BrandWarning below.
 */
val BrandWarningAmber = CkLight.statusWarningAccent
/**
 * Not composable, so this brush is built once and looks the same in both modes.
 */
val FacilityHeaderBrush =
  Brush.linearGradient(listOf(HeaderGradientStart, HeaderGradientEnd))

/**
 * The background is transparent, so anything drawn beneath a Material background, such as the
 * splash or login brushes, shows through; the dark scheme uses an opaque canvas colour instead.
 */
private val SylezaLightColors =
  lightColorScheme(
    primary = CkLight.brandPrimary,
    onPrimary = CkLight.brandOnPrimary,
    primaryContainer = CkLight.actionPrimary,
    onPrimaryContainer = CkLight.actionOnPrimary,
    secondary = CkLight.actionPrimary,
    onSecondary = CkLight.actionOnPrimary,
    secondaryContainer = CkLight.actionSubtle,
    onSecondaryContainer = HeaderGradientEnd,
    tertiary = CkLight.brandAccent,
    onTertiary = CkLight.brandOnPrimary,
    background = Color.Transparent,
    onBackground = CkLight.textPrimary,
    surface = CkLight.bgSurface,
    onSurface = CkLight.textPrimary,
    surfaceVariant = CkLight.bgCanvas,
    onSurfaceVariant = CkLight.textSecondary,
    error = CkLight.statusDanger,
    onError = CkLight.textOnBrand,
    outline = CkLight.borderDefault,
  )

/**
 * Mirrors the light mapping role for role, except that the background is opaque, surfaceVariant
 * comes from bgSurfaceVariant rather than bgCanvas, and onSecondaryContainer uses a text token.
 */
private val SylezaDarkColors =
  darkColorScheme(
    primary = CkDark.brandPrimary,
    onPrimary = CkDark.brandOnPrimary,
    primaryContainer = CkDark.actionPrimary,
    onPrimaryContainer = CkDark.actionOnPrimary,
    secondary = CkDark.actionPrimary,
    onSecondary = CkDark.actionOnPrimary,
    secondaryContainer = CkDark.actionSubtle,
    onSecondaryContainer = CkDark.textPrimary,
    tertiary = CkDark.brandAccent,
    onTertiary = CkDark.brandOnPrimary,
    background = CkDark.bgCanvas,
    onBackground = CkDark.textPrimary,
    surface = CkDark.bgSurface,
    onSurface = CkDark.textPrimary,
    surfaceVariant = CkDark.bgSurfaceVariant,
    onSurfaceVariant = CkDark.textSecondary,
    error = CkDark.statusDanger,
    onError = CkDark.brandOnPrimary,
    outline = CkDark.borderDefault,
  )

/**
 * Each line height is its font size times a CkLineHeight multiplier; for example, a 16 sp size
 * with a 1.5 multiplier would give 24 sp. Display, headline and titleLarge use the tight
 * multiplier, and the other styles use normal. Styles not set here keep the Material defaults.
 */
private val SylezaTypography =
  Typography(
    displaySmall =
      TextStyle(
        fontSize = CkFontSize.display,
        fontWeight = CkFontWeight.bold,
        lineHeight = CkFontSize.display * CkLineHeight.tight,
      ),
    headlineMedium =
      TextStyle(
        fontSize = CkFontSize.headline,
        fontWeight = CkFontWeight.bold,
        lineHeight = CkFontSize.headline * CkLineHeight.tight,
      ),
    titleLarge =
      TextStyle(
        fontSize = CkFontSize.titleLarge,
        fontWeight = CkFontWeight.semibold,
        lineHeight = CkFontSize.titleLarge * CkLineHeight.tight,
      ),
    titleMedium =
      TextStyle(
        fontSize = CkFontSize.titleMedium,
        fontWeight = CkFontWeight.semibold,
        lineHeight = CkFontSize.titleMedium * CkLineHeight.normal,
      ),
    bodyLarge =
      TextStyle(
        fontSize = CkFontSize.body,
        fontWeight = CkFontWeight.regular,
        lineHeight = CkFontSize.body * CkLineHeight.normal,
      ),
    bodyMedium =
      TextStyle(
        fontSize = CkFontSize.bodyCompact,
        fontWeight = CkFontWeight.regular,
        lineHeight = CkFontSize.bodyCompact * CkLineHeight.normal,
      ),
    labelLarge =
      TextStyle(
        fontSize = CkFontSize.label,
        fontWeight = CkFontWeight.medium,
        lineHeight = CkFontSize.label * CkLineHeight.normal,
      ),
    labelMedium =
      TextStyle(
        fontSize = CkFontSize.caption,
        fontWeight = CkFontWeight.medium,
        lineHeight = CkFontSize.caption * CkLineHeight.normal,
      ),
  )

/**
 * Large and extraLarge both use CkRadius.xl, so components on those two slots get the same corner
 * rounding.
 */
private val SylezaShapes =
  Shapes(
    extraSmall = RoundedCornerShape(CkRadius.sm),
    small = RoundedCornerShape(CkRadius.md),
    medium = RoundedCornerShape(CkRadius.lg),
    large = RoundedCornerShape(CkRadius.xl),
    extraLarge = RoundedCornerShape(CkRadius.xl),
  )

// ── Screen layer tokens (theme-aware) ───────────────────────────────────────

val isCkDark: Boolean
  /**
   * Composable getter: every token below reads the composition local, so each must be read inside
   * composition and under SylezaTheme to follow the chosen mode.
   */
  @Composable get() = LocalCkDarkTheme.current

/** The call form of [isCkDark] that the screens use. */
@Composable
@JvmName("isCkDarkNow")
fun isCkDark(): Boolean = isCkDark

val BrandPrimary: Color
  @Composable get() = if (isCkDark) CkDark.brandPrimary else CkLight.brandPrimary

val BrandPrimaryLight: Color
  /**
   * The light branch is a fixed literal rather than a CkLight token.
   */
  @Composable get() = if (isCkDark) CkDark.brandPrimaryHover else Color(0xFF2A4578)

val BrandPrimaryMuted: Color
  @Composable get() = if (isCkDark) CkDark.textSecondary else Color(0xFF3B4F7C)

val BrandAccent: Color
  @Composable get() = if (isCkDark) CkDark.brandAccent else CkLight.brandAccent

val TopBarSurface: Color
  /**
   * In light mode the top bar takes the brand colour; in dark mode it uses a fixed navy literal.
   */
  @Composable get() = if (isCkDark) Color(0xFF16233F) else CkLight.brandPrimary

val AccentBlue: Color
  @Composable get() = if (isCkDark) CkDark.actionPrimary else Color(0xFF007AFF)

/**
 * Returns the same colours as ScreenBackground in both modes.
 */
val PageSurface: Color
  @Composable get() = if (isCkDark) CkDark.bgCanvas else CkLight.bgCanvas

val BrandBackground: Color
  @Composable get() = if (isCkDark) CkDark.bgSurfaceVariant else CkLight.bgSurfaceVariant

val ScreenBackground: Color
  @Composable get() = if (isCkDark) CkDark.bgCanvas else CkLight.bgCanvas

val CardSurface: Color
  @Composable get() = if (isCkDark) CkDark.bgSurface else CkLight.bgSurface

val CardBorder: Color
  @Composable get() = if (isCkDark) CkDark.borderDefault else CkLight.borderDefault

val LoginCardSurface: Color
  @Composable get() = if (isCkDark) CkDark.bgSurface else Color.White

val TextPrimary: Color
  @Composable get() = if (isCkDark) CkDark.textPrimary else CkLight.textPrimary

val TextPrimaryAlt: Color
  @Composable get() = if (isCkDark) CkDark.textPrimary else Color(0xFF182230)

val TextSecondary: Color
  @Composable get() = if (isCkDark) CkDark.textSecondary else CkLight.textSecondary

/**
 * Identical to TextSecondary in both modes.
 */
val TextSecondaryAlt: Color
  @Composable get() = if (isCkDark) CkDark.textSecondary else CkLight.textSecondary

val TextMuted: Color
  @Composable get() = if (isCkDark) CkDark.textTertiary else CkLight.textTertiary

val TextDisabled: Color
  @Composable get() = if (isCkDark) CkDark.textDisabled else CkLight.textDisabled

val ActionPrimary: Color
  @Composable get() = if (isCkDark) CkDark.actionPrimary else CkLight.actionPrimary

val LinkBlue: Color
  @Composable get() = if (isCkDark) CkDark.textLink else CkLight.textLink

val TintBlue: Color
  @Composable get() = if (isCkDark) CkDark.actionSubtle else CkLight.actionSubtle

val TintGreen: Color
  @Composable get() = if (isCkDark) CkDark.statusSuccessBg else CkLight.statusSuccessBg

val TintOrange: Color
  @Composable get() = if (isCkDark) CkDark.statusWarningBg else CkLight.statusWarningBg

val TintRed: Color
  @Composable get() = if (isCkDark) CkDark.statusDangerBg else CkLight.statusDangerBg

val TintPurple: Color
  /**
   * TintPurple and TintGray both become bgSurfaceVariant in dark mode, so the two tints look alike
   * there.
   */
  @Composable get() = if (isCkDark) CkDark.bgSurfaceVariant else Color(0xFFF1E9FB)

val TintGray: Color
  @Composable get() = if (isCkDark) CkDark.bgSurfaceVariant else Color(0xFFEEEEF2)

val SuccessGreen: Color
  @Composable get() = if (isCkDark) CkDark.statusSuccess else CkLight.statusSuccess

val SystemGreen: Color
  /**
   * Differs from SuccessGreen only in light mode, where it uses a fixed literal.
   */
  @Composable get() = if (isCkDark) CkDark.statusSuccess else Color(0xFF34C759)

val DangerRed: Color
  @Composable get() = if (isCkDark) CkDark.statusDanger else CkLight.statusDanger

val BrandDanger: Color
  /**
   * Differs from DangerRed only in light mode, where it uses a fixed literal.
   */
  @Composable get() = if (isCkDark) CkDark.statusDanger else Color(0xFFEF4444)

val BrandWarning: Color
  @Composable get() = if (isCkDark) CkDark.statusWarningAccent else CkLight.statusWarningAccent

/**
 * A vertical gradient with stops at 0, 0.35, 0.70 and 1 of the height; the dark branch ends on the
 * canvas colour and the light branch ends on white.
 */
val SplashBackgroundBrush: Brush
  @Composable get() =
    if (isCkDark) {
      Brush.verticalGradient(
        0f to Color(0xFF1B2740),
        0.35f to Color(0xFF161E2B),
        0.70f to CkDark.bgSurface,
        1f to CkDark.bgCanvas,
      )
    } else {
      Brush.verticalGradient(
        0f to Color(0xFFC8DFFF),
        0.35f to Color(0xFFE3F0FF),
        0.70f to Color(0xFFF5F9FC),
        1.0f to Color.White,
      )
    }

/**
 * The final colour is already reached at 0.55, so the lower 45 percent of the area is flat canvas
 * (dark) or white (light).
 */
val LoginLightWashBrush: Brush
  @Composable get() =
    if (isCkDark) {
      Brush.verticalGradient(
        0f to Color(0xFF1B2740),
        0.28f to Color(0xFF161E2B),
        0.55f to CkDark.bgCanvas,
        1f to CkDark.bgCanvas,
      )
    } else {
      Brush.verticalGradient(
        0f to Color(0xFFD6E8FF),
        0.28f to Color(0xFFEAF3FF),
        0.55f to Color.White,
        1f to Color.White,
      )
    }

/**
 * Runs BrandPrimary to the fixed LoginGradientMid and back to BrandPrimary, so only the two ends
 * follow the mode. With default offsets the line runs from the top-left to the bottom-right.
 */
val LoginBackgroundBrush: Brush
  @Composable get() =
    Brush.linearGradient(listOf(BrandPrimary, LoginGradientMid, BrandPrimary))

/**
 * An alias, so the login atmosphere follows any change to SplashBackgroundBrush.
 */
val LoginAtmosphereBrush: Brush
  @Composable get() = SplashBackgroundBrush

/**
 * With default centre and radius, the wash fades from 35 percent header blue at the centre,
 * through 12 percent AccentBlue, to transparent at the edge.
 */
val LoginAccentWashBrush: Brush
  @Composable get() =
    Brush.radialGradient(
      colors =
        listOf(
          HeaderGradientStart.copy(alpha = 0.35f),
          AccentBlue.copy(alpha = 0.12f),
          Color.Transparent,
        ))

/**
 * The default mode is Light, so a caller must pass ThemeMode.System to follow the device setting.
 */
@Composable
fun SylezaTheme(themeMode: ThemeMode = ThemeMode.Light, content: @Composable () -> Unit) {
  val dark =
    when (themeMode) {
      ThemeMode.Dark -> true
      ThemeMode.Light -> false
      // Reads the device's dark setting during composition, so this branch recomposes when that
      // setting changes.
      ThemeMode.System -> isSystemInDarkTheme()
    }
  // The dark flag is provided before MaterialTheme so every token getter below (via isCkDark) and
  // the Material color scheme agree; reading a token outside SylezaTheme falls back to the
  // default of false and yields light colors.
  CompositionLocalProvider(LocalCkDarkTheme provides dark) {
    // The scheme is chosen from the same boolean that was just provided, which keeps the Material
    // colours and the token getters on the same mode.
    val colorScheme = if (dark) SylezaDarkColors else SylezaLightColors
    MaterialTheme(
      colorScheme = colorScheme,
      shapes = SylezaShapes,
      typography = SylezaTypography,
      content = content,
    )
  }
}
