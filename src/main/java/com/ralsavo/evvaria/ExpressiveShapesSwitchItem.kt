/*
 * Renders the expressive-shapes setting as a switch row in a settings group, taking its checked
 * value from the captured AppUiState and sending changes to the MainViewModel.
 */
package com.ralsavo.evvaria

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.ralsavo.evvaria.theme.ExpressiveSettingsSwitchItem
import dev.chrisbanes.haze.HazeState
import evvaria.composeapp.generated.resources.Res
import evvaria.composeapp.generated.resources.useExpressiveShapesDesc
import evvaria.composeapp.generated.resources.useExpressiveShapesLabel
import org.jetbrains.compose.resources.stringResource

internal class ExpressiveShapesSwitchItem(
    private val state: AppUiState,
    private val viewModel: MainViewModel,
    private val containerColor: Color,
    private val hazeState: HazeState?,
    private val enableHaze: Boolean,
) {
    @Composable
    operator fun invoke(isFirst: Boolean, isLast: Boolean) {
        ExpressiveSettingsSwitchItem(
            title = stringResource(Res.string.useExpressiveShapesLabel),
            description = stringResource(Res.string.useExpressiveShapesDesc),
            checked = state.useExpressiveShapes,
            onCheckedChange = { viewModel.setUseExpressiveShapes(it) },
            isFirst = isFirst,
            isLast = isLast,
            containerColor = containerColor,
            hazeState = hazeState,
            enableHaze = enableHaze,
        )
    }
}
