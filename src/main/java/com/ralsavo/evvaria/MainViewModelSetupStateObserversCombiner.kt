/*
 * Copies the audio, settings, plugin and update states into the single UI state held by
 * MainViewModel, so the screen reads one object instead of four sources. Each call takes the four
 * values passed to it and overwrites every listed field from them. Audio values arrive already
 * bundled in MainViewModelAudioDataFlowData, which MainViewModelAudioDataFlowMapper builds from
 * three separate inputs. The autoStart and streamState fields written here are the ones
 * MainViewModelSetupStateObserversCollector reads for its auto-start check.
 */
package com.ralsavo.evvaria

import kotlinx.coroutines.flow.update

/**
 * The view model is held only to reach its mutable _uiState, and no other member is used.
 */
internal class MainViewModelSetupStateObserversCombiner(private val viewModel: MainViewModel) {
    /**
     * Fields are copied one to one by name, so a new field in AudioStreamUiState, SettingsUiState,
     * PluginUiState or UpdateUiState reaches the UI state only once it is added to the copy below.
     * Every listed field is replaced on each call, so a value written by another path lasts only
     * until the next call. For example, if showFirewallDialog were set to true directly on the UI
     * state, the next call would reset it to audioState.showFirewallDialog. Named arguments mean
     * the order inside the copy does not matter.
     */
    suspend operator fun invoke(audioData: MainViewModelAudioDataFlowData, settings: SettingsUiState, plugins: PluginUiState, updates: UpdateUiState) {
        // The three parts are unpacked first, so the update lambda reads plain locals. The audio
        // state supplies the stream, network and processing fields, while metrics and history fill
        // metrics and metricsHistory.
        val audioState = audioData.state
        val metrics = audioData.metrics
        val history = audioData.history
        // The lambda may run more than once on contention, so it must stay free of side effects.
        // Fields not listed, such as discoveredServers, isDiscovering and progressText, keep their
        // values, which lets separate collectors own them. snackbarMessage is taken from settings,
        // so each run replaces any message set elsewhere; the update-check text and the other
        // messages go through MainViewModel.snackbarMessages instead, which no run touches.
        // autoBindAddress is read from isAutoBindAddress.
        viewModel._uiState.update { currentState ->
                currentState.copy(
                    streamState = audioState.streamState,
                    errorMessage = audioState.errorMessage,
                    monitoringEnabled = audioState.monitoringEnabled,
                    metrics = metrics,
                    metricsHistory = history,
                    showMonitoringPanel = audioState.showMonitoringPanel,
                    port = audioState.port,
                    sampleRate = audioState.sampleRate,
                    channelCount = audioState.channelCount,
                    audioFormat = audioState.audioFormat,
                    ipAddress = audioState.ipAddress,
                    transportProtocol = audioState.transportProtocol,
                    isMuted = audioState.isMuted,
                    mode = audioState.mode,
                    isAutoConfig = audioState.isAutoConfig,
                    showFirewallDialog = audioState.showFirewallDialog,
                    pendingFirewallPort = audioState.pendingFirewallPort,
                    showErrorDialog = audioState.showErrorDialog,
                    errorDetails = audioState.errorDetails,
                    showUdpWarningDialog = audioState.showUdpWarningDialog,
                    enableNS = audioState.enableNS,
                    nsType = audioState.nsType,
                    enableAGC = audioState.enableAGC,
                    agcTargetLevel = audioState.agcTargetLevel,
                    agcAttackRate = audioState.agcAttackRate,
                    agcDecayRate = audioState.agcDecayRate,
                    enableVAD = audioState.enableVAD,
                    vadThreshold = audioState.vadThreshold,
                    enableDereverb = audioState.enableDereverb,
                    dereverbLevel = audioState.dereverbLevel,
                    amplification = audioState.amplification,
                    nsIntensity = audioState.nsIntensity,
                    equalizerConfig = audioState.equalizerConfig,
                    processingChain = audioState.processingChain,
                    androidAudioSourceName = audioState.androidAudioSourceName,
                    audioConfigRevision = audioState.audioConfigRevision,
                    themeMode = settings.themeMode,
                    seedColor = settings.seedColor,
                    useDynamicColor = settings.useDynamicColor,
                    oledPureBlack = settings.oledPureBlack,
                    paletteStyle = settings.paletteStyle,
                    useExpressiveShapes = settings.useExpressiveShapes,
                    language = settings.language,
                    autoStart = settings.autoStart,
                    enableStreamingNotification = settings.enableStreamingNotification,
                    keepScreenOn = settings.keepScreenOn,
                    minimizeToTray = settings.minimizeToTray,
                    closeAction = settings.closeAction,
                    showCloseConfirmDialog = settings.showCloseConfirmDialog,
                    rememberCloseAction = settings.rememberCloseAction,
                    autoCheckUpdate = settings.autoCheckUpdate,
                    useMirrorDownload = settings.useMirrorDownload,
                    mirrorCdk = settings.mirrorCdk,
                    showMirrorCdkDialog = settings.showMirrorCdkDialog,
                    
                    pocketMode = settings.pocketMode,
                    visualizerStyle = settings.visualizerStyle,
                    backgroundSettings = settings.backgroundSettings,
                    floatingWindowEnabled = settings.floatingWindowEnabled,
                    useSystemTitleBar = settings.useSystemTitleBar,
                    showFirstLaunchDialog = settings.showFirstLaunchDialog,
                    plugins = plugins.plugins,
                    showPluginSyncWarning = plugins.showPluginSyncWarning,
                    missingPlugins = plugins.missingPlugins,
                    updateInfo = updates.updateInfo,
                    updateDownloadState = updates.updateDownloadState,
                    updateDownloadProgress = updates.updateDownloadProgress,
                    updateDownloadedBytes = updates.updateDownloadedBytes,
                    updateTotalBytes = updates.updateTotalBytes,
                    updateErrorMessage = updates.updateErrorMessage,
                    performanceMode = audioState.performanceMode,
                    bindAddress = audioState.bindAddress,
                    autoBindAddress = audioState.isAutoBindAddress,
                    snackbarMessage = settings.snackbarMessage,
                    webUrl = audioState.webUrl,
                    webClientCount = audioState.webClientCount,
                )
            }
    }
}
