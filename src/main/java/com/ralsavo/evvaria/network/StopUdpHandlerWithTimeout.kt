/*
 * Stops the UDP handler, giving up after 2000 ms and logging a warning instead of throwing on
 * timeout or error.
 */
package com.ralsavo.evvaria.network

import com.ralsavo.evvaria.Logger
import kotlinx.coroutines.withTimeout

/**
 * 带超时的 UDP 停止
 */
internal suspend fun stopUdpHandlerWithTimeout(handler: UdpConnectionHandler) {
    try {
        withTimeout(2000) {
            handler.stop()
        }
    } catch (e: Exception) {
        Logger.w("NetworkServer", "停止 UDP 处理器超时或出错: ${e.message}")
    }
}
