/*
 * Shows the family portal summary from vm.portal and lets the user revoke a person's access. A
 * row's Revoke button only stores that user in revoking, which opens a confirm dialog; confirming
 * calls vm.revoke. The outcome appears in the message banner at the top of the list.
 */
package com.syleza.careagapeseniorhomes.ui.p2

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.AlertDialog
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
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.syleza.careagapeseniorhomes.data.model.FamilyPortalUserMobile
import com.syleza.careagapeseniorhomes.ui.components.AppScaffold
import com.syleza.careagapeseniorhomes.ui.components.CardListItem
import com.syleza.careagapeseniorhomes.ui.components.ErrorBox
import com.syleza.careagapeseniorhomes.ui.components.InfoRow
import com.syleza.careagapeseniorhomes.ui.components.LoadingBox
import com.syleza.careagapeseniorhomes.ui.components.MessageBanner
import com.syleza.careagapeseniorhomes.ui.components.SectionTitle
import com.syleza.careagapeseniorhomes.ui.components.UiState

/** Family portal status and its users, each with a revoke action. */
@Composable
fun FamilyPortalScreen(navController: NavHostController, vm: FamilyPortalViewModel = viewModel()) {
    val state by vm.portal.collectAsState()
    val message by vm.message.collectAsState()
    // Null means the confirm dialog is hidden; otherwise it holds the user to revoke.
    var revoking by remember { mutableStateOf<FamilyPortalUserMobile?>(null) }
    LaunchedEffect(Unit) { vm.refresh() }

    // The dialog is closed before revoke is called, so a second tap cannot revoke the same user
    // twice.
    revoking?.let { u ->
        AlertDialog(
            onDismissRequest = { revoking = null },
            confirmButton = { TextButton(onClick = { revoking = null; vm.revoke(u) }) { Text("Revoke") } },
            dismissButton = { TextButton(onClick = { revoking = null }) { Text("Cancel") } },
            title = { Text("Revoke portal access?") },
            text = { Text(u.Name.orEmpty()) },
        )
    }

    AppScaffold("Family portal", onBack = { navController.popBackStack() }) { modifier ->
        when (val s = state) {
            is UiState.Loading -> LoadingBox()
            is UiState.Error -> ErrorBox(s.message) { vm.refresh() }
            is UiState.Ready -> Column(modifier.fillMaxSize().verticalScroll(rememberScrollState())) {
                // Styling depends on the exact text "Access revoked." set by
                // FamilyPortalViewModel.revoke; changing one string means changing the other.
                MessageBanner(message, isError = message != "Access revoked.")
                InfoRow("Portal", if (s.data.Enabled) "Enabled" else "Disabled")
                // The count is the server's Count field, not the size of Users.
                InfoRow("Family users", s.data.Count.toString())
                SectionTitle("Users")
                s.data.Users.forEach { u ->
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // weight(1f) gives the card the width left over after the Revoke button.
                        Box(Modifier.weight(1f)) {
                            // The subtitle joins only the non-null email and resident name; if
                            // both are null it is empty. The row's click does nothing.
                            CardListItem(title = u.Name.orEmpty(), subtitle = listOfNotNull(u.Email, u.ResidentName).joinToString("  •  "),
                                icon = Icons.Default.Person, onClick = {})
                        }
                        TextButton(onClick = { revoking = u }) { Text("Revoke") }
                    }
                }
            }
        }
    }
}
