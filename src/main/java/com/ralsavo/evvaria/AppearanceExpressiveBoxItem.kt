/*
 * Builds the palette-style section of an appearance settings card: a titled box item with a label,
 * a description and a horizontally scrolling row with one entry per PaletteStyle value. The
 * constructor captures colors, haze settings, the current AppUiState and the MainViewModel, and
 * each invoke call renders them. The row's per-index content and content type come from
 * PaletteStyleItemContent and PaletteItemsContentTypeAdapter, which receive the style list, the
 * view model and a tracked copy of the state.
 */
package com.ralsavo.evvaria

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.ralsavo.evvaria.theme.ExpressiveSettingsBoxItem
import com.ralsavo.evvaria.theme.PaletteStyle
import dev.chrisbanes.haze.HazeState
import evvaria.composeapp.generated.resources.Res
import evvaria.composeapp.generated.resources.paletteStyleDesc
import evvaria.composeapp.generated.resources.paletteStyleLabel
import org.jetbrains.compose.resources.stringResource

internal class AppearanceExpressiveBoxItem(
    private val containerColor: Color,
    private val hazeState: HazeState?,
    private val enableHaze: Boolean,
    private val state: AppUiState,
    private val viewModel: MainViewModel,
) {
    @Composable
    operator fun invoke(isFirst: Boolean, isLast: Boolean) {
        ExpressiveSettingsBoxItem(
            isFirst = isFirst,
            isLast = isLast,
            containerColor = containerColor,
            hazeState = hazeState,
            enableHaze = enableHaze,
        ) {
            Text(
                stringResource(Res.string.paletteStyleLabel),
                color = MaterialTheme.colorScheme.primary,
                style = MaterialTheme.typography.titleSmall,
            )
            Text(
                stringResource(Res.string.paletteStyleDesc),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall,
            )
            Spacer(Modifier.height(8.dp))
            // The row count and both item adapters share this one list, so index i means the same
            // style in each.
            val paletteStyles = PaletteStyle.entries
            // rememberUpdatedState keeps one State object across recompositions and replaces its
            // value with the newest state each time, so item content holding it reads current
            // values.
            val uiState = rememberUpdatedState(state)
            LazyRow(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                items(
                    count = paletteStyles.size,
                    contentType = PaletteItemsContentTypeAdapter(PaletteItemsNoContentType, paletteStyles),
                    itemContent = PaletteStyleItemContent(paletteStyles, viewModel, uiState)
                        as @Composable LazyItemScope.(Int) -> Unit,
                )
            }
        }
    }
}
