/*
 * Renders one settings row whose switch shows the dynamic-color flag from the AppUiState given at
 * construction and sends each toggle to MainViewModel.setUseDynamicColor, passing styling and
 * group-position flags straight through to ExpressiveSettingsSwitchItem.
 */
package com.ralsavo.evvaria

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import com.ralsavo.evvaria.theme.ExpressiveSettingsSwitchItem
import dev.chrisbanes.haze.HazeState
import evvaria.composeapp.generated.resources.Res
import evvaria.composeapp.generated.resources.useDynamicColorDesc
import evvaria.composeapp.generated.resources.useDynamicColorLabel
import org.jetbrains.compose.resources.stringResource

class DynamicColorSettingsItem(
    private val state: AppUiState,
    private val viewModel: MainViewModel,
    private val containerColor: Color,
    private val hazeState: HazeState,
    private val enableHaze: Boolean
) {
    @Composable
    operator fun invoke(isFirst: Boolean, isLast: Boolean) {
        // onCheckedChange is remembered with viewModel as its key, so recomposition reuses one
        // lambda until a different MainViewModel is passed, which keeps the callback argument
        // stable for the switch item.
        ExpressiveSettingsSwitchItem(
            title = stringResource(Res.string.useDynamicColorLabel),
            description = stringResource(Res.string.useDynamicColorDesc),
            checked = state.useDynamicColor,
            onCheckedChange = remember(viewModel) { { viewModel.setUseDynamicColor(it) } },
            isFirst = isFirst,
            isLast = isLast,
            containerColor = containerColor,
            hazeState = hazeState,
            enableHaze = enableHaze
        )
    }
}
