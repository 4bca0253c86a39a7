/*
 * Bundles an audio state, its metrics and its history into one MainViewModelAudioDataFlowData
 * value.
 */
package com.ralsavo.evvaria

internal class MainViewModelAudioDataFlowMapper() {
    suspend operator fun invoke(state: AudioStreamUiState, metrics: AudioMetrics, history: List<AudioMetrics>) = MainViewModelAudioDataFlowData(state, metrics, history)
}
