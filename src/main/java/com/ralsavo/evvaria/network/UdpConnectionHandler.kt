/*
 * Starts a job as soon as the handler is built, inside the scope it is given, holding two loops:
 * one calls jitter.drain every 20 ms, the other receives datagrams and pushes decoded packets.
 * stop cancels both loops and waits for them to end.
 */
package com.ralsavo.evvaria.network

import com.ralsavo.evvaria.AudioPacketMessageOrdered
import com.ralsavo.evvaria.Logger
import io.ktor.network.sockets.BoundDatagramSocket
import io.ktor.network.sockets.toJavaAddress
import java.net.InetAddress
import java.net.InetSocketAddress
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.io.readByteArray
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.protobuf.ProtoBuf

/**
 * While one phone is connected, reads its UDP audio datagrams (type byte, then the protobuf
 * packet) from the server's UDP socket into the jitter buffer, and drains the buffer when they stop.
 */
@OptIn(ExperimentalSerializationApi::class)
class UdpConnectionHandler(
    socket: BoundDatagramSocket,
    phone: InetAddress?,
    jitter: JitterBuffer,
    scope: CoroutineScope,
) {
    private val job = scope.launch {
        // The timed drain lets held packets behind an open gap be recovered or counted lost even
        // when no new packet arrives to call push.
        launch {
            while (true) {
                delay(20)
                jitter.drain()
            }
        }
        while (isActive) {
            val datagram = socket.receive()
            val bytes = datagram.packet.readByteArray()
            val from = (datagram.address.toJavaAddress() as? InetSocketAddress)?.address
            // Kept only when sent from the phone's IP, at least two bytes long (a type byte plus
            // payload) and of type MSG_AUDIO.
            if (from != phone || bytes.size < 2 || bytes[0] != NetworkServer.MSG_AUDIO) continue
            // A datagram that fails to decode is logged and skipped, and the loop goes on.
            runCatching {
                ProtoBuf.decodeFromByteArray(AudioPacketMessageOrdered.serializer(), bytes.copyOfRange(1, bytes.size))
            }
                .onSuccess { jitter.push(it) }
                .onFailure { Logger.w("NetworkServer", "Bad UDP packet: ${it.message}") }
        }
    }

    suspend fun stop() = job.cancelAndJoin()
}
