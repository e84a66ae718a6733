package com.syleza.careagapeseniorhomes.ui.residents

/** Kind of a [LicFormField]. */
enum class LicFieldKind { Text, Multiline, Boolean, Date }
