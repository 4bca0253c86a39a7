package com.ralsavo.evvaria

import kotlinx.serialization.Serializable

@Serializable
enum class ThemeMode { System, Light, Dark }

@Serializable
enum class VisualizerStyle { VolumeRing, Ripple, Bars, Wave, Glow, Particles }

@Serializable
enum class TransportProtocol(val label: String) { Tcp("TCP"), Both("TCP + UDP") }

enum class StreamState { Idle, Connecting, Streaming, Error }

@Serializable
enum class CloseAction { None, Minimize, Exit }

/** tag is the language passed to java.util.Locale; empty follows the system. */
@Serializable
enum class AppLanguage(val label: String, val tag: String) {
    System("System", ""),
    English("English", "en"),
    Chinese("中文", "zh"),
}

@Serializable
enum class SampleRate(val value: Int) {
    Rate8000(8000),
    Rate16000(16000),
    Rate22050(22050),
    Rate44100(44100),
    Rate48000(48000),
}

@Serializable
enum class ChannelCount(val label: String, val count: Int) { Mono("Mono", 1), Stereo("Stereo", 2) }

/** bits is the sample size on the wire; PcmFloat is 32-bit float. */
@Serializable
enum class AudioFormat(val label: String, val bits: Int) {
    Pcm8("PCM 8-bit", 8),
    Pcm16("PCM 16-bit", 16),
    PcmFloat("PCM float", 32),
}
