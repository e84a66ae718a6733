package com.syleza.careagapeseniorhomes.ui.residents

import com.syleza.careagapeseniorhomes.data.model.ActivityLog

/**
 * Same as MarkDoneAction, but passes 2 to markDone.
 */
internal class MarkDoneAction2(private val vm: ResidentActivityViewModel, private val log: ActivityLog) : () -> Unit {
    override fun invoke() = vm.markDone(log, 2)
}
