package com.syleza.careagapeseniorhomes.ui.residents

import com.syleza.careagapeseniorhomes.data.model.ActivityLog

/**
 * Click handler that marks the log refused (status 2) via the view model.
 */
internal class MarkRefusedAction(private val vm: ResidentActivityViewModel, private val log: ActivityLog) : () -> Unit {
    /**
     * Status 2. Done and not-available use the same call with another code.
     */
    override fun invoke() = vm.markDone(log, 2)
}
