package com.syleza.careagapeseniorhomes.ui.caregiver

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController

import com.syleza.careagapeseniorhomes.data.model.FacilityResident
import com.syleza.careagapeseniorhomes.ui.Routes
import com.syleza.careagapeseniorhomes.ui.theme.accentBlue
import com.syleza.careagapeseniorhomes.ui.theme.tintBlue

/**
 * Renders one resident row of a lazy list; tapping it closes the note picker and opens that
 * resident's notes.
 */
private class ResidentItemContent(
    private val items: List<FacilityResident>,
    private val nav: NavHostController,
    private val showNotePicker: MutableState<Boolean>,
) : @androidx.compose.runtime.Composable (androidx.compose.foundation.lazy.LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: androidx.compose.foundation.lazy.LazyItemScope, index: Int) {
        // Throws if index is outside items, so items must be the same list the item count came
        // from.
        val resident = items[index]
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable {
                    // Closes the note picker before navigating, so it is not still open when this
                    // screen is returned to.
                    showNotePicker.value = false
                    // Opens the resident's progress notes in read-only mode, so a caregiver can
                    // view but not edit them from here.
                    nav.navigate(
                        Routes.residentProgressNotes(
                            facilityResidentId = resident.facilityResidentId,
                            readOnly = true,
                        )
                    )
                }
                .padding(horizontal = 20.dp, vertical = 14.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The 40 dp circular avatar comes before the name, which is padded 12 dp from it.
            Box(
                modifier = Modifier.size(40.dp).clip(CircleShape).background(tintBlue),
                contentAlignment = Alignment.Center,
            ) { Icon(Icons.Default.Person, null, tint = accentBlue) }
            Text(resident.displayName, modifier = Modifier.padding(start = 12.dp), fontWeight = FontWeight.Medium)
        }
    }
}
