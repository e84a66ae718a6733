package com.syleza.careagapeseniorhomes

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import com.syleza.careagapeseniorhomes.testing.TestBackend
import com.syleza.careagapeseniorhomes.ui.home.AdminHomeCatalog
import kotlinx.coroutines.runBlocking
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Every admin-home tile, and each record of the hubs, opens its screen through the app's own navigation graph (MainActivity). */
@RunWith(RobolectricTestRunner::class)
class AdminTilesTest {
    @get:Rule val compose = createEmptyComposeRule()

    /**
     * The home is recognised by its search field's placeholder text.
     */
    private fun home() = compose.onAllNodes(hasText("Search features...")).fetchSemanticsNodes().isNotEmpty()

    @Test fun eachTileAndHubRecordOpensItsScreen() {
        // Users with no current facility reset the prefs for facility 0.
        val user = TestBackend.signIn()
        // The full catalog: no tile hidden by earlier home prefs.
        runBlocking { App.instance.homePrefsStore.revertToDefault(user.UserId, user.CurrentFacilityId ?: 0) }
        // One running MainActivity: each tile is tapped from the home and left with Back.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        // The home reloads its figures each time it shows; a tap lands where it aims once they are in
        // and the screen left behind has faded out.
        fun settled() {
            // A screen showing any "Loading" text is not settled yet; waitForIdle then lets the
            // transitions finish.
            compose.waitUntil(10_000) { compose.onAllNodes(hasText("Loading", substring = true)).fetchSemanticsNodes().isEmpty() }
            compose.waitForIdle()
        }
        compose.waitUntil(10_000) { home() }
        settled()
        fun back() {
            // Back goes through the dispatcher, as the system Back does, so the graph's own back
            // handling runs.
            compose.runOnUiThread { main.get().onBackPressedDispatcher.onBackPressed() }
            // The home comes back scrolled as it was left; its search field is at the top.
            compose.waitUntil(10_000) { runCatching { compose.onNode(hasScrollAction()).performScrollToNode(hasText("Search features...")) }.isSuccess }
            settled()
        }
        for (tile in AdminHomeCatalog.getSections().flatMap { it.tiles }) {
            val onTile = hasText(tile.label) and hasClickAction()
            // Scrolled into view first, since tiles below the fold may not be composed yet.
            compose.onNode(hasScrollAction()).performScrollToNode(onTile)
            compose.onNode(onTile).performClick()
            // The tile vanishing is the sign that navigation left the home.
            compose.waitUntil(10_000) { compose.onAllNodes(onTile).fetchSemanticsNodes().isEmpty() }
            back()
        }
        // The records reached from the resident and personnel hubs open through the same graph (a push tap's route, as onNewIntent hands it on).
        val routes = listOf("edit/profile", "docs", "licForms", "licRecord/physician", "clinical/pharmacy", "invoices", "meds",
            "adl", "adlToday", "adlDownload", "progressNotes", "progressNotesDownload", "incidents", "incident/0", "discharges",
            "discharge/0", "deathReport", "transfer", "moveOut").map { "resident/1/$it" } +
            listOf("", "/edit", "/facility", "/other", "/docs", "/health", "/criminal", "/licForms", "/sub/positions").map { "personnel/1$it" } +
            listOf("caregiverResident/1", "invoiceEdit/0", "invoice/0/detail/0", "prospectEdit/0", "chatThread/1/Staff")
        for (route in routes) {
            // newIntent hands the extra to the running MainActivity, the way a push tap reaches
            // onNewIntent.
            main.newIntent(Intent(ApplicationProvider.getApplicationContext(), MainActivity::class.java).putExtra("push_route", route))
            // Opened means the home is gone and the new screen has something clickable.
            compose.waitUntil(10_000) { !home() && compose.onAllNodes(hasClickAction()).fetchSemanticsNodes().isNotEmpty() }
            back()
        }
    }
}
