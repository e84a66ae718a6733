/*
 * Drives PdfResolveScreen end to end. The test signs in with TestBackend, creates an invoice
 * through BillingApi, hands the screen that invoice's download endpoint, and waits for a
 * scrollable page list to appear. It then draws the activity's decor view into a bitmap and counts
 * dark pixels inside the page list's bounds, which proves content was rendered. Last, it checks
 * the Download toast and the intent that Share starts.
 */
package com.syleza.careagapeseniorhomes.ui.components

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import com.syleza.careagapeseniorhomes.core.ApiClient
import com.syleza.careagapeseniorhomes.data.api.BillingApi
import com.syleza.careagapeseniorhomes.data.model.Invoice
import com.syleza.careagapeseniorhomes.testing.TestBackend
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PdfViewerTest {
    @get:Rule val compose = createAndroidComposeRule<ComponentActivity>()

    /** An invoice PDF resolved from its endpoint shows its drawn page; Download saves it; Share hands it to a chooser. */
    @Test fun invoicePdfShowsItsPageSavesAndShares() {
        TestBackend.signIn()
        // saveInvoice returns a JSON element whose integer value is the new invoice id, and that
        // id is built into the endpoint the screen resolves.
        val id = runBlocking { ApiClient.create(BillingApi::class.java).saveInvoice(Invoice(FacilityId = 1, facilityResidentId = 1)) }.asInt
        compose.setContent { PdfResolveScreen("Invoice", "api/Invoice/GetDownloadInvoice/$id") {} }
        // The appearance of a scrollable node is taken as the sign that the endpoint resolved and
        // pages were laid out. The 20 s limit covers that round trip, and waitUntil throws if the
        // node never appears.
        compose.waitUntil(20_000) { compose.onAllNodes(hasScrollAction()).fetchSemanticsNodes().isNotEmpty() }
        compose.waitForIdle()

        val pages = compose.onNode(hasScrollAction()).fetchSemanticsNode().boundsInRoot
        val view = compose.activity.window.decorView
        val screen = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888).also { view.draw(Canvas(it)) }
        // Counts the pixels inside the page list's rectangle whose red channel is below 128. A
        // blank white page scores 0, and the assertion needs more than 100 such pixels before it
        // accepts that text was drawn.
        val ink = (pages.top.toInt() until pages.bottom.toInt()).sumOf { y ->
            (pages.left.toInt() until pages.right.toInt()).count { x -> Color.red(screen.getPixel(x, y)) < 128 }
        }
        assertTrue("no text drawn on the page", ink > 100)

        compose.onNodeWithContentDescription("Download").performClick()
        assertEquals("Saved to Downloads", ShadowToast.getTextOfLatestToast())
        compose.onNodeWithContentDescription("Share").performClick()
        val chooser = shadowOf(compose.activity).nextStartedActivity
        // Share starts a chooser whose EXTRA_INTENT wraps the real ACTION_SEND intent, so the
        // assertions read the inner intent rather than the chooser.
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND to "application/pdf", send.action to send.type)
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM, android.net.Uri::class.java).toString().endsWith(".pdf"))
    }
}
