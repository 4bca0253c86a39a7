package com.ralsavo.evvaria

import com.ralsavo.evvaria.network.NetworkServer
import com.ralsavo.evvaria.network.runServerWorkflow
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChangedBy
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.flow.updateAndGet
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Runs the stream: the server on the chosen port and transport, and the audio it plays. */
class AudioStreamViewModel(private val scope: CoroutineScope) {
    val uiState = MutableStateFlow(SettingsStore.load(AUDIO_KEY, AudioStreamUiState.serializer(), AudioStreamUiState()))
    val metrics = MutableStateFlow(AudioMetrics())
    val metricsHistory = MutableStateFlow<List<AudioMetrics>>(emptyList())
    val discoveredServers = MutableStateFlow<List<DiscoveredDevice>>(emptyList())
    val isDiscovering = MutableStateFlow(false)
    private val player = AudioPlayer()
    private var job: Job? = null

    /** Changes the state and keeps its lasting fields. */
    fun update(transform: (AudioStreamUiState) -> AudioStreamUiState) {
        val next = uiState.updateAndGet(transform)
        SettingsStore.save(AUDIO_KEY, AudioStreamUiState.serializer(), next)
    }

    /** Changes the audio configuration; the new revision tells a connected phone about it. */
    fun updateAudioConfig(transform: (AudioStreamUiState) -> AudioStreamUiState) =
        update { transform(it).copy(audioConfigRevision = it.audioConfigRevision + 1) }

    /** Starts the server, once the previous one has stopped; its state and error show in uiState. */
    @Synchronized
    fun startStream() {
        val settings = uiState.value
        if (settings.streamState == StreamState.Connecting || settings.streamState == StreamState.Streaming) return
        val previous = job
        val server = NetworkServer(audioConfig(), ::onAudio)
        server._state.value = StreamState.Connecting
        uiState.update { it.copy(streamState = StreamState.Connecting, errorMessage = null) }
        metrics.value = AudioMetrics()
        metricsHistory.value = emptyList()
        job = scope.launch(Dispatchers.IO) {
            val self = coroutineContext.job
            previous?.join()
            var micSwitched = false
            val mirror = launch {
                // The workflow sets Error before its message; Error is shown at the end, with the message.
                val states = combine(server._state, server._lastError, ::Pair).filter { it.first != StreamState.Error }
                states.collect { (state, error) ->
                    uiState.update { it.copy(streamState = state, errorMessage = error) }
                    if (state == StreamState.Streaming && !micSwitched) {
                        micSwitched = true
                        VirtualAudioDeviceManager.setSystemDefaultMicrophone(true)
                    }
                }
            }
            val port = settings.port.trim().toIntOrNull() ?: -1
            try {
                runServerWorkflow(settings.transportProtocol, server, port, settings.bindAddress, CompletableDeferred())
            } finally {
                withContext(NonCancellable) {
                    mirror.cancelAndJoin()
                    player.close()
                    metrics.update { it.copy(audioLevel = 0f) }
                    if (micSwitched) restoreSystemDefaultMicrophone()
                    synchronized(this@AudioStreamViewModel) {
                        if (job === self) {
                            uiState.update {
                                it.copy(streamState = server._state.value, errorMessage = server._lastError.value)
                            }
                        }
                    }
                }
            }
        }
    }

    /** Stops the server; uiState is Idle at once, the port is free when the stream's job ends. */
    @Synchronized
    fun stopStream() {
        job?.cancel()
        uiState.update { it.copy(streamState = StreamState.Idle, errorMessage = null) }
    }

    suspend fun stopAndWait() {
        stopStream()
        job?.join()
    }

    /**
     * The format asked of the phone, each time the audio configuration changes; with auto config only the
     * audio source, the format fields at 0 so that the phone keeps its own.
     */
    private fun audioConfig() = uiState.distinctUntilChangedBy { it.audioConfigRevision }.map {
        val auto = it.isAutoConfig
        AudioConfigMessage(
            sampleRate = if (auto) 0 else it.sampleRate.value,
            channelCount = if (auto) 0 else it.channelCount.count,
            audioFormat = if (auto) 0 else it.audioFormat.bits,
            audioSource = it.androidAudioSourceName,
        )
    }

    private fun onAudio(packet: AudioPacketMessage, counts: AudioMetrics) {
        val level = player.play(packet, uiState.value.equalizerConfig)
        val next = counts.copy(audioLevel = level, timestamp = System.currentTimeMillis())
        metrics.value = next
        metricsHistory.update { (it + next).takeLast(HISTORY_SIZE) }
    }

    companion object {
        const val AUDIO_KEY = "audio"
        private const val HISTORY_SIZE = 60
    }
}
