/*
 * Tracks downloaded bytes, total bytes and progress, all zero by default.
 */
package com.ralsavo.evvaria

data class DownloadProgress(
    val downloadedBytes: Long = 0,
    val totalBytes: Long = 0,
    val progress: Float = 0f
)
