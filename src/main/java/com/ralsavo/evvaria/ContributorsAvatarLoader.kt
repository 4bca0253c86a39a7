/*
 * Downloads a contributor's avatar over HTTP and decodes it into the bubble's bitmap, logging
 * failures instead of throwing them.
 */
package com.ralsavo.evvaria

import io.ktor.client.HttpClient
import io.ktor.client.request.get
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.readBytes
import org.jetbrains.compose.resources.decodeToImageBitmap

suspend fun loadContributorAvatar(
    client: HttpClient,
    bubble: ContributorBubble
) {
    try {
        val imgResponse: HttpResponse = client.get(bubble.contributor.avatarUrl)
        val bytes = imgResponse.readBytes()
        // Setting the bitmap is the only result; if any step throws, it keeps its earlier value.
        bubble.bitmap = bytes.decodeToImageBitmap()
    } catch (e: Exception) {
        Logger.e("Contributors", "Failed to load avatar for ${bubble.contributor.login}", e)
    }
}
