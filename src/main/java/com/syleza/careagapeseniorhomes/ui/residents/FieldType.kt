/*
 * Lists the five input types a FieldSpec can declare, with Text as its default.
 */
package com.syleza.careagapeseniorhomes.ui.residents

internal enum class FieldType { Text, Number, Date, Bool, Multiline }
