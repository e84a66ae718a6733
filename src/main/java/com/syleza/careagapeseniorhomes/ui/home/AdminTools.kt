/*
 * Shows the admin-only switch button, which asks the view model to switch to caregiver and gives
 * it a callback that opens caregiverHome.
 */
package com.syleza.careagapeseniorhomes.ui.home

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController

@Composable
internal fun AdminTools(vm: AdminHomeViewModel, nav: NavHostController) {
        Spacer(Modifier.height(4.dp))
        SwitchToCaregiverButton(
            onClick = {
                vm.switchToCaregiver {
                    // Inclusive popUpTo removes adminHome from the back stack too, so Back cannot
                    // lead to it again.
                    nav.navigate("caregiverHome") { popUpTo("adminHome") { inclusive = true } }
                }
            },
        )
}
