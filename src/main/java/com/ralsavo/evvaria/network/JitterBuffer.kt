package com.ralsavo.evvaria.network

import com.ralsavo.evvaria.AudioMetrics
import com.ralsavo.evvaria.AudioPacketMessage
import com.ralsavo.evvaria.AudioPacketMessageOrdered
import java.util.TreeMap

/**
 * Puts audio packets back in sequence order: an early packet is held at most [holdMs] while the
 * gap before it is open; a missing packet is then rebuilt from the FEC copy its successor carries,
 * or counted lost. Late and duplicate packets are dropped. Played packets go to [out] with the counts.
 */
class JitterBuffer(
    private val holdMs: Long = 60,
    private val out: (AudioPacketMessage, AudioMetrics) -> Unit,
) {
    private val held = TreeMap<Int, Pair<AudioPacketMessageOrdered, Long>>()
    private var next = -1
    private var received = 0L
    private var lost = 0L
    private var recovered = 0L

    @Synchronized
    fun push(packet: AudioPacketMessageOrdered, now: Long = System.currentTimeMillis()) {
        received++
        val seq = packet.sequenceNumber
        // A sequence far behind means the phone started counting anew.
        if (next < 0 || seq < next - RESTART_GAP) reset()
        if (next < 0) next = seq
        if (seq >= next && !held.containsKey(seq)) held[seq] = packet to now
        drain(now)
    }

    @Synchronized
    fun drain(now: Long = System.currentTimeMillis()) {
        while (held.isNotEmpty()) {
            val first = held.firstKey()
            if (first == next) {
                play(held.pollFirstEntry().value.first.audioPacket)
                continue
            }
            if (now - held.firstEntry().value.second < holdMs) return
            val successor = held[next + 1]?.first
            val fec = successor?.fecBuffer
            if (fec != null && successor.fecSequenceNumber == next) {
                recovered++
                successor.audioPacket.run { play(AudioPacketMessage(fec, sampleRate, channelCount, audioFormat)) }
            } else {
                val skipped = maxOf(1, first - next - 1)
                lost += skipped
                next += skipped
            }
        }
    }

    /** Forgets the held packets and the expected sequence; the counts go on. */
    @Synchronized
    fun reset() {
        held.clear()
        next = -1
    }

    private fun play(packet: AudioPacketMessage) {
        next++
        out(packet, AudioMetrics(packetsReceived = received, packetsLost = lost, packetsRecovered = recovered))
    }

    private companion object {
        const val RESTART_GAP = 100
    }
}
