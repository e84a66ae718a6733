package com.syleza.careagapeseniorhomes.ui.caregiver

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import com.syleza.careagapeseniorhomes.data.model.FacilityResident
import com.syleza.careagapeseniorhomes.ui.Routes
import com.syleza.careagapeseniorhomes.ui.components.CardListItem
import com.syleza.careagapeseniorhomes.ui.theme.accentBlue
import com.syleza.careagapeseniorhomes.ui.theme.tintBlue

/**
 * Draws one resident card of the caregiver's list.
 */
@Composable
fun ResidentRow(resident: FacilityResident, nav: NavHostController) {
    // A null admitted date shows as an empty string, so the subtitle still reads "Admitted "
    // with nothing after it. A click opens the caregiver view of the resident.
    CardListItem(
        title = resident.displayName,
        subtitle = "Age ${resident.age}  •  Admitted ${resident.strAdmittedDate ?: ""}",
        icon = Icons.Default.Person,
        imageUrl = resident.publicImagePath,
        id = resident.facilityResidentId,
        onClick = ResidentClickAction(nav, resident),
    )
}

/**
 * One resident row of the note picker; tapping it closes the picker and opens that resident's
 * notes with the add form.
 */
@Composable
fun ResidentPickRow(resident: FacilityResident, nav: NavHostController, onPicked: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable {
                // Closes the note picker before navigating, so it is not still open when this
                // screen is returned to.
                onPicked()
                nav.navigate(Routes.residentProgressNotes(resident.facilityResidentId, openAdd = true))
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
