/*
 * Plays a synthetic tone through AudioPlayer.play under three equalizer settings and checks the
 * level it reports. A fresh player is closed after each test.
 */
package com.ralsavo.evvaria

import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.math.PI
import kotlin.math.sin
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals

class AudioPlayerTest {
    private val player = AudioPlayer()

    @AfterTest
    fun close() = player.close()

    /** 200 ms of a 500 Hz tone at half scale, 16-bit mono 48 kHz; returns the level of its last packet. */
    private fun levelOfTone(equalizer: EqualizerConfig): Float {
        var level = 0f
        for (packet in 0 until 10) {
            val pcm = ByteBuffer.allocate(960 * 2).order(ByteOrder.LITTLE_ENDIAN)
            for (i in 0 until 960) {
                // The sample index runs across packets as packet * 960 + i, so the sine continues
                // without a phase jump at packet edges.
                val sample = 0.5 * Short.MAX_VALUE * sin(2 * PI * 500 * (packet * 960 + i) / 48000)
                pcm.putShort(sample.toInt().toShort())
            }
            level = player.play(AudioPacketMessage(pcm.array(), 48000, 1, 16), equalizer)
        }
        return level
    }

    @Test
    fun equalizerBandAndPreAmpChangeWhatIsPlayedOnlyWhenEnabled() {
        val boost = List(10) { if (it == 4) 6f else 0f }
        // A half-scale sine has an RMS of 0.5/√2 ≈ 0.354. Enabling the +6 dB boost on band 4 must
        // roughly double the 500 Hz tone (10^(6/20) ≈ 2, so ≈ 0.706, hence the wider tolerance). A
        // −6 dB preAmp halves it to ≈ 0.177.
        assertEquals(0.354f, levelOfTone(EqualizerConfig(enabled = false, gains = boost)), 0.01f)
        assertEquals(0.706f, levelOfTone(EqualizerConfig(enabled = true, gains = boost)), 0.03f)
        assertEquals(0.177f, levelOfTone(EqualizerConfig(enabled = true, preAmp = -6f)), 0.01f)
    }
}
