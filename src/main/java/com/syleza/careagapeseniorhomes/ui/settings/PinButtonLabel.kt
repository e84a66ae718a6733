/*
 * Labels a PIN button in a row, based on whether the preferences already hold a PIN.
 */
package com.syleza.careagapeseniorhomes.ui.settings

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.syleza.careagapeseniorhomes.core.AppPrefs

@Composable
internal fun RowScope.PinButtonLabel(prefs: State<AppPrefs>) {
    // Reading prefs.value here makes the label recompose whenever the preferences state changes.
    Text(if (prefs.value.hasPin) "Change" else "Set PIN")
}
