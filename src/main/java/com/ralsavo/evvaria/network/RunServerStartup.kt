/*
 * Runs the server variant selected by protocol, turns any non-cancellation failure into an Error
 * state and message, and cleans up on every exit.
 */
package com.ralsavo.evvaria.network

import com.ralsavo.evvaria.Logger
import com.ralsavo.evvaria.StreamState
import com.ralsavo.evvaria.TransportProtocol
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CompletableDeferred
import evvaria.composeapp.generated.resources.Res
import evvaria.composeapp.generated.resources.errorServerGeneric
import org.jetbrains.compose.resources.getString

/**
 * 按协议运行服务器，出错时记录错误，结束后清理并恢复空闲状态
 */
internal suspend fun runServerWorkflow(
    protocol: TransportProtocol,
    server: NetworkServer,
    port: Int,
    bindAddress: String,
    startupComplete: CompletableDeferred<Unit>
) {
    try {
        when (protocol) {
            TransportProtocol.Tcp -> server.runTcpOnlyServer(port, bindAddress, startupComplete)
            TransportProtocol.Both -> server.runDualProtocolServer(port, bindAddress, startupComplete)
        }
    } catch (e: CancellationException) {
        // Cancellation is rethrown so that a stopped server is not reported as an error.
        throw e
    } catch (e: Exception) {
        Logger.e("NetworkServer", "服务器致命错误", e)
        server._state.value = StreamState.Error
        val errorTemplate = getString(Res.string.errorServerGeneric)
        server._lastError.value = errorTemplate.format(e.message ?: "")
        // This wakes anyone awaiting startup with the same exception.
        startupComplete.completeExceptionally(e)
    } finally {
        server.cleanup()
        // Error is kept so the failure stays visible after cleanup; otherwise the state returns to
        // Idle.
        if (server._state.value != StreamState.Error) {
            server._state.value = StreamState.Idle
        }
    }
}
