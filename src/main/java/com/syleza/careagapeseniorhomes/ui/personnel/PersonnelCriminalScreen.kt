/*
 * Lists one person's criminal-record statements and edits them through the shared
 * StatementListScreen and StatementEditor. The list comes from the records flow of
 * PersonnelCriminalViewModel, refreshed on entry. The editor lambda receives the chosen item, or
 * null for a new statement, plus an onBack callback. Save and delete pass onBack on as their
 * completion.
 */
package com.syleza.careagapeseniorhomes.ui.personnel

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.syleza.careagapeseniorhomes.data.model.FacilityPersonnelCriminalRecordStatement
import com.syleza.careagapeseniorhomes.ui.components.FormSwitch
import com.syleza.careagapeseniorhomes.ui.components.FormTextField

/** Criminal-record statements, each opening its PDF, with add, edit and delete. */
@Composable
fun PersonnelCriminalScreen(
    nav: NavHostController,
    personnelId: Int,
    model: PersonnelCriminalViewModel = viewModel(factory = PersonnelCriminalViewModel.factory(personnelId)),
) {
    val state by model.records.collectAsState()
    // Runs once on entry; model::refresh is also handed to the list screen below.
    LaunchedEffect(Unit) { model.refresh() }
    StatementListScreen(
        "Criminal record statement", nav, model, state, canEdit = true, model::refresh,
        row = { items, i -> CriminalStatementItemContent(items, nav)(this, i) },
    ) { item, onBack ->
        var c by remember { mutableStateOf(item ?: FacilityPersonnelCriminalRecordStatement()) }
        // The draft c starts from the item, or from an empty statement for a new one. The title
        // and onDelete depend on item, and onDelete is null when there is no item to delete.
        StatementEditor(
            if (item == null) "New statement" else "Edit statement", model, onBack,
            onSave = { model.save(c, onBack) },
            onDelete = item?.let { { model.delete(it.facilityPersonnelCriminalRecordStatementId, onBack) } },
        ) {
            // Each control writes through copy, so the draft is replaced, never changed in place.
            FormSwitch("Convicted of a crime in California", c.isConvictedInCalifornia) { c = c.copy(isConvictedInCalifornia = it) }
            FormSwitch("Convicted of a crime in another state", c.isConvictedFromAnother) { c = c.copy(isConvictedFromAnother = it) }
            FormTextField("The offense", c.TheOffense) { c = c.copy(TheOffense = it) }
            FormTextField("Place of the offense", c.PlaceOfCommittedOffense) { c = c.copy(PlaceOfCommittedOffense = it) }
            FormTextField("When it occurred", c.OccurrenceOfOffense) { c = c.copy(OccurrenceOfOffense = it) }
            FormTextField("What happened", c.WhatHappened, { c = c.copy(WhatHappened = it) }, multiline = true)
        }
    }
}
