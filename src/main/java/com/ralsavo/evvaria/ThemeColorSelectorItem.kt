/*
 * Renders the theme color section: a label, an 8 dp gap, then a preset and picker color selector.
 * With dynamic color on, the selector is disabled and shows the theme's current primary color with
 * the dynamic-color hint. Otherwise it shows the stored seed, and each pick goes to the view model
 * through setSeedColor.
 */
package com.ralsavo.evvaria

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.unit.dp
import evvaria.composeapp.generated.resources.Res
import evvaria.composeapp.generated.resources.dynamicColorEnabledHint
import evvaria.composeapp.generated.resources.themeColorLabel
import org.jetbrains.compose.resources.stringResource

/**
 * seedColors is passed unchanged as the preset list, in the order the caller gives.
 */
class ThemeColorSelectorItem(
    private val state: AppUiState,
    private val seedColors: List<Long>,
    private val viewModel: MainViewModel
) {
  @Composable
  operator fun invoke(columnScope: ColumnScope) {
    Text(text = stringResource(Res.string.themeColorLabel), style = MaterialTheme.typography.titleSmall, color = MaterialTheme.colorScheme.primary)
    Spacer(modifier = Modifier.height(8.dp))
    // Selection is enabled exactly when dynamic color is off.
    val isSeedColorEnabled = !state.useDynamicColor
    // With dynamic color the theme's primary color is shown as an unsigned ARGB value
    val seedColor = if (state.useDynamicColor) {
      // toArgb gives a signed Int, and widening to Long keeps the sign, so the mask clears the
      // upper 32 bits. Example: opaque white is -1, then -1L, then 0xFFFFFFFF (4294967295) after
      // masking.
      MaterialTheme.colorScheme.primary.toArgb().toLong() and 0xFFFFFFFFL
    } else {
      state.seedColor
    }
    // Resolved here because stringResource must be called from composable code, and it is passed
    // whether or not the selector is enabled.
    val disabledHint = stringResource(Res.string.dynamicColorEnabledHint)
    val onSeedColorSelected: (Long) -> Unit = {
      viewModel.setSeedColor(it)
    }
    ColorSelectorWithPicker(seedColor = seedColor, availablePresetColors = seedColors, onSeedColorSelected = onSeedColorSelected, enabled = isSeedColorEnabled, disabledHint = disabledHint, modifier = Modifier.fillMaxWidth())
  }
}
