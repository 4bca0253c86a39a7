/*
 * Renders a settings-list row with a dropdown of every AudioFormat entry, usable only when manual
 * settings are enabled. The chosen index is mapped back to its enum entry and passed to the view
 * model's setAudioFormat.
 */
package com.ralsavo.evvaria

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import dev.chrisbanes.haze.HazeState
import evvaria.composeapp.generated.resources.Res
import evvaria.composeapp.generated.resources.audioFormatLabel
import org.jetbrains.compose.resources.stringResource

internal class AudioFormatItem(
    private val state: AppUiState,
    private val viewModel: MainViewModel,
    private val manualSettingsEnabled: Boolean,
    private val containerColor: Color,
    private val hazeState: HazeState,
    private val enableHaze: Boolean,
) : @Composable (Boolean, Boolean) -> Unit {
    @Composable
    override fun invoke(isFirst: Boolean, isLast: Boolean) {
        val label = stringResource(Res.string.audioFormatLabel)
        val selected = state.audioFormat.label
        // The options keep AudioFormat.entries order, which lets the index reported on selection
        // address the same entry.
        val options = AudioFormat.entries.map { it.label }
        // Remembered per viewModel only, since the enum list cannot change between recompositions
        // and no state is captured.
        val onSelect = remember(viewModel) { { index: Int -> viewModel.setAudioFormat(AudioFormat.entries[index]) } }
        ExpressiveAudioDropdownItem(
            label = label,
            selectedOption = selected,
            options = options,
            onOptionSelected = onSelect,
            enabled = manualSettingsEnabled,
            isFirst = isFirst,
            isLast = isLast,
            containerColor = containerColor,
            hazeState = hazeState,
            enableHaze = enableHaze
        )
    }
}
