/*
 * Renders a settings-list row with a dropdown of every SampleRate entry shown in hertz, enabled
 * only with manual settings. A chosen index is mapped back to its SampleRate entry and sent to the
 * view model.
 */
package com.ralsavo.evvaria

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import dev.chrisbanes.haze.HazeState
import evvaria.composeapp.generated.resources.Res
import evvaria.composeapp.generated.resources.sampleRateLabel
import org.jetbrains.compose.resources.stringResource

internal class AudioSampleRateItem(
    private val state: AppUiState,
    private val viewModel: MainViewModel,
    private val manualSettingsEnabled: Boolean,
    private val containerColor: Color,
    private val hazeState: HazeState,
    private val enableHaze: Boolean,
) : @Composable (Boolean, Boolean) -> Unit {
    @Composable
    override fun invoke(isFirst: Boolean, isLast: Boolean) {
        val label = stringResource(Res.string.sampleRateLabel)
        // Built with the same pattern as each option, so a value of 44100 appears as "44100 Hz"
        // both here and in the list.
        val selected = "${state.sampleRate.value} Hz"
        val options = SampleRate.entries.map { "${it.value} Hz" }
        // Indexes into SampleRate.entries, the same order the options were built from. Keyed only
        // on viewModel because nothing else is captured.
        val onSelect = remember(viewModel) { { index: Int -> viewModel.setSampleRate(SampleRate.entries[index]) } }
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
