/*
 * Shows each required staff document with its upload status and actions for uploading, viewing and
 * removing a file. The list and the banner come from PersonnelDocsViewModel. An upload turns the
 * picked file into a multipart part and passes it, with the document row, to the view model, which
 * reloads the list after a success. View opens a PDF route built from the document's id.
 */
package com.syleza.careagapeseniorhomes.ui.personnel

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.syleza.careagapeseniorhomes.ui.Routes
import com.syleza.careagapeseniorhomes.ui.components.AppScaffold
import com.syleza.careagapeseniorhomes.ui.components.DocumentUploadMenu
import com.syleza.careagapeseniorhomes.ui.components.EmptyBox
import com.syleza.careagapeseniorhomes.ui.components.ErrorBox
import com.syleza.careagapeseniorhomes.ui.components.ListCard
import com.syleza.careagapeseniorhomes.ui.components.LoadingBox
import com.syleza.careagapeseniorhomes.ui.components.MessageBanner
import com.syleza.careagapeseniorhomes.ui.components.StatusChip
import com.syleza.careagapeseniorhomes.ui.components.UiState
import com.syleza.careagapeseniorhomes.ui.components.buildFilePart
import com.syleza.careagapeseniorhomes.ui.theme.SuccessGreen
import com.syleza.careagapeseniorhomes.ui.theme.TextMuted

/** The checklist of required staff documents, each with upload, view and remove. */
@Composable
fun PersonnelDocsScreen(
    nav: NavHostController,
    personnelId: Int,
    model: PersonnelDocsViewModel = viewModel(factory = PersonnelDocsViewModel.factory(personnelId)),
) {
    val state by model.docs.collectAsState()
    val message by model.message.collectAsState()
    val context = LocalContext.current
    LaunchedEffect(Unit) { model.refresh() }
    AppScaffold(title = "Personnel documents", onBack = { nav.popBackStack() }) { modifier ->
        Column(modifier.fillMaxSize()) {
            // Only "Uploaded." and "Removed.", the success texts PersonnelDocsViewModel passes to
            // change, show as non-errors.
            MessageBanner(message, isError = message !in listOf("Uploaded.", "Removed."))
            when (val s = state) {
                is UiState.Loading -> LoadingBox()
                is UiState.Error -> ErrorBox(s.message) { model.refresh() }
                is UiState.Ready -> if (s.data.isEmpty()) EmptyBox("No required documents.")
                else LazyColumn {
                    // The items have no key, so rows are tracked by position.
                    items(s.data) { doc ->
                        ListCard {
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                Text(doc.DocumentName.orEmpty(), Modifier.weight(1f), fontWeight = FontWeight.SemiBold)
                                // The chip shows the server's HasFileWord text, in green when a
                                // file is uploaded and muted otherwise.
                                StatusChip(doc.HasFileWord, if (doc.HasFileUploaded) SuccessGreen else TextMuted)
                            }
                            Row {
                                // If buildFilePart returns null for the picked uri, nothing is
                                // uploaded and no message appears.
                                DocumentUploadMenu({ uri -> buildFilePart(context, uri)?.let { model.upload(doc, it) } }) { Text("Upload file") }
                                // View and Remove appear only for documents that have a file.
                                if (doc.HasFileUploaded) {
                                    TextButton({
                                        // A null document name falls back to "Document" for the
                                        // title. The path uses the uploaded document id, so id 42
                                        // gives .../GetDownloadUploadedRequiredDoc/42, and a null
                                        // id becomes 0.
                                        nav.navigate(Routes.pdfResolve(doc.DocumentName ?: "Document",
                                            "api/FacilityPersonnel/GetDownloadUploadedRequiredDoc/${doc.GenericPersonnelDocumentId ?: 0}"))
                                    }) { Text("View") }
                                    // Removes the uploaded file with no confirmation step.
                                    TextButton({ model.remove(doc) }) { Text("Remove", color = MaterialTheme.colorScheme.error) }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
