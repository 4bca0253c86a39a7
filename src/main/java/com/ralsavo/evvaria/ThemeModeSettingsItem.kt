/*
 * Renders the theme setting as a boxed settings row with a primary-colored title above a
 * horizontal row of filter chips, one per ThemeMode entry. The chip whose mode equals
 * state.themeMode is shown selected and alone carries an icon. Tapping any chip calls
 * MainViewModel.setThemeMode with that chip's mode. Which chip looks selected depends entirely on
 * the AppUiState supplied at construction.
 */
package com.ralsavo.evvaria

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DarkMode
import androidx.compose.material.icons.filled.LightMode
import androidx.compose.material.icons.filled.Smartphone
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.ralsavo.evvaria.theme.ExpressiveSettingsBoxItem
import dev.chrisbanes.haze.HazeState
import evvaria.composeapp.generated.resources.Res
import evvaria.composeapp.generated.resources.themeLabel
import evvaria.composeapp.generated.resources.themeModeDark
import evvaria.composeapp.generated.resources.themeModeLight
import evvaria.composeapp.generated.resources.themeModeSystem
import org.jetbrains.compose.resources.stringResource

class ThemeModeSettingsItem(
    private val containerColor: Color,
    private val hazeState: HazeState,
    private val enableHaze: Boolean,
    private val state: AppUiState,
    private val viewModel: MainViewModel
) {
    /**
     * isFirst and isLast go to ExpressiveSettingsBoxItem unchanged, so the caller decides where
     * this row sits within its group of settings.
     */
    @Composable
    operator fun invoke(isFirst: Boolean, isLast: Boolean) {
        ExpressiveSettingsBoxItem(
            isFirst = isFirst,
            isLast = isLast,
            containerColor = containerColor,
            hazeState = hazeState,
            enableHaze = enableHaze
        ) {
            Text(
                text = stringResource(Res.string.themeLabel),
                style = MaterialTheme.typography.titleSmall,
                color = MaterialTheme.colorScheme.primary
            )
            // Puts 8 dp between the title and the chips, the same gap the row uses between chips.
            Spacer(Modifier.height(8.dp))
            LazyRow(
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // Chips follow ThemeMode.entries order, giving Light, Dark and System when the
                // enum lists them that way. Adding an enum entry adds a chip, and the code stops
                // compiling until both exhaustive when expressions below gain a branch. The click
                // lambda is remembered with viewModel and mode as keys, so each chip keeps one
                // lambda across recompositions.
                items(ThemeMode.entries) { mode ->
                    val onClick = remember(viewModel, mode) {
                        {
                            viewModel.setThemeMode(mode)
                        }
                    }
                    // Selection and the leading icon use the same state.themeMode == mode test, so
                    // the highlighted chip and the chip with an icon are always the same one.
                    FilterChip(
                        selected = state.themeMode == mode,
                        onClick = onClick,
                        label = {
                            Text(
                                when (mode) {
                                    // Picks the label resource for the mode first, then resolves
                                    // it with stringResource inside the composable label slot.
                                    ThemeMode.Light -> Res.string.themeModeLight
                                    ThemeMode.Dark -> Res.string.themeModeDark
                                    ThemeMode.System -> Res.string.themeModeSystem
                                }.let { stringResource(it) }
                            )
                        },
                        leadingIcon = {
                            // The icon is only shown on the selected chip
                            if (state.themeMode == mode) {
                                // FilterChipDefaults.IconSize sizes the icon as a standard chip
                                // leading icon, and the null contentDescription leaves the chip's
                                // text label as the only thing read out for it.
                                Icon(
                                    when (mode) {
                                        ThemeMode.Light -> Icons.Default.LightMode
                                        ThemeMode.Dark -> Icons.Default.DarkMode
                                        ThemeMode.System -> Icons.Default.Smartphone
                                    },
                                    contentDescription = null,
                                    modifier = Modifier.size(FilterChipDefaults.IconSize)
                                )
                            }
                        }
                    )
                }
            }
        }
    }
}
