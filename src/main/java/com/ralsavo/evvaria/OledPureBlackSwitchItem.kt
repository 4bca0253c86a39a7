/*
 * Adapts the shared expressive switch row to the OLED pure-black setting. The checked value comes
 * from the UI state and each toggle goes to the view model, while position and visual options pass
 * straight through.
 */
package com.ralsavo.evvaria

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.ralsavo.evvaria.theme.ExpressiveSettingsSwitchItem
import dev.chrisbanes.haze.HazeState
import evvaria.composeapp.generated.resources.Res
import evvaria.composeapp.generated.resources.oledPureBlackDesc
import evvaria.composeapp.generated.resources.oledPureBlackLabel
import org.jetbrains.compose.resources.stringResource

/**
 * containerColor, hazeState and enableHaze are fixed at construction and reused on every call.
 * Only isFirst and isLast vary per invocation.
 */
class OledPureBlackSwitchItem(
    private val state: AppUiState,
    private val viewModel: MainViewModel,
    private val containerColor: Color,
    private val hazeState: HazeState,
    private val enableHaze: Boolean
) {
  @Composable
  operator fun invoke(
      isFirst: Boolean,
      isLast: Boolean
  ) {
    // The switch reflects state.oledPureBlack rather than local state, so it shows the new value
    // only once updated state arrives.
    ExpressiveSettingsSwitchItem(title = stringResource(Res.string.oledPureBlackLabel), description = stringResource(Res.string.oledPureBlackDesc), checked = state.oledPureBlack, onCheckedChange = { viewModel.setOledPureBlack(it) }, isFirst = isFirst, isLast = isLast, containerColor = containerColor, hazeState = hazeState, enableHaze = enableHaze)
  }
}
