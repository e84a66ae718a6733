/*
 * Shows a full-screen WebView that loads a face-capture page, lets it use the camera, and hands
 * the page's result back to the caller through onResult. The page reports through a JavaScript
 * bridge with a JSON string, which is parsed into FaceCaptureResult. A page load error or
 * unparsable JSON reports null instead. A shared flag lets only the first of these reports reach
 * onResult.
 */
package com.syleza.careagapeseniorhomes.ui.security

import android.annotation.SuppressLint
import android.webkit.JavascriptInterface
import android.webkit.PermissionRequest
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.viewinterop.AndroidView
import com.google.gson.Gson
import java.util.concurrent.atomic.AtomicBoolean

@SuppressLint("SetJavaScriptEnabled")
@Composable
fun FaceCaptureWebScreen(url: String, onResult: (FaceCaptureResult?) -> Unit) {
    val gson = remember { Gson() }
    // remember keeps this one flag across recompositions, so a report arriving after a
    // recomposition is still seen as a repeat.
    val completed = remember { AtomicBoolean(false) }

    // Reports the result at most once.
    fun deliver(result: FaceCaptureResult?) {
        // The first caller flips false to true and reports; any later call, such as a load error
        // after a result was already delivered, finds true and is dropped.
        if (completed.compareAndSet(false, true)) onResult(result)
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black),
        contentAlignment = Alignment.TopStart,
    ) {
        AndroidView(
            modifier = Modifier.fillMaxSize(),
            factory = { context ->
                WebView(context).apply {
                    settings.javaScriptEnabled = true
                    settings.domStorageEnabled = true
                    // Lets the page start the camera stream without a tap.
                    settings.mediaPlaybackRequiresUserGesture = false
                    webChromeClient = object : WebChromeClient() {
                        // Only camera access is granted to the page.
                        override fun onPermissionRequest(request: PermissionRequest) {
                            val camera = request.resources.filter {
                                it == PermissionRequest.RESOURCE_VIDEO_CAPTURE
                            }.toTypedArray()
                            // A request for video and audio is granted video only; a request with
                            // no video capture is denied outright.
                            if (camera.isEmpty()) request.deny() else request.grant(camera)
                        }
                    }
                    webViewClient = object : WebViewClient() {
                        override fun onReceivedError(
                            view: WebView?,
                            errorCode: Int,
                            description: String?,
                            failingUrl: String?,
                        ) {
                            // A load error ends the capture with a null result.
                            deliver(null)
                        }
                    }
                    // The page reaches this object as window.SylezaFace and calls onResult with
                    // a JSON string.
                    addJavascriptInterface(object {
                        @JavascriptInterface
                        fun onResult(json: String) {
                            val parsed = try {
                                gson.fromJson(json, FaceCaptureResult::class.java)
                            } catch (e: Exception) {
                                null
                            }
                            // Bridge methods run on a WebView background thread, so post moves
                            // delivery onto the view's UI thread before onResult runs.
                            post { deliver(parsed) }
                        }
                    }, "SylezaFace")
                    loadUrl(url)
                }
            },
        )
    }
}
