/*
 * Writes the prefix into out, then copies the receiver's remaining bytes after it, so a reader of
 * out sees the prefix first.
 */
package com.ralsavo.evvaria.network

import io.ktor.utils.io.ByteChannel
import io.ktor.utils.io.ByteReadChannel
import io.ktor.utils.io.readAvailable
import io.ktor.utils.io.writeFully

/**
 * 将预读的字节前置到 ByteReadChannel
 */
internal suspend fun ByteReadChannel.prependToChannel(out: ByteChannel, prefix: ByteArray) {
    try {
        out.writeFully(prefix)
        out.flush()

        val buffer = ByteArray(4096)
        while (!isClosedForRead) {
            val read = readAvailable(buffer, 0, buffer.size)
            if (read == -1) break
            if (read > 0) {
                out.writeFully(buffer, 0, read)
            }
        }
    } finally {
        // Closing out in finally lets its reader see end of stream even if the copy fails.
        out.close()
    }
}
