package com.syleza.careagapeseniorhomes.ui.documents

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Description
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.syleza.careagapeseniorhomes.core.DateFmt
import com.syleza.careagapeseniorhomes.core.SessionHolder
import com.syleza.careagapeseniorhomes.data.model.FacilityDocument
import com.syleza.careagapeseniorhomes.ui.Routes
import com.syleza.careagapeseniorhomes.ui.components.AppScaffold
import com.syleza.careagapeseniorhomes.ui.components.CardListItem
import com.syleza.careagapeseniorhomes.ui.components.DocumentUploadMenu
import com.syleza.careagapeseniorhomes.ui.components.EmptyBox
import com.syleza.careagapeseniorhomes.ui.components.ErrorBox
import com.syleza.careagapeseniorhomes.ui.components.LoadingBox
import com.syleza.careagapeseniorhomes.ui.components.MessageBanner
import com.syleza.careagapeseniorhomes.ui.components.UiState
import com.syleza.careagapeseniorhomes.ui.components.buildFilePart

/** Facility file manager: list, upload, open (through pdfResolve) and delete. */
@Composable
fun DocumentsScreen(nav: NavHostController, vm: DocumentsViewModel = viewModel()) {
    val state by vm.documents.collectAsState()
    val message by vm.message.collectAsState()
    val context = LocalContext.current
    // A non-null value is the document waiting for confirmation and keeps the dialog open. Plain
    // remember drops it on configuration change.
    var deleting by remember { mutableStateOf<FacilityDocument?>(null) }
    // This runs each time the screen enters composition, including on return from the back stack,
    // so the list is reloaded every time.
    LaunchedEffect(Unit) { vm.refresh() }

    deleting?.let { doc ->
        AlertDialog(
            onDismissRequest = { deleting = null },
            confirmButton = { TextButton(onClick = { deleting = null; vm.delete(doc.FacilityDocumentId) }) { Text("Delete") } },
            dismissButton = { TextButton(onClick = { deleting = null }) { Text("Cancel") } },
            title = { Text("Delete document?") },
            text = { Text(doc.FileName) },
        )
    }

    // When buildFilePart returns null, upload is never called and no message is shown.
    AppScaffold("Documents", onBack = { nav.popBackStack() }, actions = {
        DocumentUploadMenu({ uri -> buildFilePart(context, uri)?.let { vm.upload(it) } }) { Text("Upload", color = Color.White) }
    }) { modifier ->
        Column(modifier.fillMaxSize()) {
            // "File uploaded." and "Deleted." are the two success messages.
            MessageBanner(message, isError = message?.endsWith("ed.") != true)
            when (val s = state) {
                is UiState.Loading -> LoadingBox()
                is UiState.Error -> ErrorBox(s.message) { vm.refresh() }
                is UiState.Ready -> if (s.data.isEmpty()) EmptyBox("No documents yet.")
                else LazyColumn {
                    // Keys must be unique. A repeated FacilityDocumentId makes LazyColumn throw.
                    items(s.data, key = { it.FacilityDocumentId }) { doc ->
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            // Weight 1f gives the card whatever width the delete button leaves.
                            Box(Modifier.weight(1f)) {
                                // The download path embeds the document id and
                                // SessionHolder.userId, both read at tap time.
                                CardListItem(title = doc.FileName, subtitle = DateFmt.display(doc.CreatedDate), icon = Icons.Default.Description,
                                    onClick = { nav.navigate(Routes.pdfResolve(doc.FileName, "api/FacilityDocument/Download/${doc.FacilityDocumentId}/${SessionHolder.userId}")) })
                            }
                            // The tap only marks the document. The delete itself waits for the
                            // dialog's confirm button.
                            IconButton(onClick = { deleting = doc }) { Icon(Icons.Default.Delete, "Delete") }
                        }
                    }
                }
            }
        }
    }
}
