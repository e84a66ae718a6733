/*
 * Tests the personnel list, hub, profile and other-info edits, photos, documents, health
 * screenings, criminal statements, LIC forms and schedule subrecords; each test signs in through
 * TestBackend first. show hosts a screen in a NavHost whose PdfResolve and PersonnelHub routes are
 * empty, so a click is verified by reading the new back-stack entry's arguments through route.
 * View-model tests use the shared helpers: ready, await and done each wait on a state or a
 * callback before continuing. Several tests end by deleting what they added, so later runs against
 * the same person start from the same rows.
 */
package com.syleza.careagapeseniorhomes.ui.personnel

import androidx.compose.runtime.Composable
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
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
import com.syleza.careagapeseniorhomes.data.api.PersonnelApi
import com.syleza.careagapeseniorhomes.data.model.FacilityPersonnelHealthScreening
import com.syleza.careagapeseniorhomes.data.model.PersonnelHubSeed
import com.syleza.careagapeseniorhomes.testing.TestBackend
import com.syleza.careagapeseniorhomes.testing.await
import com.syleza.careagapeseniorhomes.testing.ready
import com.syleza.careagapeseniorhomes.testing.done
import com.syleza.careagapeseniorhomes.ui.Routes
import com.syleza.careagapeseniorhomes.ui.components.UiState
import com.google.gson.JsonObject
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

/** The personnel jobs, signed in as the office user, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class PersonnelTest {
    @get:Rule val compose = createComposeRule()
    private lateinit var nav: NavHostController

    /**
     * Runs before every test, including those that use only view models, because every request
     * here needs a session.
     */
    @Before fun signIn() { TestBackend.signIn() }

    private fun waitText(text: String) =
        compose.waitUntil(10_000) { compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty() }
    /**
     * Selects the editable node whose text contains the label and scrolls it into view, so that
     * text replacement reaches it.
     */
    private fun field(label: String) = compose.onNode(hasText(label, substring = true) and hasSetTextAction()).performScrollTo()
    /**
     * Both non-null assertions fail the test if nothing has navigated yet or the route carries no
     * arguments.
     */
    private fun route() = compose.runOnIdle { nav.currentBackStackEntry!!.arguments!! }

    /** The screen in a NavHost that also holds the routes it opens. */
    private fun show(screen: @Composable () -> Unit) = compose.setContent {
        nav = rememberNavController()
        NavHost(nav, "screen") {
            composable("screen") { screen() }
            composable(Routes.PdfResolve) {}
            composable(Routes.PersonnelHub) {}
        }
    }

    @Test fun listSearchesAndOpensHub() {
        show { PersonnelListScreen(nav) }
        waitText("Grace Mendoza")
        // The search is the only text field on this screen. The lowercase query must still match
        // the capitalised name.
        compose.onNode(hasSetTextAction()).performTextInput("joel")
        compose.onNodeWithText("Grace Mendoza").assertDoesNotExist()
        compose.onNodeWithText("Joel Santos").performClick()
        assertEquals("2", route().getString("personnelId"))
        // The click must also seed PersonnelHubSeed under id 2 with the clicked person's display
        // name.
        assertEquals("Joel Santos", PersonnelHubSeed.peek(2)?.displayName)
    }

    @Test fun hubShowsHeaderAndOpensPersonnelRecord() {
        show { PersonnelHubScreen(nav, 2) }
        waitText("Agape Home Pasadena")
        compose.onNode(hasScrollAction()).performScrollToNode(hasText("Personnel record (PDF)"))
        compose.onNodeWithText("Personnel record (PDF)").performClick()
        // The hub's PDF entry must navigate with the LIC personnel record endpoint for person 2.
        assertEquals("api/FacilityPersonnel/GetDownloadLicPersonnelRecord/2", route().getString("endpoint"))
    }

    @Test fun profileEditSavedShowsWhenReopened() {
        show { PersonnelEditScreen(nav, 1) }
        waitText("Zip code")
        field("City").performTextReplacement("Pasadena")
        compose.onNodeWithText("Save").performScrollTo().performClick()
        waitText("Saved.")
        // A fresh view model reads the profile back from the server rather than from the screen.
        // Because the unchanged first name is also checked, the save is shown to have kept other
        // fields intact.
        val p = ready(PersonnelProfileViewModel(1).also { it.refresh() }.profile)
        assertEquals("Pasadena" to "Grace", p.city to p.firstName)
    }

    @Test fun photoChangeAndRemoveOnThePersonsLogin() {
        // loadExtras fills info, which carries the login's PublicImagePath.
        val vm = PersonnelProfileViewModel(2).also { it.loadExtras() }
        await { vm.info.value }
        vm.uploadPhoto(MultipartBody.Part.createFormData("file", "me.png", "png".toRequestBody()))
        // await needs a non-null result, so this wait lasts until the upload has produced an image
        // path.
        await { vm.info.value?.PublicImagePath }
        assertEquals("Photo updated.", vm.message.value)
        vm.removePhoto()
        // takeIf returns null while a path is still present, so polling continues until removal
        // shows up.
        await { vm.info.value?.takeIf { it.PublicImagePath == null } }
        assertEquals("Photo removed.", vm.message.value)
    }

    @Test fun facilityInfoShowsTermsAndPositions() {
        // Adds a position first so the facility info screen has one to list. done blocks until the
        // save's callback runs.
        done { PersonnelSubrecordViewModel(1, "positions").save(JsonObject().apply { addProperty("GenericPersonnelPositionId", 1) }, it) }
        show { PersonnelFacilityInfoScreen(nav, 1) }
        waitText("05/01/2019")
        waitText("ADM")
    }

    @Test fun otherInfoRevealsReasonAndSaves() {
        show { PersonnelOtherInfoScreen(nav, 2) }
        waitText("CDL no.")
        compose.onNodeWithText("Reason revoked").assertDoesNotExist()
        // The fourth toggleable node is the revoked switch. Turning it on reveals the reason
        // field, which the earlier check showed was absent.
        compose.onAllNodes(isToggleable())[3].performScrollTo().performClick()
        field("Reason revoked").performTextReplacement("Lapsed")
        compose.onNodeWithText("Save").performScrollTo().performClick()
        waitText("Saved.")
        val p = ready(PersonnelProfileViewModel(2).also { it.refresh() }.profile)
        assertTrue(p.IsDriverLicenseRevoked && p.DriverLicenseRevokedReason == "Lapsed")
    }

    @Test fun documentsUploadViewAndRemove() {
        val vm = PersonnelDocsViewModel(2).also { it.refresh() }
        // single fails if the loaded list holds no TB Test Result document or more than one.
        val tb = ready(vm.docs).single { it.DocumentName == "TB Test Result" }
        vm.upload(tb, MultipartBody.Part.createFormData("file", "tb.pdf", "%PDF-1.4".toRequestBody()))
        // Exactly one document must report an upload afterwards; singleOrNull keeps the wait going
        // otherwise.
        val up = await { (vm.docs.value as? UiState.Ready)?.data?.singleOrNull { it.HasFileUploaded } }
        assertEquals("Uploaded.", vm.message.value)
        val url = runBlocking { ApiClient.create(PersonnelApi::class.java).downloadUploadedDoc(up.GenericPersonnelDocumentId!!) }
        // The download call returns a link that contains the uploaded file's name.
        assertTrue(url.contains("tb.pdf"))
        vm.remove(up)
        await { (vm.docs.value as? UiState.Ready)?.data?.takeIf { l -> l.none { it.HasFileUploaded } } }
        assertEquals("Removed.", vm.message.value)
    }

    @Test fun healthScreeningAddedThenOpensPdf() {
        val vm = PersonnelHealthViewModel(2)
        // The view model is built here and passed in, so the test can read its screenings and
        // delete the new one at the end.
        show { PersonnelHealthScreen(nav, 2, canEdit = true, model = vm) }
        compose.onNodeWithContentDescription("Add").performClick()
        field("Date of TB test").performTextReplacement("2025-03-01")
        compose.onNodeWithText("Save").performScrollTo().performClick()
        // A date entered as 2025-03-01 is listed in month/day/year form, as 03/01/2025.
        waitText("TB test: 03/01/2025")
        val id = ready(vm.screenings).single().facilityPersonnelHealthScreeningId
        compose.onNodeWithText("TB test: 03/01/2025", substring = true).performClick()
        assertEquals("api/FacilityPersonnelHealthScreening/GetDownload/$id", route().getString("endpoint"))
        // Removes the screening so later tests on person 2 do not find an extra row.
        done { vm.delete(id, it) }
    }

    @Test fun healthWithoutEditHasNoAddOrEdit() {
        val vm = PersonnelHealthViewModel(3)
        // Saves an empty screening through the model first, so the read-only screen has a row
        // whose controls can be checked.
        done { vm.save(FacilityPersonnelHealthScreening(), it) }
        show { PersonnelHealthScreen(nav, 3, canEdit = false, model = vm) }
        waitText("TB test:")
        compose.onNodeWithText("Edit").assertDoesNotExist()
        compose.onNodeWithContentDescription("Add").assertDoesNotExist()
        done { vm.delete(ready(vm.screenings).single().facilityPersonnelHealthScreeningId, it) }
    }

    @Test fun criminalStatementAddedThenDeleted() {
        show { PersonnelCriminalScreen(nav, 2) }
        waitText("No records yet.")
        compose.onNodeWithContentDescription("Add").performClick()
        // The first toggleable node declares a conviction, which the saved row then shows as
        // "Conviction declared".
        compose.onAllNodes(isToggleable())[0].performClick()
        field("The offense").performTextReplacement("Speeding")
        compose.onNodeWithText("Save").performScrollTo().performClick()
        waitText("Conviction declared")
        compose.onNodeWithText("Edit").performClick()
        waitText("Speeding")
        compose.onNodeWithText("Delete").performScrollTo().performClick()
        waitText("No records yet.")
    }

    @Test fun licFormOpensItsPdf() {
        show { PersonnelLicFormsScreen(nav, 2) }
        compose.onNodeWithText("LIC 508", substring = true).performClick()
        assertEquals("api/FacilityPersonnel/GetDownloadLicForm/2/RptCriminalRecordStatement", route().getString("endpoint"))
    }

    @Test fun scheduleShiftsSavedFromTheirLines() {
        show { PersonnelSubrecordScreen(nav, 5, "schedule") }
        waitText("No records yet.")
        compose.onNodeWithContentDescription("Add").performClick()
        field("From").performTextReplacement("2025-02-01")
        // Each line is a list of days followed by a time range. After saving, the row joins the
        // lines with "  •  ", so these two lines become the single text awaited next.
        field("Shifts").performTextReplacement("1,3 08:00-16:00\n6 09:00-13:00")
        compose.onNodeWithText("Save").performScrollTo().performClick()
        waitText("1,3 08:00-16:00  •  6 09:00-13:00")
        // The row is found by its From date in display form; opening it exposes Delete.
        compose.onNodeWithText("02/01/2025", substring = true).performClick()
        compose.onNodeWithText("Delete").performScrollTo().performClick()
        waitText("No records yet.")
    }
}
