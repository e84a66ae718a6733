/*
 * Shows the facilities held in FacilityPickerViewModel's state as a tappable list, with loading,
 * error and empty variants. Loading starts once on entering the screen, and the error box's retry
 * calls the same refresh. Tapping a facility hands it to pick together with a callback that pops
 * this screen off the back stack.
 */
package com.syleza.careagapeseniorhomes.ui.home

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Home
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.syleza.careagapeseniorhomes.ui.components.AppScaffold
import com.syleza.careagapeseniorhomes.ui.components.CardListItem
import com.syleza.careagapeseniorhomes.ui.components.EmptyBox
import com.syleza.careagapeseniorhomes.ui.components.ErrorBox
import com.syleza.careagapeseniorhomes.ui.components.LoadingBox
import com.syleza.careagapeseniorhomes.ui.components.UiState

@Composable
fun FacilityPickerScreen(
    nav: NavHostController,
    model: FacilityPickerViewModel = viewModel()
) {
    // Each new value the flow emits recomposes the screen.
    val state by model.facilities.collectAsState()

    // Keyed on Unit, so it runs once each time the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) { model.refresh() }

    AppScaffold(
        title = "Switch facility",
        onBack = { nav.popBackStack() }
    ) { modifier ->
        Column(modifier.fillMaxSize()) {
            // Binding the state to s lets each branch smart-cast it, which the delegated property
            // alone does not allow.
            when (val s = state) {
                is UiState.Loading -> LoadingBox()
                is UiState.Error -> ErrorBox(s.message) { model.refresh() }
                is UiState.Ready -> {
                    // A ready but empty list gets a message instead of a blank column.
                    if (s.data.isEmpty()) {
                        EmptyBox("No facilities assigned to this account.")
                    } else {
                        LazyColumn {
                            // A null facility name shows as a blank title.
                            items(s.data) { fac ->
                                CardListItem(
                                    title = fac.facilityName.orEmpty(),
                                    subtitle = fac.address,
                                    leadingIcon = Icons.Default.Home,
                                    onClick = {
                                        model.pick(fac) { nav.popBackStack() }
                                    }
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}
