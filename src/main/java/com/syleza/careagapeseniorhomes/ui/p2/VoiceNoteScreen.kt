/*
 * Turns dictation into a saved progress note in three steps. First, the platform speech recognizer
 * appends what it hears to an editable transcript. Next, VoiceNoteViewModel sends that transcript
 * for analysis. Last, the returned resident and drafted note fill the form. Saving goes through a
 * ResidentProgressNotesViewModel keyed by the chosen resident id. The recognizer is created once
 * and destroyed when the screen leaves composition.
 */
package com.syleza.careagapeseniorhomes.ui.p2

import android.content.Intent
import android.os.Bundle
import android.speech.RecognitionListener
import android.speech.RecognizerIntent
import android.speech.SpeechRecognizer
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Mic
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.syleza.careagapeseniorhomes.ui.components.AppScaffold
import com.syleza.careagapeseniorhomes.ui.components.FormDropdown
import com.syleza.careagapeseniorhomes.ui.components.FormTextField
import com.syleza.careagapeseniorhomes.ui.components.MessageBanner
import com.syleza.careagapeseniorhomes.ui.components.SaveBar
import com.syleza.careagapeseniorhomes.ui.residents.ResidentProgressNotesViewModel

/**
 * Dictate a progress note with the platform speech recognizer, have it analysed (resident and
 * note text), then save it as the resident's progress note. [residentId] 0 = no resident yet.
 */
@Composable
fun VoiceNoteScreen(navController: NavHostController, residentId: Int, vm: VoiceNoteViewModel = viewModel()) {
    val residents by vm.residents.collectAsState()
    val analysis by vm.analysis.collectAsState()
    val busy by vm.busy.collectAsState()
    val message by vm.message.collectAsState()
    // Starts from the route's residentId and changes through the dropdown or through an analysis
    // that names a resident. A value of 0 means no resident is chosen and hides the save bar.
    var rid by remember { mutableIntStateOf(residentId) }
    var transcript by remember { mutableStateOf("") }
    var note by remember { mutableStateOf("") }
    var listening by remember { mutableStateOf(false) }
    // The key includes rid, so each resident id gets its own notes view model, built by the
    // factory for that id.
    val notes: ResidentProgressNotesViewModel = viewModel(key = "voiceNote$rid", factory = ResidentProgressNotesViewModel.factory(rid))
    val saving by notes.saving.collectAsState()
    val saveMessage by notes.message.collectAsState()

    val context = LocalContext.current
    // Remembered so that recompositions reuse one recognizer; the DisposableEffect below owns its
    // lifetime.
    val recognizer = remember { SpeechRecognizer.createSpeechRecognizer(context) }
    DisposableEffect(recognizer) {
        recognizer.setRecognitionListener(object : RecognitionListener {
            override fun onResults(results: Bundle?) {
                val heard = results?.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION)?.firstOrNull().orEmpty()
                // Each result is appended after a space and trimmed. An empty transcript plus
                // "first" gives "first", then "second" gives "first second"; an empty result
                // leaves the text unchanged.
                transcript = "$transcript $heard".trim()
                listening = false
            }
            // Any recognizer error only re-enables the Dictate button; no message is shown.
            override fun onError(error: Int) { listening = false }
            override fun onReadyForSpeech(params: Bundle?) {}
            override fun onBeginningOfSpeech() {}
            override fun onRmsChanged(rmsdB: Float) {}
            override fun onBufferReceived(buffer: ByteArray?) {}
            override fun onEndOfSpeech() {}
            override fun onPartialResults(partialResults: Bundle?) {}
            override fun onEvent(eventType: Int, params: Bundle?) {}
        })
        // Destroys the recognizer when the screen leaves composition.
        onDispose { recognizer.destroy() }
    }
    LaunchedEffect(Unit) { vm.loadResidents() }
    // A new analysis fills the resident it matched and the drafted note.
    LaunchedEffect(analysis) {
        analysis?.let {
            // Only a positive resident id from the analysis replaces the current choice.
            if (it.residentId > 0) rid = it.residentId
            // The note is overwritten on each new analysis, which discards edits made since the
            // last one.
            note = it.noteText
        }
    }

    AppScaffold("Voice progress note", onBack = { navController.popBackStack() }) { modifier ->
        Column(modifier.fillMaxSize().verticalScroll(rememberScrollState())) {
            // Shows load and analysis failures. The analysis message below is shown as plain info,
            // and a save counts as success only with the exact text "Saved.".
            MessageBanner(message, isError = true)
            MessageBanner(analysis?.message)
            MessageBanner(saveMessage, isError = saveMessage != "Saved.")
            // The dropdown shows names. A pick maps back to the first pair with that name, or to 0
            // when none matches.
            FormDropdown("Resident", residents.map { it.second }, residents.firstOrNull { it.first == rid }?.second) { sel ->
                rid = residents.firstOrNull { it.second == sel }?.first ?: 0
            }
            // listening is set before startListening so the button disables at once; onResults or
            // onError clears it.
            OutlinedButton(
                onClick = {
                    listening = true
                    recognizer.startListening(Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
                        .putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM))
                },
                enabled = !listening,
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 4.dp),
            ) {
                Icon(Icons.Default.Mic, null)
                Text(if (listening) "Listening…" else "Dictate")
            }
            FormTextField("Transcript", transcript, { transcript = it }, multiline = true)
            // Sends the current rid and transcript even when the transcript is blank; busy drives
            // this bar's progress state.
            SaveBar(saving = busy, onSave = { vm.analyze(rid, transcript) }, label = "Analyze")
            FormTextField("Progress note", note, { note = it }, multiline = true)
            // Shown only once a resident is chosen. It saves through the per-resident notes model
            // and pops the screen in the completion callback.
            if (rid > 0) SaveBar(saving = saving, onSave = { notes.save(0, note, null) { navController.popBackStack() } }, label = "Save note")
        }
    }
}
