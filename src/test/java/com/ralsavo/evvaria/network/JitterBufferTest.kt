/*
 * Drives JitterBuffer with timestamps written into the tests instead of a clock, so holding and
 * draining are repeatable. Each packet's one-byte buffer holds its sequence number. The callback
 * records that byte and the metrics passed with it, so `played` is the output order and `counts`
 * the latest counters.
 */
package com.ralsavo.evvaria.network

import com.ralsavo.evvaria.AudioMetrics
import com.ralsavo.evvaria.AudioPacketMessage
import com.ralsavo.evvaria.AudioPacketMessageOrdered
import kotlin.test.Test
import kotlin.test.assertEquals

class JitterBufferTest {
    private val played = mutableListOf<Int>()
    private var counts = AudioMetrics()
    /**
     * The 50 ms hold is the wait for a missing packet. In the second test, drain(40) falls within
     * it and drain(60) is past it.
     */
    private val jitter = JitterBuffer(holdMs = 50) { packet, metrics ->
        played += packet.buffer[0].toInt()
        counts = metrics
    }

    /** The buffer holds the sequence number; with fec the previous packet's copy rides along. */
    private fun push(seq: Int, now: Long, fec: Boolean = false) = jitter.push(
        AudioPacketMessageOrdered(
            seq, AudioPacketMessage(byteArrayOf(seq.toByte()), 48000, 1, 16),
            fecBuffer = if (fec) byteArrayOf((seq - 1).toByte()) else null,
            fecSequenceNumber = if (fec) seq - 1 else -1,
        ), now,
    )

    @Test
    fun `plays out-of-order packets in sequence and drops late ones`() {
        // Packet 2 waits for 1, and 1's arrival releases both in order. The repeated 1 and the old
        // 0 are dropped and not counted, so received stays 3.
        push(0, 0)
        push(2, 10)
        assertEquals(listOf(0), played)
        push(1, 20)
        assertEquals(listOf(0, 1, 2), played)
        push(1, 30)
        push(0, 40)
        assertEquals(listOf(0, 1, 2), played)
        assertEquals(AudioMetrics(packetsReceived = 3), counts)
    }

    @Test
    fun `rebuilds a lost packet from the next one's FEC after the hold time, else counts it lost`() {
        // Packet 1 is missing, and packet 2 carries its FEC copy. After the hold, 1 is rebuilt and
        // 2 and 3 follow. Then 4 and 5 are missing: drain(130) counts 4 as lost, rebuilds 5 from
        // 6's copy and plays 6, and 4 arriving at 140 is dropped. The totals are 4 received (0, 2,
        // 3, 6), 1 lost and 2 recovered.
        push(0, 0)
        push(2, 10, fec = true)
        push(3, 20, fec = true)
        jitter.drain(40)
        assertEquals(listOf(0), played)
        jitter.drain(60)
        assertEquals(listOf(0, 1, 2, 3), played)
        push(6, 70, fec = true)
        jitter.drain(130)
        push(4, 140)
        assertEquals(listOf(0, 1, 2, 3, 5, 6), played)
        assertEquals(AudioMetrics(packetsReceived = 4, packetsLost = 1, packetsRecovered = 2), counts)
    }
}
