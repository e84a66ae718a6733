package com.syleza.careagapeseniorhomes.core

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.ImageFormat
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.media.Image
import android.media.ImageReader
import android.os.Handler
import android.os.HandlerThread
import android.util.Base64
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull
import kotlin.coroutines.resume

/** The front camera on the platform camera2 API: a punch photo, or frames for the liveness check. */
object PunchCamera {

    /**
     * One JPEG still as Base64; null when the camera is not allowed or absent, the screen is no
     * longer started, or the capture fails or takes over 10 s.
     */
    suspend fun captureBase64(context: Context, lifecycleOwner: LifecycleOwner): String? {
        // A screen below STARTED gets null without the camera being opened.
        if (!lifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) return null
        // Completed on the camera thread by onImage; the block below just waits for it.
        val jpeg = CompletableDeferred<ByteArray>()
        // The 10 s covers opening, configuring and the capture. On timeout the block is cancelled
        // and withFrontCamera's finally closes the camera.
        return withTimeoutOrNull(10_000) {
            withFrontCamera(context, ImageFormat.JPEG, still = true, onImage = { image, _ ->
                image.use { val buffer = it.planes[0].buffer; jpeg.complete(ByteArray(buffer.remaining()).also { b -> buffer.get(b) }) }
            }) { jpeg.await() }
        }?.let { Base64.encodeToString(it, Base64.NO_WRAP) }
    }

    /**
     * Opens the front camera (else the first one) into a 640x480 reader of [format], sends each
     * image with the sensor rotation to [onImage] (which closes it), and runs [block] while it
     * streams; one still when [still], frames otherwise. Null when there is no usable camera.
     */
    @SuppressLint("MissingPermission")
    suspend fun <T> withFrontCamera(
        context: Context,
        format: Int,
        still: Boolean,
        onImage: (Image, Int) -> Unit,
        block: suspend () -> T,
    ): T? {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) return null
        val manager = context.getSystemService(CameraManager::class.java) ?: return null
        // A failing cameraIdList is treated as having no cameras.
        val ids = runCatching { manager.cameraIdList.toList() }.getOrDefault(emptyList())
        val id = ids.firstOrNull {
            manager.getCameraCharacteristics(it).get(CameraCharacteristics.LENS_FACING) == CameraCharacteristics.LENS_FACING_FRONT
        } ?: ids.firstOrNull() ?: return null
        // A missing orientation is passed as 0.
        val rotation = manager.getCameraCharacteristics(id).get(CameraCharacteristics.SENSOR_ORIENTATION) ?: 0

        val thread = HandlerThread("PunchCamera").apply { start() }
        val handler = Handler(thread.looper)
        // Holds up to 2 images, so acquireLatestImage can drop a stale frame while the next
        // arrives.
        val reader = ImageReader.newInstance(640, 480, format, 2)
        // If acquiring fails, that frame is skipped instead of throwing on the handler thread.
        reader.setOnImageAvailableListener({ r -> runCatching { r.acquireLatestImage() }.getOrNull()?.let { onImage(it, rotation) } }, handler)
        var device: CameraDevice? = null
        return try {
            val camera = suspendCancellableCoroutine<CameraDevice?> { cont ->
                manager.openCamera(id, object : CameraDevice.StateCallback() {
                    override fun onOpened(d: CameraDevice) { cont.resume(d) }
                    // Resumes only while still waiting, so a disconnect after onOpened does not
                    // resume twice.
                    override fun onDisconnected(d: CameraDevice) { d.close(); if (cont.isActive) cont.resume(null) }
                    override fun onError(d: CameraDevice, error: Int) { d.close(); if (cont.isActive) cont.resume(null) }
                }, handler)
            } ?: return null
            // Set as soon as the camera opens, so finally closes it even when session setup fails.
            device = camera
            @Suppress("DEPRECATION")
            val session = suspendCancellableCoroutine<CameraCaptureSession?> { cont ->
                camera.createCaptureSession(listOf(reader.surface), object : CameraCaptureSession.StateCallback() {
                    override fun onConfigured(s: CameraCaptureSession) { cont.resume(s) }
                    override fun onConfigureFailed(s: CameraCaptureSession) { cont.resume(null) }
                }, handler)
            } ?: return null
            val request = camera.createCaptureRequest(if (still) CameraDevice.TEMPLATE_STILL_CAPTURE else CameraDevice.TEMPLATE_PREVIEW)
                .apply { addTarget(reader.surface) }.build()
            // A still fires one capture; otherwise preview frames repeat until block returns.
            if (still) session.capture(request, null, handler) else session.setRepeatingRequest(request, null, handler)
            block()
        } catch (e: Exception) {
            // Any camera failure gives null, the same as having no camera.
            null
        } finally {
            // Closes the device first, then the reader, then stops the handler thread.
            device?.close()
            reader.close()
            thread.quitSafely()
        }
    }
}
