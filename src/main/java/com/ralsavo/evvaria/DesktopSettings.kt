/*
 * Builds the desktop settings screen as one lazy list of titled groups: appearance, general, audio
 * and about. SettingsContent reads one AppUiState snapshot per recomposition and turns each
 * setting into a row lambda that takes isFirst and isLast. group writes a title item and then
 * calls every row with its position within that group. Rows either invoke item classes built from
 * the state and MainViewModel, or come from switchRow for plain toggles. Every change goes through
 * a MainViewModel setter. A local dialog key and showMirrorCdkDialog from the state decide which
 * dialogs show over the list.
 */
package com.ralsavo.evvaria

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Help
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import com.ralsavo.evvaria.theme.ExpressiveListItem
import com.ralsavo.evvaria.theme.ExpressiveSettingsBoxItem
import com.ralsavo.evvaria.theme.ExpressiveSettingsSwitchItem
import com.ralsavo.evvaria.theme.SettingsText
import dev.chrisbanes.haze.HazeState
import evvaria.composeapp.generated.resources.Res
import evvaria.composeapp.generated.resources.autoCheckUpdateLabel
import evvaria.composeapp.generated.resources.autoStartLabel
import evvaria.composeapp.generated.resources.back
import evvaria.composeapp.generated.resources.equalizerLabel
import evvaria.composeapp.generated.resources.equalizerPresetsLabel
import evvaria.composeapp.generated.resources.floatingWindowLabel
import evvaria.composeapp.generated.resources.mirrorCdkLabel
import evvaria.composeapp.generated.resources.noiseReductionHelpLabel
import evvaria.composeapp.generated.resources.pocketModeDesc
import evvaria.composeapp.generated.resources.pocketModeLabel
import evvaria.composeapp.generated.resources.rememberCloseActionLabel
import evvaria.composeapp.generated.resources.settingsGroupAbout
import evvaria.composeapp.generated.resources.settingsGroupAppearance
import evvaria.composeapp.generated.resources.settingsGroupAudio
import evvaria.composeapp.generated.resources.settingsGroupGeneral
import evvaria.composeapp.generated.resources.settingsTitle
import evvaria.composeapp.generated.resources.useMirrorDownloadLabel
import evvaria.composeapp.generated.resources.useSystemTitleBarLabel
import evvaria.composeapp.generated.resources.visualizerStyleLabel
import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.stringResource

/** The state value that the Java item contents read. */
fun settingsStateValue(state: State<AppUiState>): AppUiState = state.value

/** Preset seed colours of the theme colour row. */
val seedColorPresets = listOf(0xFF6750A4, 0xFF0061A4, 0xFF006A6A, 0xFF386A20, 0xFF7D5260, 0xFFB3261E, 0xFFF57C00)

/** Equalizer presets: a label and the ten band gains in dB. */
val equalizerPresets = listOf(
    "Flat" to List(10) { 0f },
    "Bass" to listOf(6f, 5f, 4f, 2f, 0f, 0f, 0f, 0f, 0f, 0f),
    "Voice" to listOf(-4f, -2f, 0f, 2f, 4f, 4f, 3f, 1f, 0f, -2f),
    "Treble" to listOf(0f, 0f, 0f, 0f, 0f, 1f, 3f, 5f, 6f, 6f),
)

/**
 * Collecting uiState into a Compose State makes SettingsContent recompose whenever the view model
 * publishes a new AppUiState.
 */
@Composable
fun DesktopSettings(viewModel: MainViewModel, onClose: () -> Unit) {
    // The State holder itself is passed, not its value, because the visualizer row reads it
    // directly.
    SettingsContent(viewModel.uiState.collectAsState(), viewModel, onClose)
}

/** The settings, grouped: appearance, general, audio, about. */
@Composable
fun SettingsContent(uiState: State<AppUiState>, viewModel: MainViewModel, onClose: () -> Unit) {
    // state is the value for this composition. The row lambdas below capture it, so callbacks such
    // as the equalizer toggle build on the values that were current when the row was drawn.
    val state = uiState.value
    // Every row shares this container colour. The one remembered HazeState goes to item rows, but
    // each row passes enableHaze = false, and switch rows pass no haze state at all.
    val color = MaterialTheme.colorScheme.surfaceContainerHigh
    val haze = remember { HazeState() }
    // dialog holds null or one of the keys "ns", "license", "contributors" and "sponsors". Each
    // key is matched by the when after the Surface, and any other value shows nothing.
    var dialog by remember { mutableStateOf<String?>(null) }
    // The URI handler is read here, in composable scope, and handed to the GitHub row.
    val uriHandler = LocalUriHandler.current
    Surface(Modifier.fillMaxSize()) {
        Column {
            Row(Modifier.padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
                // The back arrow only calls onClose; nothing is saved here, because each row
                // writes its change through the view model as it happens.
                IconButton(onClick = onClose) {
                    Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = stringResource(Res.string.back))
                }
                Text(stringResource(Res.string.settingsTitle), style = MaterialTheme.typography.titleLarge)
            }
            // The list is centred at the top and is at most 720 dp wide. In narrower windows it
            // fills the width minus 16 dp on each side.
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.TopCenter) {
                LazyColumn(Modifier.widthIn(max = 720.dp).padding(horizontal = 16.dp)) {
                    // The appearance group has seven rows: theme mode, appearance box, seed
                    // colour, dynamic colour, OLED black, expressive shapes and visualizer style.
                    // The first and last get isFirst and isLast from group.
                    group(Res.string.settingsGroupAppearance, listOf(
                        { isFirst, isLast ->
                            ThemeModeSettingsItem(color, haze, false, state, viewModel)(
                                isFirst = isFirst,
                                isLast = isLast,
                            )
                        },
                        { isFirst, isLast ->
                            AppearanceExpressiveBoxItem(color, haze, false, state, viewModel)(
                                isFirst = isFirst,
                                isLast = isLast,
                            )
                        },
                        { isFirst, isLast ->
                            ExpressiveSettingsBoxItem(
                                isFirst = isFirst,
                                isLast = isLast,
                                containerColor = color,
                                hazeState = haze,
                                enableHaze = false,
                            ) {
                                // The Box stacks DynamicColorHintBox over the Column that holds
                                // the colour selector. Each item class is invoked with the current
                                // scope (this) as its receiver.
                                Box {
                                    // The fixed seedColorPresets list is what the selector offers
                                    // as swatches.
                                    Column { ThemeColorSelectorItem(state, seedColorPresets, viewModel)(this) }
                                    DynamicColorHintBox(state)(this)
                                }
                            }
                        },
                        { isFirst, isLast ->
                            DynamicColorSettingsItem(state, viewModel, color, haze, false)(
                                isFirst = isFirst,
                                isLast = isLast,
                            )
                        },
                        { isFirst, isLast ->
                            OledPureBlackSwitchItem(state, viewModel, color, haze, false)(
                                isFirst = isFirst,
                                isLast = isLast,
                            )
                        },
                        { isFirst, isLast ->
                            ExpressiveShapesSwitchItem(state, viewModel, color, haze, false)(
                                isFirst = isFirst,
                                isLast = isLast,
                            )
                        },
                        { isFirst, isLast ->
                            ExpressiveSettingsBoxItem(
                                isFirst = isFirst,
                                isLast = isLast,
                                containerColor = color,
                                hazeState = haze,
                                enableHaze = false,
                            ) {
                                // The visualizer label uses the same titleSmall and primary colour
                                // as the group titles, but it sits inside the row's box.
                                Text(
                                    text = stringResource(Res.string.visualizerStyleLabel),
                                    style = MaterialTheme.typography.titleSmall,
                                    color = MaterialTheme.colorScheme.primary,
                                )
                                Spacer(Modifier.height(8.dp))
                                // The styles are offered in VisualizerStyle's declaration order,
                                // one LazyRow item each.
                                val styles = VisualizerStyle.entries
                                LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                                    // The item count comes from styles.size. contentType is an
                                    // adapter over VisualizerItemsNoContentType and the same
                                    // styles list. The item content class is cast to the
                                    // composable item lambda type that items expects.
                                    items(
                                        count = styles.size,
                                        contentType = VisualizerItemsContentTypeAdapter(
                                            contentType = VisualizerItemsNoContentType,
                                            items = styles,
                                        ),
                                        itemContent = VisualizerStyleItemContent(styles, viewModel, uiState)
                                            as @Composable LazyItemScope.(Int) -> Unit,
                                    )
                                }
                            }
                        },
                    ))
                    // The general group has eight rows. Auto start, floating window, system title
                    // bar and remember close action are plain switchRow toggles. Pocket mode is
                    // written out in full because it also carries a description.
                    group(Res.string.settingsGroupGeneral, listOf(
                        { isFirst, isLast ->
                            GeneralLanguageItem(state, viewModel, color, haze, false)(
                                isFirst = isFirst,
                                isLast = isLast,
                            )
                        },
                        { isFirst, isLast ->
                            GeneralTransportItem(state, viewModel, color, haze, false)(
                                isFirst = isFirst,
                                isLast = isLast,
                            )
                        },
                        { isFirst, isLast ->
                            GeneralStreamingItem(state, viewModel, color, haze, false)(
                                isFirst = isFirst,
                                isLast = isLast,
                            )
                        },
                        switchRow(Res.string.autoStartLabel, state.autoStart, color, viewModel::setAutoStart),
                        { isFirst, isLast ->
                            ExpressiveSettingsSwitchItem(
                                title = stringResource(Res.string.pocketModeLabel),
                                checked = state.pocketMode,
                                onCheckedChange = viewModel::setPocketMode,
                                isFirst = isFirst,
                                isLast = isLast,
                                containerColor = color,
                                hazeState = null,
                                enableHaze = false,
                                description = stringResource(Res.string.pocketModeDesc),
                            )
                        },
                        switchRow(
                            title = Res.string.floatingWindowLabel,
                            checked = state.floatingWindowEnabled,
                            color = color,
                            onChange = viewModel::setFloatingWindowEnabled,
                        ),
                        switchRow(
                            title = Res.string.useSystemTitleBarLabel,
                            checked = state.useSystemTitleBar,
                            color = color,
                            onChange = viewModel::setUseSystemTitleBar,
                        ),
                        switchRow(
                            title = Res.string.rememberCloseActionLabel,
                            checked = state.rememberCloseAction,
                            color = color,
                            onChange = viewModel::setRememberCloseAction,
                        ),
                    ))
                    // manual is the inverse of isAutoConfig. It is passed as manualSettingsEnabled
                    // to the sample rate, channel count and format rows; the source and
                    // auto-config rows do not receive it.
                    val manual = !state.isAutoConfig
                    // The audio group has nine rows, in this order: source, auto config, the three
                    // format rows, equalizer toggle, equalizer presets, and noise reduction help.
                    group(Res.string.settingsGroupAudio, listOf(
                        { isFirst, isLast ->
                            AudioSourceItem(viewModel, color, haze, false)(isFirst = isFirst, isLast = isLast)
                        },
                        { isFirst, isLast ->
                            AudioAutoConfigItem(viewModel, state, color, haze, false)(
                                isFirst = isFirst,
                                isLast = isLast,
                            )
                        },
                        { isFirst, isLast ->
                            AudioSampleRateItem(
                                state = state,
                                viewModel = viewModel,
                                manualSettingsEnabled = manual,
                                containerColor = color,
                                hazeState = haze,
                                enableHaze = false,
                            )(isFirst = isFirst, isLast = isLast)
                        },
                        { isFirst, isLast ->
                            AudioChannelCountItem(
                                state = state,
                                viewModel = viewModel,
                                manualSettingsEnabled = manual,
                                containerColor = color,
                                hazeState = haze,
                                enableHaze = false,
                            )(isFirst = isFirst, isLast = isLast)
                        },
                        { isFirst, isLast ->
                            AudioFormatItem(
                                state = state,
                                viewModel = viewModel,
                                manualSettingsEnabled = manual,
                                containerColor = color,
                                hazeState = haze,
                                enableHaze = false,
                            )(isFirst = isFirst, isLast = isLast)
                        },
                        switchRow(Res.string.equalizerLabel, state.equalizerConfig.enabled, color) {
                            // The toggle copies the whole captured EqualizerConfig and changes
                            // only enabled, so the band gains stay as they were.
                            viewModel.setEqualizerConfig(state.equalizerConfig.copy(enabled = it))
                        },
                        { isFirst, isLast ->
                            ExpressiveSettingsBoxItem(
                                isFirst = isFirst,
                                isLast = isLast,
                                containerColor = color,
                                hazeState = haze,
                                enableHaze = false,
                            ) {
                                // The preset row lists equalizerPresets by index, so its four
                                // entries give four items. Each item gets the whole list, its
                                // index and the current EqualizerConfig.
                                SettingsText(stringResource(Res.string.equalizerPresetsLabel))
                                LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                                    items(equalizerPresets.size) {
                                        presetItem(equalizerPresets, it, state.equalizerConfig, viewModel)
                                    }
                                }
                            }
                        },
                        { isFirst, isLast ->
                            ExpressiveListItem(
                                isFirst = isFirst,
                                isLast = isLast,
                                onClick = { dialog = "ns" },
                                containerColor = color,
                                hazeState = haze,
                                enableHaze = false,
                                trailingContent = { Icon(Icons.Filled.Help, null) },
                            ) {
                                // Clicking this row sets dialog to "ns". The help card then opens
                                // in the when block after the Surface.
                                SettingsText(stringResource(Res.string.noiseReductionHelpLabel))
                            }
                        },
                    ))
                    // The about group has nine rows. Check update, export log, license,
                    // contributors, sponsors and GitHub are item classes; license, contributors
                    // and sponsors only set the dialog key.
                    group(Res.string.settingsGroupAbout, listOf(
                        { isFirst, isLast ->
                            AboutSettingsItemCheckUpdate(viewModel, color, haze, false)(
                                isFirst = isFirst,
                                isLast = isLast,
                            )
                        },
                        switchRow(
                            title = Res.string.autoCheckUpdateLabel,
                            checked = state.autoCheckUpdate,
                            color = color,
                            onChange = viewModel::setAutoCheckUpdate,
                        ),
                        switchRow(
                            title = Res.string.useMirrorDownloadLabel,
                            checked = state.useMirrorDownload,
                            color = color,
                            onChange = viewModel::setUseMirrorDownload,
                        ),
                        { isFirst, isLast ->
                            ExpressiveListItem(
                                isFirst = isFirst,
                                isLast = isLast,
                                onClick = { viewModel.setShowMirrorCdkDialog(true) },
                                containerColor = color,
                                hazeState = haze,
                                enableHaze = false,
                            ) {
                                // An empty CDK shows "—". One longer than four characters shows
                                // only its first four plus an ellipsis, so "ABCDEFG" shows as
                                // "ABCD…", while "ABCD" shows whole.
                                SettingsText(
                                    title = stringResource(Res.string.mirrorCdkLabel),
                                    description = state.mirrorCdk.ifEmpty { "—" }
                                        .let { if (it.length > 4) it.take(4) + "…" else it },
                                )
                            }
                        },
                        { isFirst, isLast ->
                            AboutSettingsItemExportLog(viewModel, color, haze, false)(
                                isFirst = isFirst,
                                isLast = isLast,
                            )
                        },
                        { isFirst, isLast ->
                            AboutSettingsItemLicense({ dialog = "license" }, color, haze, false)(
                                isFirst = isFirst,
                                isLast = isLast,
                            )
                        },
                        { isFirst, isLast ->
                            AboutContributorsItem({ dialog = "contributors" }, color, haze, false)(
                                isFirst = isFirst,
                                isLast = isLast,
                            )
                        },
                        { isFirst, isLast ->
                            AboutSponsorsItem({ dialog = "sponsors" }, color, haze, false)(
                                isFirst = isFirst,
                                isLast = isLast,
                            )
                        },
                        { isFirst, isLast ->
                            AboutGithubItem(uriHandler, color, haze, false)(isFirst = isFirst, isLast = isLast)
                        },
                    ))
                    // A final 24 dp spacer item keeps the last about row away from the bottom edge
                    // when the list is scrolled to its end.
                    item { Spacer(Modifier.height(24.dp)) }
                }
            }
        }
    }
    // Clearing the key closes whichever of the keyed dialogs is open. Every keyed dialog is given
    // this same lambda.
    val dismiss = { dialog = null }
    // These dialogs are composed after the Surface and outside the LazyColumn. They therefore stay
    // composed whichever rows are scrolled out of view.
    when (dialog) {
        "ns" -> Dialog(onDismissRequest = dismiss) {
            // The help card gets its dialog frame here: a large-shaped Surface around a Column.
            // dismiss is passed to it as well.
            Surface(shape = MaterialTheme.shapes.large) { Column { noiseReductionHelpCard(dismiss) } }
        }
        "license" -> LicenseDialog(dismiss)
        "contributors" -> ContributorsDialog(dismiss)
        "sponsors" -> SponsorsDialog(dismiss)
    }
    // The CDK dialog follows the view model's flag rather than the local key. The CDK row sets the
    // flag, and it can show together with a keyed dialog.
    if (state.showMirrorCdkDialog) MirrorCdkDialog(state, viewModel)
}

/**
 * Builds a toggle row lambda with no haze. The title is resolved inside the lambda because
 * stringResource can only be called from composable code.
 */
private fun switchRow(
    title: StringResource,
    checked: Boolean,
    color: Color,
    onChange: (Boolean) -> Unit,
): @Composable (Boolean, Boolean) -> Unit =
    { isFirst, isLast ->
        ExpressiveSettingsSwitchItem(
            title = stringResource(title),
            checked = checked,
            onCheckedChange = onChange,
            isFirst = isFirst,
            isLast = isLast,
            containerColor = color,
            hazeState = null,
            enableHaze = false,
        )
    }

/**
 * Adds one item for the group title, followed by one item per row.
 */
private fun LazyListScope.group(title: StringResource, rows: List<@Composable (Boolean, Boolean) -> Unit>) {
    // The title has 20 dp above and 8 dp below, so it separates the previous group's last row from
    // this group's first.
    item {
        Text(
            text = stringResource(title),
            style = MaterialTheme.typography.titleSmall,
            color = MaterialTheme.colorScheme.primary,
            modifier = Modifier.padding(start = 12.dp, top = 20.dp, bottom = 8.dp),
        )
    }
    // Only index 0 gets isFirst and only the last index gets isLast. In a seven-row group, row 0
    // gets (true, false), rows 1 to 5 get (false, false) and row 6 gets (false, true). A one-row
    // group gets both true.
    itemsIndexed(rows) { index, row -> row(index == 0, index == rows.lastIndex) }
}
