package com.syleza.careagapeseniorhomes.ui.residents

import com.syleza.careagapeseniorhomes.data.model.ActivityLog

/**
 * Click handler that marks the log done (status 1) via the view model.
 */
internal class MarkDoneAction(private val vm: ResidentActivityViewModel, private val log: ActivityLog) : () -> Unit {
    /**
     * Status 1. Refusal and not-available use the same call with another code.
     */
    override fun invoke() = vm.markDone(log, 1)
}
