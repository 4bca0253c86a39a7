/*
 * Shows the close-confirmation dialog in the app's theme and turns its buttons into MainViewModel
 * calls; minimize and exit go through confirmCloseAction with the current remember flag and
 * exitApp, plus a callback that hides this window.
 */
package com.ralsavo.evvaria

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.window.FrameWindowScope

class CloseConfirmWindowContent(
    private val uiState: State<AppUiState>,
    private val viewModel: MainViewModel,
    private val exitApp: () -> Unit,
    private val isVisible: MutableState<Boolean>
) {
    @Composable
    operator fun invoke(windowScope: FrameWindowScope) {
        val seedColor = Color(uiState.value.seedColor.toInt())
        // Theme settings are read through uiState.value, so a change to any of them recomposes the
        // dialog.
        AppTheme(
            uiState.value.themeMode,
            seedColor,
            uiState.value.useDynamicColor,
            uiState.value.oledPureBlack,
            uiState.value.paletteStyle,
            uiState.value.useExpressiveShapes,
        ) {
            val onDismiss = remember(viewModel) { { viewModel.setShowCloseConfirmDialog(false) } }
            // Keyed on the State holder rather than its value, so the lambda survives
            // recomposition yet reads rememberCloseAction at click time.
            val onMinimize = remember(viewModel, uiState) { { 
                viewModel.confirmCloseAction(
                    CloseAction.Minimize,
                    uiState.value.rememberCloseAction,
                    exitApp
                ) {
                    // Hides the confirm window by clearing the visibility flag it shares with its
                    // owner.
                    isVisible.value = false
                }
            } }
            val onExit = remember(viewModel, uiState) { { 
                viewModel.confirmCloseAction(
                    CloseAction.Exit,
                    uiState.value.rememberCloseAction,
                    exitApp
                ) {
                    isVisible.value = false
                }
            } }
            val onRemember = remember(viewModel) { { it: Boolean -> viewModel.setRememberCloseAction(it) } }

            // Arguments are positional, so their order must match CloseConfirmDialog's parameters.
            CloseConfirmDialog(
                onDismiss,
                onMinimize,
                onExit,
                uiState.value.rememberCloseAction,
                onRemember
            )
        }
    }
}
