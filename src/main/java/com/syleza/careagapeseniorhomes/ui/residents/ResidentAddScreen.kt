/*
 * Collects a new resident's first name, last name, birth date and telephone in local Compose state
 * and passes them to ResidentAddViewModel.add when the save bar is pressed. The view model's
 * saving, message and createdId flows then drive the save bar's loading state, the banner text and
 * leaving the screen.
 */
package com.syleza.careagapeseniorhomes.ui.residents

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.syleza.careagapeseniorhomes.ui.components.AppScaffold
import com.syleza.careagapeseniorhomes.ui.components.FormDateField
import com.syleza.careagapeseniorhomes.ui.components.FormTextField
import com.syleza.careagapeseniorhomes.ui.components.MessageBanner
import com.syleza.careagapeseniorhomes.ui.components.SaveBar

@Composable
fun ResidentAddScreen(nav: NavHostController, vm: ResidentAddViewModel = viewModel()) {
  // The four field values live only in this composition through remember, and the view model
  // receives them only as arguments to add.
  var firstName by remember { mutableStateOf("") }
  var lastName by remember { mutableStateOf("") }
  var birthDate by remember { mutableStateOf("") }
  var phone by remember { mutableStateOf("") }
  val saving by vm.saving.collectAsState()
  val message by vm.message.collectAsState()
  val createdId by vm.createdId.collectAsState()

  // Leave the screen once the new resident has been created
  LaunchedEffect(createdId) {
    // Zero means nothing has been created yet; the effect reruns on each change of createdId, so a
    // change from 0 to 42 pops the screen once.
    if (createdId != 0) {
      nav.popBackStack()
    }
  }

  AppScaffold(title = "Add resident", onBack = { nav.popBackStack() }) { modifier ->
    Column(modifier = modifier.fillMaxSize().verticalScroll(rememberScrollState())) {
      // The banner is styled as an error for every message except the exact text "Resident
      // created.".
      MessageBanner(message, isError = message != "Resident created.")
      FormTextField(label = "First name", value = firstName, onValueChange = { firstName = it })
      FormTextField(label = "Last name", value = lastName, onValueChange = { lastName = it })
      FormDateField(label = "Birth date", value = birthDate, onValueChange = { birthDate = it })
      FormTextField(label = "Telephone", value = phone, onValueChange = { phone = it })
      // The raw strings are passed as typed, with no trimming or checks here; loading follows
      // vm.saving while the add runs.
      SaveBar(loading = saving, onSave = { vm.add(firstName, lastName, birthDate, phone) }, label = "Add resident")
    }
  }
}
