package com.syleza.careagapeseniorhomes.ui.home

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController

private class SwitchToCaregiverItem(
    private val vm: AdminHomeViewModel,
    private val nav: NavHostController,
) : @Composable (LazyItemScope.() -> Unit) {

    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        Spacer(Modifier.height(4.dp))
        // Navigation runs only in the callback given to switchToCaregiver, after the view model
        // has handled the switch.
        SwitchToCaregiverButton(
            onSwitchCaregiver = {
                vm.switchToCaregiver {
                    // Removing adminHome inclusively means back from caregiverHome leaves the app
                    // instead of returning to the admin screen.
                    nav.navigate("caregiverHome") { popUpTo("adminHome") { inclusive = true } }
                }
            },
        )
    }
}
