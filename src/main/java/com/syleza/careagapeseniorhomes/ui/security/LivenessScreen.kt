/*
 * Runs the liveness check one attempt at a time, keyed by attempt, so each Try again restarts the
 * effect with a reset detector and a new face detector client. Each camera frame goes through face
 * detection into detector.update, and the prompt it returns is shown. A pass or timeout completes
 * done, which ends the camera session. The result then either captures a photo, shows the
 * no-camera text, or offers a retry.
 */
package com.syleza.careagapeseniorhomes.ui.security

import android.graphics.ImageFormat
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.face.FaceDetection
import com.google.mlkit.vision.face.FaceDetectorOptions
import com.syleza.careagapeseniorhomes.core.LivenessDetector
import com.syleza.careagapeseniorhomes.core.PunchCamera
import com.syleza.careagapeseniorhomes.ui.theme.CkFontSize
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CompletableDeferred

/**
 * In-app liveness challenge for a punch: the front camera's frames go through the face detector
 * into [LivenessDetector] until the blink passes; then a photo is taken and [onResult] gets it
 * with true. Skipping (or no camera) reports null and false, so the punch lands for review.
 */
@Composable
fun LivenessScreen(onResult: (String?, Boolean) -> Unit) {
    val context = LocalContext.current
    val owner = LocalLifecycleOwner.current
    // Remembered once for the screen and reset at the start of every attempt, so progress never
    // carries over.
    val detector = remember { LivenessDetector() }
    var prompt by remember { mutableStateOf("Starting the camera...") }
    var attempt by remember { mutableIntStateOf(0) }
    var timedOut by remember { mutableStateOf(false) }
    var noCamera by remember { mutableStateOf(false) }

    // The effect's coroutine is cancelled if the screen leaves composition, and a new attempt
    // value starts a fresh run.
    LaunchedEffect(attempt) {
        detector.reset()
        timedOut = false
        // Classification mode all makes ML Kit fill the eye-open and smiling probabilities on each
        // detected face.
        val faces = FaceDetection.getClient(
            FaceDetectorOptions.Builder().setClassificationMode(FaceDetectorOptions.CLASSIFICATION_MODE_ALL).build()
        )
        // Only the first complete call counts and later ones are ignored; when pass and timeout
        // arrive on the same frame, pass is checked first, so the result is true.
        val done = CompletableDeferred<Boolean>()
        // Lets one frame through to the detector at a time; busy frames are closed at once so the
        // camera can reuse their buffers.
        val busy = AtomicBoolean(false)
        // The when below treats a null result as no camera, and a Boolean as the outcome of done.
        val passed = PunchCamera.withFrontCamera(context, ImageFormat.YUV_420_888, still = false, onImage = { image, rotation ->
            // One frame at a time; frames arriving while the detector works are dropped.
            if (!busy.compareAndSet(false, true)) { image.close(); return@withFrontCamera }
            val width = if (rotation % 180 == 0) image.width else image.height
            faces.process(InputImage.fromMediaImage(image, rotation)).addOnCompleteListener { task ->
                image.close()
                // Frames after done has completed, or whose detection failed, skip the update; the
                // image is closed either way.
                if (task.isSuccessful && !done.isCompleted) {
                    // width is the upright frame width worked out above: at rotation 90, a 640×480
                    // image gives 480.
                    val progress = detector.update(task.result, width)
                    prompt = progress.prompt
                    if (detector.isPassed) done.complete(true)
                    if (detector.isTimedOut) done.complete(false)
                }
                // Released after every detection result, success or failure, so the next frame can
                // start.
                busy.set(false)
            }
        }) { done.await() }
        // Closed after each attempt's camera run ends, before the result is handled.
        faces.close()
        when (passed) {
            null -> noCamera = true
            // The photo is taken only after the frame session has ended, and onResult gets it with
            // true.
            true -> onResult(PunchCamera.captureBase64(context, owner), true)
            // A timeout keeps the screen and shows Try again instead of reporting a result.
            false -> timedOut = true
        }
    }

    Column(
        Modifier.fillMaxSize().background(Color.Black).padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            if (noCamera) "The camera is not available, so the face check can't run." else prompt,
            color = Color.White,
            fontSize = CkFontSize.body,
            textAlign = TextAlign.Center,
        )
        // Raising attempt changes the LaunchedEffect key, which starts a new run.
        if (timedOut) Button(onClick = { attempt++ }) { Text("Try again") }
        // Available at all times, even while the check is running, and it always reports null and
        // false.
        TextButton(onClick = { onResult(null, false) }) {
            Text(if (noCamera) "Continue without the check" else "Skip the check", color = Color.White)
        }
    }
}
