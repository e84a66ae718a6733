package com.syleza.careagapeseniorhomes.ui.caregiver

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.lifecycle.LifecycleOwner
import com.syleza.careagapeseniorhomes.data.model.TimeClockStatus
import com.syleza.careagapeseniorhomes.ui.components.MessageBanner

/**
 * Reads every state's value here, so any change to message, status, facility name or busy
 * recomposes this header item.
 */
@Composable
internal fun LazyItemScope.TimeClockHeaderItem(
    viewModel: TimeClockViewModel,
    lifecycleOwner: LifecycleOwner,
    context: Context,
    messageState: State<String?>,
    statusState: State<TimeClockStatus>,
    facilityNameState: State<String>,
    busyState: State<Boolean>
) {
    val message = messageState.value
    // The banner always uses the success style, even when the message reports an error.
    MessageBanner(message = message, success = true)
    val status = statusState.value
    val facilityName = facilityNameState.value
    val busy = busyState.value
    ClockHeader(
        status = status,
        facilityName = facilityName,
        busy = busy,
        onAction = { mode -> viewModel.clock(mode, lifecycleOwner, context) }
    )
}
