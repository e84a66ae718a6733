/*
 * Exercises the medication pass, controlled-drug counts and the facility schedule screens in
 * Robolectric, signing in per test as the role each part needs. Offline behaviour comes from
 * pointing ApiClient at a local port with no listener; each test that does so restores the server
 * with TestBackend.use() before finishing. The med pass test follows a pass through the outbox:
 * queued on disk while offline, drained by MedPassSync once back online, and kept as rejected when
 * the server refuses it. The CRUD tests save through a ViewModel, wait for its callback with done,
 * reload, and look the item up again by id.
 */
package com.syleza.careagapeseniorhomes.ui.schedule

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.syleza.careagapeseniorhomes.App
import com.syleza.careagapeseniorhomes.core.ApiClient
import com.syleza.careagapeseniorhomes.core.MedPassOutbox
import com.syleza.careagapeseniorhomes.core.MedPassSync
import com.syleza.careagapeseniorhomes.data.api.ClinicalApi
import com.syleza.careagapeseniorhomes.data.model.FacilityEvent
import com.syleza.careagapeseniorhomes.data.model.FacilityResidentAppointment
import com.syleza.careagapeseniorhomes.data.model.FacilityRoom
import com.syleza.careagapeseniorhomes.data.model.Holiday
import com.syleza.careagapeseniorhomes.data.model.MedicationOrder
import com.syleza.careagapeseniorhomes.data.model.StaffWeekRow
import com.syleza.careagapeseniorhomes.testing.TestBackend
import com.syleza.careagapeseniorhomes.testing.await
import com.syleza.careagapeseniorhomes.testing.ready
import com.syleza.careagapeseniorhomes.testing.readyOne
import com.syleza.careagapeseniorhomes.testing.done
import com.syleza.careagapeseniorhomes.ui.Routes
import com.syleza.careagapeseniorhomes.ui.components.UiState
import com.syleza.careagapeseniorhomes.ui.residents.ResidentMedsViewModel
import com.syleza.careagapeseniorhomes.ui.rooms.RoomsViewModel
import java.io.File
import java.time.LocalDate
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Med pass, counts (as the caregiver) and the schedule screens (as the office user), against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class ScheduleTest {
    @get:Rule val compose = createComposeRule()

    /**
     * Waits up to ten seconds for any node whose text contains the string; on timeout waitUntil
     * throws and fails the test.
     */
    private fun shows(text: String) =
        compose.waitUntil(10_000) { compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty() }

    @Test fun medPassOnlineOfflineSyncedAndRejected() {
        TestBackend.signIn("caregiver", "Care#2025")
        val vm = MedPassViewModel().also { it.refresh() }
        val items = ready(vm.passes)
        // The first pass is recorded while the server is reachable, so it goes straight through
        // and is confirmed.
        vm.record(items[0], "Given", null)
        await { vm.message.value?.takeIf { it == "Recorded as Given." } }
        // The stand-in is unreachable: the pass is queued, shown as pending, and kept on disk.
        ApiClient.configure("http://localhost:1/", "http://localhost:1/")
        vm.record(items[1], "Held", "Asleep")
        val outbox = App.instance.medPassOutbox
        // The wait ends when exactly one entry is pending and the ViewModel has marked itself
        // offline.
        await { outbox.pending().singleOrNull()?.takeIf { !vm.online.value } }
        assertTrue(vm.message.value!!.startsWith("No signal"))
        // A refresh while offline still shows the queued pass as Held, even though the server has
        // not received it.
        vm.refresh()
        await { (vm.passes.value as? UiState.Ready)?.data?.singleOrNull { it.medPassId == items[1].medPassId && it.status == "Held" } }
        // A second outbox loaded from the same app files acts as a restart: the pending entry
        // survives on disk.
        val restarted = MedPassOutbox(App.instance).also { runBlocking { it.load() } }
        assertEquals(items[1].medPassId, restarted.pending().single().medPassId)
        // Back online: the queue drains and the server holds the pass.
        TestBackend.use()
        // Draining sends the queued pass; an empty queue and the online flag being back on show
        // that it went through.
        runBlocking { App.instance.medPassSync.drain() }
        assertTrue(outbox.entries.value.isEmpty() && vm.online.value)
        vm.refresh()
        // The server-side note starting with Held by proves the queued status reached the server.
        await { (vm.passes.value as? UiState.Ready)?.data?.singleOrNull { it.medPassId == items[1].medPassId && it.statusNote?.startsWith("Held by") == true } }
        runBlocking {
            // Id 9999 names no pass, so the server refuses it, and the outbox keeps the entry as
            // rejected with the server's message.
            outbox.add(MedPassOutbox.Entry(medPassId = 9999, status = "Given", notes = null, witnessId = null, userId = 2,
                clientRecordedDate = MedPassSync.utcNowIso()))
            App.instance.medPassSync.drain()
        }
        assertEquals("Unknown med pass 9999.", outbox.rejected().single().rejectedMessage)
        // Offline and the outbox can't be written: the pass is reported as not recorded, not queued.
        ApiClient.configure("http://localhost:1/", "http://localhost:1/")
        // A directory at the outbox's temporary file path makes its write fail, since a directory
        // cannot be written as a file.
        val blocked = File(App.instance.filesDir, "medpass_outbox.json.tmp").apply { mkdirs() }
        vm.record(items[1], "Refused", "Asleep")
        await { vm.message.value?.takeIf { it.endsWith("was not recorded.") } }
        // The failure is shown as an error and nothing is left pending.
        assertTrue(vm.messageIsError.value && outbox.pending().isEmpty())
        // Removing the directory and restoring the server keeps this failure out of later tests.
        blocked.delete(); TestBackend.use()
    }

    @Test fun controlledGivenWithoutWitnessOnlyCancels() {
        TestBackend.signIn("caregiver", "Care#2025")
        val meds = ResidentMedsViewModel(1)
        // A controlled order is added for resident 1 with a late schedule time; the finally block
        // discontinues it as of today even if an assertion fails.
        done { meds.saveOrder(MedicationOrder(drugName = "Oxycodone", scheduleTimes = "23:59", IsControlled = true), it) }
        meds.refresh()
        val order = readyOne(meds.orders) { it.drugLine.contains("Oxycodone") }
        try {
            val vm = MedPassViewModel()
            compose.setContent { MedPassScreen(rememberNavController(), vm) }
            ready(vm.passes)
            compose.onNode(hasScrollAction()).performScrollToNode(hasText("Oxycodone", substring = true))
            // The last Given button on screen is taken to be the controlled order's, which was
            // just scrolled to.
            compose.onAllNodesWithText("Given").onLast().performClick()
            // Without a witness the second button is Cancel: it closes and nothing is recorded.
            compose.onNode(hasText("Cancel") and hasAnyAncestor(isDialog())).performClick()
            vm.refresh()
            // After a reload the pass is still Scheduled, showing that the cancel recorded
            // nothing.
            await { (vm.passes.value as? UiState.Ready)?.data?.singleOrNull { it.drugLine.orEmpty().contains("Oxycodone") && it.status == "Scheduled" } }
        } finally {
            done { meds.saveOrder(MedicationOrder(order.medicationOrderId, drugName = "Oxycodone", scheduleTimes = "23:59", IsControlled = true,
                DiscontinuedDate = LocalDate.now().toString()), it) }
        }
    }

    @Test fun controlledCountNeedsWitnessThenRecords() {
        TestBackend.signIn("caregiver", "Care#2025")
        // The first offered witness is fetched up front so its label can be picked from the
        // dropdown.
        val witness = runBlocking { ApiClient.create(ClinicalApi::class.java).getControlledWitnesses(1, 2) }.first().text!!
        compose.setContent { ControlledCountsScreen(rememberNavController()) }
        shows("Lorazepam")
        compose.onNodeWithText("Count").performClick()
        compose.onNodeWithText("Quantity on hand").performTextInput("30")
        compose.onNodeWithText("Shift").performClick()
        compose.onNodeWithText("Night").performClick()
        // Record stays disabled while no witness is chosen, even with quantity and shift filled
        // in.
        compose.onNodeWithText("Record").assertIsNotEnabled()
        compose.onNodeWithText("Witness (required)").performClick()
        compose.onNodeWithText(witness).performClick()
        compose.onNodeWithText("Record").assertIsEnabled().performClick()
        shows("Count recorded.")
        // The new count is listed with its quantity and the chosen shift.
        shows("Counted 30")
        shows("(Night)")
    }

    @Test fun eventsCrudAndCalendarAgenda() {
        TestBackend.signIn()
        val vm = EventsViewModel()
        val today = LocalDate.now()
        // The event is dated today at 15:00, which is why isToday holds.
        done { vm.save(FacilityEvent(subject = "Music hour", eventDate = "${today}T15:00:00"), it) }
        vm.refresh()
        val e = readyOne(vm.events) { it.subject == "Music hour" }
        assertTrue(e.isToday)
        done { vm.save(e.copy(subject = "Music and tea"), it) }
        lateinit var nav: NavHostController
        compose.setContent {
            nav = rememberNavController()
            NavHost(nav, "cal") { composable("cal") { CalendarScreen(nav) }; composable(Routes.Events) {} }
        }
        shows("Music and tea")
        // The agenda sits below the month grid, past the small test screen's fold.
        compose.onNodeWithText("Music and tea").performSemanticsAction(SemanticsActions.OnClick)
        // Clicking an agenda entry opens the Events route.
        compose.runOnIdle { assertEquals(Routes.Events, nav.currentDestination?.route) }
        vm.delete(e.facilityEventId)
        // delete takes no callback here, so the wait polls the list until the event is gone.
        await { (vm.events.value as? UiState.Ready)?.data?.takeIf { l -> l.none { it.facilityEventId == e.facilityEventId } } }
    }

    @Test fun calendarMonthRangeEndsOnLastDay() {
        TestBackend.signIn()
        val events = EventsViewModel()
        done { events.save(FacilityEvent(subject = "Leap day", eventDate = "2024-02-29T10:00:00"), it) }
        done { events.save(FacilityEvent(subject = "March first", eventDate = "2024-03-01T10:00:00"), it) }
        // Month 1 selects the month that holds the leap-day event, so months count from 0. The
        // range takes in that month's last day and stops before the next month's first.
        val vm = CalendarViewModel().also { it.loadMonth(2024, 1) }
        val titles = ready(vm.events).map { it.title }
        assertTrue("Leap day" in titles)
        assertFalse("March first" in titles)
    }

    @Test fun appointmentsAndHolidaysCrud() {
        TestBackend.signIn()
        val appts = AppointmentsViewModel().also { it.loadPickers() }
        // The first specialist from the loaded pickers becomes the appointment's provider.
        val specialist = await { appts.specialists.value.firstOrNull() }
        done { appts.save(FacilityResidentAppointment(facilityResidentId = 1, genericPersonnelId = specialist.genericPersonnelId,
            appointmentDate = LocalDate.now().toString(), appointmentTime = "14:30"), it) }
        appts.refresh()
        // The appointment may carry the resident as a plain id or as a nested resident, so either
        // match is accepted.
        val a = readyOne(appts.appointments) { it.facilityResidentId == 1 || it.facilityResident?.facilityResidentId == 1 }
        assertTrue(a.isToday)
        appts.delete(a.facilityResidentAppointmentId)
        await { (appts.appointments.value as? UiState.Ready)?.data?.takeIf { l -> l.none { it.facilityResidentAppointmentId == a.facilityResidentAppointmentId } } }

        val hol = HolidaysViewModel()
        done { hol.save(Holiday(holidayDate = "2030-07-04", description = "Independence Day"), it) }
        hol.refresh()
        val h = readyOne(hol.holidays) { it.description == "Independence Day" }
        // The edit keeps holidayId, so the reload finds the same row under its new description.
        done { hol.save(h.copy(description = "Fourth of July"), it) }
        hol.refresh()
        readyOne(hol.holidays) { it.holidayId == h.holidayId && it.description == "Fourth of July" }
        hol.delete(h.holidayId)
        await { (hol.holidays.value as? UiState.Ready)?.data?.takeIf { l -> l.none { it.holidayId == h.holidayId } } }
    }

    @Test fun facilityActivityCompleted() {
        TestBackend.signIn()
        compose.setContent { FacilityActivitiesScreen(rememberNavController()) }
        shows("Morning vitals round")
        // Marking the first activity done changes its status line to the bulleted Done text, with
        // two spaces after the bullet.
        compose.onAllNodes(hasText("Done")).onFirst().performClick()
        shows("•  Done")
    }

    @Test fun staffRosterWeekStartsOnToday() {
        TestBackend.signIn()
        val vm = StaffRosterViewModel().also { it.load() }
        val week = await { vm.week.value }
        assertEquals(7, week.dayLabels.size)
        // todayIndex counts from Monday: ISO dayOfWeek runs from 1 to 7, so Wednesday (3) gives 2
        // and Sunday (7) gives 6.
        assertEquals((LocalDate.now().dayOfWeek.value - 1), vm.todayIndex.value)
        // At least one staff row has a shift on some day.
        assertTrue(week.items.any { row -> row.days.any { it.isNotEmpty() } })
        // Two staff with one name working the same day are both listed (the stand-in is unreachable, so the week stays).
        ApiClient.configure("http://localhost:1/", "http://localhost:1/")
        val shift = List(7) { listOf("08:00 AM - 04:00 PM") }
        // The two rows share a name and every day's shift and differ in id alone, so the screen
        // must not merge rows by name.
        vm.week.value = week.copy(items = listOf(StaffWeekRow(1, "Maria Santos", shift), StaffWeekRow(2, "Maria Santos", shift)))
        compose.setContent { StaffRosterScreen(rememberNavController(), vm) }
        compose.waitUntil(10_000) { compose.onAllNodes(hasText("Maria Santos")).fetchSemanticsNodes().size == 2 }
        TestBackend.use()
    }

    @Test fun roomsCrud() {
        TestBackend.signIn()
        val vm = RoomsViewModel()
        done { vm.save(FacilityRoom(roomNo = "120", description = "Shared"), it) }
        vm.refresh()
        val r = readyOne(vm.rooms) { it.roomNo == "120" }
        done { vm.save(r.copy(description = "Shared, window"), it) }
        vm.refresh()
        readyOne(vm.rooms) { it.facilityRoomId == r.facilityRoomId && it.description == "Shared, window" }
        // This delete takes a callback, so done waits for it before the reload.
        done { vm.delete(r.facilityRoomId, it) }
        vm.refresh()
        assertTrue(ready(vm.rooms).none { it.facilityRoomId == r.facilityRoomId })
    }
}
