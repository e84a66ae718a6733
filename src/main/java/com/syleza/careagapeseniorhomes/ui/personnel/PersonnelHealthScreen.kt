/*
 * Lists one person's health screenings through the shared statement list, with a "Load more"
 * footer while the model reports another page. When adding or editing, the list is replaced by an
 * editor form. The editor holds a local copy of the screening in remembered state, and every field
 * change swaps in a data-class copy. Save hands that copy to the model, which sets the person and
 * updating-user ids before sending it. The physician picker shows display names but stores the
 * chosen physician's generic-personnel id.
 */
package com.syleza.careagapeseniorhomes.ui.personnel

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.syleza.careagapeseniorhomes.data.model.FacilityPersonnelHealthScreening
import com.syleza.careagapeseniorhomes.ui.components.FormDateField
import com.syleza.careagapeseniorhomes.ui.components.FormDropdown
import com.syleza.careagapeseniorhomes.ui.components.FormSwitch
import com.syleza.careagapeseniorhomes.ui.components.FormTextField
import com.syleza.careagapeseniorhomes.ui.components.SectionTitle

/** Health screenings, each opening its PDF; [canEdit] allows add, edit and delete. */
@Composable
fun PersonnelHealthScreen(
    nav: NavHostController,
    personnelId: Int,
    isAdmin: Boolean = false,
    canEdit: Boolean = isAdmin,
    model: PersonnelHealthViewModel = viewModel(factory = PersonnelHealthViewModel.factory(personnelId)),
) {
    val state by model.screenings.collectAsState()
    val more by model.more.collectAsState()
    val physicians by model.physicians.collectAsState()
    // refresh starts both the physician load and the screening load, so the picker has names by
    // the time an editor is opened.
    LaunchedEffect(Unit) { model.refresh() }
    // model::refresh is both the error-box retry and what the list frame runs after the editor
    // closes, so a saved or deleted screening shows up on return.
    StatementListScreen(
        "Health screening", nav, model, state, canEdit, model::refresh,
        row = { items, i -> HealthScreeningItemContent(items, nav)(this, i) },
        footer = { if (more) item { TextButton({ model.loadMore() }) { Text("Load more") } } },
    ) { item, onBack ->
        var h by remember { mutableStateOf(item ?: FacilityPersonnelHealthScreening()) }
        // A new record gets a null onDelete, so no Delete button appears. Save and delete pass
        // onBack to the model as their completion callback.
        StatementEditor(
            if (item == null) "New health screening" else "Edit health screening", model, onBack,
            onSave = { model.save(h, onBack) },
            onDelete = item?.let { { model.delete(it.facilityPersonnelHealthScreeningId, onBack) } },
        ) {
            // The current choice is matched by id, so nothing is selected while physicians are
            // still loading or if the record's physician is not in the list. Picking maps the name
            // back with first, so when two physicians share a display name the first one's id is
            // stored.
            FormDropdown(
                "Physician", physicians.map { it.displayName },
                physicians.firstOrNull { it.genericPersonnelId == h.GenericPersonnelPhysicianId }?.displayName,
            ) { name -> h = h.copy(GenericPersonnelPhysicianId = physicians.first { it.displayName == name }.genericPersonnelId) }
            // Each text change replaces h with a copy, which triggers recomposition with the new
            // value.
            FormTextField("Evaluation of general health", h.EvaluationOfGeneralHealth, { h = h.copy(EvaluationOfGeneralHealth = it) }, multiline = true)
            FormTextField("Ability to perform work", h.EvaluationOfAbilityToPerformWork, { h = h.copy(EvaluationOfAbilityToPerformWork = it) }, multiline = true)
            FormTextField("Health condition", h.HealthCondition, { h = h.copy(HealthCondition = it) }, multiline = true)
            // This edits dateOfTBTest on the screening record, not the TB test date on the
            // other-info screen.
            FormDateField("Date of TB test", h.dateOfTBTest) { h = h.copy(dateOfTBTest = it) }
            FormTextField("Action taken on TB test", h.ActionTakenTBTest) { h = h.copy(ActionTakenTBTest = it) }
            FormSwitch("TB positive", h.IsTBPositive) { h = h.copy(IsTBPositive = it) }
            // The switches below each flip one flag independently, so any combination of persons
            // served can be saved.
            SectionTitle("Persons served")
            FormSwitch("Infants", h.IsInfants) { h = h.copy(IsInfants = it) }
            FormSwitch("Children", h.IsChildren) { h = h.copy(IsChildren = it) }
            FormSwitch("Adults", h.IsAdults) { h = h.copy(IsAdults = it) }
            FormSwitch("Elderly", h.IsElderly) { h = h.copy(IsElderly = it) }
            FormSwitch("Developmentally disabled", h.IsDevelopmentallyDisabled) { h = h.copy(IsDevelopmentallyDisabled = it) }
            FormSwitch("Mentally disordered", h.IsMentallyDisordered) { h = h.copy(IsMentallyDisordered = it) }
            FormSwitch("Physically handicapped", h.IsPhysicallyHandicapped) { h = h.copy(IsPhysicallyHandicapped = it) }
            FormSwitch("Drug / alcohol addiction", h.IsDrugAlcoholAddiction) { h = h.copy(IsDrugAlcoholAddiction = it) }
            FormSwitch("Others", h.IsOthers) { h = h.copy(IsOthers = it) }
            // The remarks field shows only while Others is on. Turning Others off hides it but
            // leaves OthersRemarks in h, so the earlier text is still sent on save.
            if (h.IsOthers) FormTextField("Others (specify)", h.OthersRemarks) { h = h.copy(OthersRemarks = it) }
        }
    }
}
