/*
 * Declares the state models behind the settings, plugin and update screens. Only SettingsUiState
 * and BackgroundSettings are serializable; SettingsStore saves them as JSON and ignores unknown
 * keys when loading, so stored settings from another shape still load. Dialog flags and snackbar
 * text are @Transient and start at defaults on every launch. The update types carry
 * UpdateManager's offer, download progress and check outcome.
 */
package com.ralsavo.evvaria

import com.ralsavo.evvaria.theme.PaletteStyle
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * Nested inside the settings JSON as its own object; a cardOpacity of 1 means fully opaque cards.
 */
@Serializable
data class BackgroundSettings(val cardOpacity: Float = 1f)

/** The program's settings; the fields that are not @Transient are kept across restarts. */
@Serializable
data class SettingsUiState(
    val themeMode: ThemeMode = ThemeMode.System,
    val seedColor: Long = 0xFF6750A4,
    val useDynamicColor: Boolean = false,
    val oledPureBlack: Boolean = false,
    val paletteStyle: PaletteStyle = PaletteStyle.TonalSpot,
    val useExpressiveShapes: Boolean = true,
    val language: AppLanguage = AppLanguage.System,
    val autoStart: Boolean = false,
    val enableStreamingNotification: Boolean = true,
    val keepScreenOn: Boolean = false,
    val minimizeToTray: Boolean = true,
    val closeAction: CloseAction = CloseAction.None,
    @Transient val showCloseConfirmDialog: Boolean = false,
    val rememberCloseAction: Boolean = false,
    val autoCheckUpdate: Boolean = true,
    val useMirrorDownload: Boolean = false,
    val mirrorCdk: String = "",
    @Transient val showMirrorCdkDialog: Boolean = false,
    val pocketMode: Boolean = false,
    val visualizerStyle: VisualizerStyle = VisualizerStyle.VolumeRing,
    val backgroundSettings: BackgroundSettings = BackgroundSettings(),
    val floatingWindowEnabled: Boolean = false,
    val useSystemTitleBar: Boolean = false,
    @Transient val showFirstLaunchDialog: Boolean = false,
    @Transient val snackbarMessage: String? = null,
)

/**
 * Not serializable, so plugin state lives only in memory and starts empty on each launch.
 */
data class PluginUiState(
    val plugins: List<String> = emptyList(),
    val showPluginSyncWarning: Boolean = false,
    val missingPlugins: List<String> = emptyList(),
)

/**
 * UpdateManager moves from Idle to Downloading to Installing, and to Failed on any download or
 * install error; only dismiss returns it to Idle.
 */
enum class UpdateDownloadState { Idle, Downloading, Installing, Failed }

/** mirrorUrl and cdkExpiredTime (seconds) come from the mirror API when the mirror is used. */
data class UpdateInfo(
    val versionName: String,
    val releaseUrl: String,
    val downloadUrl: String? = null,
    val mirrorUrl: String? = null,
    val cdkExpiredTime: Long? = null,
)

/**
 * updateDownloadProgress is the fraction from 0 to 1. When the server sends no length,
 * updateTotalBytes stays 0 and progress stays 0 while the byte count grows.
 */
data class UpdateUiState(
    val updateInfo: UpdateInfo? = null,
    val updateDownloadState: UpdateDownloadState = UpdateDownloadState.Idle,
    val updateDownloadProgress: Float = 0f,
    val updateDownloadedBytes: Long = 0,
    val updateTotalBytes: Long = 0,
    val updateErrorMessage: String? = null,
)

/**
 * Sealed, so a when over every subtype needs no else branch.
 */
sealed class UpdateCheckResult {
    data class UpdateAvailable(val info: UpdateInfo) : UpdateCheckResult()
    data object NoUpdate : UpdateCheckResult()
    data class Error(val message: String) : UpdateCheckResult()
}
