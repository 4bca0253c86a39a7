package com.ralsavo.evvaria

import java.nio.ByteBuffer
import java.nio.ByteOrder
import javax.sound.sampled.AudioSystem
import javax.sound.sampled.SourceDataLine
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt
import javax.sound.sampled.AudioFormat as LineFormat

/**
 * Plays audio packets as 16-bit PCM on a line of the default Java Sound mixer, reopened when the
 * packet format changes, after the equalizer (a peaking biquad per band and channel, and the
 * pre-amp). A packet that does not fit in the line's buffer (about 300 ms) is dropped, so the
 * delay stays bounded when the output runs slower than the phone. Without a usable line it logs
 * once per format and only measures the level.
 */
class AudioPlayer {
    private var line: SourceDataLine? = null
    private var lineFormat: LineFormat? = null
    private var eqConfig: EqualizerConfig? = null
    private var eqRate = 0
    private var coefficients: List<DoubleArray> = emptyList()
    private var history = Array(0) { DoubleArray(4) }

    /** Plays [packet] and returns the RMS level of what was played, 0..1. */
    @Synchronized
    fun play(packet: AudioPacketMessage, equalizer: EqualizerConfig): Float {
        val channels = packet.channelCount.coerceAtLeast(1)
        val samples = decode(packet.buffer, packet.audioFormat)
        if (equalizer.enabled) equalize(samples, channels, packet.sampleRate, equalizer)
        val pcm = ByteBuffer.allocate(samples.size * 2).order(ByteOrder.LITTLE_ENDIAN)
        var sum = 0.0
        for (s in samples) {
            val v = s.coerceIn(-1f, 1f)
            sum += v * v
            pcm.putShort((v * Short.MAX_VALUE).toInt().toShort())
        }
        write(pcm.array(), LineFormat(packet.sampleRate.toFloat(), 16, channels, true, false))
        return if (samples.isEmpty()) 0f else sqrt(sum / samples.size).toFloat()
    }

    @Synchronized
    fun close() {
        line?.run { stop(); close() }
        line = null
        lineFormat = null
    }

    private fun write(bytes: ByteArray, format: LineFormat) {
        if (lineFormat?.matches(format) != true) {
            close()
            lineFormat = format
            line = runCatching {
                AudioSystem.getSourceDataLine(format).apply {
                    open(format, (format.frameRate * format.frameSize * 0.3).toInt())
                    start()
                }
            }.onFailure { Logger.w("AudioPlayer", "No audio output for $format: ${it.message}") }.getOrNull()
        }
        val size = bytes.size - bytes.size % format.frameSize
        line?.takeIf { it.available() >= size }?.write(bytes, 0, size)
    }

    private fun decode(buffer: ByteArray, bits: Int): FloatArray {
        val data = ByteBuffer.wrap(buffer).order(ByteOrder.LITTLE_ENDIAN)
        return when (bits) {
            8 -> FloatArray(buffer.size) { ((buffer[it].toInt() and 0xFF) - 128) / 128f }
            32 -> FloatArray(buffer.size / 4) { data.getFloat(it * 4) }
            else -> FloatArray(buffer.size / 2) { data.getShort(it * 2) / 32768f }
        }
    }

    private fun equalize(samples: FloatArray, channels: Int, rate: Int, config: EqualizerConfig) {
        if (config != eqConfig || rate != eqRate || history.size != coefficients.size * channels) {
            eqConfig = config
            eqRate = rate
            coefficients = BANDS.zip(config.gains)
                .filter { (f, g) -> g != 0f && f < rate / 2.0 }
                .map { (f, g) -> peaking(f, g, rate) }
            history = Array(coefficients.size * channels) { DoubleArray(4) }
        }
        val preAmp = 10.0.pow(config.preAmp / 20.0)
        for (i in samples.indices) {
            var x = samples[i] * preAmp
            coefficients.forEachIndexed { band, c ->
                val h = history[band * channels + i % channels]
                val y = c[0] * x + c[1] * h[0] + c[2] * h[1] - c[3] * h[2] - c[4] * h[3]
                h[1] = h[0]; h[0] = x; h[3] = h[2]; h[2] = y
                x = y
            }
            samples[i] = x.toFloat()
        }
    }

    /** RBJ peaking filter, one octave wide: b0, b1, b2, a1, a2 divided by a0. */
    private fun peaking(freq: Double, gainDb: Float, rate: Int): DoubleArray {
        val a = 10.0.pow(gainDb / 40.0)
        val w = 2 * PI * freq / rate
        val alpha = sin(w) / (2 * Q)
        val a0 = 1 + alpha / a
        return doubleArrayOf(
            (1 + alpha * a) / a0,
            -2 * cos(w) / a0,
            (1 - alpha * a) / a0,
            -2 * cos(w) / a0,
            (1 - alpha / a) / a0,
        )
    }

    private companion object {
        val BANDS = listOf(31.0, 62.0, 125.0, 250.0, 500.0, 1000.0, 2000.0, 4000.0, 8000.0, 16000.0)
        const val Q = 1.41
    }
}
