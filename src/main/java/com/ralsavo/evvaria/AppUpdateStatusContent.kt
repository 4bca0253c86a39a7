/*
 * Renders the body text of the update dialog, showing exactly one state: a failure message with
 * the error text, an installing note, download progress, or the offer of the new version. In the
 * offer case, when mirror download is on and the release has a mirror URL and an expiry time, it
 * adds a red warning if that time is close.
 */
package com.ralsavo.evvaria

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import evvaria.composeapp.generated.resources.Res
import evvaria.composeapp.generated.resources.mirrorCdkExpiredWarning
import evvaria.composeapp.generated.resources.updateDownloadFailed
import evvaria.composeapp.generated.resources.updateDownloading
import evvaria.composeapp.generated.resources.updateInstalling
import evvaria.composeapp.generated.resources.updateMessage
import org.jetbrains.compose.resources.stringResource

@Composable
internal fun AppUpdateStatusContent(
    isFailed: Boolean,
    updateError: String?,
    isInstalling: Boolean,
    isDownloading: Boolean,
    downloadProgress: Float,
    downloadedBytes: Long,
    totalBytes: Long,
    updateInfo: UpdateInfo,
    useMirrorDownload: Boolean,
) {
    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        // Branch order sets priority: failure beats installing and installing beats downloading,
        // so when several flags are true only the first match shows.
        when {
            isFailed -> {
                // A null error is formatted as an empty string, so the template still gets its
                // argument.
                Text(
                    stringResource(Res.string.updateDownloadFailed).format(updateError ?: "")
                )
            }
            isInstalling -> {
                Text(stringResource(Res.string.updateInstalling))
            }
            isDownloading -> {
                Text(stringResource(Res.string.updateDownloading))
                Spacer(modifier = Modifier.height(12.dp))
                // The bar takes downloadProgress as given, while the line below shows the raw byte
                // counts through formatBytes.
                LinearProgressIndicator(
                    progress = { downloadProgress },
                    modifier = Modifier.fillMaxWidth(),
                )
                Spacer(modifier = Modifier.height(4.dp))
                Text(
                    "${formatBytes(downloadedBytes)} / ${formatBytes(totalBytes)}",
                    fontSize = 12.sp,
                )
            }
            else -> {
                Text(
                    stringResource(Res.string.updateMessage).format(updateInfo.versionName)
                )

                if (useMirrorDownload && updateInfo.mirrorUrl != null) {
                    val expiredTime = updateInfo.cdkExpiredTime
                    if (expiredTime != null) {
                        // Expiry time is in seconds; warn when it runs out within a week
                        val now = System.currentTimeMillis() / 1000
                        // Long division truncates toward zero: 3.5 days left gives 3, 12 hours
                        // left gives 0, and a past expiry gives 0 or a negative value.
                        val daysLeft = (expiredTime - now) / 86400
                        // The warning shows from just under 8 days down to a full day left; with
                        // under 24 hours left, or once expired, it no longer appears.
                        if (daysLeft in 1..7) {
                            Spacer(modifier = Modifier.height(8.dp))
                            Text(
                                stringResource(Res.string.mirrorCdkExpiredWarning),
                                color = MaterialTheme.colorScheme.error,
                                fontSize = 12.sp,
                            )
                        }
                    }
                }
            }
        }
    }
}
