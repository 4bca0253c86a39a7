/*
 * Supplies the settings screen with small Compose pieces: chip labels, icons and click actions as
 * objects, dropdown wrappers, and the leading contents of rows. The chip classes hold a
 * State<AppUiState> and read it inside Content, so each chip's check mark follows the selected
 * style. ExpressiveAudioDropdownItem turns a list of strings into index-valued options for
 * ExpressiveSettingsDropdownItem, and ExpressiveAudioSourceItem does the same for the Android
 * audio source names. The row-content builders return lambdas that close over their arguments, so
 * a caller must build new ones when state changes.
 */
package com.ralsavo.evvaria

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.BarChart
import androidx.compose.material.icons.filled.BubbleChart
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Description
import androidx.compose.material.icons.filled.GraphicEq
import androidx.compose.material.icons.filled.Gavel
import androidx.compose.material.icons.filled.LightMode
import androidx.compose.material.icons.filled.ShowChart
import androidx.compose.material.icons.filled.SystemUpdate
import androidx.compose.material.icons.filled.Waves
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.ralsavo.evvaria.theme.ExpressiveSettingsDropdownItem
import com.ralsavo.evvaria.theme.PaletteStyle
import com.ralsavo.evvaria.theme.SettingsText
import dev.chrisbanes.haze.HazeState
import evvaria.composeapp.generated.resources.Res
import evvaria.composeapp.generated.resources.audioSourceLabel
import evvaria.composeapp.generated.resources.autoConfigDesc
import evvaria.composeapp.generated.resources.autoConfigLabel
import evvaria.composeapp.generated.resources.checkUpdateLabel
import evvaria.composeapp.generated.resources.exportLogLabel
import evvaria.composeapp.generated.resources.licenseLabel
import org.jetbrains.compose.resources.stringResource

/** Click action of one palette chip. */
class PaletteStyleSelection(private val viewModel: MainViewModel, private val style: PaletteStyle) : () -> Unit {
    /**
     * Goes through setPaletteStyle, so each click is also saved to the settings store.
     */
    override fun invoke() = viewModel.setPaletteStyle(style)
}

class PaletteStyleLabel(private val style: PaletteStyle) : ComposableContent() {
    /**
     * The chip shows the enum constant's name as it stands, without a localized string.
     */
    @Composable
    override fun Content() = Text(style.name)
}

/** The check on the chip of the palette style in use. */
class PaletteStyleIcon(private val style: PaletteStyle, private val state: State<AppUiState>) : ComposableContent() {
    @Composable
    override fun Content() {
        // Reading state.value inside Content makes the check move when the selected style changes.
        if (state.value.paletteStyle == style) {
            Icon(Icons.Filled.Check, null, Modifier.size(FilterChipDefaults.IconSize))
        }
    }
}

/** An icon that hints at each visualizer style. */
class VisualizerStyleIcon(
    private val style: VisualizerStyle,
    private val state: State<AppUiState>,
) : ComposableContent() {
    @Composable
    override fun Content() {
        // This when is used as a value, so a new VisualizerStyle constant will not compile until
        // it gets an icon here.
        val icon = when (style) {
            VisualizerStyle.VolumeRing -> Icons.Filled.GraphicEq
            VisualizerStyle.Ripple -> Icons.Filled.Waves
            VisualizerStyle.Bars -> Icons.Filled.BarChart
            VisualizerStyle.Wave -> Icons.Filled.ShowChart
            VisualizerStyle.Glow -> Icons.Filled.LightMode
            VisualizerStyle.Particles -> Icons.Filled.BubbleChart
        }
        // The selected chip shows a check in place of its style icon.
        Icon(
            imageVector = if (state.value.visualizerStyle == style) Icons.Filled.Check else icon,
            contentDescription = null,
            modifier = Modifier.size(FilterChipDefaults.IconSize),
        )
    }
}

/** A dropdown row whose options are plain labels; the callback gets the chosen index. */
@Composable
fun ExpressiveAudioDropdownItem(
    label: String,
    selectedOption: String,
    options: List<String>,
    onOptionSelected: (Int) -> Unit,
    enabled: Boolean,
    isFirst: Boolean,
    isLast: Boolean,
    containerColor: Color,
    hazeState: HazeState?,
    enableHaze: Boolean,
) {
    // Option values are indices into options. A selectedOption that is not in the list gives -1,
    // and the label provider then falls back to selectedOption: with options A and B and selection
    // C, the row shows C. With duplicate labels, indexOf picks the first.
    ExpressiveSettingsDropdownItem(
        title = label,
        selectedValue = options.indexOf(selectedOption),
        options = options.indices.toList(),
        labelProvider = { options.getOrElse(it) { selectedOption } },
        onValueChange = onOptionSelected,
        isFirst = isFirst,
        isLast = isLast,
        containerColor = containerColor,
        hazeState = hazeState,
        enableHaze = enableHaze,
        enabled = enabled,
    )
}

/** The Android audio sources the phone can record from. */
val audioSourceOptions = listOf(
    "DEFAULT", "MIC", "VOICE_COMMUNICATION", "VOICE_RECOGNITION", "CAMCORDER", "UNPROCESSED",
).map { AudioSourceOption(it, label = it.lowercase().replace('_', ' ').replaceFirstChar(Char::uppercase)) }

/**
 * Picks the audio source by its stored name, showing the readable labels built in
 * audioSourceOptions, where VOICE_COMMUNICATION becomes Voice communication.
 */
@Composable
fun ExpressiveAudioSourceItem(
    viewModel: MainViewModel,
    isFirst: Boolean,
    isLast: Boolean,
    containerColor: Color,
    hazeState: HazeState?,
    enableHaze: Boolean,
) {
    // collectAsState ties this row to uiState, so it recomposes when the source name changes.
    val state = viewModel.uiState.collectAsState().value
    // A name outside the six known sources still shows, as an extra option built from that name;
    // the label provider displays the bare name whenever label is null.
    val selected = audioSourceOptions.firstOrNull { it.name == state.androidAudioSourceName }
        ?: AudioSourceOption(state.androidAudioSourceName)
    ExpressiveSettingsDropdownItem(
        title = stringResource(Res.string.audioSourceLabel),
        selectedValue = selected,
        options = audioSourceOptions,
        labelProvider = { it.label ?: it.name },
        onValueChange = { viewModel.setAndroidAudioSource(it.name) },
        isFirst = isFirst,
        isLast = isLast,
        containerColor = containerColor,
        hazeState = hazeState,
        enableHaze = enableHaze,
    )
}

/** Text and switch of the auto-config row; the row's click toggles it. */
fun AudioAutoConfigContent(state: AppUiState): @Composable () -> Unit = {
    Row(verticalAlignment = Alignment.CenterVertically) {
        // The weight makes the text take the free width and pushes the switch to the row's end.
        Column(Modifier.weight(1f)) {
            SettingsText(
                title = stringResource(Res.string.autoConfigLabel),
                description = stringResource(Res.string.autoConfigDesc),
            )
        }
        // With a null onCheckedChange the switch only shows state and handles no clicks of its
        // own.
        Switch(checked = state.isAutoConfig, onCheckedChange = null)
    }
}

/** One algorithm of the noise-reduction help card, with its badge. */
@Composable
fun AlgorithmInfoItem(title: String, description: String, badge: String, badgeIsPrimary: Boolean) {
    Column {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(title, style = MaterialTheme.typography.titleMedium)
            Spacer(Modifier.width(8.dp))
            // Each badge pairs a container color with its matching on-container text color,
            // primary or secondary.
            Surface(
                shape = MaterialTheme.shapes.extraSmall,
                color = if (badgeIsPrimary) {
                    MaterialTheme.colorScheme.primaryContainer
                } else {
                    MaterialTheme.colorScheme.secondaryContainer
                },
            ) {
                Text(
                    text = badge,
                    style = MaterialTheme.typography.labelSmall,
                    modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp),
                    color = if (badgeIsPrimary) {
                        MaterialTheme.colorScheme.onPrimaryContainer
                    } else {
                        MaterialTheme.colorScheme.onSecondaryContainer
                    },
                )
            }
        }
        Text(
            text = description,
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
    }
}

@Composable
private fun IconLabel(icon: androidx.compose.ui.graphics.vector.ImageVector, label: String) {
    // Shared by the About rows: a primary-tinted icon, a gap and a body label.
    Row(verticalAlignment = Alignment.CenterVertically) {
        Icon(icon, null, tint = MaterialTheme.colorScheme.primary)
        Spacer(Modifier.width(12.dp))
        Text(label, style = MaterialTheme.typography.bodyLarge)
    }
}

/** Leading content of the update-check row: the label and the version this is. */
fun AboutSettingsItemCheckUpdateContent(viewModel: MainViewModel): @Composable () -> Unit = {
    IconLabel(Icons.Filled.SystemUpdate, stringResource(Res.string.checkUpdateLabel) + " (v$APP_VERSION)")
}

/** Leading contents of the About rows: export log and licences. */
object AboutLeadingContents {
    /**
     * Built once in the object, so every About row reuses the same lambda instances.
     */
    val exportLog: @Composable () -> Unit = {
        IconLabel(Icons.Filled.Description, stringResource(Res.string.exportLogLabel))
    }
    val license: @Composable () -> Unit = {
        IconLabel(Icons.Filled.Gavel, stringResource(Res.string.licenseLabel))
    }
}
