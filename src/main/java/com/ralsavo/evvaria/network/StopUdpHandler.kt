package com.ralsavo.evvaria.network

/**
 * 停止 UDP 连接处理器
 */
internal suspend fun stopUdpHandler(handler: UdpConnectionHandler) {
    // No timeout here, so this suspends until stop returns.
    handler.stop()
}
