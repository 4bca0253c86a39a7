/*
 * Draws the current error text inside a tinted rounded surface, reading it from the passed UI
 * state on each composition, and draws nothing when no message is set.
 */
package com.ralsavo.evvaria

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

// Error banner shown under the main control while an error message is set.
internal class MainControlCardErrorSurface(private val state: AppUiState) :
    @Composable (AnimatedVisibilityScope) -> Unit {
    @Composable
    override operator fun invoke(
        visibilityScope: AnimatedVisibilityScope,
    ) {
        // With no message, the lambda emits nothing, so the enclosing animated block has no
        // content.
        if (state.errorMessage != null) {
            // The error-container colour at half alpha lets the background show through, and the
            // 24 dp horizontal padding insets the banner from the card edges.
            Surface(
                shape = MaterialTheme.shapes.small,
                color = MaterialTheme.colorScheme.errorContainer.copy(alpha = 0.5f),
                modifier = Modifier.padding(horizontal = 24.dp)
            ) {
                // Long messages are cut to three centred lines, so the banner's height stays
                // bounded.
                Text(
                    state.errorMessage ?: "",
                    style = MaterialTheme.typography.labelSmall,
                    color = MaterialTheme.colorScheme.onErrorContainer,
                    modifier = Modifier.padding(8.dp),
                    textAlign = TextAlign.Center,
                    maxLines = 3
                )
            }
        }
    }
}
