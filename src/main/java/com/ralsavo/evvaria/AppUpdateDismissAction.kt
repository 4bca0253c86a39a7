/*
 * Shows the update dialog's cancel button, which dismisses the dialog through the view model, only
 * while no download or install is running.
 */
package com.ralsavo.evvaria

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import evvaria.composeapp.generated.resources.Res
import evvaria.composeapp.generated.resources.updateCancel
import org.jetbrains.compose.resources.stringResource

@Composable
internal fun AppUpdateDismissAction(
    isDownloading: Boolean,
    isInstalling: Boolean,
    viewModel: MainViewModel,
) {
    if (!isDownloading && !isInstalling) {
        // Keyed on viewModel so the click handler is not recreated on every recomposition.
        val onDismiss = remember(viewModel) { { viewModel.dismissUpdateDialog() } }
        TextButton(onClick = onDismiss) {
            Text(stringResource(Res.string.updateCancel))
        }
    }
}
