package com.ralsavo.evvaria

import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.withContext

/**
 * Makes the virtual microphone the system default while streaming, and gives the old one back.
 * On Linux with PulseAudio the virtual microphone is the monitor of the default sink, where the
 * stream is played; elsewhere nothing is switched.
 */
object VirtualAudioDeviceManager {
    val progressText = MutableStateFlow("")
    private var savedSource: String? = null

    /** Returns false, and logs why, when the default microphone could not be switched. */
    suspend fun setSystemDefaultMicrophone(enable: Boolean): Boolean = withContext(Dispatchers.IO) {
        if (!System.getProperty("os.name").startsWith("Linux")) {
            Logger.w("VirtualAudio", "Switching the default microphone is only done on Linux with PulseAudio")
            return@withContext false
        }
        runCatching {
            if (enable) {
                val current = pactl("get-default-source")
                val monitor = pactl("get-default-sink") + ".monitor"
                if (savedSource == null) savedSource = current
                pactl("set-default-source", monitor)
                Logger.i("VirtualAudio", "Default microphone: $monitor (was $current)")
            } else {
                savedSource?.let {
                    pactl("set-default-source", it)
                    Logger.i("VirtualAudio", "Default microphone restored: $it")
                }
                savedSource = null
            }
            true
        }.getOrElse {
            Logger.w("VirtualAudio", "Could not switch the default microphone: ${it.message}")
            false
        }
    }

    private fun pactl(vararg args: String): String {
        val process = ProcessBuilder("pactl", *args).redirectErrorStream(true).start()
        if (!process.waitFor(3, TimeUnit.SECONDS)) {
            process.destroy()
            error("pactl ${args.first()} timed out")
        }
        val output = process.inputStream.bufferedReader().readText().trim()
        if (process.exitValue() != 0) error("pactl ${args.first()}: $output")
        return output
    }
}
