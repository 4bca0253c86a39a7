/*
 * Downloads a sponsor's avatar over HTTP and decodes it onto the item's bitmap; any exception is
 * logged and leaves the bitmap unchanged.
 */
package com.ralsavo.evvaria

import io.ktor.client.HttpClient
import io.ktor.client.request.get
import io.ktor.client.statement.readBytes
import org.jetbrains.compose.resources.decodeToImageBitmap

internal suspend fun loadSponsorAvatar(item: SponsorItem, client: HttpClient) {
    try {
        // A blank URL skips the request.
        if (item.userAvatar.isBlank()) return
        val imgResponse = client.get(item.userAvatar)
        val bytes = imgResponse.readBytes()
        item.bitmap = bytes.decodeToImageBitmap()
    } catch (e: Exception) {
        Logger.e("Sponsors", "Failed to load avatar for ${item.userName}", e)
    }
}
