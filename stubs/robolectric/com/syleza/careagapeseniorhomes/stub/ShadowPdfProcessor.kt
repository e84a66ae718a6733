/*
 * Stand-in for the device's PDF engine under Robolectric, the app's host here. SDK 35's PdfRenderer hands its work to
 * PdfProcessor, whose native pdfium the host does not have; this shadow hands it on to PDFBox, which reads the
 * document and draws its pages into the bitmap the app gives. Registered for every run in robolectric.properties.
 */
package com.syleza.careagapeseniorhomes.stub

import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.pdf.LoadParams
import android.graphics.pdf.PdfProcessor
import android.graphics.pdf.RenderParams
import android.os.ParcelFileDescriptor
import java.io.FileInputStream
import org.apache.pdfbox.Loader
import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.rendering.PDFRenderer
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@Implements(PdfProcessor::class)
class ShadowPdfProcessor {
    private var document: PDDocument? = null

    @Implementation fun __constructor__() {}

    @Implementation fun create(input: ParcelFileDescriptor, params: LoadParams?) {
        document = Loader.loadPDF(FileInputStream(input.fileDescriptor).readBytes())
    }

    @Implementation fun getNumPages(): Int = document!!.numberOfPages

    @Implementation fun getPageWidth(page: Int): Int = document!!.getPage(page).mediaBox.width.toInt()

    @Implementation fun getPageHeight(page: Int): Int = document!!.getPage(page).mediaBox.height.toInt()

    @Implementation fun retainPage(page: Int) {}

    @Implementation fun releasePage(page: Int) {}

    /**
     * Clip, transform and params are ignored here, unlike on a device: the page is only scaled to
     * the bitmap's width.
     */
    @Implementation fun renderPage(page: Int, bitmap: Bitmap, clip: Rect?, transform: Matrix?, params: RenderParams?, forPrint: Boolean) {
        val image = PDFRenderer(document).renderImage(page, bitmap.width / getPageWidth(page).toFloat())
        val w = minOf(image.width, bitmap.width)
        val h = minOf(image.height, bitmap.height)
        bitmap.setPixels(image.getRGB(0, 0, w, h, null, 0, w), 0, w, 0, 0, w, h)
    }

    @Implementation fun ensurePdfDestroyed() {
        document?.close()
        document = null
    }
}
