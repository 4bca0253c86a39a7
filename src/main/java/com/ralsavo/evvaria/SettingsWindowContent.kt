/*
 * Renders the settings window: theme values read from the shared UI state configure AppTheme,
 * which wraps DesktopSettings, and closing only sets the shared showSettingsWindow flag to false.
 */
package com.ralsavo.evvaria

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.window.FrameWindowScope

class SettingsWindowContent(
    private val uiState: State<AppUiState>,
    private val viewModel: MainViewModel,
    private val showSettingsWindow: MutableState<Boolean>
) {
    @Composable
    operator fun invoke(windowScope: FrameWindowScope) {
        // seedColor goes through toInt() into Color's Int constructor, which reads it as packed
        // ARGB.
        val seedColor = Color(uiState.value.seedColor.toInt())
        AppTheme(
            uiState.value.themeMode,
            seedColor,
            uiState.value.useDynamicColor,
            uiState.value.oledPureBlack,
            uiState.value.paletteStyle,
            uiState.value.useExpressiveShapes,
        ) {
            // Remembered so recomposition keeps the same close lambda.
            val onClose = remember { { showSettingsWindow.value = false } }
            DesktopSettings(
                viewModel,
                onClose
            )
        }
    }
}
