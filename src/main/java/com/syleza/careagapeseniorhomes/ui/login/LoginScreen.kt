/*
 * Shows the sign-in form over the login background and hands every action to LoginViewModel.
 * Username, password and server text live in rememberSaveable state on this screen. The view
 * model's flows supply the restored values, the demo flag, the message banner and the busy state.
 * On first composition the screen requests app permissions and calls refresh; a later restore
 * value fills any empty fields. After a successful login it navigates to the route the view model
 * returns and removes Login from the back stack.
 */
package com.syleza.careagapeseniorhomes.ui.login

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.syleza.careagapeseniorhomes.BuildConfig
import com.syleza.careagapeseniorhomes.R
import com.syleza.careagapeseniorhomes.core.RequestAppPermissionsOnLaunch
import com.syleza.careagapeseniorhomes.ui.Routes
import com.syleza.careagapeseniorhomes.ui.components.FormTextField
import com.syleza.careagapeseniorhomes.ui.components.LoginBackground
import com.syleza.careagapeseniorhomes.ui.components.MessageBanner
import com.syleza.careagapeseniorhomes.ui.components.SaveBar
import com.syleza.careagapeseniorhomes.ui.components.StatusChip
import com.syleza.careagapeseniorhomes.ui.theme.CkFontSize
import com.syleza.careagapeseniorhomes.ui.theme.LoginCardSurface
import com.syleza.careagapeseniorhomes.ui.theme.LoginCoral

@Composable
fun LoginScreen(
    nav: NavHostController,
    vm: LoginViewModel = viewModel()
) {
    // Starts as the default LoginRestore() and changes once refresh has read the session.
    val restore by vm.restore.collectAsState()
    val isDemo by vm.isDemo.collectAsState()
    val message by vm.message.collectAsState()
    val isError by vm.isError.collectAsState()
    val busy by vm.busy.collectAsState()
    // rememberSaveable keeps typed text, including the password, across configuration changes.
    var username by rememberSaveable { mutableStateOf("") }
    var password by rememberSaveable { mutableStateOf("") }
    var server by rememberSaveable { mutableStateOf("") }

    RequestAppPermissionsOnLaunch(forceOnLogin = true)
    // Runs once per entry to the screen and loads the stored username, server and demo flag.
    LaunchedEffect(Unit) { vm.refresh() }
    // The last username and server fill the fields once restored; the server shown otherwise is
    // the build's default.
    LaunchedEffect(restore) {
        // A username typed before restore arrives is kept, because only an empty field is filled.
        if (username.isEmpty()) username = restore.username
        // The server field is replaced only while it is empty or still shows the build default. A
        // server the user typed is kept, and a blank stored URL falls back to
        // BuildConfig.API_BASE_URL.
        if (server.isEmpty() || server == BuildConfig.API_BASE_URL) server = restore.apiBaseUrl.ifBlank { BuildConfig.API_BASE_URL }
    }

    LoginBackground {
        Column(
            Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp, Alignment.CenterVertically),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Image(painterResource(R.drawable.syleza_logo), contentDescription = "Syleza", modifier = Modifier.size(96.dp))
            // isDemo stays false unless the branding call succeeds and reports demo.
            if (isDemo) StatusChip("Demo", LoginCoral)
            Card(
                modifier = Modifier.fillMaxWidth(),
                colors = CardDefaults.cardColors(containerColor = LoginCardSurface),
            ) {
                Column(Modifier.padding(vertical = 16.dp)) {
                    Text(
                        "Sign in",
                        fontSize = CkFontSize.titleMedium,
                        fontWeight = FontWeight.Bold,
                        modifier = Modifier.padding(horizontal = 16.dp),
                    )
                    // message and isError are both set by the view model's show(), and show sets
                    // isError before message.
                    MessageBanner(message, isError = isError)
                    FormTextField("Username", username) { username = it }
                    // A plain OutlinedTextField is used here so the password can be masked and get
                    // the password keyboard type.
                    OutlinedTextField(
                        value = password,
                        onValueChange = { password = it },
                        label = { Text("Password") },
                        singleLine = true,
                        visualTransformation = PasswordVisualTransformation(),
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
                        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 4.dp),
                    )
                    // The raw text is passed on; useServer in the view model trims it and adds the
                    // trailing slash.
                    FormTextField("Server URL", server, keyboardType = KeyboardType.Uri) { server = it }
                    // Navigation happens only from login's callback. popUpTo(Routes.Login) with
                    // inclusive removes this screen, so Back from home does not return to sign-in.
                    SaveBar(saving = busy, label = "Sign in", onSave = {
                        vm.login(username, password, server) { home ->
                            nav.navigate(home) { popUpTo(Routes.Login) { inclusive = true } }
                        }
                    })
                    // Disabled while busy, which both login and forgotPassword set for the length
                    // of their requests.
                    TextButton(
                        onClick = { vm.forgotPassword(username, server) },
                        enabled = !busy,
                        modifier = Modifier.align(Alignment.CenterHorizontally),
                    ) { Text("Forgot password?") }
                }
            }
        }
    }
}
