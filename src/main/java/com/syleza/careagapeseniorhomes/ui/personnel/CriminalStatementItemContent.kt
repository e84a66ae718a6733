/*
 * Renders one criminal-record statement as a lazy-list card that opens that statement's PDF
 * download route when tapped.
 */
package com.syleza.careagapeseniorhomes.ui.personnel

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Warning
import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import com.syleza.careagapeseniorhomes.core.DateFmt
import com.syleza.careagapeseniorhomes.data.model.FacilityPersonnelCriminalRecordStatement
import com.syleza.careagapeseniorhomes.ui.Routes
import com.syleza.careagapeseniorhomes.ui.components.CardListItem

class CriminalStatementItemContent(
    private val items: List<FacilityPersonnelCriminalRecordStatement>,
    private val nav: NavHostController,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        // The index must lie within items, or the lookup throws.
        val item = items[index]
        // Either flag being true selects "Conviction declared": false and true gives it, while
        // both false gives "No conviction".
        val hasConviction = item.isConvictedInCalifornia || item.isConvictedFromAnother
        // The download path embeds this statement's id, so each card opens only its own record.
        CardListItem(
            title = if (hasConviction) "Conviction declared" else "No conviction",
            subtitle = DateFmt.display(item.createdDate),
            icon = Icons.Default.Warning,
            onClick = {
                nav.navigate(
                    Routes.pdfResolve(
                        "Criminal record statement",
                        "api/FacilityPersonnelCriminalRecordStatement/GetDownload/${item.facilityPersonnelCriminalRecordStatementId}",
                    )
                )
            },
        )
    }
}
