/*
 * Tests the admin home, customize home, executive summary and reports screens inside a small
 * NavHost, along with AdminHomeCatalog's preference logic and CustomizeHomeViewModel. Each
 * instance signs in at construction, writes default home prefs for facility 0, and fetches the
 * active residents of the user's current facility; the census and chart assertions compare against
 * that list. UI tests call show with a start route, and the routes they leave for are plain Text,
 * so navigation is confirmed by that text and by the back-stack entry. Saved prefs are read back
 * from App.instance.homePrefsStore, keyed by user and facility.
 */
package com.syleza.careagapeseniorhomes.ui.home

import androidx.compose.material3.Text
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.syleza.careagapeseniorhomes.App
import com.syleza.careagapeseniorhomes.core.ApiClient
import com.syleza.careagapeseniorhomes.core.HomeIconCatalog
import com.syleza.careagapeseniorhomes.core.HomePrefs
import com.syleza.careagapeseniorhomes.data.api.ResidentApi
import com.syleza.careagapeseniorhomes.testing.TestBackend
import com.syleza.careagapeseniorhomes.testing.await
import com.syleza.careagapeseniorhomes.ui.Routes
import com.syleza.careagapeseniorhomes.ui.components.UiState
import com.syleza.careagapeseniorhomes.ui.reports.ReportsScreen
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Admin home, customize home, executive summary and reports against the stand-in, signed in as the office user. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1400dp")
class HomeTest {
    @get:Rule val compose = createComposeRule()
    private lateinit var nav: NavHostController
    /**
     * Sign-in runs in a field initializer, so it completes before the init block and the
     * active-resident fetch, both of which use user.
     */
    private val user = TestBackend.signIn()
    // DataStore 1.1.1 can fail a read that races the write creating its file, so the file is made before the screens use it.
    init { runBlocking { App.instance.homePrefsStore.save(user.UserId, 0, HomePrefs.Default) } }
    /**
     * The reference census. Screens are expected to show the active count followed by a slash, and
     * the first resident in this list is the one picked for a note.
     */
    private val active = runBlocking { ApiClient.create(ResidentApi::class.java).getActiveByFacility(user.CurrentFacilityId!!, user.UserId) }

    /**
     * Matches on substrings, so a label only needs to contain the text.
     */
    private fun has(text: String) = compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty()
    private fun waitText(text: String, shown: Boolean = true) = compose.waitUntil(15_000) { has(text) == shown }
    /**
     * Returns true only if the scrollable container can scroll to a node with exactly this text.
     * performScrollToNode throws when no such node exists, and runCatching turns that into false,
     * so a hidden tile reads as unreachable.
     */
    private fun reachable(text: String) = runCatching { compose.onNode(hasScrollAction()).performScrollToNode(hasText(text)) }.isSuccess
    /**
     * runOnIdle lets pending navigation settle before the back stack is read.
     */
    private fun route() = compose.runOnIdle { nav.currentBackStackEntry }!!
    private fun savedPrefs() = runBlocking { App.instance.homePrefsStore.current(user.UserId, user.CurrentFacilityId!!) }

    /**
     * nav is assigned during composition, so route() and popBackStack work only after show has
     * run.
     */
    private fun show(start: String) = compose.setContent {
        nav = rememberNavController()
        NavHost(nav, start) {
            composable(Routes.AdminHome) { AdminHomeScreen(nav) }
            composable(Routes.CustomizeHome) { CustomizeHomeScreen(nav) }
            composable(Routes.Reports) { ReportsScreen(nav) }
            composable(Routes.PdfResolve) { Text("PDF") }
            composable(Routes.ResidentProgressNotes) { Text("NOTES") }
        }
    }

    @Test fun adminHomeShowsCensusSearchesTilesAndPicksResidentForNote() {
        show(Routes.AdminHome)
        waitText("CURRENT FACILITY")
        assertTrue(has("${active.size}/"))
        compose.onNodeWithText("Search features...").performTextInput("rep")
        // Typing "rep" filters the tiles. Waiting for a non-matching tile to vanish confirms the
        // filter took effect before Reports is checked.
        waitText("Personnel", shown = false)
        compose.onNodeWithText("Reports").assertExists()
        compose.onNodeWithContentDescription("Quick actions").performClick()
        compose.onNodeWithContentDescription("Progress Note").performClick()
        val first = active.first()
        waitText(first.displayName)
        // Several nodes can contain the resident's name, so the first match is the one clicked.
        compose.onAllNodes(hasText(first.displayName, substring = true))[0].performClick()
        waitText("NOTES")
        val args = route().arguments!!
        // The note screen must receive the chosen resident's id and openAdd set to true.
        assertEquals(first.facilityResidentId.toString(), args.get("residentId").toString())
        assertEquals("true", args.get("openAdd").toString())
    }

    @Test fun customizeSimplifiedHidesGrowthTilesOnHomeUntilReverted() {
        show(Routes.AdminHome)
        waitText("CURRENT FACILITY")
        // Establishes a baseline: this tile is reachable before any customising.
        compose.waitUntil(15_000) { reachable("Ask Syleza") }
        compose.onNodeWithContentDescription("Menu").performClick()
        compose.onNodeWithText("Customize home").performClick()
        waitText("Simplified")
        compose.onNodeWithText("Simplified").performClick()
        // await polls until the lambda returns non-null. Here it waits until the store has
        // persisted simplified = true, and only then leaves the screen.
        await { savedPrefs().takeIf { it.simplified } }
        compose.runOnIdle { nav.popBackStack() }
        // In simplified mode the executive summary must stay reachable while the other tile
        // disappears.
        compose.waitUntil(15_000) { reachable("Executive Summary") && !reachable("Ask Syleza") }
        assertEquals(Routes.AdminHome, route().destination.route)

        compose.runOnIdle { nav.navigate(Routes.CustomizeHome) }
        waitText("Simplified")
        compose.onNode(hasScrollAction()).performScrollToNode(hasText("Revert to default"))
        compose.onNodeWithText("Revert to default").performClick()
        // The first click opens a confirmation and this click confirms it. The defaults are
        // expected in the store only after this step.
        compose.onNodeWithText("Revert").performClick()
        await { savedPrefs().takeIf { it == HomePrefs.Default } }
        compose.runOnIdle { nav.popBackStack() }
        compose.waitUntil(15_000) { reachable("Ask Syleza") }
        assertEquals(Routes.AdminHome, route().destination.route)
    }

    @Test fun executiveSummaryLoadsCensusRevenueAndNotesCharts() {
        val vm = ExecutiveSummaryViewModel()
        // refresh loads the dashboard and both charts asynchronously. Each await below polls a
        // StateFlow until the expected state is present.
        vm.refresh()
        val dash = await { (vm.dashboard.value as? UiState.Ready)?.data }
        assertEquals(active.size, dash.totalActive)
        // Open beds must equal capacity minus active residents; for example, a capacity of 20 with
        // 14 active gives 6.
        assertEquals(dash.totalCapacity - dash.totalActive, dash.openBeds)
        // The revenue chart must hold twelve points.
        await { vm.revenueChart.value.takeIf { it.size == 12 } }
        val notes = await { vm.notesChart.value.takeIf { it.isNotEmpty() } }
        // The notes chart holds at most 12 entries, sorted by count in descending order. With 5
        // active residents it must hold 5 entries.
        assertEquals(minOf(12, active.size), notes.size)
        assertEquals(notes.sortedByDescending { it.count }, notes)
        val oneMonth = vm.notesRangeLabel.value
        vm.loadNotesChart(3)
        // Loading a three-month range must change the label to a span joined by " – ".
        await { vm.notesRangeLabel.value.takeIf { it != oneMonth && " – " in it } }
    }

    @Test fun reportsShowCensusAndOpenDownloadInPdfViewer() {
        show(Routes.Reports)
        waitText("Downloads")
        assertTrue(has("${active.size}/"))
        compose.onNodeWithText("Resident roster (LIC 9020)").performClick()
        waitText("PDF")
        val args = route().arguments!!
        assertEquals("Resident roster (LIC 9020)", args.getString("title"))
        assertEquals("api/FacilityReportDownload/GetDownload/${user.CurrentFacilityId}/${user.UserId}/resident-roster", args.getString("endpoint"))
    }

    @Test fun prefsHideTilesDropEmptySectionsAndOverrideKnownIcons() {
        val ids = AdminHomeCatalog.simplifiedHiddenIds()
        val simple = AdminHomeCatalog.applyPrefs(HomePrefs(hiddenTileIds = ids, simplified = true))
        // simplifiedHiddenIds together with simplified = true must leave exactly these four
        // sections, in this order.
        assertEquals(listOf("Insights", "People", "Clinical & schedule", "Billing & admin"), simple.map { it.title })
        val sections = AdminHomeCatalog.applyPrefs(HomePrefs(hiddenTileIds = listOf("executiveSummary", "medPass"),
            iconOverrides = mapOf("residents" to "star", "personnel" to "nope")))
        // Hiding executiveSummary must remove the Insights section entirely, which shows that a
        // section left with no tiles is dropped.
        assertFalse(sections.any { it.title == "Insights" })
        val tiles = sections.flatMap { it.tiles }.associateBy { it.id }
        assertFalse("medPass" in tiles)
        assertEquals(HomeIconCatalog.icon("star"), tiles["residents"]!!.defaultIcon)
        // "nope" is not a known icon name, so personnel keeps the default icon from the unmodified
        // catalog. That default is read from getSections()[1].tiles[1].
        assertEquals(AdminHomeCatalog.getSections()[1].tiles[1].defaultIcon, tiles["personnel"]!!.defaultIcon)
    }

    @Test fun presetsKeepIconsAndAToggleLeavesSimplifiedSavedPerFacility() {
        val start = HomePrefs(iconOverrides = mapOf("sms" to "build"))
        runBlocking { App.instance.homePrefsStore.save(user.UserId, user.CurrentFacilityId!!, start) }
        val vm = CustomizeHomeViewModel()
        vm.refresh()
        // Waits until the view model holds exactly the saved prefs, so the edits that follow start
        // from them.
        await { Unit.takeIf { vm.prefs.value == start } }
        vm.setIcon("residents", "star")
        vm.applySimplified()
        // Applying the simplified preset keeps the existing icon override and adds the new one.
        assertEquals(mapOf("sms" to "build", "residents" to "star"), vm.prefs.value.iconOverrides)
        // Turning one tile visible clears simplified. The tiles the preset hid, such as profile,
        // stay hidden.
        vm.setVisible("ai", true)
        val p = vm.prefs.value
        assertFalse(p.simplified)
        assertFalse("ai" in p.hiddenTileIds)
        assertTrue("profile" in p.hiddenTileIds)
        await { savedPrefs().takeIf { it == p } }
        // Prefs are stored per facility, so the next facility id still reads the defaults.
        assertEquals(HomePrefs.Default, runBlocking { App.instance.homePrefsStore.current(user.UserId, user.CurrentFacilityId!! + 1) })
    }
}
