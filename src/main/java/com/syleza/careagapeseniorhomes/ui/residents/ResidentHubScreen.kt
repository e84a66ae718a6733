/*
 * Builds the hub screen for one resident: a header card with photo, name and key facts, followed
 * by a list of record sections that each open another screen. The resident's load state and the
 * office flag come from ResidentHubViewModel as observed flows. A refresh is started when the
 * screen appears and again from the error retry. The list is only built once the state is Ready,
 * because the office-only Move out entry depends on the loaded resident. Two entries carry "pdf:"
 * marker routes instead of real destinations, and the click handler turns them into PDF screens
 * using IDs known only at click time.
 */
package com.syleza.careagapeseniorhomes.ui.residents

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ExitToApp
import androidx.compose.material.icons.automirrored.filled.List
import androidx.compose.material.icons.filled.AccountBox
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.DateRange
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Face
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.List
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Share
import androidx.compose.material.icons.filled.ShoppingCart
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController

import com.syleza.careagapeseniorhomes.core.DateFmt
import com.syleza.careagapeseniorhomes.core.ImageUrls
import com.syleza.careagapeseniorhomes.core.SessionHolder
import com.syleza.careagapeseniorhomes.ui.Routes
import com.syleza.careagapeseniorhomes.ui.components.AppScaffold
import com.syleza.careagapeseniorhomes.ui.components.CardListItem
import com.syleza.careagapeseniorhomes.ui.components.ErrorBox
import com.syleza.careagapeseniorhomes.ui.components.FullImageDialog
import com.syleza.careagapeseniorhomes.ui.components.InfoRow
import com.syleza.careagapeseniorhomes.ui.components.LoadingBox
import com.syleza.careagapeseniorhomes.ui.components.SectionTitle
import com.syleza.careagapeseniorhomes.ui.components.UiState
import com.syleza.careagapeseniorhomes.ui.theme.cardSurface

/**
 * One row of the records list. route is normally a navigation destination passed straight to
 * navigate, but it can also be one of the "pdf:" markers handled in the click handler.
 */
data class HubEntry(val label: String, val icon: ImageVector, val route: String)

/**
 * Per-resident hub. Header shows the resident's name + admission info; below
 * it, a CardListItem-based list of record domains.
 */

@Composable
fun ResidentHubScreen(
    nav: NavHostController,
    residentId: Int,
    model: ResidentHubViewModel = viewModel(factory = ResidentHubViewModel.factory(residentId)),
) {
    /**
     * Both values are read as Compose state, so any new emission from the view model recomposes
     * the screen. isOffice can change which entries appear.
     */
    val state by model.resident.collectAsState()
    val isOffice by model.isOffice.collectAsState()
    /**
     * Keyed on Unit, so it runs once each time the screen enters composition rather than on every
     * recomposition. Coming back to this screen reloads the resident.
     */
    LaunchedEffect(Unit) { model.refresh() }

    /**
     * The base list of 25 entries, rebuilt on each recomposition. Most go to a per-resident route;
     * the last two are markers resolved on click. Several entries share an icon, so only label and
     * route tell them apart.
     */
    val entries = listOf(
        HubEntry("Profile", Icons.Default.Person, Routes.residentEdit(residentId, "profile")),
        HubEntry("Facility & admission", Icons.Default.Edit, Routes.residentEdit(residentId, "facility")),
        HubEntry("Billing info", Icons.Default.ShoppingCart, Routes.residentEdit(residentId, "billing")),
        HubEntry("Medical info", Icons.Default.Add, Routes.residentEdit(residentId, "medical")),
        HubEntry("Prior address", Icons.Default.Edit, Routes.residentEdit(residentId, "priorAddress")),
        HubEntry("Other details", Icons.Default.Info, Routes.residentEdit(residentId, "others")),
        HubEntry("Contact 1", Icons.Default.Person, Routes.residentEdit(residentId, "contact1")),
        HubEntry("Contact 2", Icons.Default.Person, Routes.residentEdit(residentId, "contact2")),
        HubEntry("Insurance", Icons.Default.CheckCircle, Routes.residentEdit(residentId, "insurance")),
        HubEntry("Documents", Icons.Default.AccountBox, Routes.residentDocs(residentId)),
        HubEntry("LIC forms", Icons.Default.List, Routes.residentLicForms(residentId)),
        HubEntry("Clinical records", Icons.Default.Star, Routes.residentClinical(residentId, "pharmacy")),
        HubEntry("Medications", Icons.Default.Add, Routes.residentMeds(residentId)),
        HubEntry("Invoices", Icons.Default.ShoppingCart, Routes.residentInvoices(residentId)),
        HubEntry("ADL / activity log", Icons.Default.CheckCircle, Routes.residentAdl(residentId)),
        HubEntry("Today's activities", Icons.Default.DateRange, Routes.residentAdlToday(residentId)),
        HubEntry("ADL report (PDF)", Icons.Default.DateRange, Routes.residentAdlDownload(residentId)),
        HubEntry("Progress notes", Icons.AutoMirrored.Filled.List, Routes.residentProgressNotes(residentId)),
        HubEntry("Progress notes (PDF)", Icons.AutoMirrored.Filled.List, Routes.residentProgressNotesDownload(residentId)),
        HubEntry("Incidents", Icons.Default.Warning, Routes.residentIncidents(residentId)),
        HubEntry("Discharge", Icons.Default.Share, Routes.residentDischarges(residentId)),
        HubEntry("Death report", Icons.Default.Info, Routes.residentDeathReport(residentId)),
        HubEntry("Transfer facility", Icons.Default.Share, Routes.residentTransfer(residentId)),
        HubEntry("Facesheet (PDF)", Icons.Default.Face, "pdf:facesheet"),
        HubEntry("Emergency info (PDF)", Icons.Default.Warning, "pdf:emergency"),
    )

    /**
     * Back pops the navigation stack. The modifier the scaffold passes in is applied to the root
     * column so the content sits inside the scaffold's area.
     */
    AppScaffold(
        title = "Resident",
        onBack = { nav.popBackStack() },
    ) { modifier ->
        Column(
            modifier = modifier
                .fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // Only the Ready branch shows resident data. Loading shows a spinner box, and Error
            // shows the message with a retry that calls refresh again.
            when (val s = state) {
                is UiState.Loading -> LoadingBox()
                is UiState.Error -> ErrorBox(s.message) { model.refresh() }
                is UiState.Ready -> {
                    // From here on, every header field and the emergency PDF path read from this
                    // loaded object.
                    val resident = s.data
                    // Move Out is office-only and only offered while the resident
                    // is still active; it is listed right after the death report.
                    val allEntries = if (isOffice && resident.isNotActive == false) {
                        // The entry is found by comparing route strings, so Move out appears only
                        // if the death report entry is still in the list with the same route. For
                        // example, the 22nd entry (Death report) becomes two entries, and the list
                        // grows from 25 to 26. The comparison with false means only an explicit
                        // false activity flag offers Move out.
                        entries.flatMap { entry ->
                            if (entry.route == Routes.residentDeathReport(residentId)) {
                                listOf(entry,
                                    HubEntry(
                                        "Move out (frees the bed)",
                                        Icons.AutoMirrored.Filled.ExitToApp,
                                        Routes.residentMoveOut(residentId),
                                    ))
                            } else listOf(entry)
                        }
                    } else entries
                    // The resident photo (publicImagePath resolved to a full URL).
                    // Falls back to the generic person icon when absent or it
                    // fails to load.
                    val photoUrl = ImageUrls
                        .resolve(resident.publicImagePath)
                    // Both flags are keyed on photoUrl, so a new URL resets them. A changed photo
                    // gets a fresh load attempt instead of staying on the failed placeholder, and
                    // any open preview closes.
                    val photoFailed = remember(photoUrl) { mutableStateOf(false) }
                    // Tapped-open full-resolution preview.
                    val showPhoto = remember(photoUrl) { mutableStateOf(false) }
                    // The dialog is composed outside the LazyColumn and only while a URL exists.
                    // Dismissing it clears the flag, which removes the dialog on the next
                    // recomposition.
                    if (showPhoto.value && photoUrl != null) {
                        FullImageDialog(
                            imageUrl = photoUrl,
                            title = resident.displayName,
                            onDismiss = { showPhoto.value = false },
                        )
                    }
                    // The header card and fact rows form a single first item, so they scroll away
                    // with the list. Each hub entry then becomes its own lazily composed row.
                    LazyColumn {
                        item {
                            Card(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(12.dp),
                                colors = CardDefaults.cardColors(containerColor = cardSurface),
                            ) {
                                Row(
                                    modifier = Modifier.padding(12.dp),
                                    verticalAlignment = Alignment.CenterVertically,
                                ) {
                                    // Clipping comes before the clickable modifier, so both the
                                    // image and the tap feedback stay inside the 56dp circle.
                                    Box(
                                        modifier = Modifier
                                            .size(56.dp)
                                            .clip(CircleShape)
                                            // Tappable only when there is a real
                                            // photo to enlarge. Placeholder /
                                            // failed loads stay inert.
                                            .then(
                                                if (photoUrl != null && !photoFailed.value)
                                                    Modifier.clickable { showPhoto.value = true }
                                                else Modifier,
                                            ),
                                        contentAlignment = Alignment.Center,
                                    ) {
                                        // The photo, the clickable and the hint text all use this
                                        // same condition. Change all three together, or a tap
                                        // could open a preview of an image that failed to load.
                                        if (photoUrl != null && !photoFailed.value) {
                                            // When loading fails, onError sets photoFailed. That
                                            // recomposes the header with the person icon, no click
                                            // handler and no hint.
                                            coil.compose.AsyncImage(
                                                model = photoUrl,
                                                contentDescription = "Resident photo — tap to enlarge",
                                                contentScale = androidx.compose.ui.layout.ContentScale.Crop,
                                                onError = { photoFailed.value = true },
                                                modifier = Modifier.fillMaxSize(),
                                            )
                                        } else {
                                            // The placeholder is decorative, so it has no content
                                            // description; the name beside it identifies the
                                            // resident.
                                            Icon(Icons.Default.Person, contentDescription = null)
                                        }
                                    }
                                    // Inside a Row, a spacer with start padding takes up that
                                    // padding as width, which leaves a 12dp gap between the avatar
                                    // and the text.
                                    Spacer(Modifier.padding(start = 12.dp))
                                    Column {
                                        Text(resident.displayName, fontSize = 18.sp, fontWeight = FontWeight.SemiBold)
                                        // The hint is shown only while a working photo is
                                        // displayed, matching when the avatar is tappable.
                                        if (photoUrl != null && !photoFailed.value) {
                                            Text("Tap photo to enlarge", fontSize = 12.sp, color = Color.Gray)
                                        }
                                    }
                                }
                            }
                            // The parsed admission date is preferred, and the string form is used
                            // only when it is null. Either value goes through DateFmt.display for
                            // the shown text.
                            InfoRow("Admitted", DateFmt.display(resident.admittedDate ?: resident.strAdmittedDate))
                            InfoRow("Sex", resident.sexLabel)
                            InfoRow("Contact phone", resident.contactPhone)
                            // The physician's name is preferred when present; otherwise the
                            // physician field is shown as it is.
                            InfoRow("Physician", resident.physicianName ?: resident.physician)
                            // The death date row appears only when the resident has one, so the
                            // header keeps four rows for most residents and five after a death is
                            // recorded.
                            if (resident.hasDateOfDeath) InfoRow("Date of death", resident.deathDateLabel)
                            SectionTitle("Records")
                        }
                        // Clicks on the two "pdf:" markers are translated into a pdfResolve screen
                        // with a title and an API path. The facesheet path uses the signed-in
                        // user's ID from SessionHolder, and the emergency path uses the resident's
                        // facility ID. Every other route is navigated to as given. The marker
                        // strings must match the ones in the entries list exactly, or navigation
                        // is tried with the marker itself.
                        items(allEntries) { entry ->
                            CardListItem(
                                title = entry.label,
                                icon = entry.icon,
                                onClick = {
                                    when (entry.route) {
                                        "pdf:facesheet" -> nav.navigate(
                                            Routes.pdfResolve(
                                                "Facesheet",
                                                "api/FacilityResident/GetDownloadFacesheet/$residentId/${SessionHolder.userId}",
                                            ),
                                        )
                                        "pdf:emergency" -> nav.navigate(
                                            Routes.pdfResolve(
                                                "Emergency info",
                                                "api/FacilityResident/GetDownloadEmergency/$residentId/${resident.facilityId}",
                                            ),
                                        )
                                        else -> nav.navigate(entry.route)
                                    }
                                },
                            )
                        }
                    }
                }
            }
        }
    }
}
