/*
 * Composes the dialog that asks what closing the main window should do, and the small floating
 * microphone window. The dialog keeps no state of its own: its checkbox and its three buttons only
 * report through the caller's callbacks. The floating window reads the view model's UI state on
 * each recomposition and sends its close and click events back to the view model.
 */
package com.ralsavo.evvaria

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.window.WindowDraggableArea
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Window
import androidx.compose.ui.window.WindowPosition
import androidx.compose.ui.window.rememberWindowState
import evvaria.composeapp.generated.resources.Res
import evvaria.composeapp.generated.resources.closeConfirmMessage
import evvaria.composeapp.generated.resources.closeConfirmTitle
import evvaria.composeapp.generated.resources.closeExit
import evvaria.composeapp.generated.resources.closeMinimize
import evvaria.composeapp.generated.resources.closeRemember
import evvaria.composeapp.generated.resources.colorPickerCancel
import org.jetbrains.compose.resources.stringResource

/** Asks whether closing the main window minimizes to the tray or exits, and whether to remember it. */
@Composable
fun CloseConfirmDialog(
    onDismiss: () -> Unit,
    onMinimize: () -> Unit,
    onExit: () -> Unit,
    rememberChoice: Boolean,
    onRememberChange: (Boolean) -> Unit,
) {
    // The surface fills whatever hosts it, inset by 8 dp on every side, with both tonal and shadow
    // elevation.
    Surface(
        modifier = Modifier.fillMaxSize().padding(8.dp),
        shape = MaterialTheme.shapes.large,
        tonalElevation = 6.dp,
        shadowElevation = 4.dp,
    ) {
        Column(Modifier.padding(20.dp)) {
            Text(stringResource(Res.string.closeConfirmTitle), style = MaterialTheme.typography.titleLarge)
            Spacer(Modifier.padding(4.dp))
            Text(stringResource(Res.string.closeConfirmMessage), style = MaterialTheme.typography.bodyMedium)
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The checkbox shows rememberChoice as given and reports a tap through
                // onRememberChange; it does not toggle itself, so the caller must store the new
                // value for the tick to change.
                Checkbox(checked = rememberChoice, onCheckedChange = onRememberChange)
                Text(stringResource(Res.string.closeRemember), style = MaterialTheme.typography.bodyMedium)
            }
            // Takes the height left over in the column, which pushes the button row down to the
            // bottom of the surface.
            Spacer(Modifier.weight(1f))
            // Buttons are right-aligned in the order Cancel, Exit, Minimize, with Minimize the
            // only filled one; Cancel reuses the color picker's cancel text.
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
                TextButton(onClick = onDismiss) { Text(stringResource(Res.string.colorPickerCancel)) }
                Spacer(Modifier.width(8.dp))
                OutlinedButton(onClick = onExit) { Text(stringResource(Res.string.closeExit)) }
                Spacer(Modifier.width(8.dp))
                Button(onClick = onMinimize) { Text(stringResource(Res.string.closeMinimize)) }
            }
        }
    }
}

/** A small always-on-top window with the mic button; it stays while the main window is hidden. */
@Composable
fun FloatingMicWindowContainer(viewModel: MainViewModel) {
    val state = viewModel.uiState.collectAsState().value
    // Closing this window turns the floating-window setting off through the view model rather than
    // ending the program. It is 110 by 110 dp at the bottom-right of the screen, with no frame, a
    // transparent background and no resizing, so only the circle drawn inside is seen.
    Window(
        onCloseRequest = { viewModel.setFloatingWindowEnabled(false) },
        state = rememberWindowState(position = WindowPosition(Alignment.BottomEnd), width = 110.dp, height = 110.dp),
        title = "Evvaria",
        undecorated = true,
        transparent = true,
        resizable = false,
        alwaysOnTop = true,
    ) {
        ThemedContent(state) {
            // With no title bar, this area is what lets the user drag the window around.
            WindowDraggableArea {
                Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    // An empty circle inset by 6 dp, drawn first so the mic button sits on top of
                    // it.
                    Surface(
                        modifier = Modifier.fillMaxSize().padding(6.dp),
                        shape = CircleShape,
                        color = MaterialTheme.colorScheme.surfaceContainerHigh,
                    ) {}
                    // Only the Streaming and Connecting states light the button; any other state
                    // shows it idle. The click only asks the view model to toggle.
                    MainControlButton(
                        isRunning = state.streamState == StreamState.Streaming,
                        isConnecting = state.streamState == StreamState.Connecting,
                        onClick = { viewModel.toggleStream() },
                    )
                }
            }
        }
    }
}
