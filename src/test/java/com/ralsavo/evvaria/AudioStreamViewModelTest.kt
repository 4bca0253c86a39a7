/*
 * Runs AudioStreamViewModel end to end over loopback sockets, with the test playing the phone.
 * Over TCP the phone sends a type-1 frame with an empty payload, then type-2 frames of protobuf
 * AudioPacketMessageOrdered, and the server answers with type-3 frames of AudioConfigMessage. Over
 * UDP the type byte is prefixed to the datagram with no length field. Progress is observed only
 * through the uiState and metrics flows, each test is bounded by a 4.5 s timeout, and tearDown
 * waits for the stream to stop before cancelling the scope.
 */
package com.ralsavo.evvaria

import evvaria.composeapp.generated.resources.Res
import evvaria.composeapp.generated.resources.errorServerGeneric
import java.io.DataInputStream
import java.io.DataOutputStream
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.math.sin
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.protobuf.ProtoBuf
import org.jetbrains.compose.resources.getString

@OptIn(ExperimentalSerializationApi::class)
class AudioStreamViewModelTest {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    private val vm = AudioStreamViewModel(scope)
    private val localhost = InetAddress.getByName("127.0.0.1")
    /**
     * The port is found by binding port 0 and closing the socket. The server later binds the same
     * number, so nothing else may take it in between.
     */
    private val port = ServerSocket(0, 1, localhost).use { it.localPort }

    /** 20 ms of a 0.5 sine at 48 kHz mono, 16-bit: RMS about 0.354. */
    private val tone = ByteBuffer.allocate(1920).order(ByteOrder.LITTLE_ENDIAN)
        .apply { repeat(960) { putShort((sin(it * 0.0576) * 16383).toInt().toShort()) } }.array()

    @AfterTest
    fun tearDown() {
        // Stopping is bounded so a stuck stop fails teardown instead of hanging. The scope is
        // cancelled only after the server coroutines have ended.
        runBlocking { withTimeout(3000) { vm.stopAndWait() } }
        scope.cancel()
    }

    /**
     * Every test body runs under this timeout, so a state that never arrives fails the test rather
     * than blocking it.
     */
    private fun test(block: suspend () -> Unit) = runBlocking { withTimeout(4500) { block() } }

    private fun start(port: String, protocol: TransportProtocol = TransportProtocol.Tcp, auto: Boolean = true) {
        // The format is fixed at 16 kHz, mono, PCM16 with the MIC source, so readConfig has known
        // expectations. The port is a String so a non-number can be tried.
        vm.update {
            it.copy(port = port, bindAddress = "127.0.0.1", transportProtocol = protocol, isAutoConfig = auto,
                sampleRate = SampleRate.Rate16000, channelCount = ChannelCount.Mono, audioFormat = AudioFormat.Pcm16,
                androidAudioSourceName = "MIC", equalizerConfig = EqualizerConfig())
        }
        vm.startStream()
    }

    /**
     * Suspends until a matching state appears and returns the whole ui state, including
     * errorMessage.
     */
    private suspend fun awaitState(state: StreamState) = vm.uiState.first { it.streamState == state }

    /** Connects like the phone, retrying while the server binds, and sends the ConnectMessage. */
    private suspend fun connectPhone(): Socket {
        // Up to 50 tries, 20 ms apart, give the server about a second to bind. A refused connect
        // becomes null through runCatching.
        repeat(50) {
            runCatching { Socket(localhost, port) }.getOrNull()?.let {
                it.soTimeout = 3000
                it.send(1, ByteArray(0))
                // It returns only once the state is Streaming, so the server has taken the
                // ConnectMessage before any audio is sent.
                awaitState(StreamState.Streaming)
                return it
            }
            Thread.sleep(20)
        }
        error("server not listening")
    }

    /**
     * Frame layout: one type byte, a 4-byte big-endian length (DataOutputStream's order), then the
     * payload.
     */
    private fun Socket.send(type: Int, payload: ByteArray) = DataOutputStream(getOutputStream()).run {
        writeByte(type)
        writeInt(payload.size)
        write(payload)
        flush()
    }

    /**
     * With fec on, the tone rides along a second time labelled seq - 1. Without it,
     * fecSequenceNumber is -1.
     */
    private fun packet(seq: Int, fec: Boolean = false) = ProtoBuf.encodeToByteArray(
        AudioPacketMessageOrdered.serializer(),
        AudioPacketMessageOrdered(seq, AudioPacketMessage(tone, 48000, 1, 16),
            fecBuffer = if (fec) tone else null, fecSequenceNumber = if (fec) seq - 1 else -1),
    )

    private fun Socket.readConfig(): AudioConfigMessage = DataInputStream(getInputStream()).run {
        assertEquals(3, readByte().toInt())
        ProtoBuf.decodeFromByteArray(AudioConfigMessage.serializer(), ByteArray(readInt()).also { readFully(it) })
    }

    @Test
    fun `TCP phone streams, then the server waits for the next phone`() = test {
        start("$port")
        // `use` closes the socket right after the five packets. The metrics still have to reach
        // five received.
        connectPhone().use { phone -> repeat(5) { phone.send(2, packet(it)) } }
        val metrics = vm.metrics.first { it.packetsReceived == 5L }
        // About 0.354, the RMS of the half-scale tone.
        assertTrue(metrics.audioLevel in 0.3f..0.4f, "level ${metrics.audioLevel}")
        // After the phone leaves, the server returns to Connecting, not Idle, ready for the next
        // phone.
        awaitState(StreamState.Connecting)
        vm.stopAndWait()
        assertEquals(StreamState.Idle, vm.uiState.value.streamState)
    }

    @Test
    fun `UDP audio with TCP plus UDP is reordered and a lost packet rebuilt from FEC`() = test {
        // With Both, TCP still carries the handshake and config, while audio goes by UDP to the
        // same port number.
        start("$port", TransportProtocol.Both)
        connectPhone().use {
            DatagramSocket(0, localhost).use { udp ->
                for (seq in listOf(0, 2, 1, 4)) {
                    val data = byteArrayOf(2) + packet(seq, fec = seq > 0)
                    udp.send(DatagramPacket(data, data.size, localhost, port))
                }
                val metrics = vm.metrics.first { it.packetsRecovered == 1L }
                // audioLevel and timestamp vary per run and are zeroed. Comparing the whole object
                // catches any other counter, such as a lost packet.
                assertEquals(
                    expected = AudioMetrics(packetsReceived = 4, packetsRecovered = 1),
                    actual = metrics.copy(audioLevel = 0f, timestamp = 0),
                )
            }
        }
    }

    @Test
    fun `the phone is sent the settings on connect and on each change, with auto config the source alone`() = test {
        // Auto config is off, so the full format is sent to the phone.
        start("$port", auto = false)
        connectPhone().use { phone ->
            assertEquals(AudioConfigMessage(16000, 1, 16, "MIC"), phone.readConfig())
            vm.updateAudioConfig { it.copy(channelCount = ChannelCount.Stereo) }
            assertEquals(AudioConfigMessage(16000, 2, 16, "MIC"), phone.readConfig())
            vm.updateAudioConfig { it.copy(isAutoConfig = true, androidAudioSourceName = "VOICE_COMMUNICATION") }
            // With auto config, rate, channels and bits go out as 0 and only the source name is
            // carried.
            assertEquals(AudioConfigMessage(0, 0, 0, "VOICE_COMMUNICATION"), phone.readConfig())
        }
    }

    @Test
    fun `a client that does not start with a ConnectMessage is dropped and the next phone served`() = test {
        start("$port")
        connectPhone().close()
        // A client that skips the ConnectMessage must be closed by the server. read returns -1
        // (end of stream) before the 3 s soTimeout.
        Socket(localhost, port).use {
            it.soTimeout = 3000
            it.getOutputStream().write("GET / HTTP/1.1\r\n\r\n".toByteArray())
            assertEquals(-1, it.getInputStream().read())
        }
        // A real phone is still served afterwards, so the server kept listening.
        connectPhone().close()
    }

    @Test
    fun `a port that is not a number fails with the message, and a good port works after it`() = test {
        start("abc")
        val failed = awaitState(StreamState.Error)
        // The localized errorServerGeneric text, cut before its %s, makes the check independent of
        // the language.
        assertTrue(failed.errorMessage!!.startsWith(getString(Res.string.errorServerGeneric).substringBefore("%s")))
        // Starting again from Error works without a stop in between.
        start("$port")
        connectPhone().close()
    }

    @Test
    fun `a port in use fails with the message`() = test {
        // The test holds the port itself, so the server's bind fails and the error must say "in
        // use".
        ServerSocket(port, 1, localhost).use {
            start("$port")
            val failed = awaitState(StreamState.Error)
            assertTrue(failed.errorMessage!!.contains("in use"), failed.errorMessage)
        }
    }
}
