/*
 * Downloads a document over HTTP into the app cache and shows it in-app. PDF pages are rendered to
 * bitmaps, images are decoded to one bitmap, and any other type is handed to another app through a
 * chooser. PdfResolveScreen first fetches an endpoint whose text body names the file, then passes
 * that URL to PdfScreen. PdfScreen keeps the loaded result in a DocView state, and its toolbar
 * takes the file and MIME type from it to save to Downloads (falling back to a share sheet) or to
 * share through a FileProvider URI. Zoomable adds pinch zoom and pan to the PDF and image views,
 * and their bitmaps are recycled when the screen leaves composition.
 */
package com.syleza.careagapeseniorhomes.ui.components

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.pdf.PdfRenderer
import android.os.Build
import android.os.Environment
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import android.webkit.MimeTypeMap
import android.widget.Toast

import androidx.compose.foundation.Image
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.calculatePan
import androidx.compose.foundation.gestures.calculateZoom
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Download
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.core.content.FileProvider

import com.syleza.careagapeseniorhomes.core.ApiClient
import com.syleza.careagapeseniorhomes.core.ImageUrls

import java.io.File
import java.io.FileOutputStream

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import okhttp3.Request

/**
 * For documents whose endpoint answers with the real file URL as text rather than the file itself.
 * Resolves the real file URL first; any other non-blank answer is shown as the error.
 */
@Composable
fun PdfResolveScreen(title: String, endpointPath: String, onBack: () -> Unit) {
    // Both null means still loading; once the effect sets either one, the screen recomposes into
    // the matching branch.
    val resolved = remember { mutableStateOf<String?>(null) }
    val error = remember { mutableStateOf<String?>(null) }

    LaunchedEffect(endpointPath) {
        try {
            val url = withContext(Dispatchers.IO) {
                // Anything starting with "http" (https included) is used as is; otherwise leading
                // slashes are stripped and the path is appended to apiBaseUrl with no separator
                // added, so "/docs/1" and "docs/1" give the same URL.
                val target = if (endpointPath.startsWith("http")) endpointPath else ApiClient.apiBaseUrl + endpointPath.trimStart('/')
                val req = Request.Builder().url(target).build()
                // use closes the response even when the status check below throws.
                ApiClient.okHttp().newCall(req).execute().use { resp ->
                    if (!resp.isSuccessful) throw Exception("HTTP ${resp.code}")
                    resp.body!!.string().trim().trim('"')
                }
            }
            // Only absolute http(s) URLs and root-relative paths are accepted; any other text is
            // taken as the server's message and shown, and a blank body gets a default message.
            if (url.startsWith("http") || url.startsWith("/")) resolved.value = url
            else error.value = url.ifBlank { "No file available." }
        } catch (e: Exception) {
            // Network failures and non-2xx statuses end up here, e.g. "HTTP 404".
            error.value = e.message ?: "Could not resolve document"
        }
    }

    val err = error.value
    val url = resolved.value
    // The error is checked first, so it wins over a URL.
    if (err != null) {
        AppScaffold(
            title,
            onBack = onBack,
            content = { p ->
                ErrorBox(message = err)
            },
        )
    } else if (url == null) {
        AppScaffold(title, onBack = onBack) { LoadingBox() }
    } else {
        PdfScreen(title = title, pdfUrl = url, onBack = onBack)
    }
}

/** In-app document viewer: PDFs rendered natively (PdfRenderer) or images, with save + share. */
@Composable
fun PdfScreen(title: String, pdfUrl: String, onBack: () -> Unit) {
    val host = LocalContext.current
    val doc = remember { mutableStateOf<DocView?>(null) }
    val error = remember { mutableStateOf<String?>(null) }

    LaunchedEffect(pdfUrl) {
        try {
            val (file, mime) = withContext(Dispatchers.IO) {
                // ImageUrls.resolve is tried first; only when it returns null does the same
                // absolute-or-base rule as in PdfResolveScreen apply.
                val full = ImageUrls.resolve(pdfUrl) ?: if (pdfUrl.startsWith("http")) pdfUrl else ApiClient.apiBaseUrl + pdfUrl.trimStart('/')
                val req = Request.Builder().url(full).build()
                ApiClient.okHttp().newCall(req).execute().use { resp ->
                    if (!resp.isSuccessful) throw Exception("HTTP ${resp.code}")
                    // Parameters are dropped: "application/pdf; charset=binary" becomes
                    // "application/pdf".
                    var mime = resp.header("Content-Type")?.substringBefore(';')?.trim().orEmpty()
                    // Taken from the last path segment without its query: ".../report.PDF?t=1"
                    // gives "PDF", and a name with no dot gives "".
                    val ext = full.substringAfterLast('/').substringBefore('?').substringAfterLast('.', "")
                    // A missing or generic type is replaced by a guess from the extension, with
                    // "pdf" matched case-insensitively.
                    if (mime.isBlank() || mime == "application/octet-stream") {
                        mime = if (ext.equals("pdf", true)) "application/pdf"
                               else MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.lowercase()) ?: "application/octet-stream"
                    }
                    // The URL extension wins and keeps its case; with no extension, "image/png"
                    // gives ".png".
                    val suffix = when {
                        ext.isNotBlank() -> ".$ext"
                        mime == "application/pdf" -> ".pdf"
                        mime.startsWith("image/") -> "." + mime.substringAfter('/')
                        else -> ".bin"
                    }
                    // The name comes from pdfUrl's hash, so reloading the same URL overwrites the
                    // same cache file; the "shared" subdirectory is created first.
                    val f = File(host.cacheDir, "shared/doc_${pdfUrl.hashCode()}$suffix").apply { parentFile?.mkdirs() }
                    // The body is streamed straight to disk rather than held in memory.
                    FileOutputStream(f).use { out -> resp.body!!.byteStream().copyTo(out) }
                    f to mime
                }
            }

            // Rendering and decoding run on the Default dispatcher, off the main thread.
            val built = withContext(Dispatchers.Default) {
                // Either the reported type or the file's extension is enough to treat the file as
                // a PDF.
                if (mime == "application/pdf" || file.extension.equals("pdf", true)) {
                    val pfd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
                    // Closed even when the document can't be opened or a page fails to render.
                    pfd.use { PdfRenderer(pfd).use { renderer ->
                        val pages = ArrayList<android.graphics.Bitmap>()
                        // All pages are held at once, so together they get at most a quarter of the heap:
                        // twice the page size for a few pages, less for a long document.
                        val budget = Runtime.getRuntime().maxMemory() / 4 / maxOf(1, renderer.pageCount)
                        for (i in 0 until renderer.pageCount) {
                            val page = renderer.openPage(i)
                            // Budget bytes divided by the page's ARGB size (4 bytes per pixel) is
                            // an area ratio, and its square root is a linear scale capped at 2.
                            // Example: 256 MiB heap and 10 pages give 6,710,886 bytes per page; a
                            // 612x792 page needs 1,938,816 bytes at 1x, so the ratio is about
                            // 3.46, the scale about 1.86 and the bitmap about 1138x1473.
                            val scale = minOf(2.0, Math.sqrt(budget / (page.width * page.height * 4.0)))
                            // maxOf(1, ...) keeps each dimension at least 1, since createBitmap
                            // rejects zero sizes.
                            val bmp = Bitmap.createBitmap(maxOf(1, (page.width * scale).toInt()), maxOf(1, (page.height * scale).toInt()), Bitmap.Config.ARGB_8888)
                            // Pages are drawn over a white fill so transparent PDF areas don't
                            // show as dark.
                            bmp.eraseColor(android.graphics.Color.WHITE)
                            // Each page is closed right after rendering, because PdfRenderer
                            // allows only one open page at a time.
                            page.use { it.render(bmp, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY) }
                            pages.add(bmp)
                        }
                        DocView.PdfPages(pages, file)
                    } }
                } else if (mime.startsWith("image/")) {
                    // decodeFile returns null for data it cannot decode, which becomes the shown
                    // error.
                    val bmp = BitmapFactory.decodeFile(file.absolutePath) ?: throw Exception("Could not decode image")
                    DocView.ImageBmp(bmp, file)
                } else {
                    // Any other type is offered to other apps through the "<package>.fileprovider"
                    // authority with temporary read permission.
                    val uri = FileProvider.getUriForFile(host, "${host.packageName}.fileprovider", file)
                    val intent = Intent(Intent.ACTION_VIEW).apply {
                        setDataAndType(uri, mime)
                        addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    }
                    // A failed launch is recorded instead of thrown, and the screen then says that
                    // no app was found.
                    val opened = try { host.startActivity(Intent.createChooser(intent, "Open document")); true } catch (e: Exception) { false }
                    DocView.External(file, mime, opened)
                }
            }
            doc.value = built
        } catch (e: Exception) {
            error.value = e.message ?: "Could not load document"
        }
    }

    // Keyed on Unit, so this runs only when the screen leaves composition and recycles the bitmaps
    // of the document held at that moment.
    DisposableEffect(Unit) {
        onDispose {
            val d = doc.value
            when (d) {
                is DocView.PdfPages -> d.pages.forEach { if (!it.isRecycled) it.recycle() }
                is DocView.ImageBmp -> if (!d.bitmap.isRecycled) d.bitmap.recycle()
                else -> {}
            }
        }
    }

    // Recomputed on each recomposition; stays null until loading finishes, which makes both
    // toolbar actions do nothing useful yet.
    val docFile: File? = when (val d = doc.value) {
        is DocView.PdfPages -> d.file; is DocView.ImageBmp -> d.file; is DocView.External -> d.file; null -> null
    }
    val docMime: String = when (val d = doc.value) {
        is DocView.PdfPages -> "application/pdf"; is DocView.ImageBmp -> "image/*"; is DocView.External -> d.mime; null -> "application/octet-stream"
    }

    AppScaffold(
        title = title,
        onBack = onBack,
        actions = {
            IconButton(onClick = {
                val f = docFile
                if (f == null) Toast.makeText(host, "Nothing to save yet.", Toast.LENGTH_SHORT).show()
                else {
                    // A file without an extension is saved as ".pdf".
                    val ext = f.extension.ifBlank { "pdf" }
                    // The title's last extension is cut off, the rest is trimmed, a blank result
                    // becomes "document", and other characters become "-": "Care Plan: v2.pdf"
                    // becomes "Care Plan- v2.pdf".
                    val name = "${title.substringBeforeLast('.', title).trim().ifBlank { "document" }.replace(Regex("""[^A-Za-z0-9._ -]"""), "-")}.$ext"
                    // On false (older API or any failure), the share sheet below is offered
                    // instead.
                    val saved = saveToDownloads(host, f, name, docMime)
                    if (saved) Toast.makeText(host, "Saved to Downloads", Toast.LENGTH_SHORT).show()
                    else {
                        val uri = FileProvider.getUriForFile(host, "${host.packageName}.fileprovider", f)
                        val share = Intent(Intent.ACTION_SEND).apply { type = docMime; putExtra(Intent.EXTRA_STREAM, uri); addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION) }
                        host.startActivity(Intent.createChooser(share, "Save document"))
                    }
                }
            }) { Icon(Icons.Filled.Download, contentDescription = "Download") }

            IconButton(onClick = {
                val f = docFile
                if (f != null) {
                    // Sharing does nothing until a file has loaded.
                    val uri = FileProvider.getUriForFile(host, "${host.packageName}.fileprovider", f)
                    val share = Intent(Intent.ACTION_SEND).apply { type = docMime; putExtra(Intent.EXTRA_STREAM, uri); addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION) }
                    host.startActivity(Intent.createChooser(share, "Share document"))
                }
            }) { Icon(Icons.Filled.Share, contentDescription = "Share") }
        },
    ) { p ->
        val err = error.value
        val d = doc.value
        when {
            err != null -> ErrorBox(err, onRetry = {})
            d == null -> LoadingBox("Downloading...")
            // The zoom modifier goes on the whole list, so every page scales together.
            d is DocView.PdfPages -> Zoomable(p.fillMaxSize()) { zoom ->
                LazyColumn(zoom.fillMaxSize()) {
                    // Each page fills the width and keeps its aspect ratio.
                    items(d.pages.size) { i ->
                        Image(d.pages[i].asImageBitmap(), null, Modifier.fillMaxWidth(), contentScale = ContentScale.FillWidth)
                    }
                }
            }
            d is DocView.ImageBmp -> Zoomable(p.fillMaxSize()) { zoom ->
                Image(d.bitmap.asImageBitmap(), title, zoom.fillMaxSize().padding(8.dp), contentScale = ContentScale.Fit)
            }
            d is DocView.External -> Text(
                if (d.opened) "Opened in another app." else "Downloaded ${d.file.name}. No app found to open ${d.mime}.",
                Modifier.padding(16.dp),
            )
        }
    }
}

/** Writes [src] into the device Download directory via MediaStore (API 29+); false on older APIs. */
private fun saveToDownloads(context: android.content.Context, src: File, displayName: String, mime: String): Boolean {
    // MediaStore.Downloads exists only from API 29 (Q).
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) return false
    return try {
        val values = ContentValues().apply {
            put(MediaStore.Downloads.DISPLAY_NAME, displayName)
            put(MediaStore.Downloads.MIME_TYPE, mime)
            put(MediaStore.Downloads.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS)
            // While pending, the new entry is hidden from other apps until the copy finishes.
            put(MediaStore.Downloads.IS_PENDING, 1)
        }
        val resolver = context.contentResolver
        // If no row can be created, false sends the caller to its share fallback.
        val uri = resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values) ?: return false
        // A null output stream also returns false.
        resolver.openOutputStream(uri)?.use { out -> src.inputStream().use { it.copyTo(out) } } ?: return false
        // Clearing the pending flag publishes the finished file.
        values.clear(); values.put(MediaStore.Downloads.IS_PENDING, 0)
        resolver.update(uri, values, null, null)
        true
    } catch (e: Exception) {
        false
    }
}

/** What the viewer shows for a downloaded file. */
private sealed class DocView {
    /**
     * Each variant keeps its cached file so save and share work whatever was shown.
     */
    class PdfPages(val pages: List<Bitmap>, val file: File) : DocView()
    class ImageBmp(val bitmap: Bitmap, val file: File) : DocView()
    class External(val file: File, val mime: String, val opened: Boolean) : DocView()
}

/** Two-finger pinch zoom (1x to 5x) and pan; [content] applies the Modifier it is given. */
@Composable
private fun Zoomable(modifier: Modifier, content: @Composable (Modifier) -> Unit) {
    // Scale and offset are remembered across recompositions and shared by the gesture handler and
    // the graphics layer.
    var scale by remember { mutableFloatStateOf(1f) }
    var offset by remember { mutableStateOf(Offset.Zero) }
    Box(modifier.clipToBounds().pointerInput(Unit) {
        awaitEachGesture {
            // requireUnconsumed = false lets a gesture start even if a child already consumed the
            // first touch.
            awaitFirstDown(requireUnconsumed = false)
            do {
                // The Initial pass sees events before the children, so a pinch is consumed before
                // a LazyColumn could scroll with it.
                val event = awaitPointerEvent(PointerEventPass.Initial)
                // Single-finger events are left alone, so ordinary scrolling still reaches the
                // content.
                if (event.changes.size > 1) {
                    // Zoom factors multiply and are clamped: at 4x, a 1.5 pinch gives 6 and is
                    // held at 5.
                    scale = (scale * event.calculateZoom()).coerceIn(1f, 5f)
                    // Back at 1x, the pan resets so the content returns to its place.
                    offset = if (scale == 1f) Offset.Zero else offset + event.calculatePan()
                    event.changes.forEach { it.consume() }
                }
            } while (event.changes.any { it.pressed })
        }
    }) {
        // graphicsLayer changes only how the content is drawn, not its layout; clipToBounds keeps
        // the zoomed drawing inside the box.
        content(Modifier.graphicsLayer {
            scaleX = scale; scaleY = scale
            translationX = offset.x; translationY = offset.y
        })
    }
}
