/*
 * Shows the settings page and sends each change to SettingsViewModel. Theme, app lock, auto-lock
 * and PIN changes go to the view model at once. The two server URLs stay in local state until
 * "Save server" is tapped. Session and message are collected as values. Prefs are kept as a State
 * object so PinButtonLabel gets the same holder the rest of the page reads through .value. On
 * first composition the view model reloads the session and then the prefs. The PIN dialog is
 * driven by a local flag and closes on Cancel, on dismiss, or when setPin calls back.
 */
package com.syleza.careagapeseniorhomes.ui.settings

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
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
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.syleza.careagapeseniorhomes.core.AppPrefsStore
import com.syleza.careagapeseniorhomes.core.AutoLockDelay
import com.syleza.careagapeseniorhomes.core.ThemeMode
import com.syleza.careagapeseniorhomes.ui.components.AppScaffold
import com.syleza.careagapeseniorhomes.ui.components.FormDropdown
import com.syleza.careagapeseniorhomes.ui.components.FormSwitch
import com.syleza.careagapeseniorhomes.ui.components.FormTextField
import com.syleza.careagapeseniorhomes.ui.components.InfoRow
import com.syleza.careagapeseniorhomes.ui.components.MessageBanner
import com.syleza.careagapeseniorhomes.ui.components.SaveBar
import com.syleza.careagapeseniorhomes.ui.components.SectionTitle

@Composable
fun SettingsScreen(
    navController: NavHostController,
    vm: SettingsViewModel = viewModel()
) {
    val session by vm.session.collectAsState()
    val message by vm.message.collectAsState()
    // Kept as the State itself, not unwrapped with by, because PinButtonLabel is handed this
    // holder; every other read goes through prefs.value.
    val prefs = vm.prefs.collectAsState()
    var pinDialog by remember { mutableStateOf(false) }
    // Blank server fields mean the build's default server.
    var apiUrl by remember(session.apiBaseUrl) { mutableStateOf(session.apiBaseUrl) }
    // Keyed on the stored value, so when a refresh or save changes session.webBaseUrl the field
    // resets to it, and any unsaved edit is dropped.
    var webUrl by remember(session.webBaseUrl) { mutableStateOf(session.webBaseUrl) }

    // Keyed on Unit, so it runs once each time the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        vm.refresh()
        vm.refreshPrefs()
    }

    AppScaffold(title = "Settings", onBack = { navController.popBackStack() }) { modifier ->
        Column(modifier.fillMaxSize().verticalScroll(rememberScrollState())) {
            MessageBanner(message, isError = false)

            SectionTitle("Appearance")
            // Options are the enum names, and the chosen name is mapped back with ThemeMode.from,
            // so the labels must stay equal to those names.
            FormDropdown("Theme", ThemeMode.entries.map { it.name }, prefs.value.themeMode.name) {
                vm.setThemeMode(ThemeMode.from(it))
            }

            SectionTitle("Security")
            FormSwitch("App lock", prefs.value.appLock) { vm.setAppLock(it) }
            // The label is mapped back with first, which throws if no entry matches; the options
            // come from the same entries, so a tapped label always matches. If two entries share a
            // label, the first one wins.
            FormDropdown("Auto-lock", AutoLockDelay.entries.map { it.label }, prefs.value.autoLockDelay.label) { label ->
                vm.setAutoLockDelay(AutoLockDelay.entries.first { it.label == label })
            }
            Row(Modifier.padding(horizontal = 16.dp), verticalAlignment = Alignment.CenterVertically) {
                Text("PIN", modifier = Modifier.weight(1f))
                TextButton(onClick = { pinDialog = true }) { PinButtonLabel(prefs) }
                // Remove appears only while a PIN is stored.
                if (prefs.value.hasPin) TextButton(onClick = { vm.clearPin() }) { Text("Remove") }
            }

            SectionTitle("Server")
            FormTextField("API URL (blank = default)", apiUrl, keyboardType = KeyboardType.Uri) { apiUrl = it }
            FormTextField("Web URL (blank = default)", webUrl, keyboardType = KeyboardType.Uri) { webUrl = it }
            // Both fields are sent together; a blank field stands for the build's default server.
            SaveBar(onSave = { vm.saveServer(apiUrl, webUrl) }, label = "Save server")

            SectionTitle("Account")
            // Falls back to the username when the full name is blank.
            InfoRow("Signed in as", session.fullName.ifBlank { session.username })
            InfoRow("Facility", session.facilityName)
            // Navigates only once logout calls back. popUpTo(0) inclusive empties the whole back
            // stack, so Back from login cannot return to a signed-in screen.
            OutlinedButton(
                onClick = {
                    vm.logout { navController.navigate("login") { popUpTo(0) { inclusive = true } } }
                },
                modifier = Modifier.padding(16.dp),
            ) { Text("Sign out") }
        }
    }

    if (pinDialog) {
        // Remembered inside the if, so the typed PIN is dropped when the dialog closes and the
        // next opening starts empty.
        var pin by remember { mutableStateOf("") }
        // An edit that is too long or holds a non-digit is rejected whole: pasting "12a4" leaves
        // the field as it was. Save is enabled only at MIN_PIN_LENGTH digits or more. The dialog
        // closes only when setPin calls back, so the view model decides when it closes.
        AlertDialog(
            onDismissRequest = { pinDialog = false },
            title = { Text("Set PIN") },
            text = {
                OutlinedTextField(
                    value = pin,
                    onValueChange = { v -> if (v.length <= AppPrefsStore.MAX_PIN_LENGTH && v.all { it.isDigit() }) pin = v },
                    label = { Text("${AppPrefsStore.MIN_PIN_LENGTH}–${AppPrefsStore.MAX_PIN_LENGTH} digits") },
                    singleLine = true,
                    visualTransformation = PasswordVisualTransformation(),
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
                )
            },
            confirmButton = {
                TextButton(
                    onClick = { vm.setPin(pin) { pinDialog = false } },
                    enabled = pin.length >= AppPrefsStore.MIN_PIN_LENGTH,
                ) { Text("Save") }
            },
            dismissButton = { TextButton(onClick = { pinDialog = false }) { Text("Cancel") } },
        )
    }
}
