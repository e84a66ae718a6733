package com.syleza.careagapeseniorhomes.ui.residents

/** One LIC-form field. */
data class LicFormField(val key: String, val label: String, val kind: LicFieldKind = LicFieldKind.Text)
