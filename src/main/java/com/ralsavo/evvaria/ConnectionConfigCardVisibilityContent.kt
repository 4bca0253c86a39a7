/*
 * Renders the connection input row as the content of an animated-visibility block. It reads the
 * IP, port and mode from the passed state and sends each edit to the view model's setIp or
 * setPort. The same client-and-not-USB test decides both whether the IP field exists and how wide
 * the port field is, so the two checks must stay in step.
 */
package com.ralsavo.evvaria

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import evvaria.composeapp.generated.resources.Res
import evvaria.composeapp.generated.resources.portLabel
import evvaria.composeapp.generated.resources.targetIpLabel
import org.jetbrains.compose.resources.stringResource

// Target IP and port inputs; the IP field only shows for a client in a non-USB mode.
internal class ConnectionConfigCardVisibilityContent(
    private val isClient: Boolean,
    private val state: AppUiState,
    private val viewModel: MainViewModel
) : @Composable (AnimatedVisibilityScope) -> Unit {
    /**
     * Runs as the body of an animated-visibility block; the layout depends only on the constructor
     * values, not on the scope argument.
     */
    @Composable
    override operator fun invoke(
        visibilityScope: AnimatedVisibilityScope,
    ) {
        // Top alignment keeps the upper edges of the two fields level when their heights differ.
        Row(
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.Top
        ) {
            // Example: a client in any mode other than Usb gets the IP field, while a server, or a
            // client in Usb mode, gets only the port field.
            if (isClient && state.mode != ConnectionMode.Usb) {
                ShardTextField(
                    state.ipAddress,
                    { viewModel.setIp(it) },
                    Modifier.weight(1f),
                    stringResource(Res.string.targetIpLabel),
                    textStyle = MaterialTheme.typography.bodySmall,
                    singleLine = true
                )
            }
            // When the IP field is present, it takes the remaining width through weight(1f) and
            // the port field is fixed at 100 dp; otherwise the port field alone fills the row.
            ShardTextField(
                state.port,
                { viewModel.setPort(it) },
                if (isClient && state.mode != ConnectionMode.Usb) Modifier.width(100.dp) else Modifier.fillMaxWidth(),
                stringResource(Res.string.portLabel),
                textStyle = MaterialTheme.typography.bodySmall,
                singleLine = true
            )
        }
    }

}
