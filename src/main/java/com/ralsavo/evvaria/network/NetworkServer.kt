/*
 * Runs the PC side of the phone link. serve binds TCP, and UDP when asked, then accepts one phone
 * after another; servePhone checks the handshake, reads frames and hands audio to the shared
 * JitterBuffer; onConnect starts the config sender and the UDP reader inside that connection's
 * coroutine scope, so they end with it. _state goes from Idle to Connecting once bound, to
 * Streaming after a ConnectMessage, and back to Connecting after each disconnect. cleanup closes
 * everything and still runs from a cancelled coroutine.
 */
package com.ralsavo.evvaria.network

import com.ralsavo.evvaria.AudioConfigMessage
import com.ralsavo.evvaria.AudioMetrics
import com.ralsavo.evvaria.AudioPacketMessage
import com.ralsavo.evvaria.AudioPacketMessageOrdered
import com.ralsavo.evvaria.ConnectMessage
import com.ralsavo.evvaria.Logger
import com.ralsavo.evvaria.StreamState
import io.ktor.network.selector.SelectorManager
import io.ktor.network.sockets.BoundDatagramSocket
import io.ktor.network.sockets.ServerSocket
import io.ktor.network.sockets.Socket
import io.ktor.network.sockets.aSocket
import io.ktor.network.sockets.openReadChannel
import io.ktor.network.sockets.openWriteChannel
import io.ktor.network.sockets.toJavaAddress
import io.ktor.utils.io.ByteChannel
import io.ktor.utils.io.ByteReadChannel
import io.ktor.utils.io.ByteWriteChannel
import io.ktor.utils.io.readByte
import io.ktor.utils.io.readByteArray
import io.ktor.utils.io.readFully
import io.ktor.utils.io.readInt
import io.ktor.utils.io.writeByte
import io.ktor.utils.io.writeFully
import io.ktor.utils.io.writeInt
import java.io.EOFException
import java.net.InetSocketAddress
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.protobuf.ProtoBuf

/**
 * Serves one phone at a time on a port. TCP carries frames both ways (type byte, big-endian
 * length, protobuf payload): the phone's ConnectMessage, its audio, and the PC's
 * AudioConfigMessage from [audioConfig]. With runDualProtocolServer the audio
 * also comes as UDP datagrams on the same port. Played packets go to [onAudio] in order.
 */
@OptIn(ExperimentalSerializationApi::class)
class NetworkServer(
    private val audioConfig: Flow<AudioConfigMessage> = emptyFlow(),
    onAudio: (AudioPacketMessage, AudioMetrics) -> Unit = { _, _ -> },
) {
    val _state = MutableStateFlow(StreamState.Idle)
    val _lastError = MutableStateFlow<String?>(null)
    // The most recently accepted connection, kept so cleanup can close it.
    var activeSocket: Socket? = null

    // One buffer for both transports: TCP and UDP audio join the same sequence order, and a
    // sequence already held or already played is not taken again.
    private val jitter = JitterBuffer(out = onAudio)
    private var selector: SelectorManager? = null
    private var serverSocket: ServerSocket? = null
    private var udpSocket: BoundDatagramSocket? = null
    private var udpHandler: UdpConnectionHandler? = null

    suspend fun runTcpOnlyServer(port: Int, bindAddress: String, startupComplete: CompletableDeferred<Unit>) =
        serve(port, bindAddress, startupComplete, udp = false)

    suspend fun runDualProtocolServer(port: Int, bindAddress: String, startupComplete: CompletableDeferred<Unit>) =
        serve(port, bindAddress, startupComplete, udp = true)

    private suspend fun serve(
        port: Int,
        bindAddress: String,
        startupComplete: CompletableDeferred<Unit>,
        udp: Boolean,
    ) {
        // Checked before anything is bound, so a bad port fails with IllegalArgumentException and
        // leaves no socket open.
        require(port in 1..65535) { "Port must be a number from 1 to 65535" }
        val selector = SelectorManager(Dispatchers.IO).also { selector = it }
        val server = aSocket(selector).tcp().bind(bindAddress, port).also { serverSocket = it }
        // UDP is bound on the same address and port as TCP.
        if (udp) udpSocket = aSocket(selector).udp().bind(bindAddress, port)
        Logger.i("NetworkServer", "Listening on $bindAddress:$port" + if (udp) " (TCP + UDP)" else " (TCP)")
        _state.value = StreamState.Connecting
        // Completed only after the binds return, so a caller waiting on it knows the ports are
        // open; a bind failure throws first and leaves it incomplete.
        startupComplete.complete(Unit)
        while (true) {
            // A new phone is accepted only after servePhone for the previous one has returned, so
            // connections are served strictly one after another.
            val socket = server.accept()
            activeSocket = socket
            try {
                servePhone(socket)
            } catch (e: CancellationException) {
                throw e
            } catch (e: EOFException) {
                Logger.i("NetworkServer", "Phone disconnected")
            } catch (e: Exception) {
                Logger.w("NetworkServer", "Phone connection ended: ${e.message}")
            } finally {
                // Runs for every ending of a connection, before the next accept: the socket goes
                // to closeTcpSocket and any UDP reader is stopped and dropped.
                closeTcpSocket(socket, this)
                udpHandler?.let { stopUdpHandler(it) }
                udpHandler = null
            }
            // Back to waiting, which also lets the next phone's ConnectMessage pass the Streaming
            // check in onConnect.
            _state.value = StreamState.Connecting
        }
    }

    // coroutineScope keeps the frame copier, config sender and UDP reader as children; when the
    // read loop throws, they are cancelled and the exception goes up to serve.
    private suspend fun servePhone(socket: Socket) = coroutineScope {
        val input = socket.openReadChannel()
        val output = socket.openWriteChannel(autoFlush = true)
        // The first header is read ahead to check the handshake, then handed back to the frame reader.
        val header = ByteArray(5)
        // readFully yields Unit, so null here means the five bytes, type plus length, did not
        // arrive within 5 seconds.
        val read = withTimeoutOrNull(HANDSHAKE_TIMEOUT_MS) { input.readFully(header) }
        if (read == null || header[0] != MSG_CONNECT) {
            throw IllegalStateException("No ConnectMessage from ${socket.remoteAddress}")
        }
        val frames = ByteChannel(autoFlush = true)
        launch { input.prependToChannel(frames, header) }
        // The payload of every frame is read, even for a type not handled, so the stream stays
        // aligned on frame boundaries.
        while (true) {
            val type = frames.readByte()
            val payload = frames.readFrameBody()
            when (type) {
                MSG_CONNECT -> {
                    // The payload is only decoded to check it; a malformed one throws and ends the
                    // connection.
                    ProtoBuf.decodeFromByteArray(ConnectMessage.serializer(), payload)
                    onConnect(socket, output)
                }
                MSG_AUDIO -> jitter.push(ProtoBuf.decodeFromByteArray(AudioPacketMessageOrdered.serializer(), payload))
            }
        }
    }

    // Acts once per connection: a repeated ConnectMessage while streaming is ignored. jitter.reset
    // drops the previous phone's held packets and expected sequence while the counts go on.
    private fun CoroutineScope.onConnect(socket: Socket, output: ByteWriteChannel) {
        if (_state.value == StreamState.Streaming) return
        Logger.i("NetworkServer", "Phone connected: ${socket.remoteAddress}")
        jitter.reset()
        _state.value = StreamState.Streaming
        launch {
            // Each config the flow emits is written in the same layout the phone sends: type byte,
            // 4-byte length, protobuf payload.
            audioConfig.collect {
                Logger.i("NetworkServer", "Sending audio config $it")
                output.writeByte(MSG_CONFIG)
                val payload = ProtoBuf.encodeToByteArray(AudioConfigMessage.serializer(), it)
                output.writeInt(payload.size)
                output.writeFully(payload)
                output.flush()
            }
        }
        // Only the phone's IP, not its port, is handed on for the UDP filter; it is null when the
        // remote address is not an InetSocketAddress.
        val phone = (socket.remoteAddress.toJavaAddress() as? InetSocketAddress)?.address
        // In TCP-only mode udpSocket is null, so no UDP handler is made.
        udpHandler = udpSocket?.let { UdpConnectionHandler(it, phone, jitter, this) }
    }

    private suspend fun ByteReadChannel.readFrameBody(): ByteArray {
        val length = readInt()
        // Lengths from 0 up to 1 shl 20 = 1048576 bytes pass; a negative or larger value ends the
        // connection before any buffer is allocated.
        if (length !in 0..MAX_FRAME) throw IllegalStateException("Bad frame length $length")
        return readByteArray(length)
    }

    // NonCancellable lets the closing finish even when the caller is already cancelled. Each close
    // sits in runCatching so one failure does not skip the rest, and the selector goes last, after
    // the sockets bound through it.
    suspend fun cleanup() = withContext(NonCancellable) {
        udpHandler?.let { stopUdpHandlerWithTimeout(it) }
        udpHandler = null
        activeSocket?.let { runCatching { closeTcpSocket(it, this@NetworkServer) } }
        runCatching { udpSocket?.close() }
        runCatching { serverSocket?.close() }
        runCatching { selector?.close() }
        udpSocket = null
        serverSocket = null
        selector = null
    }

    companion object {
        /**
         * Type bytes shared by TCP frames and by the first byte of each UDP datagram.
         */
        const val MSG_CONNECT: Byte = 1
        const val MSG_AUDIO: Byte = 2
        const val MSG_CONFIG: Byte = 3
        private const val MAX_FRAME = 1 shl 20
        private const val HANDSHAKE_TIMEOUT_MS = 5000L
    }
}
