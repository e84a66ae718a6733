/*
 * Shows the signed-in user's profile from MyProfileViewModel and lets them change or remove the
 * photo, change the password and log out. The screen collects the view model's profile, message
 * and busy flows and asks for a refresh once on entry. It shows a loading box until a profile
 * arrives. A picked image is turned into a file part by buildFilePart and handed to the view model
 * for upload, and busy disables the photo and save buttons while a request runs. Whether the
 * password form is open, and the remembered success text, live only in this composable's state.
 */
package com.syleza.careagapeseniorhomes.ui.caregiver

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import coil.compose.AsyncImage
import com.syleza.careagapeseniorhomes.core.ImageUrls
import com.syleza.careagapeseniorhomes.ui.components.AppScaffold
import com.syleza.careagapeseniorhomes.ui.components.FormTextField
import com.syleza.careagapeseniorhomes.ui.components.LoadingBox
import com.syleza.careagapeseniorhomes.ui.components.MessageBanner
import com.syleza.careagapeseniorhomes.ui.components.SectionTitle
import com.syleza.careagapeseniorhomes.ui.components.buildFilePart
import com.syleza.careagapeseniorhomes.ui.theme.CkFontSize

@Composable
fun MyProfileScreen(
    nav: NavHostController,
    vm: MyProfileViewModel = viewModel()
) {
    val profile by vm.profile.collectAsState()
    val message by vm.message.collectAsState()
    val busy by vm.busy.collectAsState()
    var showChangePassword by remember { mutableStateOf(false) }
    // Holds the message text that was current when the password-change callback ran, so the banner
    // can treat that exact reply as a non-error. Null means no password change has completed on
    // this screen yet.
    var passwordChanged by remember { mutableStateOf<String?>(null) }
    val context = LocalContext.current

    // GetContent hands back null when the user backs out of the picker. In that case, or when
    // buildFilePart returns null, no upload is attempted.
    val picker = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) buildFilePart(context, uri)?.let { vm.uploadPhoto(it) }
    }

    // Keyed on Unit, so refresh runs once when the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) { vm.refresh() }

    AppScaffold(title = "My Profile", onBack = { nav.popBackStack() }) { modifier ->
        val p = profile
        // Returning early from the scaffold content leaves only the loading box on screen.
        // Everything below can then rely on p being non-null.
        if (p == null) { LoadingBox(); return@AppScaffold }
        // A null result shows the placeholder circle and hides the Remove button.
        val photo = ImageUrls.resolve(p.publicImagePath)
        Column(
            modifier = modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(16.dp)
        ) {
            // Photo success messages and the server's password-change reply are shown as non-errors
            MessageBanner(message, isError = message != "Photo updated." && message != "Photo removed." && message != passwordChanged)

            Column(modifier = Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
                if (photo != null) {
                    AsyncImage(
                        model = photo,
                        contentDescription = "Profile photo",
                        modifier = Modifier
                            .size(96.dp)
                            .clip(CircleShape)
                            .background(MaterialTheme.colorScheme.surfaceVariant),
                        contentScale = ContentScale.Crop
                    )
                } else {
                    // Uses the same size, clip and background as the image, so the layout keeps
                    // its shape whether or not a photo exists.
                    Spacer(Modifier
                        .size(96.dp)
                        .clip(CircleShape)
                        .background(MaterialTheme.colorScheme.surfaceVariant)
                    )
                }
                Spacer(Modifier.height(8.dp))
                Row(horizontalArrangement = Arrangement.Start) {
                    TextButton(onClick = { picker.launch("image/*") }, enabled = !busy) { Text("Change photo") }
                    if (photo != null) TextButton(onClick = { vm.removePhoto() }, enabled = !busy) { Text("Remove") }
                }
            }

            // orEmpty keeps "null" out of the name. If both names are missing, the line is a
            // single space.
            Text("${p.firstName.orEmpty()} ${p.lastName.orEmpty()}".uppercase(), fontSize = CkFontSize.titleMedium, fontWeight = FontWeight.Bold)
            // listOfNotNull drops null parts and the filter drops blank ones. For example, address
            // "12 Main", city null, state "" and zip "1000" give "12 Main, 1000".
            Text(
                text = listOfNotNull(p.address, p.city, p.state, p.zipCode)
                    .filter { it.isNotBlank() }
                    .joinToString(", "),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = CkFontSize.caption
            )

            SectionTitle("Details")
            ProfileRow("Age", p.age)
            ProfileRow("Birth date", p.strBirthDate)
            ProfileRow("Cell phone", p.cellPhone)
            ProfileRow("Email", p.email)
            ProfileRow("Driver's license", p.driversLicenseNo)
            ProfileRow("SSS", p.SSSNo)
            ProfileRow("TIN", p.tin)

            if (showChangePassword) {
                SectionTitle("Change password")
                // These fields are remembered inside the if, so they leave composition when the
                // form closes and reopen empty.
                var current by remember { mutableStateOf("") }
                var newPw by remember { mutableStateOf("") }
                var confirm by remember { mutableStateOf("") }
                FormTextField("Current password", current) { current = it }
                FormTextField("New password", newPw) { newPw = it }
                FormTextField("Confirm new password", confirm) { confirm = it }
                Button(
                    onClick = { vm.changePassword(current, newPw, confirm) { showChangePassword = false; passwordChanged = vm.message.value } },
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
                    enabled = !busy
                ) { Text("Save new password") }
            } else {
                OutlinedButton(
                    onClick = { showChangePassword = true },
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp)
                ) { Text("Change password") }
            }

            OutlinedButton(
                onClick = {
                    vm.logout {
                        // popUpTo(0) with inclusive clears the whole back stack, so Back from the
                        // login screen cannot return here.
                        nav.navigate("login") { popUpTo(0) { inclusive = true } }
                    }
                },
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp)
            ) { Text("Logout") }
        }
    }
}

@Composable
private fun ProfileRow(label: String, value: String?) {
    Row(modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
        Text(label, modifier = Modifier.weight(1f), color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = CkFontSize.caption)
        Text(value.orEmpty().ifBlank { "—" }, fontSize = CkFontSize.caption, fontWeight = FontWeight.Medium)
    }
}
