/*
 * Renders a settings-list row with a dropdown of every ChannelCount entry, greyed out unless
 * manual settings are enabled. Choosing an option turns the reported index back into its enum
 * entry and hands it to the view model.
 */
package com.ralsavo.evvaria

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import dev.chrisbanes.haze.HazeState
import evvaria.composeapp.generated.resources.Res
import evvaria.composeapp.generated.resources.channelCountLabel
import org.jetbrains.compose.resources.stringResource

internal class AudioChannelCountItem(
    private val state: AppUiState,
    private val viewModel: MainViewModel,
    private val manualSettingsEnabled: Boolean,
    private val containerColor: Color,
    private val hazeState: HazeState,
    private val enableHaze: Boolean,
) : @Composable (Boolean, Boolean) -> Unit {
    @Composable
    override fun invoke(isFirst: Boolean, isLast: Boolean) {
        val label = stringResource(Res.string.channelCountLabel)
        val selected = state.channelCount.label
        // The labels are listed in ChannelCount.entries order, so position n in the dropdown is
        // entries[n].
        val options = ChannelCount.entries.map { it.label }
        // Keyed only on viewModel because the handler reads no UI state and the entries list is
        // fixed, so recompositions reuse the same lambda.
        val onSelect = remember(viewModel) { { index: Int -> viewModel.setChannelCount(ChannelCount.entries[index]) } }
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
