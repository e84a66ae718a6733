/*
 * Shows the facility's rooms from the view model's state as a list, with loading, error and empty
 * views. Tapping a row or the add button swaps the list for an in-screen editor rather than
 * navigating. The editor holds its own text fields and hands a copied room to the view model to
 * save or delete, along with a callback that closes it. The two flags `editing` and `showEditor`
 * decide which view is drawn.
 */
package com.syleza.careagapeseniorhomes.ui.rooms

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Home
import androidx.compose.material3.Icon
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
import com.syleza.careagapeseniorhomes.data.model.FacilityRoom
import com.syleza.careagapeseniorhomes.ui.components.AppScaffold
import com.syleza.careagapeseniorhomes.ui.components.BrandFab
import com.syleza.careagapeseniorhomes.ui.components.CardListItem
import com.syleza.careagapeseniorhomes.ui.components.EmptyBox
import com.syleza.careagapeseniorhomes.ui.components.ErrorBox
import com.syleza.careagapeseniorhomes.ui.components.FormTextField
import com.syleza.careagapeseniorhomes.ui.components.LoadingBox
import com.syleza.careagapeseniorhomes.ui.components.MessageBanner
import com.syleza.careagapeseniorhomes.ui.components.SaveBar
import com.syleza.careagapeseniorhomes.ui.components.UiState

@Composable
fun RoomsScreen(nav: NavHostController, vm: RoomsViewModel = viewModel()) {
    val state by vm.rooms.collectAsState()
    // A null `editing` while `showEditor` is true means the editor is creating a new room.
    var editing by remember { mutableStateOf<FacilityRoom?>(null) }
    var showEditor by remember { mutableStateOf(false) }
    // Keyed on Unit, this runs once and stays in composition while the editor is shown, so it does
    // not run again when the list returns.
    LaunchedEffect(Unit) { vm.refresh() }
    if (showEditor) {
        // Closing the editor clears the selection and its message and reloads the list, so that
        // rows added, changed or deleted by the editor are shown when the list returns.
        RoomEditor(vm, editing) { showEditor = false; editing = null; vm.message.value = null; vm.refresh() }
        // Returning early drops the scaffold, so the editor replaces the list entirely.
        return
    }
    AppScaffold(
        "Rooms",
        { nav.popBackStack() },
        fab = { BrandFab({ editing = null; showEditor = true }) { Icon(Icons.Default.Add, "Add") } }
    ) { p ->
        Column(p.fillMaxSize()) {
            when (val s = state) {
                is UiState.Loading -> LoadingBox()
                is UiState.Error -> ErrorBox(s.message) { vm.refresh() }
                is UiState.Ready -> if (s.data.isEmpty()) EmptyBox("No rooms configured.")
                else LazyColumn {
                    // Keying by `facilityRoomId` keeps each row's identity across reloads, and ids
                    // must be unique within the list.
                    items(s.data, key = { it.facilityRoomId }) { r ->
                        CardListItem("Room ${r.roomNo.orEmpty()}", r.description, Icons.Default.Home) { editing = r; showEditor = true }
                    }
                }
            }
        }
    }
}

@Composable
private fun RoomEditor(model: RoomsViewModel, room: FacilityRoom?, onBack: () -> Unit) {
    // These states have no key, but the editor leaves composition when closed, so each opening
    // starts from the selected room's values.
    var roomNo by remember { mutableStateOf(room?.roomNo.orEmpty()) }
    var description by remember { mutableStateOf(room?.description.orEmpty()) }
    val saving by model.saving.collectAsState(); val message by model.message.collectAsState()
    AppScaffold(if (room == null) "New room" else "Edit room", onBack) { p ->
        Column(p.fillMaxSize().verticalScroll(rememberScrollState())) {
            // The second argument is true for every message except the exact text "Saved.".
            MessageBanner(message, message != "Saved.")
            FormTextField("Room number", roomNo) { roomNo = it }
            FormTextField("Description", description) { description = it }
            // An existing room is copied, keeping its id and other fields, and only its number and
            // description are replaced.
            SaveBar(saving, { model.save((room ?: FacilityRoom()).copy(roomNo = roomNo, description = description), onBack) })
            // An id of 0 or less counts as unsaved, so new rooms get no Delete button.
            if (room != null && room.facilityRoomId > 0) TextButton({ model.delete(room.facilityRoomId, onBack) }) { Text("Delete") }
        }
    }
}
