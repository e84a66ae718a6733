package com.syleza.careagapeseniorhomes.ui.components

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DateRange
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MenuAnchorType
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

// Callers name the same parameter in more than one way; each alias defaults to the other, and
// the last of each pair is the one used (it is also the one a trailing lambda fills).

private val FieldModifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 4.dp)

/** Labelled text input. [keyboard] = [keyboardType]; [onChange] = [onValueChange]. */
@Composable
fun FormTextField(
    label: String,
    value: String?,
    onValueChange: (String) -> Unit = {},
    multiline: Boolean = false,
    keyboardType: KeyboardType = KeyboardType.Text,
    keyboard: KeyboardType = keyboardType,
    enabled: Boolean = true,
    readOnly: Boolean = false,
    singleLine: Boolean = !multiline,
    required: Boolean = false,
    onChange: (String) -> Unit = onValueChange,
) {
    OutlinedTextField(
        value = value.orEmpty(),
        onValueChange = onChange,
        label = { Text(if (required) "$label *" else label) },
        singleLine = singleLine,
        minLines = if (multiline && !singleLine) 3 else 1,
        keyboardOptions = KeyboardOptions(keyboardType = keyboard),
        enabled = enabled,
        readOnly = readOnly,
        modifier = FieldModifier,
    )
}

private fun isoDay() = SimpleDateFormat("yyyy-MM-dd", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }

/**
 * Date input holding "yyyy-MM-dd" (any time part of [value] is not shown); typed, or picked
 * from a calendar dialog. [onChange] = [onValueChange].
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun FormDateField(
    label: String,
    value: String?,
    onValueChange: (String) -> Unit = {},
    onChange: (String) -> Unit = onValueChange,
) {
    val day = value.orEmpty().substringBefore('T')
    var picking by remember { mutableStateOf(false) }
    OutlinedTextField(
        value = day,
        onValueChange = onChange,
        label = { Text(label) },
        singleLine = true,
        trailingIcon = {
            IconButton(onClick = { picking = true }) { Icon(Icons.Default.DateRange, contentDescription = "Pick date") }
        },
        modifier = FieldModifier,
    )
    if (picking) {
        val state = rememberDatePickerState(
            initialSelectedDateMillis = runCatching { isoDay().parse(day)?.time }.getOrNull(),
        )
        DatePickerDialog(
            onDismissRequest = { picking = false },
            confirmButton = {
                TextButton(onClick = {
                    state.selectedDateMillis?.let { onChange(isoDay().format(it)) }
                    picking = false
                }) { Text("OK") }
            },
            dismissButton = { TextButton(onClick = { picking = false }) { Text("Cancel") } },
        ) { DatePicker(state) }
    }
}

/** Pick one of [options]. [value] = [selected]; [onValueChange] = [onSelect]. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun FormDropdown(
    label: String,
    options: List<String>,
    selected: String? = null,
    onSelect: (String) -> Unit = {},
    value: String? = selected,
    onValueChange: (String) -> Unit = onSelect,
) {
    var expanded by remember { mutableStateOf(false) }
    ExposedDropdownMenuBox(expanded = expanded, onExpandedChange = { expanded = it }, modifier = FieldModifier) {
        OutlinedTextField(
            value = value.orEmpty(),
            onValueChange = {},
            readOnly = true,
            label = { Text(label) },
            trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(expanded) },
            modifier = Modifier.fillMaxWidth().menuAnchor(MenuAnchorType.PrimaryNotEditable),
        )
        ExposedDropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
            options.forEach { option ->
                DropdownMenuItem(text = { Text(option) }, onClick = {
                    expanded = false
                    onValueChange(option)
                })
            }
        }
    }
}

/** Label with an on/off switch. */
@Composable
fun FormSwitch(label: String, checked: Boolean, onCheckedChange: (Boolean) -> Unit) {
    Row(FieldModifier, verticalAlignment = Alignment.CenterVertically) {
        Text(label, modifier = Modifier.weight(1f))
        Switch(checked = checked, onCheckedChange = onCheckedChange)
    }
}

/**
 * Full-width save button, disabled with a spinner while saving. [loading] = [saving];
 * [onClick] (the trailing lambda) = [onSave].
 */
@Composable
fun SaveBar(
    saving: Boolean = false,
    onSave: () -> Unit = {},
    label: String = "Save",
    loading: Boolean = saving,
    onClick: () -> Unit = onSave,
) {
    Button(
        onClick = onClick,
        enabled = !loading,
        modifier = Modifier.fillMaxWidth().padding(16.dp),
    ) {
        if (loading) {
            CircularProgressIndicator(Modifier.size(18.dp), color = LocalContentColor.current, strokeWidth = 2.dp)
        } else {
            Text(label)
        }
    }
}

/** Single-line search input. [onValueChange] = [onChange]; [hint] = [placeholder]. */
@Composable
fun SearchField(
    value: String,
    onChange: (String) -> Unit = {},
    placeholder: String = "",
    onValueChange: (String) -> Unit = onChange,
    hint: String = placeholder,
) {
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        placeholder = { Text(hint) },
        leadingIcon = { Icon(Icons.Default.Search, contentDescription = null) },
        singleLine = true,
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
    )
}
