package com.syleza.careagapeseniorhomes.core

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext

/**
 * Requests any missing runtime permissions when first composed.
 *
 * With [forceOnLogin] the request is made whenever a required permission is
 * missing; otherwise only if the user has never been prompted before.
 */
@Composable
fun RequestAppPermissionsOnLaunch(forceOnLogin: Boolean = true) {
    val context = LocalContext.current

    // Guard against a double prompt across recompositions.
    val launched = remember { mutableStateOf(false) }

    // Registered on every composition so the launcher exists before the effect runs.
    val launcher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.RequestMultiplePermissions(),
    ) {
        // Any answer, grant or denial, records the prompt; the result map is not inspected.
        AppPermissions.markPrompted(context)
    }

    // Keyed on Unit, this runs once per composition entry, not on each recomposition.
    LaunchedEffect(Unit) {
        // Once the prompt is launched, a rerun in this composition skips everything.
        if (launched.value) return@LaunchedEffect

        // An empty result means every required permission is already granted.
        val missing = AppPermissions.missing(context)
        // When nothing is missing the flag is still set, so a later non-forced launch never
        // prompts even if a permission is revoked afterwards.
        if (missing.isEmpty()) {
            // Everything already granted — nothing to ask, but record it as prompted.
            AppPermissions.markPrompted(context)
            return@LaunchedEffect
        }

        // With forceOnLogin true this asks every time something is missing, ignoring the stored
        // flag.
        if (forceOnLogin || !AppPermissions.wasPrompted(context)) {
            // Set before launching so a rerun of the effect cannot fire a second request.
            launched.value = true
            // The result callback marks the user prompted whatever the answer.
            launcher.launch(missing)
        }
    }
}
