/*
 * Builds the streaming notification settings row: the constructor captures the UI state, view
 * model and styling, and invoking the object draws a switch tied to them.
 */
package com.ralsavo.evvaria

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.ralsavo.evvaria.theme.ExpressiveSettingsSwitchItem
import dev.chrisbanes.haze.HazeState
import evvaria.composeapp.generated.resources.Res
import evvaria.composeapp.generated.resources.enableStreamingNotificationLabel
import org.jetbrains.compose.resources.stringResource

internal class GeneralStreamingItem(private val state: AppUiState, private val viewModel: MainViewModel, private val containerColor: Color, private val hazeState: HazeState, private val enableHaze: Boolean) {
  @Composable
  operator fun invoke(isFirst: Boolean, isLast: Boolean) {
    // The switch shows state.enableStreamingNotification and sends each toggle to
    // viewModel.setEnableStreamingNotification, while isFirst, isLast and the styling pass through
    // unchanged.
    ExpressiveSettingsSwitchItem(title = stringResource(Res.string.enableStreamingNotificationLabel), checked = state.enableStreamingNotification, onCheckedChange = {
      viewModel.setEnableStreamingNotification(it)
    }, isFirst = isFirst, isLast = isLast, containerColor = containerColor, hazeState = hazeState, enableHaze = enableHaze)
  }
}
