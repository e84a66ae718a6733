/*
 * Shows a resident's documents screen in Compose and wires ResidentDocsViewModel state to it. The
 * screen collects four state flows from ResidentDocsViewModel, asks for one refresh on entry, and
 * then switches between loading, error and ready views based on the docs state. In the ready state
 * a single LazyColumn holds a header, one card per facility document with its actions, and a
 * section of files attached to the resident. Callback objects are built per document and passed
 * down, so DocRow and AttachedRow only lay out cards and invoke what they are given. The message
 * banner sits outside the state switch, so it stays visible in every state.
 */
package com.syleza.careagapeseniorhomes.ui.residents

import android.net.Uri
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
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
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.syleza.careagapeseniorhomes.data.model.FacilityResidentDocument
import com.syleza.careagapeseniorhomes.data.model.ResidentAttachedFile
import com.syleza.careagapeseniorhomes.ui.components.AppScaffold
import com.syleza.careagapeseniorhomes.ui.components.DocumentUploadMenu
import com.syleza.careagapeseniorhomes.ui.components.ErrorBox
import com.syleza.careagapeseniorhomes.ui.components.LoadingBox
import com.syleza.careagapeseniorhomes.ui.components.MessageBanner
import com.syleza.careagapeseniorhomes.ui.components.StatusChip
import com.syleza.careagapeseniorhomes.ui.components.UiState
import com.syleza.careagapeseniorhomes.ui.theme.CkFontSize
import com.syleza.careagapeseniorhomes.ui.theme.cardSurface
import com.syleza.careagapeseniorhomes.ui.theme.successGreen
import com.syleza.careagapeseniorhomes.ui.theme.textMuted

/** Lists a resident's facility documents and the files attached to the resident. */
@Composable
fun ResidentDocsScreen(
    nav: NavHostController,
    residentId: Int,
    vm: ResidentDocsViewModel = viewModel(factory = ResidentDocsViewModel.factory(residentId))
) {
    // Each collectAsState subscription recomposes the screen when its flow emits; docs drives the
    // loading, error and ready switch, while the other three only feed parts of the ready view and
    // the banner.
    val state by vm.docs.collectAsState()
    val attached by vm.attached.collectAsState()
    val attachedErr by vm.attachedError.collectAsState()
    val message by vm.message.collectAsState()
    val context = LocalContext.current

    // The Unit key makes this run once when the screen enters composition, not on every
    // recomposition; leaving and re-entering composition runs it again.
    LaunchedEffect(Unit) { vm.refresh() }

    AppScaffold("Resident documents", onBack = { nav.popBackStack() }) { modifier ->
        Column(modifier.fillMaxSize(), horizontalAlignment = Alignment.Start) {
            // Only the view model's two success texts show as success; anything else is an error.
            MessageBanner(message, isError = message != "Uploaded." && message != "Removed.")

            // Capturing state in a local lets the branches smart-cast it, which a delegated
            // property does not allow.
            when (val s = state) {
                is UiState.Loading -> LoadingBox()
                is UiState.Error -> ErrorBox(s.message) { vm.refresh() }
                is UiState.Ready -> LazyColumn {
                    // The header is one list item, so it scrolls away with the documents instead
                    // of staying pinned.
                    item {
                        Text(
                            "Upload — expires with user",
                            modifier = Modifier.padding(horizontal = 16.dp, vertical = 6.dp),
                            fontWeight = FontWeight.SemiBold,
                            fontSize = CkFontSize.caption
                        )
                        Text(
                            "Short-term documents (e.g. biomedical checklist) shared with every user.",
                            modifier = Modifier.padding(horizontal = 16.dp, vertical = 2.dp),
                            color = textMuted,
                            fontSize = CkFontSize.caption
                        )
                        HorizontalDivider(Modifier.padding(vertical = 6.dp))
                    }
                    // For an empty list only this line shows, since items() then adds nothing.
                    if (s.data.isEmpty()) item {
                        MutedLine("No documents uploaded yet.")
                    }
                    // These items have no key, so Compose tracks document rows by position; a
                    // reorder can hand one row's remembered state to another.
                    items(s.data) { doc ->
                        DocRow(
                            doc,
                            onPicked = DocUploadCallback(doc, context, vm),
                            onView = OpenUploadedDocAction(doc, nav),
                            onRemove = RemoveDocumentAction(vm, doc),
                            onFormPdf = FormDownloadAction(nav, doc, residentId)
                        )
                    }

                    // Attached files
                    item {
                        HorizontalDivider(Modifier.padding(vertical = 6.dp))
                        Text(
                            "Files attached to this resident",
                            modifier = Modifier.padding(horizontal = 16.dp, vertical = 6.dp),
                            fontWeight = FontWeight.SemiBold,
                            fontSize = CkFontSize.caption
                        )
                    }
                    // A non-null attached-files error replaces the empty-state line, but the
                    // attached rows below are still drawn. The ?: "" is needed because the
                    // delegated value cannot be smart-cast to non-null.
                    if (attachedErr != null) item {
                        Text(
                            attachedErr ?: "",
                            modifier = Modifier.padding(horizontal = 16.dp, vertical = 6.dp),
                            color = MaterialTheme.colorScheme.error,
                            fontSize = CkFontSize.caption
                        )
                    } else if (attached.isEmpty()) item {
                        MutedLine("No additional files attached to this resident.")
                    }
                    // Keys in a LazyColumn must be unique, so two attached files sharing a
                    // facilityResidentDocumentId would fail at runtime.
                    items(attached, key = { it.facilityResidentDocumentId }) { file ->
                        AttachedRow(file, OpenAttachedFileAction(nav, file))
                    }
                }
            }
        }
    }
}

/**
 * Gives the empty-state lines one shared muted caption style.
 */
@Composable
internal fun MutedLine(text: String) {
    Text(
        text,
        modifier = Modifier.padding(horizontal = 16.dp, vertical = 6.dp),
        color = textMuted,
        fontSize = CkFontSize.caption
    )
}

/**
 * Renders one attached file as a card that shows its name, an optional upload and expiry line, and
 * an Open button that calls onOpen.
 */
@Composable
internal fun AttachedRow(file: ResidentAttachedFile, onOpen: () -> Unit) {
    // The date and name are taken only when not blank, and the uploader is shown only if an upload
    // date is present. For example, date X, uploader Y and expiry Z give "Uploaded X by Y  •
    // Expires Z", while expiry Z alone gives "Expires Z" with no separator.
    val sub = buildString {
        file.uploadedDate?.takeIf { it.isNotBlank() }?.let {
            append("Uploaded ").append(it)
            file.uploadedBy?.takeIf { b -> b.isNotBlank() }?.let { b -> append(" by ").append(b) }
        }
        file.expiryDateText?.takeIf { it.isNotBlank() }?.let {
            // The separator is added only when an upload part was already appended, so the line
            // never starts with it.
            if (isNotEmpty()) append("  •  ")
            append("Expires ").append(it)
        }
    }
    Card(
        Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 4.dp),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = cardSurface)
    ) {
        Row(
            Modifier.padding(start = 12.dp, top = 8.dp, end = 4.dp, bottom = 8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Weight 1 lets the text take the leftover width, which pushes the Open button to the
            // end of the row.
            Column(Modifier.weight(1f)) {
                // A null or blank file name falls back to "Document", so the card never shows an
                // empty title.
                Text(
                    (file.fileName ?: "").ifBlank { "Document" },
                    fontWeight = FontWeight.SemiBold,
                    fontSize = CkFontSize.caption
                )
                // When there is no upload or expiry data the second line is left out, not drawn
                // empty.
                if (sub.isNotEmpty()) Text(
                    sub,
                    color = textMuted,
                    fontSize = CkFontSize.caption
                )
            }
            TextButton(onClick = onOpen) { Text("Open") }
        }
    }
}

/**
 * Renders one facility document as a card with a name, a status chip and action buttons, each of
 * which calls the callback passed in.
 */
@Composable
internal fun DocRow(
    doc: FacilityResidentDocument,
    onPicked: (Uri) -> Unit,
    onView: () -> Unit,
    onRemove: () -> Unit,
    onFormPdf: () -> Unit
) {
    Card(
        Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 4.dp),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = cardSurface)
    ) {
        Column(Modifier.padding(12.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    doc.documentName ?: "",
                    modifier = Modifier.weight(1f),
                    fontWeight = FontWeight.SemiBold,
                    fontSize = CkFontSize.caption
                )
                // The chip text comes from hasFileWord, while its color follows hasFileUploaded,
                // so the two flags together decide how it looks.
                StatusChip(
                    doc.hasFileWord,
                    if (doc.hasFileUploaded) successGreen else textMuted
                )
            }
            // The upload menu is always offered, so a document can be uploaded again even after it
            // already has a file.
            Row(verticalAlignment = Alignment.Top) {
                DocumentUploadMenu(onPicked) { Text("Upload file") }
                // View and Remove appear only when a file is uploaded, since neither has anything
                // to act on otherwise.
                if (doc.hasFileUploaded) {
                    TextButton(onClick = onView) { Text("View") }
                    TextButton(onClick = onRemove) {
                        Text("Remove", color = MaterialTheme.colorScheme.error)
                    }
                }
                // The form button depends only on hasDownloadFile and is independent of whether a
                // file was uploaded.
                if (doc.hasDownloadFile) {
                    TextButton(onClick = onFormPdf) { Text("Form PDF") }
                }
            }
        }
    }
}
