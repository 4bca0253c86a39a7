/*
 * Closes the socket, then clears the server's active socket reference.
 */
package com.ralsavo.evvaria.network

import io.ktor.network.sockets.Socket

/**
 * 关闭 TCP Socket
 */
internal suspend fun closeTcpSocket(socket: Socket, server: NetworkServer) {
    socket.close()
    server.activeSocket = null
}
