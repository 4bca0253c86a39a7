/*
 * Renders one settings-list row that toggles the auto-configuration flag when tapped. It passes
 * its first/last position and the shared colour and haze settings straight through to
 * ExpressiveListItem.
 */
package com.ralsavo.evvaria

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import com.ralsavo.evvaria.theme.ExpressiveListItem
import dev.chrisbanes.haze.HazeState

internal class AudioAutoConfigItem(
    private val viewModel: MainViewModel,
    private val state: AppUiState,
    private val containerColor: Color,
    private val hazeState: HazeState,
    private val enableHaze: Boolean,
) : @Composable (Boolean, Boolean) -> Unit {
    @Composable
    override fun invoke(isFirst: Boolean, isLast: Boolean) {
        ExpressiveListItem(
            isFirst = isFirst,
            isLast = isLast,
            onClick = remember(viewModel, state) { { viewModel.setAutoConfig(!state.isAutoConfig) } },
            containerColor = containerColor,
            hazeState = hazeState,
            enableHaze = enableHaze,
            content = AudioAutoConfigContent(state)
        )
    }
}
