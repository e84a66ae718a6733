package com.syleza.careagapeseniorhomes.ui.schedule

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.ArrowForward
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * Both icons are held once here and reused wherever the week navigation buttons are drawn.
 */
internal object `ComposableSingletons$StaffRosterScreenKt` {

    /**
     * The white tint assumes a dark background behind the arrow; contentDescription gives screen
     * readers the button's action.
     */
    val lambda_1: @Composable () -> Unit = {
        Icon(
            Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = "Previous week",
            tint = Color.White,
        )
    }

    val lambda_2: @Composable () -> Unit = {
        Icon(
            Icons.AutoMirrored.Filled.ArrowForward,
            contentDescription = "Next week",
            tint = Color.White,
        )
    }
}
