package com.ralsavo.evvaria.network

import com.ralsavo.evvaria.StreamState
import io.ktor.network.sockets.Socket
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.flow.MutableStateFlow

class NetworkServer {
    val _state = MutableStateFlow(StreamState.Idle)
    val _lastError = MutableStateFlow<String?>(null)
    var activeSocket: Socket? = null

    suspend fun runTcpOnlyServer(port: Int, bindAddress: String, startupComplete: CompletableDeferred<Unit>) {}
    suspend fun runDualProtocolServer(port: Int, bindAddress: String, startupComplete: CompletableDeferred<Unit>) {}
    suspend fun cleanup() {}
}
