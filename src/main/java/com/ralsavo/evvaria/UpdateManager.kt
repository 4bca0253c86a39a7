package com.ralsavo.evvaria

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow

/** The version of this build; the update check compares the latest release with it. */
const val APP_VERSION = "1.0.0"

/** Checks the latest release, downloads it and hands it to the system to install. */
class UpdateManager(private val scope: CoroutineScope) {
    val state = MutableStateFlow(UpdateUiState())
    val checkResult = MutableStateFlow<UpdateCheckResult?>(null)

    fun check(settings: SettingsUiState, manual: Boolean) {}
    fun downloadAndInstall(useMirror: Boolean) {}
    fun openRelease() {}
    fun dismiss() {}
}
