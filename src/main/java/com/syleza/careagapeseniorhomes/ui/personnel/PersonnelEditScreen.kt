/*
 * Edits a generic-personnel profile. PersonnelEditScreen supplies the photo controls and the field
 * list, while ProfileForm owns the loading states, the editable draft and the save button. The
 * profile drives the form, a separate info flow drives the photo, and states and positions feed
 * the two dropdowns; all four come from PersonnelProfileViewModel. The fields call set, which
 * replaces ProfileForm's draft. Only Save sends the draft, with the other flag passed along.
 */
package com.syleza.careagapeseniorhomes.ui.personnel

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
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
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import coil.compose.AsyncImage
import com.syleza.careagapeseniorhomes.core.ImageUrls
import com.syleza.careagapeseniorhomes.data.model.GenericPersonnel
import com.syleza.careagapeseniorhomes.ui.components.AppScaffold
import com.syleza.careagapeseniorhomes.ui.components.DocumentUploadMenu
import com.syleza.careagapeseniorhomes.ui.components.ErrorBox
import com.syleza.careagapeseniorhomes.ui.components.FormDateField
import com.syleza.careagapeseniorhomes.ui.components.FormDropdown
import com.syleza.careagapeseniorhomes.ui.components.FormTextField
import com.syleza.careagapeseniorhomes.ui.components.LoadingBox
import com.syleza.careagapeseniorhomes.ui.components.MessageBanner
import com.syleza.careagapeseniorhomes.ui.components.SaveBar
import com.syleza.careagapeseniorhomes.ui.components.UiState
import com.syleza.careagapeseniorhomes.ui.components.buildFilePart

/** The generic-personnel profile: photo, name, contact, state and position. */
@Composable
fun PersonnelEditScreen(
    nav: NavHostController,
    personnelId: Int,
    model: PersonnelProfileViewModel = viewModel(factory = PersonnelProfileViewModel.factory(personnelId)),
) {
    val info by model.info.collectAsState()
    val states by model.states.collectAsState()
    val positions by model.positions.collectAsState()
    val context = LocalContext.current
    // Both loads start on entry; ProfileForm's Error box retries only refresh.
    LaunchedEffect(Unit) { model.refresh(); model.loadExtras() }
    ProfileForm(nav, model, "Edit personnel", other = false) { p, set ->
        Row(Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
            AsyncImage(
                model = ImageUrls.resolve(info?.PublicImagePath),
                contentDescription = "Photo",
                contentScale = ContentScale.Crop,
                modifier = Modifier.size(72.dp).clip(CircleShape),
            )
            // A file that cannot be turned into a part is ignored; otherwise uploadPhoto gets the
            // part directly.
            DocumentUploadMenu({ uri -> buildFilePart(context, uri)?.let(model::uploadPhoto) }) { Text("Change photo") }
            // Remove photo is offered only when info has a non-blank image path; a null info
            // counts as blank.
            if (!info?.PublicImagePath.isNullOrBlank()) TextButton({ model.removePhoto() }) { Text("Remove photo") }
        }
        FormTextField("First name", p.firstName) { set(p.copy(firstName = it)) }
        FormTextField("Middle name", p.MiddleName) { set(p.copy(MiddleName = it)) }
        FormTextField("Last name", p.lastName) { set(p.copy(lastName = it)) }
        FormDateField("Birth date", p.BirthDate) { set(p.copy(BirthDate = it)) }
        FormTextField("Email", p.email) { set(p.copy(email = it)) }
        FormTextField("Cell phone", p.cellPhone) { set(p.copy(cellPhone = it)) }
        FormTextField("Address", p.address) { set(p.copy(address = it)) }
        FormTextField("City", p.city) { set(p.copy(city = it)) }
        // The state options are the non-null ShortName values, and the shown value is the
        // profile's state text.
        FormDropdown("State", states.mapNotNull { it.ShortName }, p.state) { set(p.copy(state = it)) }
        FormTextField("Zip code", p.zipCode) { set(p.copy(zipCode = it)) }
        // Shows the position whose id matches the profile's id. When no match exists, for example
        // before positions load, it falls back to the stored Position text.
        val position = positions.firstOrNull { it.GenericPersonnelPositionId == p.GenericPersonnelPositionId }?.PositionName ?: p.Position
        // A pick is mapped back by name, and both the id and the name are written. With duplicate
        // names, the first matching position's id is used.
        FormDropdown("Position", positions.mapNotNull { it.PositionName }, position) { name ->
            set(p.copy(GenericPersonnelPositionId = positions.first { it.PositionName == name }.GenericPersonnelPositionId, Position = name))
        }
    }
}

/** Loads the profile, hands it to [fields] for editing and saves it to the chosen endpoint. */
@Composable
internal fun ProfileForm(
    nav: NavHostController,
    model: PersonnelProfileViewModel,
    title: String,
    other: Boolean,
    fields: @Composable (GenericPersonnel, (GenericPersonnel) -> Unit) -> Unit,
) {
    val state by model.profile.collectAsState()
    val saving by model.saving.collectAsState()
    val message by model.message.collectAsState()
    AppScaffold(title = title, onBack = { nav.popBackStack() }) { modifier ->
        when (val s = state) {
            is UiState.Loading -> LoadingBox()
            is UiState.Error -> ErrorBox(s.message) { model.refresh() }
            is UiState.Ready -> Column(modifier.fillMaxSize().verticalScroll(rememberScrollState())) {
                // Keyed on the loaded profile, so each new Ready value replaces the draft and
                // discards unsaved edits.
                var p by remember(s.data) { mutableStateOf(s.data) }
                // Exactly these three texts count as success; any other message, including a
                // server error, is shown as an error.
                MessageBanner(message, isError = message !in listOf("Saved.", "Photo updated.", "Photo removed."))
                // The set callback only replaces the local draft; nothing reaches the view model
                // until Save.
                fields(p) { p = it }
                // Saves the current draft, with other passed through unchanged.
                SaveBar(saving = saving, onSave = { model.save(p, other) })
            }
        }
    }
}
