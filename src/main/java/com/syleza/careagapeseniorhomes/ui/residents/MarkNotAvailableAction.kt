package com.syleza.careagapeseniorhomes.ui.residents

import com.syleza.careagapeseniorhomes.data.model.ActivityLog

/**
 * Click handler that marks the log not available (status 3) via the view model.
 */
internal class MarkNotAvailableAction(private val vm: ResidentActivityViewModel, private val log: ActivityLog) : () -> Unit {
    /**
     * Status 3. Done and refusal use the same call with another code.
     */
    override fun invoke() = vm.markDone(log, 3)
}
