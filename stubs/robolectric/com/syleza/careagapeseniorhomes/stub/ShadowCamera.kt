/*
 * Stand-in for the device's front camera under Robolectric, the app's host here, which has no camera. Robolectric
 * opens a camera that was added to its CameraManager and configures a capture session, but a capture never fills the
 * ImageReader behind it. These shadows do: a capture hands the request's reader one plain solid frame, a repeating
 * request one frame every 100 ms until the reader is closed, as a JPEG still or YUV_420_888 planes, whichever format
 * the reader was made for. Registered for every run in robolectric.properties; installFrontCamera adds the camera and
 * grants the permission, as a device would have them.
 */
package com.syleza.careagapeseniorhomes.stub

import android.Manifest
import android.app.Application
import android.graphics.ImageFormat
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.impl.CameraCaptureSessionImpl
import android.media.Image
import android.media.ImageReader
import android.os.Handler
import android.view.Surface
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import javax.imageio.ImageIO
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowCameraCaptureSessionImpl
import org.robolectric.shadows.ShadowCameraCharacteristics

/** Adds a front camera (sensor turned 270°) to the host's CameraManager and grants the app the camera. */
fun installFrontCamera(app: Application) {
    val characteristics = ShadowCameraCharacteristics.newCameraCharacteristics()
    shadowOf(characteristics).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_FRONT)
    shadowOf(characteristics).set(CameraCharacteristics.SENSOR_ORIENTATION, 270)
    shadowOf(app.getSystemService(CameraManager::class.java)).addCamera("1", characteristics)
    shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
}

@Implements(CameraCaptureSessionImpl::class)
class ShadowCameraSession : ShadowCameraCaptureSessionImpl() {
    @Implementation
    override fun capture(request: CaptureRequest, callback: CameraCaptureSession.CaptureCallback?, handler: Handler?): Int {
        // The callback and handler are ignored, so no capture progress or completion is ever
        // reported, unlike Android's session.
        readers(request).forEach { it.deliver() }
        // A fixed 1 here, where Android returns a new sequence id for each request.
        return 1
    }

    @Implementation
    override fun setRepeatingRequest(request: CaptureRequest, callback: CameraCaptureSession.CaptureCallback?, handler: Handler?): Int {
        val readers = readers(request)
        val timer = Executors.newSingleThreadScheduledExecutor { Thread(it, "camera stand-in").apply { isDaemon = true } }
        timer.scheduleWithFixedDelay({
            if (readers.all { it.closed }) timer.shutdown() else readers.forEach { it.deliver() }
        }, 0, 100, TimeUnit.MILLISECONDS)
        return 1
    }

    private fun readers(request: CaptureRequest) = request.targets.mapNotNull { ShadowCameraImageReader.bySurface[it] }
}

@Implements(ImageReader::class)
class ShadowCameraImageReader {
    @RealObject private lateinit var reader: ImageReader
    private val surface = Surface()
    private var listener: ImageReader.OnImageAvailableListener? = null
    private var handler: Handler? = null
    private var latest: Image? = null
    @Volatile var closed = false

    @Implementation fun getSurface(): Surface = surface.also { bySurface[it] = this }

    @Implementation fun setOnImageAvailableListener(listener: ImageReader.OnImageAvailableListener?, handler: Handler?) {
        this.listener = listener
        this.handler = handler
    }

    @Implementation fun acquireLatestImage(): Image? = synchronized(this) { latest.also { latest = null } }

    @Implementation fun close() {
        closed = true
        bySurface.remove(surface)
    }

    /** One new frame in the reader, and its listener told on its handler. */
    fun deliver() {
        if (closed) return
        synchronized(this) { latest = Frame(reader.width, reader.height, reader.imageFormat) }
        val l = listener ?: return
        handler?.post { if (!closed) l.onImageAvailable(reader) } ?: l.onImageAvailable(reader)
    }

    companion object {
        val bySurface = ConcurrentHashMap<Surface, ShadowCameraImageReader>()
    }
}

/** A plain solid frame: a light grey-blue picture with no face in it. */
private class Frame(private val width: Int, private val height: Int, private val format: Int) : Image() {
    private val stamp = System.nanoTime()
    private val planes: Array<Plane> = if (format == ImageFormat.JPEG) {
        val picture = BufferedImage(width, height, BufferedImage.TYPE_INT_RGB)
        picture.createGraphics().run { color = Color(176, 196, 222); fillRect(0, 0, width, height); dispose() }
        val jpeg = ByteArrayOutputStream().also { ImageIO.write(picture, "jpg", it) }.toByteArray()
        arrayOf(FramePlane(ByteBuffer.wrap(jpeg), 0, 0))
    } else {
        arrayOf(
            FramePlane(ByteBuffer.wrap(ByteArray(width * height) { 190.toByte() }), width, 1),
            FramePlane(ByteBuffer.wrap(ByteArray(width * height / 4) { 140.toByte() }), width / 2, 1),
            FramePlane(ByteBuffer.wrap(ByteArray(width * height / 4) { 118.toByte() }), width / 2, 1),
        )
    }

    override fun getFormat() = format
    override fun getWidth() = width
    override fun getHeight() = height
    override fun getTimestamp() = stamp
    override fun getTransform() = 0
    override fun getScalingMode() = 0
    override fun getPlanes() = planes
    /**
     * Closing does nothing, so the frame stays readable, while on Android a closed Image throws
     * IllegalStateException when used.
     */
    override fun close() {}
}

private class FramePlane(private val buffer: ByteBuffer, private val rowStride: Int, private val pixelStride: Int) : Image.Plane() {
    override fun getRowStride() = rowStride
    override fun getPixelStride() = pixelStride
    override fun getBuffer(): ByteBuffer = buffer
}
