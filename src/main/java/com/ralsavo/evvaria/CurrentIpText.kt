/*
 * Shows the given IP string as one medium-weight label line, as a composable function object.
 */
package com.ralsavo.evvaria

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

class CurrentIpText(
    private val currentIp: String
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Longer text is clipped at one line instead of wrapping.
        Text(
            text = currentIp,
            style = MaterialTheme.typography.labelMedium,
            fontWeight = FontWeight.Medium,
            maxLines = 1
        )
    }
}
