/*
 * Provides full-screen Compose backgrounds that always draw their content last, on top of the
 * other layers. AppBackground draws a cropped photo under a nearly opaque, theme-dependent scrim.
 * LoginBackground shows a looping, muted video when motion is allowed and a still image otherwise.
 * Over either one it lays a vertical gradient scrim and, with motion, two drifting radial-gradient
 * circles. A single 0-to-1 phase from an infinite transition drives the circle positions and the
 * still image's transform. motionAllowed gates all of this using inspection mode and the system
 * animator duration scale.
 */
package com.syleza.careagapeseniorhomes.ui.components

import android.net.Uri
import android.provider.Settings
import android.widget.VideoView
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.viewinterop.AndroidView
import com.syleza.careagapeseniorhomes.R
import com.syleza.careagapeseniorhomes.ui.theme.BrandAccent
import com.syleza.careagapeseniorhomes.ui.theme.CkDark
import com.syleza.careagapeseniorhomes.ui.theme.PageSurface
import com.syleza.careagapeseniorhomes.ui.theme.isCkDark
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin

// ── Constants ──────────────────────────────────────────────────────────────────

/** Tonal scrim over app backgrounds so cards/text stay readable (light). */
private const val CONTENT_SCRIM_ALPHA = 0.93f
/**
 * Dark theme uses a slightly more opaque scrim (0.965 versus 0.93), so the photo shows even more
 * faintly behind content.
 */
private const val DARK_SCRIM_ALPHA = 0.965f

/**
 * One full pass of the phase from 0 to 1. The zoom pushes in and back out within it, and each
 * circle completes one orbit.
 */
private const val DRIFT_MILLIS = 16000   // one full oscillation cycle
/**
 * A scale of 1.04 overhangs each edge by 2 %, which is more than the 1.5 % vertical and 2 %
 * horizontal shifts applied to the still image.
 */
private const val ZOOM_MIN     = 1.04f   // never below 100 % — stays full-bleed
private const val ZOOM_MAX     = 1.16f   // subtle, elegant push-in

// Motion is off in inspection mode and when system animations are disabled.
@Composable
private fun motionAllowed(): Boolean {
    // The context is captured here but is not a remember key, so the setting is read once and is
    // not re-read while this stays composed.
    val context = LocalContext.current
    val inspectionMode = LocalInspectionMode.current
    return remember(inspectionMode) {
        // A missing setting reads as 1f, and any exception falls back to allowing motion, so only
        // an explicit scale of 0 turns motion off.
        !inspectionMode && runCatching {
            Settings.Global.getFloat(
                context.contentResolver,
                Settings.Global.ANIMATOR_DURATION_SCALE,
                1f
            ) != 0f
        }.getOrDefault(true)
    }
}

// ── Static facility photo with tonal scrim ────────────────────────────────────

@Composable
fun AppBackground(
    modifier: Modifier = Modifier,
    content: @Composable BoxScope.() -> Unit,
) {
    // Children of a Box stack in order: photo at the bottom, then the scrim, then content.
    Box(modifier = modifier.fillMaxSize()) {
        Image(
            painter = painterResource(R.drawable.bg_facility),
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop,
        )
        // With alpha 0.93 (light) or 0.965 (dark), PageSurface almost hides the photo and leaves
        // only a faint texture.
        Box(
            modifier =
                Modifier
                    .fillMaxSize()
                    .background(
                        PageSurface.copy(
                            alpha = if (isCkDark()) DARK_SCRIM_ALPHA else CONTENT_SCRIM_ALPHA
                        )
                    ),
        )
        // Called last so the caller's content sits above the scrim.
        content()
    }
}

// ── Login: video background (still image when motion is off) + gradient scrim ─

@Composable
fun LoginBackground(
    modifier: Modifier = Modifier,
    content: @Composable BoxScope.() -> Unit,
) {
    // Evaluated once and reused for the phase, the video-or-image choice and the blobs, so all
    // three agree.
    val motionAllowed = motionAllowed()
    val primary = BrandAccent
    val surface = PageSurface

    // Use solid white/dark for these specific areas
    val scrimColor = if (isCkDark()) CkDark.bgSurface else androidx.compose.ui.graphics.Color.White

    // ── Drift phase in [0, 1); stays at 0 when motion is off.
    val animT = if (motionAllowed) {
        val infinite = rememberInfiniteTransition(label = "loginBackground")
        // Reading .value during composition makes LoginBackground recompose on every animation
        // frame, so the captured values in the graphicsLayer and drawBehind lambdas stay current.
        infinite.animateFloat(
            initialValue = 0f,
            targetValue = 1f,
            animationSpec = infiniteRepeatable(
                animation = tween(DRIFT_MILLIS, easing = LinearEasing),
                repeatMode = RepeatMode.Restart,
            ),
            label = "drift",
        ).value
    } else {
        // A frozen phase keeps the still image and the math below at their starting values.
        0f
    }

    // Ping-pong zoom: 0→1→0 over the full cycle, scaled to [ZOOM_MIN, ZOOM_MAX]
    val pingPong = if (animT < 0.5f) animT * 2f else (1f - animT) * 2f
    // For example, animT 0.25 gives pingPong 0.5 and zoom 1.04 + 0.5 × 0.12 = 1.10. animT 0.75
    // gives the same value on the way back out.
    val zoom = ZOOM_MIN + pingPong * (ZOOM_MAX - ZOOM_MIN)

    Box(modifier = modifier.fillMaxSize()) {
        // The video and the still image are exclusive, so the decoder runs only when motion is
        // allowed.
        if (motionAllowed) {
            LoginVideoBackground(modifier = Modifier.fillMaxSize())
        } else {
            Image(
                painter = painterResource(R.drawable.bg_login),
                contentDescription = null,
                modifier =
                    Modifier
                        .fillMaxSize()
                        .graphicsLayer {
                            // This branch runs only when motionAllowed is false, which holds animT
                            // at 0. The result is a zoom of 1.04, no horizontal shift, and a
                            // downward shift of maxDy from cos(0) = 1.
                            scaleX = zoom
                            scaleY = zoom
                            // The shift is sized from the layer's own size, so it scales with the
                            // screen instead of using fixed pixels.
                            val maxDx = size.width * 0.020f
                            val maxDy = size.height * 0.015f
                            val phase = animT * 2f * PI
                            translationX = maxDx * sin(phase).toFloat()
                            translationY = maxDy * cos(phase).toFloat()
                        },
                contentScale = ContentScale.Crop,
            )
        }

        // Read inside the Box so both gradient branches use the same theme answer.
        val isDark = isCkDark()
        // Readability scrim — vertical gradient: airy at top, progressively more
        // opaque toward the card area at the bottom.
        Box(
            modifier =
                Modifier
                    .fillMaxSize()
                    .background(
                        Brush.verticalGradient(
                            colorStops =
                                arrayOf(
                                    0.00f to scrimColor
                                        .copy(alpha = if (isDark) 0.78f else 0.44f),
                                    0.35f to scrimColor
                                        .copy(alpha = if (isDark) 0.84f else 0.56f),
                                    0.60f to surface
                                        .copy(alpha = if (isDark) 0.88f else 0.68f),
                                    1.00f to surface
                                        .copy(alpha = if (isDark) 0.92f else 0.78f),
                                ),
                        ),
                    ),
        )

        // Floating blobs drawn over the video when motion is allowed.
        if (motionAllowed) {
            // Drawn after the scrim, so the tinted circles sit above it rather than being dimmed
            // by it.
            Box(
                modifier =
                    Modifier
                        .fillMaxSize()
                        .drawBehind {
                            val phase = animT * 2f * PI
                            // The sine term maps into 0..1, so cx1 sweeps between 22 % and 78 % of
                            // the width. cy1 swings between 0 and 32 % of the height. At phase 0
                            // the centre is (0.5w, 0.32h).
                            val cx1 = size.width * (0.22f + 0.56f * (0.5f + 0.5f * sin(phase).toFloat()))
                            val cy1 = size.height * (0.16f + 0.16f * cos(phase).toFloat())
                            // The gradient radius equals the circle radius, so the last stop
                            // reaches Transparent exactly at the rim and no hard edge shows.
                            drawCircle(
                                brush =
                                    Brush.radialGradient(
                                        colors =
                                            listOf(
                                                primary.copy(alpha = 0.17f),
                                                primary.copy(alpha = 0.05f),
                                                androidx.compose.ui.graphics.Color.Transparent,
                                            ),
                                        center = Offset(cx1, cy1),
                                        radius = size.width * 0.95f,
                                    ),
                                radius = size.width * 0.95f,
                                center = Offset(cx1, cy1),
                            )
                            // An offset of 2.2 radians keeps the second circle out of step with
                            // the first, so they do not move in parallel.
                            val phase2 = phase + 2.2
                            // cx2 ranges from 22 % to 82 % of the width, mirrored against cx1 by
                            // the subtraction. cy2 uses its own 1.1-radian offset to range from 30
                            // % to 74 % of the height.
                            val cx2 = size.width * (0.82f - 0.60f * (0.5f + 0.5f * sin(phase2).toFloat()))
                            val cy2 = size.height * (0.52f + 0.22f * sin(phase + 1.1).toFloat())
                            // Same rim-matched gradient as the first circle, slightly smaller and
                            // fainter.
                            drawCircle(
                                brush =
                                    Brush.radialGradient(
                                        colors =
                                            listOf(
                                                Color(0xFF4F86E8).copy(alpha = 0.15f),
                                                Color(0xFF4F86E8).copy(alpha = 0.04f),
                                                androidx.compose.ui.graphics.Color.Transparent,
                                            ),
                                        center = Offset(cx2, cy2),
                                        radius = size.width * 0.90f,
                                    ),
                                radius = size.width * 0.90f,
                                center = Offset(cx2, cy2),
                            )
                        },
            )
        }

        // Placed last so it draws above the video or image, the scrim and the circles.
        content()
    }
}

// ── Login video (R.raw.login_bg), looping and muted ───────────────────────────

@Composable
private fun LoginVideoBackground(modifier: Modifier) {
    // With no update block, the factory's setup runs only when the view is created and the video
    // source is set only once.
    AndroidView(
        modifier = modifier,
        factory = { context ->
            VideoView(context).apply {
                // An android.resource URI that points at the app's own raw resource by its numeric
                // id.
                setVideoURI(Uri.parse("android.resource://${context.packageName}/${R.raw.login_bg}"))
                // Looping and volume are set on the MediaPlayer, which exists only once
                // preparation finishes. Playback then starts through the VideoView itself.
                setOnPreparedListener { player ->
                    player.isLooping = true
                    // Setting both channels to 0 mutes the clip, so it never plays sound under the
                    // login form.
                    player.setVolume(0f, 0f)
                    start()
                }
                // A clip that cannot be played leaves the view empty rather than raising the
                // system's "Can't play this video" dialog.
                setOnErrorListener { _, _, _ -> true }
            }
        },
    )
}
