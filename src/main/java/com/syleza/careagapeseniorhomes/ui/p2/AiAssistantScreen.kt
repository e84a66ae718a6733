/*
 * Takes a typed question, sends it through AiAssistantViewModel.ask, and renders the answer state
 * below the form. The view model starts Ready with an empty response, so before the first question
 * only the form is shown.
 */
package com.syleza.careagapeseniorhomes.ui.p2

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.syleza.careagapeseniorhomes.ui.components.AppScaffold
import com.syleza.careagapeseniorhomes.ui.components.ErrorBox
import com.syleza.careagapeseniorhomes.ui.components.FormTextField
import com.syleza.careagapeseniorhomes.ui.components.ListCard
import com.syleza.careagapeseniorhomes.ui.components.SaveBar
import com.syleza.careagapeseniorhomes.ui.components.UiState
import com.syleza.careagapeseniorhomes.ui.theme.CkFontSize
import com.syleza.careagapeseniorhomes.ui.theme.textMuted

/** "Ask Syleza": a question, the answer and the records it found. */
@Composable
fun AiAssistantScreen(navController: NavHostController, vm: AiAssistantViewModel = viewModel()) {
    val state by vm.answer.collectAsState()
    // Plain remember, so the question text is lost if the activity is recreated.
    var question by remember { mutableStateOf("") }

    AppScaffold("Ask Syleza", onBack = { navController.popBackStack() }) { modifier ->
        Column(modifier.fillMaxSize().verticalScroll(rememberScrollState())) {
            FormTextField("Your question", question, { question = it }, multiline = true)
            // Blank questions are ignored. The Loading state is what makes the bar show saving.
            SaveBar(saving = state is UiState.Loading, onSave = { if (question.isNotBlank()) vm.ask(question) }, label = "Ask")
            // While Loading nothing is drawn below the bar; the earlier answer disappears until
            // the new one arrives.
            when (val s = state) {
                is UiState.Loading -> Unit
                is UiState.Error -> ErrorBox(s.message)
                is UiState.Ready -> {
                    // A blank answer is skipped, so only the result cards show.
                    if (s.data.Answer.isNotBlank()) Text(s.data.Answer, Modifier.padding(16.dp))
                    s.data.Results.forEach { r ->
                        ListCard {
                            Text(r.Title, fontWeight = FontWeight.SemiBold)
                            // The subtitle line is left out when blank, which keeps cards with
                            // only a title short.
                            if (r.Subtitle.isNotBlank()) Text(r.Subtitle, color = textMuted, fontSize = CkFontSize.caption)
                        }
                    }
                }
            }
        }
    }
}
