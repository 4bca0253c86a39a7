/*
 * Shows one preset, taken as a name-and-gains pair, as a chip that is selected when its gains
 * match the current config and applies them on click.
 */
package com.ralsavo.evvaria

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

@Composable
internal fun LazyItemScope.presetItem(
    items: List<*>,
    index: Int,
    eqConfig: EqualizerConfig,
    viewModel: MainViewModel
) {
    val preset = items[index] as Pair<*, *>
    // Uses equals, so a list of gains matches only with the same values in the same order.
    val areEqual = eqConfig.gains == preset.second
    val onClick: () -> Unit = remember(viewModel, eqConfig, preset) {
        {
            @Suppress("UNCHECKED_CAST")
            viewModel.setEqualizerConfig(eqConfig.copy(gains = preset.second as List<Float>))
        }
    }

    FilterChip(
        selected = areEqual,
        onClick = onClick,
        label = { Text(preset.first.toString()) }
    )
}
