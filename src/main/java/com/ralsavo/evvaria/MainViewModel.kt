/*
 * Holds the program's shared view-model state and routes the UI's actions to the audio stream, the
 * settings store and the update manager. All work runs on one scope on the Default dispatcher. In
 * init it registers itself as the companion's current instance, applies the stored language and
 * launches collectors. Those collectors merge audio, settings, plugin and update states into
 * uiState, copy discovery, progress and update-check results into it, and raise stream
 * notifications. Each settings setter goes through updateSettings, which writes the whole settings
 * object back to SettingsStore. Closing runs handleCloseRequest first and, when the dialog is
 * shown, confirmCloseAction.
 */
package com.ralsavo.evvaria

import com.ralsavo.evvaria.theme.PaletteStyle
import evvaria.composeapp.generated.resources.Res
import evvaria.composeapp.generated.resources.mirrorCdkInvalid
import evvaria.composeapp.generated.resources.notificationStreamingStarted
import evvaria.composeapp.generated.resources.notificationStreamingStopped
import evvaria.composeapp.generated.resources.trayExit
import evvaria.composeapp.generated.resources.trayHide
import evvaria.composeapp.generated.resources.trayShow
import evvaria.composeapp.generated.resources.trayStart
import evvaria.composeapp.generated.resources.trayStop
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.flow.updateAndGet
import kotlinx.coroutines.launch
import org.jetbrains.compose.resources.getString
import java.awt.SystemTray
import java.awt.TrayIcon
import java.util.Locale

/** Owns the UI state of every window and the settings, audio, plugin and update states behind it. */
class MainViewModel {
    /**
     * The SupervisorJob keeps one failing collector from cancelling the others launched on this
     * scope.
     */
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    /**
     * Public and mutable because collector classes such as ProgressTextCollector write into it
     * directly with update.
     */
    val _uiState = MutableStateFlow(AppUiState())
    val uiState: StateFlow<AppUiState> = _uiState.asStateFlow()
    val audioStreamViewModel = AudioStreamViewModel(scope)
    val settingsState = MutableStateFlow(
        SettingsStore.load(SETTINGS_KEY, SettingsUiState.serializer(), SettingsUiState())
    )
    val pluginState = MutableStateFlow(PluginUiState())
    /**
     * With an unlimited buffer trySend never fails for lack of room, so messages wait until the
     * window takes them.
     */
    val snackbarMessages = Channel<String>(Channel.UNLIMITED)
    /**
     * A refusal such as a bad key is shown as a snackbar, with the mirror's text filling the
     * resource's placeholder.
     */
    val updateManager = UpdateManager(
        scope = scope,
        onMirrorRefused = { showSnackbar(getString(Res.string.mirrorCdkInvalid).format(it)) },
    )
    var autoStartChecked = false

    init {
        // Set first so exitAppCleanup can reach this instance; if a second one is built, the later
        // one replaces it.
        current = this
        // Applied before anything launches, so every getString call below resolves in the stored
        // language.
        applyLanguage(settingsState.value.language)
        // combine waits until all three audio flows have emitted, then re-emits the mapped value
        // whenever any of them changes.
        val audioData = combine(
            audioStreamViewModel.uiState,
            audioStreamViewModel.metrics,
            audioStreamViewModel.metricsHistory,
            MainViewModelAudioDataFlowMapper()::invoke,
        )
        val combiner = MainViewModelSetupStateObserversCombiner(this)
        scope.launch {
            // Any change to audio, settings, plugin or update state re-runs the combiner, and its
            // result goes to the collector.
            combine(audioData, settingsState, pluginState, updateManager.state) { a, s, p, u -> combiner(a, s, p, u) }
                .collect(MainViewModelSetupStateObserversCollector(this@MainViewModel))
        }
        scope.launch { audioStreamViewModel.discoveredServers.collect(DiscoveredServersCollector(this@MainViewModel)) }
        scope.launch { audioStreamViewModel.isDiscovering.collect(DiscoveringCollector(this@MainViewModel)) }
        scope.launch { VirtualAudioDeviceManager.progressText.collect(ProgressTextCollector(this@MainViewModel)) }
        scope.launch { updateManager.checkResult.collect(UpdateCheckResultCollector(this@MainViewModel)) }
        // distinctUntilChanged keeps edits such as port changes, which also update uiState, from
        // re-running the notification logic.
        scope.launch {
            audioStreamViewModel.uiState.map { it.streamState }.distinctUntilChanged().collect(::onStreamStateChanged)
        }
        // A non-manual check never sets checkResult, so an automatic check shows no snackbar; it
        // only fills the update state when a newer version exists.
        if (settingsState.value.autoCheckUpdate) updateManager.check(settingsState.value, manual = false)
    }

    /**
     * Starts false, so the first Idle emission returns early without a notification.
     */
    private var wasStreaming = false

    /** Tells the user through a desktop notification when a stream starts or ends, if enabled. */
    private suspend fun onStreamStateChanged(state: StreamState) {
        val streaming = state == StreamState.Streaming
        // Only entering or leaving Streaming counts: Connecting then Streaming then an error gives
        // one started and one stopped message, while Idle to Connecting gives none.
        if (streaming == wasStreaming) return
        wasStreaming = streaming
        // wasStreaming is updated even when notifications are off, so turning them on later raises
        // no stale message.
        if (!settingsState.value.enableStreamingNotification) return
        val text = getString(
            if (streaming) Res.string.notificationStreamingStarted else Res.string.notificationStreamingStopped
        )
        Logger.i("MainViewModel", "Notification: $text")
        if (SystemTray.isSupported()) {
            // Only the first tray icon is used; without one, the message is logged and not shown.
            SystemTray.getSystemTray().trayIcons.firstOrNull()
                ?.displayMessage("Evvaria", text, TrayIcon.MessageType.INFO)
        }
    }

    private fun updateSettings(transform: (SettingsUiState) -> SettingsUiState) {
        // updateAndGet applies the transform atomically and returns that exact result, so the
        // value saved matches the value published.
        val next = settingsState.updateAndGet(transform)
        SettingsStore.save(SETTINGS_KEY, SettingsUiState.serializer(), next)
    }

    // Stream
    fun startStream() = audioStreamViewModel.startStream()
    fun stopStream() = audioStreamViewModel.stopStream()
    fun toggleStream() {
        val active = listOf(StreamState.Streaming, StreamState.Connecting)
        // Connecting counts as active, so a toggle during connection stops the attempt rather than
        // starting a second one; any other state starts.
        if (audioStreamViewModel.uiState.value.streamState in active) stopStream() else startStream()
    }
    fun setPort(port: String) = audioStreamViewModel.update { it.copy(port = port) }
    fun setIp(ip: String) = audioStreamViewModel.update { it.copy(ipAddress = ip) }
    fun setTransportProtocol(protocol: TransportProtocol) =
        audioStreamViewModel.update { it.copy(transportProtocol = protocol) }
    fun setSampleRate(rate: SampleRate) = audioStreamViewModel.updateAudioConfig { it.copy(sampleRate = rate) }
    fun setChannelCount(count: ChannelCount) = audioStreamViewModel.updateAudioConfig { it.copy(channelCount = count) }
    fun setAudioFormat(format: AudioFormat) = audioStreamViewModel.updateAudioConfig { it.copy(audioFormat = format) }
    fun setAutoConfig(enabled: Boolean) = audioStreamViewModel.updateAudioConfig { it.copy(isAutoConfig = enabled) }
    fun setAndroidAudioSource(name: String) =
        audioStreamViewModel.updateAudioConfig { it.copy(androidAudioSourceName = name) }
    fun setEqualizerConfig(config: EqualizerConfig) = audioStreamViewModel.update { it.copy(equalizerConfig = config) }

    // Appearance and general settings
    fun setThemeMode(mode: ThemeMode) = updateSettings { it.copy(themeMode = mode) }
    fun setSeedColor(color: Long) = updateSettings { it.copy(seedColor = color) }
    fun setUseDynamicColor(enabled: Boolean) = updateSettings { it.copy(useDynamicColor = enabled) }
    fun setOledPureBlack(enabled: Boolean) = updateSettings { it.copy(oledPureBlack = enabled) }
    fun setPaletteStyle(style: PaletteStyle) = updateSettings { it.copy(paletteStyle = style) }
    fun setUseExpressiveShapes(enabled: Boolean) = updateSettings { it.copy(useExpressiveShapes = enabled) }
    fun setVisualizerStyle(style: VisualizerStyle) = updateSettings { it.copy(visualizerStyle = style) }
    fun setLanguage(language: AppLanguage) {
        // The locale changes before the save, so strings looked up from here on already use the
        // new language.
        applyLanguage(language)
        updateSettings { it.copy(language = language) }
    }
    fun setEnableStreamingNotification(enabled: Boolean) =
        updateSettings { it.copy(enableStreamingNotification = enabled) }
    fun setAutoStart(enabled: Boolean) = updateSettings { it.copy(autoStart = enabled) }
    fun setPocketMode(enabled: Boolean) = updateSettings { it.copy(pocketMode = enabled) }
    fun setFloatingWindowEnabled(enabled: Boolean) = updateSettings { it.copy(floatingWindowEnabled = enabled) }
    fun setUseSystemTitleBar(enabled: Boolean) = updateSettings { it.copy(useSystemTitleBar = enabled) }
    fun setAutoCheckUpdate(enabled: Boolean) = updateSettings { it.copy(autoCheckUpdate = enabled) }
    fun setUseMirrorDownload(enabled: Boolean) = updateSettings { it.copy(useMirrorDownload = enabled) }
    /**
     * Trimming and closing the dialog in one update keeps this to a single save.
     */
    fun setMirrorCdk(cdk: String) = updateSettings { it.copy(mirrorCdk = cdk.trim(), showMirrorCdkDialog = false) }
    fun setShowMirrorCdkDialog(show: Boolean) = updateSettings { it.copy(showMirrorCdkDialog = show) }
    /** Queues the message; the main window shows each in turn, in the order given. */
    fun showSnackbar(message: String?) {
        // A null message is dropped silently.
        if (message != null) snackbarMessages.trySend(message)
    }

    // Close request
    fun setShowCloseConfirmDialog(show: Boolean) = updateSettings { it.copy(showCloseConfirmDialog = show) }
    fun setRememberCloseAction(remember: Boolean) = updateSettings { it.copy(rememberCloseAction = remember) }

    /** Applies the remembered close choice, or asks through the close-confirm window. */
    fun handleCloseRequest(exitApp: () -> Unit, onHide: () -> Unit) {
        val settings = settingsState.value
        // Without remember the stored closeAction is ignored: rememberCloseAction false with
        // closeAction Exit still opens the dialog.
        when (if (settings.rememberCloseAction) settings.closeAction else CloseAction.None) {
            CloseAction.Minimize -> onHide()
            CloseAction.Exit -> exitApp()
            CloseAction.None -> setShowCloseConfirmDialog(true)
        }
    }

    /** Closes the dialog and runs the choice; it is kept for later closes when remember is set. */
    fun confirmCloseAction(action: CloseAction, remember: Boolean, exitApp: () -> Unit, onHide: () -> Unit) {
        // When remember is false, closeAction goes back to None so an earlier remembered choice
        // cannot apply again.
        updateSettings {
            it.copy(
                showCloseConfirmDialog = false,
                rememberCloseAction = remember,
                closeAction = if (remember) action else CloseAction.None,
            )
        }
        // Every action but Exit hides the window, None included.
        if (action == CloseAction.Exit) exitApp() else onHide()
    }

    // Updates and about
    fun checkUpdateManual() = updateManager.check(settingsState.value, manual = true)
    fun downloadAndInstallUpdate() = updateManager.downloadAndInstall(settingsState.value.useMirrorDownload)
    fun openGitHubRelease() = updateManager.openRelease()
    fun dismissUpdateDialog() = updateManager.dismiss()
    fun exportLog(onResult: (String?) -> Unit) {
        // onResult runs on this scope's Default thread, not the UI thread, and gets null when
        // Logger.export returns null.
        scope.launch { onResult(Logger.export()?.absolutePath) }
    }

    companion object {
        /**
         * The preferences key under which the settings JSON is stored.
         */
        const val SETTINGS_KEY = "settings"
        /** The running view model, for the exit cleanup that the tray and close paths call. */
        @Volatile var current: MainViewModel? = null

        /** Sets the default locale that getString and stringResource read; System keeps the start locale. */
        private val startLocale: Locale = Locale.getDefault()
        fun applyLanguage(language: AppLanguage) {
            // startLocale is captured when the companion is first used, which happens no later
            // than init's own applyLanguage call and so before any setDefault.
            Locale.setDefault(if (language.tag.isEmpty()) startLocale else Locale.forLanguageTag(language.tag))
        }
    }
}

/** Stops the stream and gives the system its previous default microphone back. */
suspend fun exitAppCleanup() {
    // Does nothing for the stream if no view model was built; otherwise it suspends until the
    // stream has stopped.
    MainViewModel.current?.audioStreamViewModel?.stopAndWait()
    restoreSystemDefaultMicrophone()
}

/**
 * The tray labels are read on demand, so they follow the default locale in force when they are
 * called.
 */
suspend fun trayHideLabel() = getString(Res.string.trayHide)
suspend fun trayShowLabel() = getString(Res.string.trayShow)
suspend fun trayStartLabel() = getString(Res.string.trayStart)
suspend fun trayStopLabel() = getString(Res.string.trayStop)
suspend fun trayExitLabel() = getString(Res.string.trayExit)
