/*
 * Renders one health screening as a lazy-list card, titled with its creation date and showing its
 * TB test date, that opens that screening's PDF download route when tapped.
 */
package com.syleza.careagapeseniorhomes.ui.personnel

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Star
import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import com.syleza.careagapeseniorhomes.core.DateFmt
import com.syleza.careagapeseniorhomes.data.model.FacilityPersonnelHealthScreening
import com.syleza.careagapeseniorhomes.ui.Routes
import com.syleza.careagapeseniorhomes.ui.components.CardListItem

class HealthScreeningItemContent(
    private val items: List<FacilityPersonnelHealthScreening>,
    private val nav: NavHostController,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        // The index must lie within items, or the lookup throws.
        val item = items[index]
        // Prefer the personnel-entered TB test date, fall back to the formatted test date
        val tbStr = item.personnelTBTestDate ?: DateFmt.display(item.dateOfTBTest)
        // A null typeOfPersonsServed leaves the subtitle ending in the bullet separator, as in "TB
        // test: X  •  ". A non-null personnelTBTestDate is shown as stored, without DateFmt.
        CardListItem(
            title = "Screening ${DateFmt.display(item.createdDate)}",
            subtitle = "TB test: $tbStr  •  ${item.typeOfPersonsServed ?: ""}",
            icon = Icons.Default.Star,
            onClick = {
                nav.navigate(
                    Routes.pdfResolve(
                        "Health screening",
                        "api/FacilityPersonnelHealthScreening/GetDownload/${item.facilityPersonnelHealthScreeningId}",
                    )
                )
            },
        )
    }
}
