/*
 * Builds the language settings row: the constructor captures the current UI state, the view model
 * and styling, and invoking the object draws a dropdown bound to them.
 */
package com.ralsavo.evvaria

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.ralsavo.evvaria.theme.ExpressiveSettingsDropdownItem
import dev.chrisbanes.haze.HazeState
import evvaria.composeapp.generated.resources.Res
import evvaria.composeapp.generated.resources.languageLabel
import org.jetbrains.compose.resources.stringResource

internal class GeneralLanguageItem(private val state: AppUiState, private val viewModel: MainViewModel, private val containerColor: Color, private val hazeState: HazeState, private val enableHaze: Boolean) {
  @Composable
  operator fun invoke(isFirst: Boolean, isLast: Boolean) {
    // The dropdown offers every AppLanguage entry, labelled by its label, shows state.language as
    // the chosen one, and passes any pick to viewModel.setLanguage.
    ExpressiveSettingsDropdownItem(title = stringResource(Res.string.languageLabel), selectedValue = state.language, options = AppLanguage.entries.toList(), labelProvider = {
      it.label
    }, onValueChange = {
      viewModel.setLanguage(it)
    }, isFirst = isFirst, isLast = isLast, containerColor = containerColor, hazeState = hazeState, enableHaze = enableHaze)
  }
}
