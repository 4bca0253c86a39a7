/*
 * Builds the main window's content. ThemedContent applies the theme settings from AppUiState. App
 * collects the view model's state, keeps the flag that shows the settings panel, and picks one of
 * two layouts. The pocket layout has a header, then the centre panel and a fixed-width connection
 * card side by side; the wide layout stacks a title row, the centre panel and the card. Inside one
 * Surface, the settings panel, the snackbar host and the update dialog are drawn over that layout.
 * localIpAddress supplies the address the connection card shows.
 */
package com.ralsavo.evvaria

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Minimize
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import dev.chrisbanes.haze.HazeState
import evvaria.composeapp.generated.resources.Res
import evvaria.composeapp.generated.resources.appName
import evvaria.composeapp.generated.resources.close
import evvaria.composeapp.generated.resources.currentIpLabel
import evvaria.composeapp.generated.resources.minimize
import evvaria.composeapp.generated.resources.settingsOpen
import evvaria.composeapp.generated.resources.statusConnecting
import evvaria.composeapp.generated.resources.statusStreaming
import evvaria.composeapp.generated.resources.clickToStart
import evvaria.composeapp.generated.resources.updateTitle
import org.jetbrains.compose.resources.stringResource
import java.net.Inet4Address
import java.net.NetworkInterface

/** The theme of every window, from the settings in state; a language change recomposes all text. */
@Composable
fun ThemedContent(state: AppUiState, content: @Composable () -> Unit) {
    // key on language disposes and rebuilds the whole subtree when the language changes.
    // Everything remembered inside it, such as App's HazeState and SnackbarHostState, starts
    // fresh, while state remembered outside it survives.
    key(state.language) {
        // Color(Int) reads the converted seed as a packed ARGB value.
        AppTheme(
            themeMode = state.themeMode,
            seedColor = Color(state.seedColor.toInt()),
            useDynamicColor = state.useDynamicColor,
            oledPureBlack = state.oledPureBlack,
            paletteStyle = state.paletteStyle,
            useExpressiveShapes = state.useExpressiveShapes,
            content = content,
        )
    }
}

/** Main screen: the centre panel with the button, the connection card, and the settings panel over them. */
@Composable
fun App(
    viewModel: MainViewModel,
    onMinimize: () -> Unit,
    onExit: () -> Unit,
    onQuit: () -> Unit,
    onHide: () -> Unit,
    onPocketInteract: () -> Unit,
) {
    // The State object is kept as well as its value, so MobileHomeHeaderContent can be handed
    // uiState and read it on its own. state is the snapshot the rest of this composition uses.
    val uiState = viewModel.uiState.collectAsState()
    val state = uiState.value
    // Held in App, outside ThemedContent's key, so a language change doesn't close an open
    // settings panel.
    val showSettings = remember { mutableStateOf(false) }
    ThemedContent(state) {
        val hazeState = remember { HazeState() }
        // Back is intercepted only while the panel is shown, and then it only closes the panel.
        BackHandlerCompat(enabled = showSettings.value) { showSettings.value = false }
        // This runs during composition. Resetting the flag here means onPocketInteract fires once
        // each time the flag is set, not on every recomposition.
        if (showSettings.value && state.pocketMode) {
            // Pocket mode has no room for the panel: settings open in their own window.
            showSettings.value = false
            onPocketInteract()
        }
        Surface(
            modifier = Modifier.fillMaxSize(),
            shape = if (state.useSystemTitleBar) RectangleShape else MaterialTheme.shapes.large,
        ) {
            Column(Modifier.fillMaxSize()) {
                // The drawn title bar takes the place of the system one, and its buttons call
                // onMinimize and onExit directly.
                if (!state.useSystemTitleBar) TitleBar(onMinimize, onExit)
                if (state.pocketMode) {
                    // The header is built from the platform, hazeState, the live uiState and the
                    // panel flag, then drawn by invoking it.
                    MobileHomeHeaderContent(getPlatform(), hazeState, uiState, showSettings)()
                    Row(
                        modifier = Modifier.fillMaxSize().padding(horizontal = 16.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // weight(1f) gives the centre panel all the width left after the 260 dp
                        // card. Example: a 700 dp row with 16 dp padding on each side leaves 700 −
                        // 32 − 260 = 408 dp for the panel.
                        CenterPanel(state, viewModel, Modifier.weight(1f).fillMaxHeight())
                        ConnectionCard(state, viewModel, Modifier.width(260.dp))
                    }
                } else {
                    Row(
                        modifier = Modifier.fillMaxWidth().padding(start = 24.dp, end = 12.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Text(
                            text = stringResource(Res.string.appName),
                            style = MaterialTheme.typography.headlineSmall,
                            fontWeight = FontWeight.Bold,
                            modifier = Modifier.weight(1f),
                        )
                        // This only sets the flag; the panel itself appears through the
                        // AnimatedVisibility further down.
                        IconButton(onClick = { showSettings.value = true }) {
                            Icon(Icons.Filled.Settings, contentDescription = stringResource(Res.string.settingsOpen))
                        }
                    }
                    // weight(1f) lets the centre panel take the height left after the title row,
                    // the card and any progress text.
                    CenterPanel(state, viewModel, Modifier.fillMaxWidth().weight(1f))
                    ConnectionCard(state, viewModel, Modifier.fillMaxWidth().padding(24.dp))
                }
                // The progress line takes no space while progressText is empty.
                if (state.progressText.isNotEmpty()) {
                    Text(
                        text = state.progressText,
                        style = MaterialTheme.typography.labelSmall,
                        modifier = Modifier.padding(8.dp),
                    )
                }
            }
            // Surface lays its children out in a box, so content declared after the Column is
            // drawn over it. Passing this hands the AnimatedVisibilityScope on to the settings
            // content.
            AnimatedVisibility(showSettings.value && !state.pocketMode) {
                AnimatedSettingsContent(viewModel, showSettings)(this)
            }
            val snackbarHostState = remember { SnackbarHostState() }
            // Keyed on viewModel, the loop restarts only if a different view model is passed in.
            // showSnackbar suspends until the current snackbar is gone, so messages appear one at
            // a time in the order they are received.
            LaunchedEffect(viewModel) {
                for (message in viewModel.snackbarMessages) snackbarHostState.showSnackbar(message)
            }
            // A full-size box pins the host to the bottom centre, over everything drawn before it.
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.BottomCenter) { SnackbarHost(snackbarHostState) }
            // Declared last so it sits on top. The dialog appears when updateInfo is set and
            // disappears when it is cleared.
            if (state.updateInfo != null) AppUpdateDialog(state, viewModel)
        }
    }
}

/**
 * Right-aligned 32 dp buttons with 18 dp icons, used only when the system title bar is off.
 */
@Composable
private fun TitleBar(onMinimize: () -> Unit, onExit: () -> Unit) {
    Row(Modifier.fillMaxWidth().padding(4.dp), horizontalArrangement = Arrangement.End) {
        IconButton(onClick = onMinimize, modifier = Modifier.size(32.dp)) {
            Icon(
                imageVector = Icons.Filled.Minimize,
                contentDescription = stringResource(Res.string.minimize),
                modifier = Modifier.size(18.dp),
            )
        }
        IconButton(onClick = onExit, modifier = Modifier.size(32.dp)) {
            Icon(
                imageVector = Icons.Filled.Close,
                contentDescription = stringResource(Res.string.close),
                modifier = Modifier.size(18.dp),
            )
        }
    }
}

/**
 * streamState is split into the two flags the box content takes, while state and viewModel are
 * passed whole.
 */
@Composable
private fun CenterPanel(state: AppUiState, viewModel: MainViewModel, modifier: Modifier) {
    Column(modifier, horizontalAlignment = Alignment.CenterHorizontally) {
        // weight(1f) gives the box the height left above the error surface.
        BoxWithConstraints(Modifier.fillMaxWidth().weight(1f)) {
            CenterPanelBoxContent(
                isRunning = state.streamState == StreamState.Streaming,
                isConnecting = state.streamState == StreamState.Connecting,
                audioLevel = state.metrics.audioLevel,
                state = state,
                viewModel = viewModel,
            )
        }
        // The error surface animates in below while errorMessage is set and takes no space
        // otherwise.
        AnimatedVisibility(state.errorMessage != null) { MainControlCardErrorSurface(state)(this) }
    }
}

/** This PC's address for the phone, the port, and the error of the last start. */
@Composable
private fun ConnectionCard(state: AppUiState, viewModel: MainViewModel, modifier: Modifier) {
    Card(modifier, colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceContainerHigh)) {
        Column(Modifier.padding(16.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The label is formatted with an empty argument, and CurrentIpText draws the
                // address next to it.
                Text(stringResource(Res.string.currentIpLabel).format(""), style = MaterialTheme.typography.labelMedium)
                // remember computes the address once while the card stays in composition. A
                // network change shows only after the card is rebuilt, for example by a language
                // change.
                CurrentIpText(remember { localIpAddress() })()
            }
            Spacer(Modifier.size(8.dp))
            // Connection settings are shown only while idle or after an error, and hidden while
            // connecting or streaming.
            AnimatedVisibility(state.streamState == StreamState.Idle || state.streamState == StreamState.Error) {
                ConnectionConfigCardVisibilityContent(false, state, viewModel)(this)
            }
            // errorMessage is read here as well as by the centre panel, so the last start's error
            // appears in both places.
            AnimatedVisibility(state.errorMessage != null) { StatusCardErrorContent(state.errorMessage) }
        }
    }
}

/** The first IPv4 address of an interface that is up and not loopback; 127.0.0.1 without one. */
fun localIpAddress(): String = runCatching {
    // runCatching turns any failure into the fallback: an error while listing interfaces, or
    // first() finding no IPv4 address. An up interface that holds both an IPv6 and an IPv4 address
    // yields the IPv4 one. When several interfaces qualify, their enumeration order decides.
    NetworkInterface.getNetworkInterfaces().toList().filter { it.isUp && !it.isLoopback }
        .flatMap { it.inetAddresses.toList() }.first { it is Inet4Address }.hostAddress
}.getOrDefault("127.0.0.1")

/** Header of the compact (pocket) screen: the name, the stream status and the settings button. */
@Composable
fun MobileHeaderSection(
    platform: Platform,
    state: AppUiState,
    onSettingsClick: () -> Unit,
    cardOpacity: Float,
    hazeState: HazeState,
) {
    // cardOpacity is applied only to the container colour's alpha, so the text stays fully opaque.
    Surface(
        color = MaterialTheme.colorScheme.surfaceContainer.copy(alpha = cardOpacity),
        modifier = Modifier.fillMaxWidth(),
    ) {
        Row(Modifier.padding(horizontal = 16.dp, vertical = 4.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                Text(
                    text = stringResource(Res.string.appName),
                    style = MaterialTheme.typography.titleMedium,
                    fontWeight = FontWeight.Bold,
                )
                // Idle and Error both fall through to the start hint. The status and the platform
                // name are joined by a middle dot.
                Text(
                    when (state.streamState) {
                        StreamState.Streaming -> stringResource(Res.string.statusStreaming)
                        StreamState.Connecting -> stringResource(Res.string.statusConnecting)
                        else -> stringResource(Res.string.clickToStart)
                    } + " · " + platform.name,
                    style = MaterialTheme.typography.labelSmall,
                )
            }
            IconButton(onClick = onSettingsClick) {
                Icon(Icons.Filled.Settings, contentDescription = stringResource(Res.string.settingsOpen))
            }
        }
    }
}

/** The update offer with its download progress; Cancel closes it. */
@Composable
fun AppUpdateDialog(state: AppUiState, viewModel: MainViewModel) {
    // Draws nothing when no update is offered.
    val info = state.updateInfo ?: return
    // All three flags come from one download state, so at most one of them is true.
    val isDownloading = state.updateDownloadState == UpdateDownloadState.Downloading
    val isInstalling = state.updateDownloadState == UpdateDownloadState.Installing
    val isFailed = state.updateDownloadState == UpdateDownloadState.Failed
    // Tapping outside closes the dialog only while no download or install is running. The same
    // flags are passed to the content and to both buttons.
    AlertDialog(
        onDismissRequest = { if (!isDownloading && !isInstalling) viewModel.dismissUpdateDialog() },
        title = { Text(stringResource(Res.string.updateTitle)) },
        text = {
            AppUpdateStatusContent(
                isFailed = isFailed,
                updateError = state.updateErrorMessage,
                isInstalling = isInstalling,
                isDownloading = isDownloading,
                downloadProgress = state.updateDownloadProgress,
                downloadedBytes = state.updateDownloadedBytes,
                totalBytes = state.updateTotalBytes,
                updateInfo = info,
                useMirrorDownload = state.useMirrorDownload,
            )
        },
        confirmButton = {
            AppUpdateActions(
                isFailed = isFailed,
                viewModel = viewModel,
                isDownloading = isDownloading,
                isInstalling = isInstalling,
            )
        },
        dismissButton = {
            AppUpdateDismissAction(isDownloading = isDownloading, isInstalling = isInstalling, viewModel = viewModel)
        },
    )
}
