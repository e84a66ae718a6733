/*
 * Pairs a field key and label with its input type, which is Text unless given.
 */
package com.syleza.careagapeseniorhomes.ui.residents

internal data class FieldSpec(val key: String, val label: String, val type: FieldType = FieldType.Text)
