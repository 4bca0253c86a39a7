/*
 * Names an audio source, with an optional label held as a string resource or as plain text.
 */
package com.ralsavo.evvaria

import org.jetbrains.compose.resources.StringResource

data class AudioSourceOption(
    val name: String,
    val labelRes: StringResource? = null,
    val label: String? = null
)
