/*
 * Asks the view model to remove a document by its id.
 */
package com.syleza.careagapeseniorhomes.ui.residents

import com.syleza.careagapeseniorhomes.data.model.FacilityResidentDocument

internal class RemoveDocumentAction(
    private val vm: ResidentDocsViewModel,
    private val doc: FacilityResidentDocument,
) : () -> Unit {
    override fun invoke() {
        // A null id is passed as 0.
        vm.remove(doc.facilityResidentDocumentId ?: 0)
    }
}
