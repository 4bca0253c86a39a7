/*
 * Builds the main window's body: a full-size box around App, with callbacks that minimize, hide or
 * quit through the shared window state and visibility flags. When the system title bar is off, the
 * content gets 8 dp padding and sits inside a draggable area, so the window can still be moved.
 */
package com.ralsavo.evvaria

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.window.WindowDraggableArea
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.FrameWindowScope
import androidx.compose.ui.window.WindowState

class MainWindowContent(
    private val uiState: State<AppUiState>,
    private val viewModel: MainViewModel,
    private val windowState: WindowState,
    private val exitApp: () -> Unit,
    private val isVisible: MutableState<Boolean>,
    private val showSettingsWindow: MutableState<Boolean>
) {

    @Composable
    fun invoke(thisWindow: FrameWindowScope) {
        // Kept as a lambda so the same content can go inside or outside the draggable area chosen
        // below.
        val windowContent: @Composable () -> Unit = {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .then(if (uiState.value.useSystemTitleBar) Modifier else Modifier.padding(8.dp)),
                contentAlignment = Alignment.TopStart
            ) {
                App(
                    viewModel = viewModel,
                    onMinimize = remember(windowState) { { windowState.isMinimized = true } },
                    onExit = remember(viewModel) {
                        {
                            // The view model chooses the outcome; it gets exitApp for quitting and
                            // a lambda that only hides the window by clearing isVisible.
                            viewModel.handleCloseRequest(exitApp) { isVisible.value = false }
                        }
                    },
                    onQuit = exitApp,
                    onHide = remember { { isVisible.value = false } },
                    onPocketInteract = remember(uiState) {
                        {
                            // pocketMode is read when the callback runs, not when it is
                            // remembered, so a later change applies without rebuilding the lambda;
                            // outside pocket mode the interaction does nothing.
                            if (uiState.value.pocketMode) {
                                showSettingsWindow.value = true
                            }
                        }
                    },
                )
            }
        }
        if (!uiState.value.useSystemTitleBar) {
            thisWindow.WindowDraggableArea { windowContent() }
        } else {
            windowContent()
        }
    }
}
