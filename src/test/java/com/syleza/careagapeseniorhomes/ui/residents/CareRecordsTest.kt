/*
 * Tests the care records reached from a resident's hub: clinical records by kind, LIC form
 * downloads, LIC record entries, medications, ADL schedules, the day's activities, progress notes,
 * report URLs and incidents. Most tests write through a view model with done, which waits for the
 * save callback, then call refresh and read back with ready or readyOne. ready waits for a Ready
 * state; readyOne also waits for an item matching its predicate. Several tests end by deleting
 * what they created and checking that it is absent from a fresh load. UI tests host a single
 * screen and wait for text with shows.
 */
package com.syleza.careagapeseniorhomes.ui.residents

import android.util.Base64
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.google.gson.JsonObject
import com.syleza.careagapeseniorhomes.core.ApiClient
import com.syleza.careagapeseniorhomes.data.api.ResidentApi
import com.syleza.careagapeseniorhomes.data.api.ScheduleApi
import com.syleza.careagapeseniorhomes.data.model.ActivityLog
import com.syleza.careagapeseniorhomes.data.model.LicFormCatalog
import com.syleza.careagapeseniorhomes.data.model.MedicationOrder
import com.syleza.careagapeseniorhomes.testing.TestBackend
import com.syleza.careagapeseniorhomes.testing.await
import com.syleza.careagapeseniorhomes.testing.ready
import com.syleza.careagapeseniorhomes.testing.readyOne
import com.syleza.careagapeseniorhomes.testing.done
import com.syleza.careagapeseniorhomes.ui.Routes
import com.syleza.careagapeseniorhomes.ui.components.UiState
import com.syleza.careagapeseniorhomes.ui.schedule.IncidentsViewModel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The care-record jobs of the resident hub, signed in as the office user, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class CareRecordsTest {
    @get:Rule val compose = createComposeRule()

    @Before fun signIn() { TestBackend.signIn() }

    private fun shows(text: String) =
        compose.waitUntil(10_000) { compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty() }


    @Test fun clinicalRecordsAddEditAndSwitchKind() {
        val vm = ClinicalRecordsViewModel(1)
        // ready waits for the cash list to load before anything is saved.
        vm.selectKind("cash"); ready(vm.records)
        // Id 0 creates a record. The edit that follows reuses the returned id, and the value 100
        // becomes 150.
        done { vm.save(0, "Deposit", "", "2025-02-01", "100", "", it) }
        vm.refresh()
        val rec = readyOne(vm.records) { it.title == "Deposit" }
        done { vm.save(rec.id, "Deposit (bank)", "", "2025-02-01", "150", "", it) }
        vm.refresh()
        readyOne(vm.records) { it.id == rec.id && it.value1 == "150" }
        vm.selectKind("pharmacy")
        // Records are filtered by kind, so the cash entry must not appear under pharmacy.
        assertTrue(ready(vm.records).none { it.id == rec.id })
    }

    @Test fun licFormGeneratorOpensPdf() {
        lateinit var nav: NavHostController
        compose.setContent {
            nav = rememberNavController()
            NavHost(nav, "lic") {
                composable("lic") { LicFormsScreen(nav, 1) }
                composable(Routes.PdfResolve) {}
            }
        }
        // Uses the catalog's second entry. Its tile text is the code and the label joined by " —
        // ".
        val f = LicFormCatalog.entries[1]
        compose.onNode(hasScrollAction()).performScrollToNode(hasText("${f.code} — ${f.label}"))
        compose.onNodeWithText("${f.code} — ${f.label}").performClick()
        // Lets navigation finish before the back stack is read directly, without runOnIdle.
        compose.waitForIdle()
        val endpoint = nav.currentBackStackEntry!!.arguments!!.getString("endpoint")!!
        assertEquals("api/FacilityResident/GetDownloadLicForm/1/${f.key}", endpoint)
        // The download endpoint must return text that contains ".pdf".
        assertTrue(runBlocking { ApiClient.create(ResidentApi::class.java).downloadLicForm(1, f.key) }.contains(".pdf"))
    }

    @Test fun licRecordAddEditArchive() {
        val vm = LicRecordViewModel(2, "physician")
        // Text fields and boolean fields travel in separate maps, and id 0 creates the row.
        done { vm.save(0, mapOf("DateOfExam" to "2025-03-01", "Results" to "Negative"), mapOf("IsTBPositive" to false), it) }
        vm.refresh()
        // single requires resident 2 to have exactly one physician row at this point.
        val id = ready(vm.rows).single().id
        vm.loadEntity(id)
        assertEquals("Negative", ready(vm.entity).get("Results").asString)
        // Editing with the row's id must update both a text field and a boolean field, as the
        // reload confirms.
        done { vm.save(id, mapOf("Results" to "Positive"), mapOf("IsTBPositive" to true), it) }
        vm.loadEntity(id)
        val e: JsonObject = ready(vm.entity)
        assertTrue(e.get("IsTBPositive").asBoolean && e.get("Results").asString == "Positive")
        // One record opened, back to the list, then another: the form holds the second one.
        done { vm.save(0, mapOf("DateOfExam" to "2025-04-01", "Results" to "Clear"), mapOf("IsTBPositive" to false), it) }
        // The same view model is passed to the screen, so it lists the rows saved above.
        compose.setContent { LicRecordScreen(rememberNavController(), 2, "physician", vm) }
        shows("03/01/2025"); compose.onNodeWithText("03/01/2025", substring = true).performClick()
        shows("Positive"); compose.onNodeWithContentDescription("Back").performClick()
        // Opening the second row must replace the loaded entity, so that row's Clear result is the
        // one shown.
        shows("04/01/2025"); compose.onNodeWithText("04/01/2025", substring = true).performClick()
        shows("Clear")
        done { vm.delete(id, it) }
        vm.refresh()
        assertTrue(ready(vm.rows).none { it.id == id })
    }

    @Test fun medsNewOrderAndWitnessedPrnDose() {
        val vm = ResidentMedsViewModel(1)
        done { vm.saveOrder(MedicationOrder(drugName = "Acetaminophen", isPrn = true, prnIndication = "Pain"), it) }
        vm.refresh()
        assertTrue(ready(vm.orders).any { it.drugLine.contains("Acetaminophen") && it.isPrn })
        vm.loadWitnesses()
        // await returns the first witness once the list has loaded, and its value is used as the
        // witness user id.
        val witness = await { vm.witnesses.value.firstOrNull() }
        // The dose targets a controlled PRN order, which resident 1's orders must already include.
        val controlled = ready(vm.orders).first { it.isControlled && it.isPrn }
        vm.setPrnDose(controlled.medicationOrderId, administered = true, notes = "Anxious at night", witnessUserId = witness.value)
        assertEquals("Saved.", await { vm.message.value })
    }

    @Test fun adlScheduleKeepsDaysAndTime() {
        val vm = ResidentAdlViewModel(2)
        vm.loadCategories()
        val cat = await { vm.categories.value.firstOrNull { it.categoryName == "Personal Care" } }
        vm.loadCategoryItems(cat.activityLogCategoryId)
        val item = await { vm.categoryItems.value.firstOrNull { it.itemName == "Grooming" } }
        // Monday..Sunday: Tuesday and Sunday only.
        val days = booleanArrayOf(false, true, false, false, false, false, true)
        // Id 0 creates a new log at 07:30 on the days the array marks.
        done { vm.saveLog(0, item.activityLogCategoryItemId, "07:30", days, it) }
        vm.refresh()
        val log = readyOne(vm.logs) { it.activityLogCategoryItemId == item.activityLogCategoryItemId }
        var opened: ActivityLog? = null
        vm.openForEdit(log) { opened = it }
        val full = await { opened }
        assertEquals(listOf(false, true, false, false, false, false, true),
            listOf(full.isMonday, full.isTuesday, full.isWednesday, full.isThursday, full.isFriday, full.isSaturday, full.isSunday))
        // startsWith also accepts a longer stored time such as 07:30:00.
        assertTrue(full.time!!.startsWith("07:30"))
        // Category item 0 must be rejected. The message is asserted without waiting, so it has to
        // be set before saveLog returns.
        vm.saveLog(0, 0, "08:00", days) {}
        assertEquals("Pick a category and an activity.", vm.message.value)
        done { vm.deleteLog(log.activityLogId, it) }
        vm.refresh()
        assertTrue(ready(vm.logs).none { it.activityLogId == log.activityLogId })
    }

    @Test fun todaysActivityMarkedRefused() {
        compose.setContent { ResidentActivityScreen(rememberNavController(), 1) }
        // ignoreCase lets the match succeed whatever letter case the screen uses for the activity
        // name.
        compose.waitUntil(10_000) { compose.onAllNodes(hasText("Walk in the garden", substring = true, ignoreCase = true)).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Refused").performClick()
        // Marking the activity refused must add "•  Refused" to its row.
        compose.waitUntil(10_000) { compose.onAllNodes(hasText("•  Refused", substring = true)).fetchSemanticsNodes().isNotEmpty() }
    }

    @Test fun progressNotesOpenAddThenAddFromPretextAndDelete() {
        // startNew = true opens the add form immediately, which the next assertion relies on.
        compose.setContent { ResidentProgressNotesScreen(rememberNavController(), 2, startNew = true) }
        compose.onNodeWithText("Add progress note").assertExists()
        val vm = ResidentProgressNotesViewModel(2)
        vm.loadPretexts()
        val pre = await { vm.pretexts.value.firstOrNull() }
        // Saves a note with empty text and the chosen pretext id. The note is then found by that
        // pretext id.
        done { vm.save(0, "", pre.facilityResidentProgressNotePretextId, it) }
        vm.refresh()
        val note = readyOne(vm.notes) { it.facilityResidentProgressNotePretextId == pre.facilityResidentProgressNotePretextId }
        done { vm.delete(note.facilityResidentProgressNoteId, it) }
        vm.refresh()
        assertTrue(ready(vm.notes).none { it.facilityResidentProgressNoteId == note.facilityResidentProgressNoteId })
    }

    @Test fun reportUrlsCarryEncodedDayBounds() {
        // Splitting on '/' places the action at index 2 and two URL-safe Base64 dates at indexes 4
        // and 5. Each date is widened to whole-day bounds: 2025-01-01 starts at 00:00:00 and
        // 2025-01-31 ends at 23:59:59.
        val adl = ResidentApi.adlDownloadUrlForDates(1, "2025-01-01", "2025-01-31", 1).split('/')
        val decode = { s: String -> String(Base64.decode(s, Base64.URL_SAFE)) }
        assertEquals("GetDownloadADL", adl[2])
        assertEquals("2025-01-01T00:00:00" to "2025-01-31T23:59:59", decode(adl[4]) to decode(adl[5]))
        val notes = ResidentApi.progressNoteDownloadUrlForDates(1, "2025-01-01", "2025-12-31", 1)
        // The URL built for the notes is passed directly to the download call.
        assertTrue(runBlocking { ApiClient.create(ResidentApi::class.java).downloadProgressNote(notes) }.contains(".pdf"))
    }

    @Test fun incidentCreateEditListPdfDelete() {
        // Incident id 0 makes refresh load a blank incident for resident 2, which is then copied
        // and saved.
        val vm = ResidentIncidentViewModel(2, 0)
        vm.refresh()
        done { vm.save(ready(vm.incident).copy(shortDescription = "Fall in hallway", InjuryAccident = true), it) }
        val list = IncidentsViewModel().also { it.refresh() }
        val inc = readyOne(list.incidents) { it.shortDescription == "Fall in hallway" }
        // The listed incident must link to resident 2 and no other resident.
        assertEquals(listOf(2), inc.facilityResidentIds)
        val edit = ResidentIncidentViewModel(2, inc.facilityResidentIncidentId).also { it.refresh() }
        assertTrue(ready(edit.incident).InjuryAccident)
        assertTrue(runBlocking { ApiClient.create(ScheduleApi::class.java).downloadIncident(inc.facilityResidentIncidentId) }.contains(".pdf"))
        // Deletes through the edit view model; the list reload must then drop the incident.
        done { edit.delete(it) }
        list.refresh()
        assertTrue(ready(list.incidents).none { it.facilityResidentIncidentId == inc.facilityResidentIncidentId })
    }
}
