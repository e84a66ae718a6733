/*
 * Maps each of six tint constants to a color from the theme, resolved only during composition.
 */
package com.syleza.careagapeseniorhomes.ui.home

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.syleza.careagapeseniorhomes.ui.theme.tintBlue
import com.syleza.careagapeseniorhomes.ui.theme.tintGray
import com.syleza.careagapeseniorhomes.ui.theme.tintGreen
import com.syleza.careagapeseniorhomes.ui.theme.tintOrange
import com.syleza.careagapeseniorhomes.ui.theme.tintPurple
import com.syleza.careagapeseniorhomes.ui.theme.tintRed

enum class TileTint {
    Blue, Green, Gray, Orange, Red, Purple;

    val color: Color
        @Composable get() = when (this) {
            Blue -> tintBlue
            Green -> tintGreen
            Gray -> tintGray
            Orange -> tintOrange
            Red -> tintRed
            Purple -> tintPurple
        }
}
