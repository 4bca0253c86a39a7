/*
 * Draws the About list row for a manual update check: calling the instance renders an
 * ExpressiveListItem that calls viewModel.checkUpdateManual on click and builds its leading
 * content from the same view model.
 */
package com.ralsavo.evvaria

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.ralsavo.evvaria.theme.ExpressiveListItem
import dev.chrisbanes.haze.HazeState

internal class AboutSettingsItemCheckUpdate(
    private val viewModel: MainViewModel,
    private val containerColor: Color,
    private val hazeState: HazeState,
    private val enableHaze: Boolean,
) {
    @Composable
    operator fun invoke(isFirst: Boolean, isLast: Boolean) {
        // The isFirst and isLast position flags pass through unchanged.
        ExpressiveListItem(
            isFirst = isFirst,
            isLast = isLast,
            onClick = { viewModel.checkUpdateManual() },
            containerColor = containerColor,
            hazeState = hazeState,
            enableHaze = enableHaze,
            leadingContent = AboutSettingsItemCheckUpdateContent(viewModel = viewModel),
        )
    }
}
