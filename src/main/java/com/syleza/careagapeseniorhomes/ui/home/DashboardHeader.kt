package com.syleza.careagapeseniorhomes.ui.home

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import com.syleza.careagapeseniorhomes.data.model.FacilityCensusDashboard
import com.syleza.careagapeseniorhomes.ui.components.UiState

/** The occupancy card at the top of the admin home. */
@Composable
internal fun DashboardHeader(
    vm: AdminHomeViewModel,
    nav: NavHostController,
    dash: UiState<FacilityCensusDashboard>,
    facilityName: String,
) = OccupancyCard(
        dash = dash,
        facilityName = facilityName,
        onSessionExpired = {
            vm.onSessionExpired { nav.navigate("login") { popUpTo(0) { inclusive = true } } }
        },
        onRetry = { vm.refresh() },
    )
