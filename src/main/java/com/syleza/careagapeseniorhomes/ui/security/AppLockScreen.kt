/*
 * Draws a full-screen lock with an optional PIN field and Unlock button, an optional biometrics
 * button, an error line and a sign-out button. It holds no state: pin comes in as a parameter and
 * each accepted edit goes out through onPinChange. The caller has to feed the new value back in
 * for the field to change.
 */
package com.syleza.careagapeseniorhomes.ui.security

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp

/** The app-lock overlay; the caller owns the PIN state and decides what each action does. */
@Composable
fun AppLockScreen(
    onBiometric: () -> Unit,
    onPinSubmit: (String) -> Unit,
    onSignOut: () -> Unit,
    biometricEnabled: Boolean,
    pinEnabled: Boolean,
    pin: String,
    onPinChange: (String) -> Unit,
    maxPinLength: Int,
    error: String?,
) {
    // The background is painted under the padding, so the lock covers the whole screen edge to
    // edge.
    Column(
        // pointerInput takes every touch, so nothing reaches the screens under the lock.
        Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background).pointerInput(Unit) {}.padding(32.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text("App locked", color = MaterialTheme.colorScheme.onBackground, style = MaterialTheme.typography.headlineSmall)
        if (pinEnabled) {
            // An edit is passed on only if it stays within maxPinLength and every character is a
            // digit. With maxPinLength 4, "1234" is accepted, while "12345" or a pasted "12a" is
            // dropped whole. isDigit also accepts non-ASCII Unicode digits.
            OutlinedTextField(
                value = pin,
                onValueChange = { v -> if (v.length <= maxPinLength && v.all { it.isDigit() }) onPinChange(v) },
                label = { Text("PIN") },
                singleLine = true,
                visualTransformation = PasswordVisualTransformation(),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
            )
            // Disabled while the PIN is empty; any length up to the maximum is submitted, and the
            // caller checks it.
            Button(onClick = { onPinSubmit(pin) }, enabled = pin.isNotEmpty()) { Text("Unlock") }
        }
        // With both flags false, only the title, any error and Sign out remain.
        if (biometricEnabled) OutlinedButton(onClick = onBiometric) { Text("Use biometrics") }
        // A null error adds no line, so the layout shifts when an error appears.
        error?.let { Text(it, color = MaterialTheme.colorScheme.error) }
        TextButton(onClick = onSignOut) { Text("Sign out") }
    }
}
