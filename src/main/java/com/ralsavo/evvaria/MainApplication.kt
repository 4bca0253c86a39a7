/*
 * Builds the desktop app's root composable, where one view model's UI state drives a tray menu, a
 * main window and optional close-confirm, settings and floating-mic windows. The visibility and
 * settings flags live in remembered mutable state and are passed down as State objects, so child
 * content can read and flip them. The tray and the close paths share one exitApp lambda, which
 * blocks until cleanup finishes and then ends the process. The main window's size follows pocket
 * mode, and the window is rebuilt whenever the title bar setting changes.
 */
package com.ralsavo.evvaria

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.ApplicationScope
import androidx.compose.ui.window.Window
import androidx.compose.ui.window.WindowPosition
import androidx.compose.ui.window.rememberWindowState
import org.jetbrains.compose.resources.painterResource
import org.jetbrains.compose.resources.stringResource
import com.kdroid.composetray.tray.api.Tray
import kotlinx.coroutines.runBlocking
import kotlin.system.exitProcess
import evvaria.composeapp.generated.resources.Res
import evvaria.composeapp.generated.resources.app_icon
import evvaria.composeapp.generated.resources.appName
import evvaria.composeapp.generated.resources.closeConfirmTitle
import evvaria.composeapp.generated.resources.settingsTitle

internal object MainApplication {
    /**
     * The ApplicationScope receiver lets this lambda emit several top-level Tray and Window
     * elements side by side.
     */
    val content: @Composable ApplicationScope.() -> Unit = {
        val viewModel = remember { MainViewModel() }
        val isVisibleState = remember { mutableStateOf(true) }
        var isVisible by isVisibleState
        val showSettingsWindowState = remember { mutableStateOf(false) }
        var showSettingsWindow by showSettingsWindowState
        
        val exitApp: () -> Unit = remember { { runBlocking { exitAppCleanup() }; exitProcess(0) } }
        
        val uiStateState = viewModel.uiState.collectAsState()
        val uiState by uiStateState
        val isStreaming = uiState.streamState == StreamState.Streaming || uiState.streamState == StreamState.Connecting

        val icon = painterResource(Res.drawable.app_icon)
        Tray(
            icon = Res.drawable.app_icon,
            tooltip = stringResource(Res.string.appName),
        ) {
            // Menu labels are resolved synchronously because the tray menu builder is not composable
            Item(
                if (isVisible) runBlocking { trayHideLabel() } else runBlocking { trayShowLabel() },
            ) {
                // Setting this to false removes the main window from composition while the tray
                // stays, so the app keeps running hidden.
                isVisible = !isVisible
            }
            Item(
                if (isStreaming) runBlocking { trayStopLabel() } else runBlocking { trayStartLabel() },
            ) {
                // The label above shows Stop for both Streaming and Connecting, so a connection
                // still in progress can be stopped too.
                viewModel.toggleStream()
            }
            Item(
                runBlocking { trayExitLabel() },
            ) {
                // exitApp waits for exitAppCleanup through runBlocking before calling
                // exitProcess(0), so cleanup finishes before the JVM ends.
                exitApp()
            }
        }

        val windowWidth = if (uiState.pocketMode) 650.dp else 850.dp
        val windowHeight = if (uiState.pocketMode) 300.dp else 650.dp
        
        val windowState = rememberWindowState(
            position = WindowPosition(Alignment.Center),
            width = windowWidth,
            height = windowHeight
        )

        val pocketMode = uiState.pocketMode

        LaunchedEffect(pocketMode) {
            // rememberWindowState uses its initial size only once, so this effect applies the new
            // size whenever pocketMode flips: 850x650 dp normally and 650x300 dp in pocket mode.
            windowState.size = DpSize(windowWidth, windowHeight)
        }

        if (isVisible) {
            // Recreate the window when the title bar mode changes
            key(uiState.useSystemTitleBar) {
                // Remembering this keyed on viewModel keeps the same callback across
                // recompositions; handleCloseRequest receives both exitApp and a hide lambda and
                // chooses between them.
                val onCloseRequest = remember(viewModel) {
                    {
                        viewModel.handleCloseRequest(exitApp) { isVisible = false }
                    }
                }
                // Without the system title bar the window is undecorated and transparent, and
                // these flags are fixed once the window exists, hence the key above.
                Window(
                    onCloseRequest = onCloseRequest,
                    state = windowState,
                    title = stringResource(Res.string.appName),
                    icon = icon,
                    undecorated = !uiState.useSystemTitleBar,
                    transparent = !uiState.useSystemTitleBar,
                    resizable = false
                ) {
                    // Passing State objects rather than values lets the content read current
                    // values and write isVisible and showSettingsWindow.
                    MainWindowContent(
                        uiState = uiStateState,
                        viewModel = viewModel,
                        windowState = windowState,
                        exitApp = exitApp,
                        isVisible = isVisibleState,
                        showSettingsWindow = showSettingsWindowState
                    ).invoke(this)
                }
            }
        }
        
        if (uiState.showCloseConfirmDialog) {
            // This state is remembered only while the dialog branch is composed, so each new
            // dialog opens centered again.
            val closeConfirmState = rememberWindowState(
                position = WindowPosition(Alignment.Center),
                width = 500.dp,
                height = 250.dp
            )
            
            // Clearing the flag in view model state drops this branch on the next recomposition,
            // which closes the window.
            val onCloseDialog = remember(viewModel) {
                { viewModel.setShowCloseConfirmDialog(false) }
            }
            Window(
                onCloseRequest = onCloseDialog,
                state = closeConfirmState,
                title = stringResource(Res.string.closeConfirmTitle),
                icon = icon,
                undecorated = true,
                transparent = true,
                resizable = false
            ) {
                CloseConfirmWindowContent(uiStateState, viewModel, exitApp, isVisibleState)(this)
            }
        }

        if (showSettingsWindow && uiState.pocketMode) {
            // The separate settings window opens only when both showSettingsWindow and pocketMode
            // are true.
            val settingsWindowState = rememberWindowState(
                position = WindowPosition(Alignment.Center),
                width = 800.dp,
                height = 600.dp
            )
            
            // Clearing the flag removes this window from composition.
            val onCloseSettings = remember { { showSettingsWindow = false } }
            Window(
                onCloseRequest = onCloseSettings,
                state = settingsWindowState,
                title = stringResource(Res.string.settingsTitle),
                icon = icon
            ) {
                SettingsWindowContent(uiStateState, viewModel, showSettingsWindowState)(this)
            }
        }

        if (uiState.floatingWindowEnabled) {
            // This window is shown whenever the floating window option is on, whether or not the
            // main window is visible.
            FloatingMicWindowContainer(viewModel)
        }
    }
}
