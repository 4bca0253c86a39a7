package com.ralsavo.evvaria

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.flow.updateAndGet

/** Runs the stream: the server on the chosen port and transport, and the audio it plays. */
class AudioStreamViewModel(private val scope: CoroutineScope) {
    val uiState = MutableStateFlow(SettingsStore.load(AUDIO_KEY, AudioStreamUiState.serializer(), AudioStreamUiState()))
    val metrics = MutableStateFlow(AudioMetrics())
    val metricsHistory = MutableStateFlow<List<AudioMetrics>>(emptyList())
    val discoveredServers = MutableStateFlow<List<DiscoveredDevice>>(emptyList())
    val isDiscovering = MutableStateFlow(false)

    /** Changes the state and keeps its lasting fields. */
    fun update(transform: (AudioStreamUiState) -> AudioStreamUiState) {
        val next = uiState.updateAndGet(transform)
        SettingsStore.save(AUDIO_KEY, AudioStreamUiState.serializer(), next)
    }

    /** Changes the audio configuration; the new revision tells a connected phone about it. */
    fun updateAudioConfig(transform: (AudioStreamUiState) -> AudioStreamUiState) =
        update { transform(it).copy(audioConfigRevision = it.audioConfigRevision + 1) }

    fun startStream() {
        uiState.update { it.copy(streamState = StreamState.Connecting, errorMessage = null) }
    }

    fun stopStream() {
        uiState.update { it.copy(streamState = StreamState.Idle) }
    }

    suspend fun stopAndWait() = stopStream()

    companion object {
        const val AUDIO_KEY = "audio"
    }
}
