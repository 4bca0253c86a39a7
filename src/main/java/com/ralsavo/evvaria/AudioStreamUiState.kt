package com.ralsavo.evvaria

import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/** State of the audio stream; the fields that are not @Transient are kept across restarts. */
@Serializable
data class AudioStreamUiState(
    @Transient val streamState: StreamState = StreamState.Idle,
    @Transient val errorMessage: String? = null,
    val monitoringEnabled: Boolean = false,
    @Transient val showMonitoringPanel: Boolean = false,
    val port: String = "6000",
    val sampleRate: SampleRate = SampleRate.Rate48000,
    val channelCount: ChannelCount = ChannelCount.Mono,
    val audioFormat: AudioFormat = AudioFormat.Pcm16,
    val ipAddress: String = "",
    val transportProtocol: TransportProtocol = TransportProtocol.Tcp,
    val isMuted: Boolean = false,
    @Transient val mode: ConnectionMode = ConnectionMode.Wifi,
    val isAutoConfig: Boolean = true,
    @Transient val showFirewallDialog: Boolean = false,
    @Transient val pendingFirewallPort: Int? = null,
    @Transient val showErrorDialog: Boolean = false,
    @Transient val errorDetails: String? = null,
    @Transient val showUdpWarningDialog: Boolean = false,
    val enableNS: Boolean = false,
    val nsType: String = "RNNoise",
    val enableAGC: Boolean = false,
    val agcTargetLevel: Float = 0.5f,
    val agcAttackRate: Float = 0.1f,
    val agcDecayRate: Float = 0.01f,
    val enableVAD: Boolean = false,
    val vadThreshold: Float = 0.02f,
    val enableDereverb: Boolean = false,
    val dereverbLevel: Float = 0.5f,
    val amplification: Float = 1f,
    val nsIntensity: Float = 0.5f,
    val equalizerConfig: EqualizerConfig = EqualizerConfig(),
    val processingChain: List<String> = emptyList(),
    val androidAudioSourceName: String = "MIC",
    @Transient val audioConfigRevision: Int = 0,
    val performanceMode: Boolean = false,
    val bindAddress: String = "0.0.0.0",
    val isAutoBindAddress: Boolean = true,
    @Transient val webUrl: String? = null,
    @Transient val webClientCount: Int = 0,
)

/** audioLevel is the RMS level of the last played packet, 0..1; it drives the visualizer. */
data class AudioMetrics(
    val audioLevel: Float = 0f,
    val packetsReceived: Long = 0,
    val packetsLost: Long = 0,
    val packetsRecovered: Long = 0,
    val timestamp: Long = 0,
)
