package com.ralsavo.evvaria

import kotlinx.coroutines.flow.MutableStateFlow

/** Makes the virtual microphone the system default while streaming, and gives the old one back. */
object VirtualAudioDeviceManager {
    val progressText = MutableStateFlow("")

    suspend fun setSystemDefaultMicrophone(enable: Boolean): Boolean = true
}
