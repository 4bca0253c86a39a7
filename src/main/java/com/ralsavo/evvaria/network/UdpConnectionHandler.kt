package com.ralsavo.evvaria.network

class UdpConnectionHandler {
    suspend fun stop() {}
}
