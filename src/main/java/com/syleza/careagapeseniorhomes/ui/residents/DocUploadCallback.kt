/*
 * Uploads a file picked for a document slot through the view model.
 */
package com.syleza.careagapeseniorhomes.ui.residents

import android.content.Context
import android.net.Uri
import com.syleza.careagapeseniorhomes.data.model.FacilityResidentDocument
import com.syleza.careagapeseniorhomes.ui.components.buildFilePart

internal class DocUploadCallback(
    private val doc: FacilityResidentDocument,
    private val context: Context,
    private val vm: ResidentDocsViewModel,
) : (Uri) -> Unit {
    override fun invoke(uri: Uri) {
        val nameId = doc.facilityResidentDocumentNameId ?: 0
        // A null name id becomes 0, and 0 stops here, so nothing uploads.
        if (nameId == 0) return
        // A null part built from the uri also stops without uploading.
        val part = buildFilePart(context, uri) ?: return
        vm.upload(part, nameId)
    }
}
