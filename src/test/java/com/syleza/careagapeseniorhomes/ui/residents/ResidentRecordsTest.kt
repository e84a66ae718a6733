/*
 * Drives the resident screens and their ViewModels in Robolectric and checks each job by reading
 * the result back from the server. Tests that change data work on a resident they create, through
 * newResident or the add screen. Each test acts through a screen or a ViewModel, then confirms the
 * outcome with a fresh ViewModel or a direct ResidentApi call. Screens that open a PDF are hosted
 * in a small NavHost whose PdfResolve destination is empty, so the test can read the endpoint
 * argument the screen navigated with. Waiting is done by polling: waitFor and waitText repeat a
 * check while idling Compose until it holds.
 */
package com.syleza.careagapeseniorhomes.ui.residents

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.syleza.careagapeseniorhomes.core.ApiClient
import com.syleza.careagapeseniorhomes.data.api.ResidentApi
import com.syleza.careagapeseniorhomes.data.model.FacilityResidentDischarge
import com.syleza.careagapeseniorhomes.testing.TestBackend
import com.syleza.careagapeseniorhomes.testing.await
import com.syleza.careagapeseniorhomes.testing.ready
import com.syleza.careagapeseniorhomes.testing.done
import com.syleza.careagapeseniorhomes.ui.Routes
import com.syleza.careagapeseniorhomes.ui.components.UiState
import kotlinx.coroutines.runBlocking
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The resident record jobs, signed in as the office user, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class ResidentRecordsTest {
    /**
     * Compose rule for the screen tests; tests that work through ViewModels alone never set
     * content on it.
     */
    @get:Rule val compose = createComposeRule()

    /**
     * Runs before every test, so each one starts signed in, with a session the ViewModels can
     * read.
     */
    @Before fun signIn() { TestBackend.signIn() }

    /**
     * Reads a resident straight from the API, bypassing the ViewModels, so assertions see what the
     * server stored.
     */
    private fun resident(id: Int) = runBlocking { ApiClient.create(ResidentApi::class.java).getById(id) }
    // Idles the main looper too: a ViewModel's session read resumes there.
    private fun waitFor(cond: () -> Boolean) = await { compose.waitForIdle(); cond().takeIf { it } }
    /**
     * Matches by substring and counts nodes instead of asserting, so a missing text keeps the wait
     * going rather than failing at once, and a value shown inside a longer label still counts.
     */
    private fun waitText(text: String) = waitFor { compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty() }

    /** A new resident, added the way the add screen does. */
    private fun newResident(last: String): Int = ResidentAddViewModel().run {
        // createdId stays 0 until the add succeeds, so the wait ends with the new resident's id;
        // the distinct last name each test passes keeps its resident apart from the others.
        add("Test", last, "1940-01-01", "555-0100"); await { createdId.value.takeIf { it != 0 } }
    }

    /**
     * The search box is the screen's one node with a set-text action. A lowercase query still
     * finds a capitalized name, so the filter ignores case, and residents that don't match drop
     * out of the list.
     */
    @Test fun listActiveSearchAndInactive() {
        compose.setContent { ResidentListScreen(rememberNavController(), inactive = false) }
        waitText("Eleanor Whitfield")
        compose.onNode(hasSetTextAction()).performTextInput("harold")
        compose.onNodeWithText("Harold Nguyen").assertExists()
        compose.onNodeWithText("Eleanor Whitfield").assertDoesNotExist()
        // The inactive list is checked through its ViewModel: a resident known to be inactive is
        // listed, and an active one from the first list is not.
        val inactive = ResidentListViewModel(true).also { it.refresh() }
        assertTrue(ready(inactive.residents).map { it.displayName }.let { "Rosa Delgado" in it && "Harold Nguyen" !in it })
    }

    @Test fun addRefusesEmptyNameThenShowsInList() {
        val vm = ResidentAddViewModel()
        compose.setContent { ResidentAddScreen(rememberNavController(), vm) }
        // Requiring a click action picks the button even if other text on the screen reads the
        // same.
        val add = compose.onNode(hasText("Add resident") and hasClickAction())
        // With both name fields empty, the add is refused and the validation message appears.
        add.performClick()
        compose.onNodeWithText("First and last name are required.").assertExists()
        compose.onNodeWithText("First name").performTextInput("Ada")
        compose.onNodeWithText("Last name").performTextInput("Lovelace")
        // The button is scrolled into view before the second click so the click lands on a shown
        // node.
        add.performScrollTo().performClick()
        // A non-zero createdId marks a successful add; the list entry is then found by that id,
        // and its display name joins the first and last name.
        val id = await { vm.createdId.value.takeIf { it != 0 } }
        val list = ResidentListViewModel(false).also { it.refresh() }
        assertTrue(ready(list.residents).any { it.facilityResidentId == id && it.displayName == "Ada Lovelace" })
    }

    /**
     * The empty PdfResolve destination gives the facesheet click somewhere to navigate, so the
     * route's endpoint argument can be read back.
     */
    @Test fun hubShowsResidentAndOpensFacesheet() {
        lateinit var nav: NavHostController
        compose.setContent {
            nav = rememberNavController()
            NavHost(nav, "hub") {
                composable("hub") { ResidentHubScreen(nav, 1) }
                composable(Routes.PdfResolve) {}
            }
        }
        waitText("Eleanor Whitfield")
        waitText("Female")
        // performScrollToNode fails when nothing matches, so this scroll also checks that an
        // active resident's hub offers the move-out action.
        compose.onNode(hasScrollAction()).performScrollToNode(hasText("Move out (frees the bed)"))
        compose.onNode(hasScrollAction()).performScrollToNode(hasText("Facesheet (PDF)"))
        compose.onNodeWithText("Facesheet (PDF)").performClick()
        compose.waitForIdle()
        // The non-null assertions make the test fail if the click did not navigate.
        val endpoint = nav.currentBackStackEntry!!.arguments!!.getString("endpoint")!!
        // The prefix with resident id 1 is checked; whatever follows the final slash is left open.
        assertTrue(endpoint.startsWith("api/FacilityResident/GetDownloadFacesheet/1/"))
    }

    /**
     * The editor opens on the priorAddress section from a home destination, so that Save, which
     * goes back, has a screen to return to.
     */
    @Test fun editedSectionShowsWhenReopened() {
        val id = newResident("Edit")
        lateinit var nav: NavHostController
        compose.setContent {
            nav = rememberNavController()
            NavHost(nav, "home") {
                composable("home") {}
                composable("edit") { ResidentEditScreen(nav, id, "priorAddress") }
            }
        }
        // Navigation runs on idle, after the NavHost has composed its graph.
        compose.runOnIdle { nav.navigate("edit") }
        // The section has loaded once its ZIP code field shows.
        waitText("ZIP code")
        compose.onNode(hasText("Street") and hasSetTextAction()).performTextReplacement("12 Oak St")
        compose.onNodeWithText("Save").performScrollTo().performClick()
        // Landing back on home is the sign that Save finished.
        waitFor { nav.currentDestination?.route == "home" }
        compose.runOnIdle { nav.navigate("edit") }
        // The reopened editor shows the saved street.
        waitText("12 Oak St")
        // Street is its own field: the current (profile) address stays as it was.
        assertEquals("12 Oak St" to null, resident(id).let { it.street to it.address })
    }

    /**
     * Values are saved as strings: "4500" becomes the number 4500.0, "true" sets the switch, and
     * an empty string clears a number to null.
     */
    @Test fun editSendsSwitchesAndNumbersTyped() {
        val id = newResident("Billing")
        val vm = ResidentEditViewModel(id, "billing")
        vm.save(mapOf("MonthlyRate" to "4500", "IsALW" to "true", "MedicareNumber" to "1EG4"))
        await { vm.saved.value.takeIf { it } }
        // The facility-section save comes after the billing one, and the final billing reload
        // still sees the billing values, so saving one section leaves another's fields as they
        // were.
        ResidentEditViewModel(id, "facility").run { save(mapOf("HabilitationHours" to "")); await { saved.value.takeIf { it } } }
        val r = ready(ResidentEditViewModel(id, "billing").also { it.refresh() }.resident)
        assertTrue(r.monthlyRate == 4500.0 && r.IsALW && r.medicareNumber == "1EG4" && r.habilitationHours == null)
    }

    @Test fun documentsUploadViewAndRemove() {
        val id = newResident("Docs")
        val vm = ResidentDocsViewModel(id).also { it.refresh() }
        // A new resident has one slot per document name; the upload targets the TB slot by its
        // name id.
        val tb = ready(vm.docs).single { it.documentName == "TB Test Result" }
        vm.upload(MultipartBody.Part.createFormData("file", "tb.pdf", "%PDF-1.4".toRequestBody()), tb.facilityResidentDocumentNameId!!)
        // The new resident has no other file, so a single uploaded entry is the one just sent.
        val up = await { (vm.docs.value as? UiState.Ready)?.data?.singleOrNull { it.hasFileUploaded } }
        assertEquals("Uploaded.", vm.message.value)
        assertEquals(listOf("tb.pdf"), await { vm.attached.value.takeIf { it.isNotEmpty() } }.map { it.fileName })
        // The downloaded body is checked for the file name given at upload.
        assertTrue(runBlocking { ApiClient.create(ResidentApi::class.java).downloadUploadedDoc(up.facilityResidentDocumentId!!) }.contains("tb.pdf"))
        // Removing by document id puts the slot back to not uploaded and sets the message.
        vm.remove(up.facilityResidentDocumentId!!)
        await { (vm.docs.value as? UiState.Ready)?.data?.takeIf { l -> l.none { it.hasFileUploaded } } }
        assertEquals("Removed.", vm.message.value)
    }

    @Test fun transferNeedsDestinationThenMoves() {
        val id = newResident("Transfer")
        val vm = ResidentTransferViewModel(id).also { it.refresh() }
        val glendale = ready(vm.facilities).single { it.facilityName == "Agape Home Glendale" }
        // A destination id of 0 is refused with a message before any move; the empty callback is
        // passed because no completion is awaited.
        vm.transfer(0, "2025-05-01", "Closer to family") {}
        assertEquals("Destination facility and reason are required.", vm.message.value)
        // done waits for the ViewModel's callback, after which the server holds the new facility
        // id.
        done { vm.transfer(glendale.facilityId, "2025-05-01", "Closer to family", it) }
        assertEquals("Resident transferred." to glendale.facilityId, vm.message.value to resident(id).facilityId)
    }

    @Test fun moveOutOnceThenRefused() {
        val id = newResident("MoveOut")
        val vm = ResidentMoveOutViewModel(id)
        vm.moveOut("2025-05-02", "Went home")
        await { vm.done.value.takeIf { it } }
        assertTrue(resident(id).let { it.isNotActive == true && it.leftDate == "2025-05-02" })
        val again = ResidentMoveOutViewModel(id)
        // The repeat is refused because the resident is no longer active, not because of the empty
        // reason: the message ends with the active-status text and done stays false.
        again.moveOut("2025-05-03", "")
        assertTrue(await { again.message.value }.endsWith("is not an active resident.") && !again.done.value)
    }

    @Test fun deathReportNewThenSavedAndOnHub() {
        val id = newResident("Death")
        val vm = ResidentDeathReportViewModel(id).also { it.refresh() }
        // A resident with no report gets a blank one with id 0; saving a copy creates the record,
        // and a reload then returns a non-zero id.
        val blank = ready(vm.report)
        assertEquals(0, blank.facilityResidentDeathReportId)
        done { vm.save(blank.copy(dateOfDeath = "2025-06-01", causeOfDeath = "Natural causes"), it) }
        val saved = ready(ResidentDeathReportViewModel(id).also { it.refresh() }.report)
        assertTrue(saved.facilityResidentDeathReportId != 0 && saved.causeOfDeath == "Natural causes")
        // Saving the report also marks the resident as having a date of death.
        assertTrue(resident(id).hasDateOfDeath)
    }

    @Test fun dischargeEditorOpensWithSavedRecord() {
        val id = newResident("Discharge")
        val vm = ResidentDischargeViewModel(id)
        // The discharge is saved through the ViewModel before the screen opens, so the editor
        // loads an existing record by its id.
        done { vm.save(FacilityResidentDischarge(dischargedDate = "2025-04-01", dischargedTo = "St. Luke Hospital"), it) }
        vm.refresh()
        // single() fails if the new resident has anything but exactly one discharge.
        val d = ready(vm.discharges).single()
        lateinit var nav: NavHostController
        compose.setContent {
            nav = rememberNavController()
            NavHost(nav, "edit") {
                composable("edit") { ResidentDischargeScreen(nav, id, d.facilityResidentDischargeId) }
                composable(Routes.PdfResolve) {}
            }
        }
        waitText("St. Luke Hospital")
        compose.onNodeWithText("PDF").performClick()
        compose.waitForIdle()
        // Unlike the facesheet path, the discharge PDF endpoint ends with the discharge id and has
        // no further segment.
        assertEquals("api/FacilityResidentDischarge/GetDownload/${d.facilityResidentDischargeId}",
            nav.currentBackStackEntry!!.arguments!!.getString("endpoint"))
    }
}
