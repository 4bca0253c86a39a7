/*
 * Picks the confirm button for the update dialog from the update state. A failure offers opening
 * the GitHub release, even if a download or install flag is still set. When idle, the button
 * starts the download and install. While downloading or installing, no button is shown.
 */
package com.ralsavo.evvaria

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import evvaria.composeapp.generated.resources.Res
import evvaria.composeapp.generated.resources.actionOpenGithub
import evvaria.composeapp.generated.resources.updateDownload
import org.jetbrains.compose.resources.stringResource

@Composable
internal fun AppUpdateActions(
    isFailed: Boolean,
    viewModel: MainViewModel,
    isDownloading: Boolean,
    isInstalling: Boolean,
) {
    if (isFailed) {
        // Remembering the lambda keyed on viewModel keeps the same onClick across recompositions;
        // it only changes when a different view model is passed.
        val onOpen = remember(viewModel) { { viewModel.openGitHubRelease() } }
        TextButton(onClick = onOpen) {
            Text(stringResource(Res.string.actionOpenGithub))
        }
    } else if (!isDownloading && !isInstalling) {
        val onDownload = remember(viewModel) { { viewModel.downloadAndInstallUpdate() } }
        TextButton(onClick = onDownload) {
            Text(stringResource(Res.string.updateDownload))
        }
    }
}
