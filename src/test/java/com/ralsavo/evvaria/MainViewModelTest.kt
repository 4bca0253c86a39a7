/*
 * Exercises MainViewModel against real preferences, the real audio server and the Logger file.
 * Before each test the preferences node named by evvaria.prefs is removed and rewritten with
 * update checks off and a fresh free port, so every model starts from known settings. A second
 * model built on the same preferences acts as a restart. Many effects arrive asynchronously, so
 * tests poll with waitFor or receive from the snackbar channel instead of checking right after a
 * call.
 */
package com.ralsavo.evvaria

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.ImageComposeScene
import evvaria.composeapp.generated.resources.Res
import evvaria.composeapp.generated.resources.isLatestVersion
import evvaria.composeapp.generated.resources.trayExit
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.jetbrains.compose.resources.getString
import java.net.ServerSocket
import java.util.prefs.Preferences
import kotlin.test.AfterTest
import kotlin.test.BeforeTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue

class MainViewModelTest {
    /**
     * Every model made here is kept so stopStreams can stop its server after the test.
     */
    private val models = mutableListOf<MainViewModel>()

    private fun newModel() = MainViewModel().also { models += it }

    /**
     * Polls every 20 ms for up to 5 s. The condition is then asserted once more, so a timeout
     * fails the test rather than passing silently.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!condition() && System.currentTimeMillis() < end) Thread.sleep(20)
        assertTrue(condition())
    }

    @BeforeTest
    fun clearSettings() {
        // removeNode drops every saved key for the app before the two saves recreate them.
        Preferences.userRoot().node(System.getProperty("evvaria.prefs")).removeNode()
        SettingsStore.save(
            key = MainViewModel.SETTINGS_KEY,
            serializer = SettingsUiState.serializer(),
            value = SettingsUiState(autoCheckUpdate = false),
        )
        // A free port keeps a started stream from clashing with other tests or a running app.
        val port = ServerSocket(0).use { it.localPort }
        SettingsStore.save(
            key = AudioStreamViewModel.AUDIO_KEY,
            serializer = AudioStreamUiState.serializer(),
            value = AudioStreamUiState(port = port.toString()),
        )
    }

    @AfterTest
    fun stopStreams() = runBlocking { models.forEach { it.audioStreamViewModel.stopAndWait() } }

    @Test
    fun closeRequestAsksUntilAChoiceIsRemembered() {
        var exits = 0
        var hides = 0
        val model = newModel()
        // With no remembered choice, a close request only shows the dialog and calls neither
        // callback.
        model.handleCloseRequest({ exits++ }) { hides++ }
        assertTrue(model.settingsState.value.showCloseConfirmDialog)
        assertEquals(0, exits + hides)

        // remember = false applies Minimize once, and the next request asks again.
        model.confirmCloseAction(CloseAction.Minimize, remember = false, exitApp = { exits++ }) { hides++ }
        assertEquals(1, hides)
        assertFalse(model.settingsState.value.showCloseConfirmDialog)
        model.handleCloseRequest({ exits++ }) { hides++ }
        assertTrue(model.settingsState.value.showCloseConfirmDialog, "a choice not remembered asks again")

        // remember = true is saved, so the next model reads it and exits at once. That gives exits
        // = 2 and leaves hides at 1 from the first Minimize.
        model.confirmCloseAction(CloseAction.Exit, remember = true, exitApp = { exits++ }) { hides++ }
        assertEquals(1, exits)
        // After a restart the remembered choice applies at once.
        newModel().handleCloseRequest({ exits++ }) { hides++ }
        assertEquals(2, exits)
        assertEquals(1, hides)
    }

    @Test
    fun rememberedMinimizeHidesAndUnticking() {
        var hides = 0
        val model = newModel()
        // The confirm hides once and the remembered request hides again, for 2. Once unticked, the
        // request shows the dialog instead, so the count stays 2.
        model.confirmCloseAction(CloseAction.Minimize, remember = true, exitApp = {}) { hides++ }
        model.handleCloseRequest({}) { hides++ }
        assertEquals(2, hides)
        model.setRememberCloseAction(false)
        model.handleCloseRequest({}) { hides++ }
        assertEquals(2, hides)
        assertTrue(model.settingsState.value.showCloseConfirmDialog)
    }

    @Test
    fun trayToggleStartsAndStopsTheStream() {
        val model = newModel()
        // From Idle the toggle starts the server. No phone connects, so the state stops at
        // Connecting, and the second toggle returns it to Idle.
        model.toggleStream()
        waitFor { model.uiState.value.streamState == StreamState.Connecting }
        model.toggleStream()
        waitFor { model.uiState.value.streamState == StreamState.Idle }
    }

    @Test
    fun autoStartStartsTheStreamAtLaunchOnlyWhenOn() {
        // The 300 ms sleep gives a launch-time start time to show before Idle is asserted. Then
        // autoStart is saved, and a new model must reach Connecting by itself.
        assertEquals(StreamState.Idle, newModel().let { Thread.sleep(300); it.uiState.value.streamState })
        SettingsStore.save(
            key = MainViewModel.SETTINGS_KEY,
            serializer = SettingsUiState.serializer(),
            value = SettingsUiState(autoStart = true, autoCheckUpdate = false),
        )
        val model = newModel()
        waitFor { model.uiState.value.streamState == StreamState.Connecting }
    }

    @Test
    fun settingsLastAcrossRestartsAndReachTheUiState() {
        val model = newModel()
        model.setThemeMode(ThemeMode.Dark)
        model.setSeedColor(0xFF00FF00)
        model.setPaletteStyle(com.ralsavo.evvaria.theme.PaletteStyle.Vibrant)
        model.setVisualizerStyle(VisualizerStyle.Wave)
        model.setPocketMode(true)
        model.setTransportProtocol(TransportProtocol.Both)
        model.setEqualizerConfig(EqualizerConfig(enabled = true, gains = equalizerPresets[1].second))
        // Waits until both the first and the last setting appear in the ui state before the
        // restart reads the preferences.
        waitFor { model.uiState.value.themeMode == ThemeMode.Dark && model.uiState.value.equalizerConfig.enabled }
        val restarted = newModel()
        waitFor { restarted.uiState.value.themeMode == ThemeMode.Dark }
        val state = restarted.uiState.value
        assertEquals(ThemeMode.Dark, state.themeMode)
        assertEquals(0xFF00FF00, state.seedColor)
        assertEquals(com.ralsavo.evvaria.theme.PaletteStyle.Vibrant, state.paletteStyle)
        assertEquals(VisualizerStyle.Wave, state.visualizerStyle)
        assertTrue(state.pocketMode)
        assertEquals(TransportProtocol.Both, state.transportProtocol)
        assertEquals(equalizerPresets[1].second, state.equalizerConfig.gains)
    }

    @Test
    fun languageSwitchesTheStrings() = runBlocking {
        val model = newModel()
        // The same resource key must resolve to a different string after each language switch.
        model.setLanguage(AppLanguage.Chinese)
        assertEquals("退出", getString(Res.string.trayExit))
        model.setLanguage(AppLanguage.English)
        assertEquals("Exit", getString(Res.string.trayExit))
    }

    @Test
    fun snackbarMessagesGivenAtOnceAreAllKeptInOrder() = runBlocking {
        val model = newModel()
        // snackbarMessages is received from, so two messages sent back to back are both kept, in
        // order.
        model.showSnackbar("Mirror key refused: KEY INVALID")
        model.showSnackbar("New version 9.9.9 available")
        assertEquals("Mirror key refused: KEY INVALID", model.snackbarMessages.receive())
        assertEquals("New version 9.9.9 available", model.snackbarMessages.receive())
        // An update-check result is still shown after later settings changes reach the combiner.
        model.updateManager.checkResult.value = UpdateCheckResult.NoUpdate
        model.setThemeMode(ThemeMode.Dark)
        waitFor { model.uiState.value.themeMode == ThemeMode.Dark }
        // The expected text is the localized isLatestVersion string, waited for at most 5 s.
        assertEquals(getString(Res.string.isLatestVersion), withTimeout(5000) { model.snackbarMessages.receive() })
    }

    @Test
    fun settingsChipsFromTheJavaItemContentsCompose() {
        val model = newModel()
        val state = mutableStateOf(model.uiState.value)
        // Composes the theme chips and SettingsContent in an off-screen 900 × 3000 scene. The item
        // content is cast to the lambda type that LazyRow's items expects, and the test passes if
        // rendering throws nothing.
        val scene = ImageComposeScene(width = 900, height = 3000) {
            Column {
                LazyRow {
                    items(
                        count = ThemeMode.entries.size,
                        itemContent = ThemeModeItemContent(ThemeMode.entries, model, state)
                            as @Composable LazyItemScope.(Int) -> Unit,
                    )
                }
                SettingsContent(state, model) {}
            }
        }
        scene.render()
        scene.close()
    }

    @Test
    fun audioConfigChangesBumpTheRevisionOthersDoNot() {
        val model = newModel()
        val audio = model.audioStreamViewModel.uiState
        // Each of the two audio setters raises the revision by one, to 2. setPort leaves it
        // unchanged.
        model.setSampleRate(SampleRate.Rate16000)
        model.setChannelCount(ChannelCount.Stereo)
        assertEquals(2, audio.value.audioConfigRevision)
        model.setPort("7000")
        assertEquals(2, audio.value.audioConfigRevision)
    }

    @Test
    fun streamingNotificationFollowsTheSetting() {
        val model = newModel()
        val audio = model.audioStreamViewModel.uiState
        // Only log text past the offset counts, so earlier lines in the shared log file are
        // ignored.
        fun logSince(offset: Int) = Logger.logFile.readText().substring(offset)
        val start = Logger.logFile.readText().length
        // Writing the audio state directly mimics the stream starting. The model reacts by logging
        // a "Notification:" line.
        audio.value = audio.value.copy(streamState = StreamState.Streaming)
        waitFor { logSince(start).contains("Notification:") }
        model.setEnableStreamingNotification(false)
        val before = Logger.logFile.readText().length
        audio.value = audio.value.copy(streamState = StreamState.Idle)
        // With the setting off, a stop must log no notification within 300 ms.
        Thread.sleep(300)
        assertFalse(logSince(before).contains("Notification:"))
    }
}
