/*
 * Action that writes its day number into the shared selected-day state when invoked.
 */
package com.syleza.careagapeseniorhomes.ui.schedule

import androidx.compose.runtime.MutableState

private class SelectDayAction(
    private val day: Int,
    private val selectedDay: MutableState<Int>,
) : () -> Unit {
    override fun invoke() {
        selectedDay.value = day
    }
}
