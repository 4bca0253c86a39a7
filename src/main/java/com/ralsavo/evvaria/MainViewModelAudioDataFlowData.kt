/*
 * Holds one audio stream state together with its metrics and history.
 */
package com.ralsavo.evvaria

class MainViewModelAudioDataFlowData(val state: AudioStreamUiState, val metrics: AudioMetrics, val history: List<AudioMetrics>)
