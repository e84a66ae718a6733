/*
 * Pairs a category title and kind key with two field labels.
 */
package com.syleza.careagapeseniorhomes.data.model

data class ClinicalKind(
    val title: String,
    val kind: String,
    val field1: String,
    val field2: String
)
