/*
 * Turns each non-null update-check result into a localized message and shows it as a snackbar
 * through the view model.
 */
package com.ralsavo.evvaria

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update
import evvaria.composeapp.generated.resources.Res
import evvaria.composeapp.generated.resources.isLatestVersion
import evvaria.composeapp.generated.resources.updateAvailableMsg
import evvaria.composeapp.generated.resources.updateCheckFailed
import org.jetbrains.compose.resources.getString

internal class UpdateCheckResultCollector(private val viewModel: MainViewModel) : FlowCollector<UpdateCheckResult?> {
    override suspend fun emit(value: UpdateCheckResult?) {
        // A null value shows no snackbar.
        if (value == null) return
        // The when has no else branch, so it covers every result type. The version name or the
        // error message fills the string resource's format placeholder, and getString suspends
        // while it loads the localized text.
        val message = when (value) {
            is UpdateCheckResult.UpdateAvailable -> getString(Res.string.updateAvailableMsg).format(value.info.versionName)
            is UpdateCheckResult.NoUpdate -> getString(Res.string.isLatestVersion)
            is UpdateCheckResult.Error -> getString(Res.string.updateCheckFailed).format(value.message)
        }
        viewModel.showSnackbar(message)
    }
}
