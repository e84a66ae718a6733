/*
 * Supplies the entries of the caregiver home screen's dropdown menu, each of which navigates to
 * another route. The class holds the view model, navigation controller and two shared state
 * holders, and its one composable emits the items in a fixed order. Every click first sets the
 * shared menuOpen flag to false and then navigates. The admin and logout items hand their
 * navigation to a view model call as a callback instead of navigating directly.
 */
package com.syleza.careagapeseniorhomes.ui.caregiver

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Logout
import androidx.compose.material.icons.filled.AccessTime
import androidx.compose.material.icons.filled.AdminPanelSettings
import androidx.compose.material.icons.filled.BeachAccess
import androidx.compose.material.icons.filled.Business
import androidx.compose.material.icons.filled.CalendarMonth
import androidx.compose.material.icons.filled.Celebration
import androidx.compose.material.icons.filled.Medication
import androidx.compose.material.icons.filled.Message
import androidx.compose.material.icons.filled.Mic
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.SmartToy
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material.icons.filled.WorkOutline
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.navigation.NavHostController
import com.syleza.careagapeseniorhomes.ui.Routes

/**
 * The two state holders are owned by the caller: isAdmin is only read here, while menuOpen is only
 * ever written, and only with false.
 */
internal class CaregiverHomeDropdownContent(
    private val vm: CaregiverHomeViewModel,
    private val nav: NavHostController,
    private val isAdmin: State<Boolean>,
    private val menuOpen: MutableState<Boolean>,
) {
    @Composable
    internal fun ColumnScope.DropdownContent() {
        // isAdmin is read during composition, so a change in its value recomposes this block and
        // shows or hides the admin entry.
        if (isAdmin.value) {
            androidx.compose.material3.DropdownMenuItem(
                text = { Text("Admin Dashboard") },
                onClick = {
                    menuOpen.value = false
                    vm.switchToAdmin {
                        // popUpTo with inclusive = true removes the caregiverHome entry as well,
                        // so pressing Back from adminHome does not return to the caregiver screen.
                        nav.navigate("adminHome") { popUpTo("caregiverHome") { inclusive = true } }
                    }
                },
                leadingIcon = { Icon(Icons.Default.AdminPanelSettings, contentDescription = null) }
            )
        }
        // The plain items below all follow one pattern: close the menu, then navigate to a fixed
        // route string with no back-stack changes, so each screen is pushed on top of caregiver
        // home.
        androidx.compose.material3.DropdownMenuItem(
            text = { Text("Profile") },
            onClick = { menuOpen.value = false; nav.navigate("profile") },
            leadingIcon = { Icon(Icons.Default.Person, contentDescription = null) }
        )
        androidx.compose.material3.DropdownMenuItem(
            text = { Text("Time Clock") },
            onClick = { menuOpen.value = false; nav.navigate("timeClock") },
            leadingIcon = { Icon(Icons.Default.AccessTime, contentDescription = null) }
        )
        androidx.compose.material3.DropdownMenuItem(
            text = { Text("Time Off") },
            onClick = { menuOpen.value = false; nav.navigate("offDays") },
            leadingIcon = { Icon(Icons.Default.BeachAccess, contentDescription = null) }
        )
        androidx.compose.material3.DropdownMenuItem(
            text = { Text("Activities") },
            onClick = { menuOpen.value = false; nav.navigate("activities") },
            leadingIcon = { Icon(Icons.Default.Celebration, contentDescription = null) }
        )
        androidx.compose.material3.DropdownMenuItem(
            text = { Text("Staff Roster") },
            onClick = { menuOpen.value = false; nav.navigate("staffRoster") },
            leadingIcon = { Icon(Icons.Default.WorkOutline, contentDescription = null) }
        )
        androidx.compose.material3.DropdownMenuItem(
            text = { Text("Controlled Counts") },
            onClick = { menuOpen.value = false; nav.navigate("controlledCounts") },
            leadingIcon = { Icon(Icons.Default.Warning, contentDescription = null) }
        )
        androidx.compose.material3.DropdownMenuItem(
            text = { Text("Med Pass") },
            onClick = { menuOpen.value = false; nav.navigate("medPass") },
            leadingIcon = { Icon(Icons.Default.Medication, contentDescription = null) }
        )
        androidx.compose.material3.DropdownMenuItem(
            text = { Text("Calendar") },
            onClick = { menuOpen.value = false; nav.navigate("calendar") },
            leadingIcon = { Icon(Icons.Default.CalendarMonth, contentDescription = null) }
        )
        androidx.compose.material3.DropdownMenuItem(
            text = { Text("Chat") },
            onClick = { menuOpen.value = false; nav.navigate("chat") },
            leadingIcon = { Icon(Icons.Default.Message, contentDescription = null) }
        )
        androidx.compose.material3.DropdownMenuItem(
            text = { Text("AI Assistant") },
            onClick = { menuOpen.value = false; nav.navigate("aiAssistant") },
            leadingIcon = { Icon(Icons.Default.SmartToy, contentDescription = null) }
        )
        // Unlike its neighbours, this route comes from Routes.voiceNote() rather than a literal,
        // so any change to that route's format is made there.
        androidx.compose.material3.DropdownMenuItem(
            text = { Text("Voice Notes") },
            onClick = { menuOpen.value = false; nav.navigate(Routes.voiceNote()) },
            leadingIcon = { Icon(Icons.Default.Mic, contentDescription = null) }
        )
        androidx.compose.material3.DropdownMenuItem(
            text = { Text("My Facilities") },
            onClick = { menuOpen.value = false; nav.navigate("facilityPicker") },
            leadingIcon = { Icon(Icons.Default.Business, contentDescription = null) }
        )
        androidx.compose.material3.DropdownMenuItem(
            text = { Text("Settings") },
            onClick = { menuOpen.value = false; nav.navigate("settings") },
            leadingIcon = { Icon(Icons.Default.Settings, contentDescription = null) }
        )
        // Logout is placed last and drawn in the theme's error colour, on both the label and the
        // icon tint, to set it apart from ordinary navigation.
        androidx.compose.material3.DropdownMenuItem(
            text = { Text("Logout", color = MaterialTheme.colorScheme.error) },
            onClick = {
                menuOpen.value = false
                vm.logout { nav.navigate("login") { popUpTo(0) { inclusive = true } } }
            },
            leadingIcon = { Icon(Icons.AutoMirrored.Filled.Logout, contentDescription = null, tint = MaterialTheme.colorScheme.error) }
        )
    }
}
