package com.syleza.careagapeseniorhomes.ui.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.navigation.NavHostController
import com.syleza.careagapeseniorhomes.data.model.FacilityCensusDashboard
import com.syleza.careagapeseniorhomes.ui.components.UiState

/**
 * Reads dash and facilityName through State inside invoke, so the card recomposes when either
 * value changes without rebuilding this item.
 */
private class OccupancyCardItem(
    private val vm: AdminHomeViewModel,
    private val nav: NavHostController,
    private val dash: State<UiState<FacilityCensusDashboard>>,
    private val facilityName: State<String>,
) : @Composable (LazyItemScope.() -> Unit) {

    @Composable
    override fun invoke(itemScope: LazyItemScope) = OccupancyCard(
        dash = dash.value,
        facilityName = facilityName.value,
        onSessionExpired = {
            vm.onSessionExpired { nav.navigate("login") { popUpTo(0) { inclusive = true } } }
        },
        onRetry = { vm.refresh() },
    )
}
