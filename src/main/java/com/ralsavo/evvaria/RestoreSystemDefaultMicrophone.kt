package com.ralsavo.evvaria

import kotlinx.coroutines.withTimeoutOrNull

/**
 * Waits at most three seconds; a timeout is logged rather than thrown, so callers carry on.
 */
suspend fun restoreSystemDefaultMicrophone() {
    // A null result means the restore did not finish within three seconds
    val result = withTimeoutOrNull(3000L) {
        VirtualAudioDeviceManager.setSystemDefaultMicrophone(false)
    }
    if (result == null) {
        Logger.w("Main", "Timeout while restoring system default microphone")
    }
}
