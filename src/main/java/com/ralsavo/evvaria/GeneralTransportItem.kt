/*
 * Builds the transport protocol settings row: the constructor captures the UI state, view model
 * and styling, and invoking the object draws a dropdown tied to them.
 */
package com.ralsavo.evvaria

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.ralsavo.evvaria.theme.ExpressiveSettingsDropdownItem
import dev.chrisbanes.haze.HazeState
import evvaria.composeapp.generated.resources.Res
import evvaria.composeapp.generated.resources.transportProtocolLabel
import org.jetbrains.compose.resources.stringResource

internal class GeneralTransportItem(private val state: AppUiState, private val viewModel: MainViewModel, private val containerColor: Color, private val hazeState: HazeState, private val enableHaze: Boolean) {
  @Composable
  operator fun invoke(isFirst: Boolean, isLast: Boolean) {
    // Every TransportProtocol entry is an option, labelled by its label, and a pick goes to
    // viewModel.setTransportProtocol; the shown choice comes from the state captured at
    // construction.
    ExpressiveSettingsDropdownItem(title = stringResource(Res.string.transportProtocolLabel), selectedValue = state.transportProtocol, options = TransportProtocol.entries.toList(), labelProvider = {
      it.label
    }, onValueChange = {
      viewModel.setTransportProtocol(it)
    }, isFirst = isFirst, isLast = isLast, containerColor = containerColor, hazeState = hazeState, enableHaze = enableHaze)
  }
}
