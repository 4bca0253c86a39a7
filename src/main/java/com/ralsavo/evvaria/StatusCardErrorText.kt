/*
 * Draws the error text centered in the small label style, using the on-error-container color so it
 * stays readable on the tinted surface that wraps it.
 */
package com.ralsavo.evvaria

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

@Composable
internal fun StatusCardErrorText(errorMessage: String) {
    // Messages longer than three lines are cut off after the third.
    Text(
        text = errorMessage,
        modifier = Modifier.padding(8.dp),
        color = MaterialTheme.colorScheme.onErrorContainer,
        style = MaterialTheme.typography.labelSmall,
        textAlign = TextAlign.Center,
        maxLines = 3
    )
}
