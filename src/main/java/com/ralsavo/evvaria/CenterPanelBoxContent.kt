/*
 * Draws the streaming control area at the center of a BoxWithConstraints: a centered stack with
 * the main button and, behind it, an audio visualizer or connecting animation, plus a status row
 * below. The flags isRunning and isConnecting drive the button size, which visual shows, what a
 * click does, and the status text and color. Clicks go to the view model, which starts or stops
 * the stream.
 */
package com.ralsavo.evvaria

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import evvaria.composeapp.generated.resources.Res
import evvaria.composeapp.generated.resources.clickToStart
import evvaria.composeapp.generated.resources.statusConnecting
import evvaria.composeapp.generated.resources.statusStreaming
import org.jetbrains.compose.resources.stringResource

// Content of the center panel: the main control button with its visual effects and the status line below it.
@Composable
internal fun BoxWithConstraintsScope.CenterPanelBoxContent(
    isRunning: Boolean,
    isConnecting: Boolean,
    audioLevel: Float,
    state: AppUiState,
    viewModel: MainViewModel
) {
    // The visual effects and the status row's offset are both derived from this size, so they
    // track the button as it grows while streaming.
    val buttonSize = if (isRunning) 72.dp else 64.dp

    Box(
        Modifier.fillMaxSize(),
        Alignment.Center
    ) {
        // For example, 72dp × 3.5 = 252dp while running, or 64dp × 3.5 = 224dp otherwise; the
        // connecting ring uses 90% of this, 201.6dp.
        val visualSize = buttonSize * 3.5f

        // Box stacks children in call order, so the visualizer and animation drawn here sit behind
        // the button.
        if (isRunning) {
            AudioVisualizer(
                level = audioLevel,
                color = MaterialTheme.colorScheme.primary,
                style = state.visualizerStyle,
                modifier = Modifier.size(visualSize)
            )
        }

        if (isConnecting) {
            ConnectingAnimation(
                color = MaterialTheme.colorScheme.primary,
                modifier = Modifier.size(visualSize * 0.9f)
            )
        }

        MainControlButton(
            isRunning = isRunning,
            isConnecting = isConnecting,
            onClick = remember(isRunning, isConnecting, viewModel) {
                { if (!isRunning && !isConnecting) viewModel.startStream() else viewModel.stopStream() }
            }
        )
    }

    // Top padding makes the centered row taller, so its text lands about half the padding below
    // center: (72 + 24) / 2 = 48dp while running, past the 36dp button radius.
    Row(
        modifier = Modifier
            .align(Alignment.Center)
            .padding(top = buttonSize + 24.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(6.dp)
    ) {
        // If both flags are true, running wins for both text and color.
        val statusText = if (isRunning) stringResource(Res.string.statusStreaming) else if (isConnecting) stringResource(Res.string.statusConnecting) else stringResource(Res.string.clickToStart)
        val statusColor = if (isRunning) MaterialTheme.colorScheme.error else if (isConnecting) MaterialTheme.colorScheme.tertiary else MaterialTheme.colorScheme.primary

        Text(
            text = statusText,
            style = MaterialTheme.typography.labelMedium,
            color = statusColor,
            fontWeight = FontWeight.Medium
        )
        // The LIVE badge reuses the error color as its fill, so its text uses onError.
        if (isRunning) {
            Surface(
                shape = MaterialTheme.shapes.extraSmall,
                color = statusColor
            ) {
                Text(
                    text = "LIVE",
                    modifier = Modifier.padding(horizontal = 4.dp, vertical = 1.dp),
                    style = MaterialTheme.typography.labelSmall,
                    color = MaterialTheme.colorScheme.onError
                )
            }
        }
    }
}
