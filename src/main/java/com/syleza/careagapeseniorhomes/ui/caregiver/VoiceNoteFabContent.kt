package com.syleza.careagapeseniorhomes.ui.caregiver

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Mic
import androidx.compose.material3.Icon
import androidx.compose.material3.SmallFloatingActionButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.navigation.NavHostController
import com.syleza.careagapeseniorhomes.ui.Routes

/** Small FAB that opens the voice note screen. */
@Composable
context(_: AnimatedVisibilityScope)
/**
 * Needs an AnimatedVisibilityScope receiver, so it can only be shown inside AnimatedVisibility.
 * Unlike the menu items, it leaves fabExpanded unchanged.
 */
private fun VoiceNoteFabContent(nav: NavHostController) {
    SmallFloatingActionButton(
        onClick = { nav.navigate(Routes.voiceNote()) },
        containerColor = VoiceFabPurple,
        contentColor = Color.White,
    ) {
        // Screen readers announce this label, because the button has no visible text.
        Icon(Icons.Default.Mic, contentDescription = "Record Voice Note")
    }
}
