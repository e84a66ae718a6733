/*
 * Covers chat contacts and thread navigation, the web chat session cookie, the AI assistant,
 * dictated voice notes, prospects, SMS, the family portal and the website, all against
 * TestBackend. Most tests drive a view model directly and poll its StateFlows with awaitTrue.
 * ready unwraps UiState.Ready data and yields null for any other state, so those conditions keep
 * polling while a load is in progress. The UI tests host a screen with setContent and wait for
 * text. Two tests sign in as the caregiver account and the rest use the default sign-in.
 */
package com.syleza.careagapeseniorhomes.ui.p2

import android.net.Uri
import android.os.Bundle
import android.speech.SpeechRecognizer
import androidx.compose.material3.Text
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.syleza.careagapeseniorhomes.core.ApiClient
import com.syleza.careagapeseniorhomes.data.api.ClinicalApi
import com.syleza.careagapeseniorhomes.testing.TestBackend
import com.syleza.careagapeseniorhomes.testing.awaitTrue
import com.syleza.careagapeseniorhomes.ui.chat.ChatContactsScreen
import com.syleza.careagapeseniorhomes.ui.chat.ChatThreadScreen
import com.syleza.careagapeseniorhomes.ui.chat.ChatWebViewModel
import com.syleza.careagapeseniorhomes.ui.components.UiState
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowSpeechRecognizer

@RunWith(RobolectricTestRunner::class)
class P2Test {
    @get:Rule val compose = createComposeRule()


    /**
     * Matches on substrings and waits up to 10 s; waitUntil throws if the text never appears.
     */
    private fun waitFor(text: String) = compose.waitUntil(10_000) { compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty() }

    /**
     * Returns null for loading and error states alike, so a failed load shows up as a timeout in
     * awaitTrue rather than an exception.
     */
    private fun <T> ready(s: UiState<T>) = (s as? UiState.Ready)?.data

    @Test fun chatConversationOpensItsThread() {
        TestBackend.signIn("caregiver", "Care#2025")
        compose.setContent {
            val nav = rememberNavController()
            NavHost(nav, "chat") {
                composable("chat") { ChatContactsScreen(nav) }
                // Must match the route the contacts screen navigates to. The title segment arrives
                // URI-encoded, hence Uri.decode.
                composable("chatThread/{conversationId}/{title}") {
                    ChatThreadScreen(nav, it.arguments!!.getString("conversationId")!!.toInt(), Uri.decode(it.arguments!!.getString("title")))
                }
                composable("chatWeb") { Text("web chat") }
            }
        }
        waitFor("Grace Mendoza")
        compose.onNodeWithText("Grace Mendoza").performClick()
        waitFor("blood pressure after lunch")
        // The reply button leaves the thread for the chatWeb route, which is confirmed by that
        // route's placeholder text.
        compose.onNodeWithText("Reply in full chat").performClick()
        waitFor("web chat")
    }

    @Test fun chatWebSignsInAndKeepsTheCookie() {
        TestBackend.signIn()
        val vm = ChatWebViewModel()
        vm.authenticate()
        // Waits for either readiness or a message. A failure therefore surfaces through the URL
        // and cookie assertions rather than as a timeout.
        awaitTrue { vm.ready.value || vm.message.value != null }
        assertEquals(TestBackend.url + "Chat/Index?mobile=true", vm.chatUrl.value)
        // The cookie is looked up by the base URL without its trailing slash, and it must contain
        // a ChatSession cookie.
        assertTrue(android.webkit.CookieManager.getInstance().getCookie(TestBackend.url.trimEnd('/')).contains("ChatSession="))
    }

    @Test fun aiAssistantAnswersFromTheRecords() {
        TestBackend.signIn()
        val vm = AiAssistantViewModel()
        vm.ask("Eleanor Whitfield")
        awaitTrue { ready(vm.answer.value)?.Answer?.isNotEmpty() == true }
        assertTrue(ready(vm.answer.value)!!.Results.any { it.Title == "Eleanor Whitfield" })
    }

    /** Dictation through the platform recognizer, analysis picks the resident, the note is saved to that resident. */
    @Test fun voiceNoteDictatedAnalysedAndSaved() {
        TestBackend.signIn("caregiver", "Care#2025")
        compose.setContent { VoiceNoteScreen(rememberNavController(), 0) }
        compose.onNodeWithText("Dictate").performClick()
        val heard = Bundle().apply { putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, arrayListOf("Harold ate all of his lunch today")) }
        // Robolectric's shadow of the most recently created recognizer delivers a results bundle,
        // as the platform would when speech ends. The transcript must then appear in an editable
        // field.
        Shadow.extract<ShadowSpeechRecognizer>(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(heard)
        compose.onNode(hasText("Harold ate all of his lunch today") and hasSetTextAction()).assertExists()
        compose.onNodeWithText("Analyze").performClick()
        // The analysed text ends with a period, so waiting for that form tells the analysed note
        // apart from the raw dictation.
        waitFor("Harold ate all of his lunch today.")
        compose.onNode(hasText("Harold Nguyen") and hasText("Resident")).assertExists()
        compose.onNodeWithText("Save note").performScrollTo().performClick()
        waitFor("Saved.")
        // Reads resident 2's progress notes and matches on each note's toString, because the saved
        // note is expected under that resident.
        val notes = runBlocking { ApiClient.create(ClinicalApi::class.java).getProgressNotes(2) }
        assertTrue(notes.any { it.toString().contains("Harold ate all of his lunch today.") })
    }

    @Test fun prospectAddedShowsWithItsStageAndReopens() {
        TestBackend.signIn()
        // Id 0 loads a blank prospect. refresh must still produce a Ready value before it can be
        // copied and saved.
        val edit = ProspectEditViewModel(0)
        edit.refresh()
        awaitTrue { ready(edit.prospect.value) != null }
        // The callback is left empty, and completion is detected through message instead.
        edit.save(ready(edit.prospect.value)!!.copy(ProspectFirstName = "Ruth", ProspectLastName = "Park", Stage = "Assessment")) {}
        awaitTrue { edit.message.value != null }
        assertEquals("Saved.", edit.message.value)
        val list = ProspectsViewModel()
        list.refresh()
        awaitTrue { ready(list.prospects.value) != null }
        val ruth = ready(list.prospects.value)!!.first { it.displayName == "Ruth Park" }
        assertEquals("Assessment", ruth.StageLabelText)
        val again = ProspectEditViewModel(ruth.ProspectId)
        again.refresh()
        awaitTrue { ready(again.prospect.value) != null }
        assertEquals("Ruth", ready(again.prospect.value)!!.ProspectFirstName)
    }

    @Test fun smsSentToAStaffMemberShowsInHistory() {
        TestBackend.signIn()
        val vm = SmsViewModel()
        vm.refresh()
        // Both the recipient list and the history must be loaded first, because the first
        // recipient's id is used and the history is checked afterwards.
        awaitTrue { vm.recipients.value.isNotEmpty() && ready(vm.history.value) != null }
        var done = false
        vm.send(listOf(vm.recipients.value.first().GenericPersonnelId), "Fire drill at 3pm") { done = true }
        // Waits for the send callback and for a reloaded history that contains the new message.
        awaitTrue { done && ready(vm.history.value)?.any { it.Message == "Fire drill at 3pm" } == true }
        assertEquals("Sent.", vm.message.value)
    }

    @Test fun familyPortalUserRevoked() {
        TestBackend.signIn()
        val vm = FamilyPortalViewModel()
        vm.refresh()
        awaitTrue { ready(vm.portal.value) != null }
        val susan = ready(vm.portal.value)!!.Users.first { it.Name == "Susan Whitfield" }
        vm.revoke(susan)
        // Revoking must set a message and also drop that user from the reloaded portal list.
        awaitTrue { vm.message.value != null && ready(vm.portal.value)?.Users?.none { it.UserId == susan.UserId } == true }
        assertEquals("Access revoked.", vm.message.value)
    }

    @Test fun websiteSavedAndPublished() {
        TestBackend.signIn()
        val vm = WebsiteViewModel()
        vm.refresh()
        awaitTrue { ready(vm.site.value) != null }
        vm.save(ready(vm.site.value)!!.copy(IsEnabled = true, Tagline = "Care with love"))
        awaitTrue { vm.message.value != null && ready(vm.site.value)?.Tagline == "Care with love" }
        // Saving the site with IsEnabled set must leave it marked as published.
        assertTrue(ready(vm.site.value)!!.HasPublished)
    }
}
