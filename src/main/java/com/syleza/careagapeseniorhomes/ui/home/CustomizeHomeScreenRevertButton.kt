package com.syleza.careagapeseniorhomes.ui.home

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier

/**
 * "Revert to default" action on the Customize Home screen; sets the confirm-revert flag.
 */
internal @Composable
fun LazyItemScope.CustomizeHomeScreenRevertButton(confirmRevert: MutableState<Boolean>) {
    Button(
        onClick = { confirmRevert.value = true },
        modifier = Modifier.fillMaxWidth(),
    ) { Text("Revert to default") }
}
