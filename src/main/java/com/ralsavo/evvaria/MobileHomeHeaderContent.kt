/*
 * Supplies the mobile header as a plain composable lambda, passing it the current state and card
 * opacity. When the settings action fires, it sets the shared showSettings flag to true; nothing
 * here sets it back to false.
 */
package com.ralsavo.evvaria

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import dev.chrisbanes.haze.HazeState

// Header of the mobile home screen; the settings action opens the settings sheet.
internal class MobileHomeHeaderContent(
    private val platform: Platform,
    private val hazeState: HazeState,
    private val uiState: State<AppUiState>,
    private val showSettings: MutableState<Boolean>
) : @Composable () -> Unit {
    @Composable
    override operator fun invoke() {
        // Both state and cardOpacity read uiState.value, so any state change recomposes the
        // header.
        MobileHeaderSection(
            platform = platform,
            state = uiState.value,
            onSettingsClick = { showSettings.value = true },
            cardOpacity = uiState.value.backgroundSettings.cardOpacity,
            hazeState = hazeState
        )
    }

}
