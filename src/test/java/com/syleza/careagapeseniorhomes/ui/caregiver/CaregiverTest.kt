/*
 * Runs the caregiver's features while signed in as the seeded caregiver: the home menu and
 * resident links, the resident view, profile photo and password, the time clock with its liveness
 * check, face enrolment, days off, and the LivenessDetector state machine on its own. Screen tests
 * put the screen under test in a NavHost whose target routes have empty content, then assert on
 * the current route and its arguments. View-model tests call methods directly and poll with await,
 * which is used here as returning the first non-null value of its block, so false conditions are
 * turned into null with takeIf. Tests that change stored state undo it afterwards: the password is
 * changed back, punches are closed and leave is deleted.
 */
package com.syleza.careagapeseniorhomes.ui.caregiver

import android.graphics.Rect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.isOff
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.google.mlkit.vision.face.Face
import com.syleza.careagapeseniorhomes.App
import com.syleza.careagapeseniorhomes.core.LivenessDetector
import com.syleza.careagapeseniorhomes.stub.installFrontCamera
import com.syleza.careagapeseniorhomes.data.model.FacilityPersonnelLeave
import com.syleza.careagapeseniorhomes.testing.TestBackend
import com.syleza.careagapeseniorhomes.testing.await
import com.syleza.careagapeseniorhomes.ui.Routes
import com.syleza.careagapeseniorhomes.ui.components.UiState
import com.syleza.careagapeseniorhomes.ui.security.FaceCaptureResult
import com.syleza.careagapeseniorhomes.ui.security.FaceEnrolScreen
import com.syleza.careagapeseniorhomes.ui.security.FaceEnrolViewModel
import com.syleza.careagapeseniorhomes.ui.security.LivenessScreen
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The caregiver's jobs, signed in as the seeded caregiver, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class CaregiverTest {
    /**
     * A plain compose rule is enough because no test here needs the activity.
     */
    @get:Rule val compose = createComposeRule()

    /**
     * Signs in with the caregiver account before each test.
     */
    @Before fun signIn() { TestBackend.signIn("caregiver", "Care#2025") }

    /**
     * Unlike a substring search, this waits for up to 10 seconds for a node whose text matches
     * exactly.
     */
    private fun shows(text: String) = compose.waitUntil(10_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    @Test fun homeMenuResidentAndNotePicker() {
        lateinit var nav: NavHostController
        compose.setContent {
            nav = rememberNavController()
            NavHost(nav, Routes.CaregiverHome) {
                composable(Routes.CaregiverHome) { CaregiverHomeScreen(nav) }
                // The target routes have empty content so navigation succeeds and the test can
                // read the destination and arguments without drawing those screens.
                listOf(Routes.TimeClock, Routes.CaregiverResident, Routes.ResidentProgressNotes).forEach { composable(it) {} }
            }
        }
        shows("Eleanor Whitfield")
        compose.onNodeWithContentDescription("Menu").performClick()
        compose.onNodeWithText("Time Clock").performClick()
        // runOnIdle lets navigation settle before the check; popping back readies the home screen
        // for the next step.
        compose.runOnIdle { assertEquals(Routes.TimeClock, nav.currentDestination?.route); nav.popBackStack() }
        shows("Eleanor Whitfield")
        compose.onNodeWithText("Eleanor Whitfield").performClick()
        // Clicking the first resident passes residentId "1" to the resident route.
        compose.runOnIdle { assertEquals("1", nav.currentBackStackEntry?.arguments?.getString("residentId")); nav.popBackStack() }
        compose.onNodeWithContentDescription("Progress note").performClick()
        shows("Select resident for progress note")
        // The name also appears on the home list behind the picker, so the last match is the
        // picker's entry.
        compose.onAllNodesWithText("Harold Nguyen").onLast().performClick()
        compose.runOnIdle {
            assertEquals(Routes.ResidentProgressNotes, nav.currentDestination?.route)
            // openAdd "true" tells the notes screen to open its add form.
            assertEquals("true", nav.currentBackStackEntry?.arguments?.getString("openAdd"))
        }
    }

    @Test fun residentViewLinksToNotes() {
        lateinit var nav: NavHostController
        compose.setContent {
            nav = rememberNavController()
            NavHost(nav, "r") {
                composable("r") { CaregiverResidentScreen(nav, 2) }
                composable(Routes.ResidentProgressNotes) {}
            }
        }
        shows("Harold Nguyen")
        shows("Dr. Helen Park")
        shows("Male")
        compose.onNodeWithText("Progress notes").performScrollTo().performClick()
        // The notes link passes on the same resident id the screen was opened with.
        compose.runOnIdle { assertEquals("2", nav.currentBackStackEntry?.arguments?.getString("residentId")) }
    }

    @Test fun profilePhotoAndPassword() {
        val vm = MyProfileViewModel().also { it.refresh() }
        await { vm.profile.value }
        // A four-byte body sent with the image/jpeg type.
        val jpeg = byteArrayOf(-1, -40, -1, -39).toRequestBody("image/jpeg".toMediaType())
        vm.uploadPhoto(MultipartBody.Part.createFormData("file", "me.jpg", jpeg))
        // The stored photo path must contain the uploaded file name.
        assertTrue(await { vm.profile.value?.publicImagePath }.contains("me.jpg"))
        vm.removePhoto()
        // Both conditions must hold in the same poll: the message and a cleared photo path.
        await { vm.message.value?.takeIf { it == "Photo removed." && vm.profile.value?.publicImagePath == null } }
        vm.changePassword("Care#2025", "x", "y") {}
        // A confirmation that does not match is rejected without a request, so the message is
        // already set when the call returns.
        assertEquals("Confirm password should be the same as new password.", vm.message.value)
        var changed = false
        vm.changePassword("Care#2025", "Care#2026", "Care#2026") { changed = true }
        await { changed.takeIf { it } }
        assertEquals("Password changed.", vm.message.value)
        changed = false
        // Changing the password back keeps the credentials that the @Before sign-in uses.
        vm.changePassword("Care#2026", "Care#2025", "Care#2025") { changed = true }
        await { changed.takeIf { it } }
    }

    @Test fun clockInOutTotalsAndChallengeForReview() {
        val vm = TimeClockViewModel()
        val owner = object : LifecycleOwner {
            // createUnsafe skips the registry's main-thread checks; the owner is resumed so clock
            // gets an active lifecycle.
            override val lifecycle = LifecycleRegistry.createUnsafe(this).apply { currentState = Lifecycle.State.RESUMED }
        }
        vm.clock(true, owner, App.instance)
        // Waiting until busy is false as well keeps the clock-out from being sent while the
        // clock-in is still in progress.
        await { vm.status.value?.takeIf { it.isClockedIn && !vm.busy.value } }
        vm.clock(false, owner, App.instance)
        // Right after an in and an out punch, history shows one day worked and no open entry.
        val history = await { vm.history.value?.takeIf { h -> !vm.busy.value && vm.status.value?.isClockedIn == false && h.entries.isNotEmpty() } }
        assertEquals(1, history.daysWorked)
        assertFalse(history.hasOpenEntry)
        vm.setPeriod(TimePeriod.ThisWeek)
        assertEquals(TimePeriod.ThisWeek, vm.period.value)
        // No camera: the liveness screen offers to go on, which lands the punch for review.
        var result: Pair<String?, Boolean>? = null
        var camera by mutableStateOf(false)
        // key(camera) rebuilds LivenessScreen when the flag flips, so it looks for the camera
        // again after one is installed.
        compose.setContent { key(camera) { LivenessScreen { token, passed -> result = token to passed } } }
        shows("Continue without the check")
        compose.onNodeWithText("Continue without the check").performClick()
        assertEquals(null to false, result)
        // The front camera's frames reach the face detector, which finds no face: the check times out.
        installFrontCamera(App.instance)
        result = null
        camera = true
        shows("Hold the phone so your face fills the circle")
        // A detector that started 13 seconds ago has already timed out (see the last test), so a
        // 20-second wait leaves room for the timeout screen.
        compose.waitUntil(20_000) { compose.onAllNodesWithText("Try again").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Skip the check").performClick()
        assertEquals(null to false, result)
        // A null token with passed false is the result both liveness paths gave above; the punch
        // still lands but is marked for review.
        vm.clockWithChallenge(true, null, false)
        assertEquals("Clocked in. The check was not completed, so this punch is marked for review.", await { vm.message.value })
        // Clocking out leaves the user not clocked in for later tests.
        vm.clock(false, owner, App.instance)
        await { vm.status.value?.takeIf { !it.isClockedIn && !vm.busy.value } }
    }

    @Test fun faceEnrolThenWithdraw() {
        val vm = FaceEnrolViewModel()
        vm.enrolFromCapture(FaceCaptureResult(ok = true, live = true, photo = "/9j/2Q=="))
        // usable becomes true once the enrolment is stored.
        await { vm.status.value?.takeIf { it.usable } }
        vm.revoke()
        await { vm.status.value?.takeIf { !it.usable && it.consentRevoked } }
        // A null capture is rejected with the no-face message.
        vm.enrolFromCapture(null)
        assertEquals("No face was picked up. Try again in better light.", await { vm.message.value?.takeIf { it.startsWith("No face") } })
    }

    @Test fun azureFacilityEnrolsWithdrawsAndPunchesWithPhotos() {
        installFrontCamera(App.instance)
        val user = TestBackend.signIn("relief", "Relief#2025")
        // Facility 2 is selected for the session before the screens load.
        runBlocking { App.instance.sessionManager.setFacility(2, "Agape Home Glendale") }
        // singleOrNull gives null when this user has no face row, or more than one.
        fun face() = TestBackend.rows("faces").singleOrNull { it["UserId"].asInt == user.UserId }
        fun lastPunch() = TestBackend.rows("punches").last { it["UserId"].asInt == user.UserId }
        // The clock button is disabled while the screen loads or a punch is sent.
        fun clock(label: String) {
            // The label contains a line break, so the exact text must include it.
            compose.waitUntil(10_000) { compose.onAllNodes(hasText(label) and isEnabled()).fetchSemanticsNodes().isNotEmpty() }
            compose.onNodeWithText(label).performClick()
        }
        fun takePhoto() {
            shows("Take my photo")
            // The agreement is ticked once a visit; it stays ticked after a withdrawal.
            if (compose.onAllNodes(isToggleable() and isOff()).fetchSemanticsNodes().isNotEmpty()) {
                compose.onNode(isToggleable()).performScrollTo().performClick()
            }
            compose.onNodeWithText("Take my photo").performScrollTo().performClick()
            shows("Your time clock photo is on file")
        }
        compose.setContent {
            val nav = rememberNavController()
            NavHost(nav, Routes.TimeClock) {
                composable(Routes.TimeClock) { TimeClockScreen(nav) }
                composable(Routes.FaceEnrol) { FaceEnrolScreen(nav) }
            }
        }
        // With no photo on file, clocking in here leads to the enrolment screen, where the photo
        // is taken.
        clock("CLOCK\nIN")
        takePhoto()
        // The stored face must be usable and point to a .jpg photo.
        assertTrue(face()!!["usable"].asBoolean && face()!!["photoUrl"].asString.endsWith(".jpg"))
        compose.onNodeWithText("Withdraw consent and delete my photo").performScrollTo().performClick()
        shows("Your consent has been withdrawn. Your photo will no longer be used.")
        assertTrue(face()!!["consentRevoked"].asBoolean)
        // Enrolling again after a withdrawal must work.
        takePhoto()
        compose.onNodeWithText("Back").performScrollTo().performClick()
        clock("CLOCK\nIN")
        clock("CLOCK\nOUT")
        // The in-punch photo URL is checked right after the clock-out click; the out-punch photo
        // is checked only once "CLOCK IN" shows again, which marks the clock-out as finished.
        assertTrue(lastPunch()["InPhotoUrl"].asString.endsWith(".jpg"))
        shows("CLOCK\nIN")
        assertTrue(lastPunch()["OutPhotoUrl"].asString.endsWith(".jpg"))
    }

    @Test fun offDaysAddEditDeleteAndReadOnly() {
        val vm = OffDaysViewModel().also { it.refresh() }
        var done = false
        // A range far in the future, so it does not clash with existing leave.
        vm.save(FacilityPersonnelLeave(dateFrom = "2030-05-01", dateTo = "2030-05-02", remarks = "Family visit")) { done = true }
        await { done.takeIf { it } }
        vm.refresh()
        val leave = await { (vm.items.value as? UiState.Ready)?.data?.singleOrNull { it.remarks == "Family visit" } }
        // A new request starts as Pending and can still be edited.
        assertTrue(leave.canEdit && leave.status == "Pending")
        done = false
        vm.save(leave.copy(dateTo = "2030-05-03")) { done = true }
        await { done.takeIf { it } }
        vm.refresh()
        // take(10) keeps only the date part when the stored value is a longer date-time string.
        await { (vm.items.value as? UiState.Ready)?.data?.singleOrNull { it.id == leave.id && it.dateTo?.take(10) == "2030-05-03" } }
        vm.delete(leave.id)
        await { (vm.items.value as? UiState.Ready)?.data?.takeIf { l -> l.none { it.id == leave.id } } }
        // An approved leave can no longer be edited.
        assertFalse(FacilityPersonnelLeave(IsApproved = true).canEdit)
    }

    @Test fun livenessNeedsOpenClosedOpenWithinTimeout() {
        val d = LivenessDetector().apply { reset() }
        // One face with a 400×400 box and the given left and right eye-open values.
        fun face(l: Float?, r: Float?) = listOf(Face(Rect(0, 0, 400, 400), l, r))
        // With no face in view the detector keeps searching; the timestamp stays at 1000
        // throughout.
        assertEquals(LivenessDetector.State.Searching, d.update(emptyList(), 1000).state)
        // Closed eyes first do not count: the eyes must be seen open before the blink.
        assertEquals(LivenessDetector.State.AwaitingBlink, d.update(face(0.1f, 0.1f), 1000).state)
        d.update(face(0.9f, 0.9f), 1000)
        // A 100×100 box is too small; the detector prompts the user to move closer.
        assertEquals("Move a little closer", d.update(listOf(Face(Rect(0, 0, 100, 100), 0.1f, 0.1f)), 1000).prompt)
        d.update(face(0.9f, 0.9f), 1000)
        assertEquals(LivenessDetector.State.EyesClosed, d.update(face(0.1f, 0.1f), 1000).state)
        // Open, then closed, then open again completes the blink and passes.
        assertEquals(LivenessDetector.State.Passed, d.update(face(0.9f, 0.9f), 1000).state)
        // Once passed, the detector stays passed even when the face is lost.
        assertTrue(d.isPassed && d.update(emptyList(), 1000).state == LivenessDetector.State.Passed)
        val late = LivenessDetector()
        // Reflection moves the private start time 13 seconds back, so the very next update reports
        // a timeout.
        val start = LivenessDetector::class.java.getDeclaredField("startedAt").apply { isAccessible = true }
        start.setLong(late, System.currentTimeMillis() - 13_000)
        assertEquals(LivenessDetector.State.TimedOut, late.update(face(0.9f, 0.9f), 1000).state)
        assertTrue(late.isTimedOut)
        late.reset()
        // reset clears the timeout, and an open-eyed face again waits for a blink.
        assertEquals(LivenessDetector.State.AwaitingBlink, late.update(face(0.9f, 0.9f), 1000).state)
    }
}
