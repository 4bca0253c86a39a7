/*
 * Draws the About list row that exports the log: a click asks the view model to export, and the
 * callback reports the outcome through the view model's snackbar.
 */
package com.ralsavo.evvaria

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.ralsavo.evvaria.theme.ExpressiveListItem
import dev.chrisbanes.haze.HazeState

internal class AboutSettingsItemExportLog(
    private val viewModel: MainViewModel,
    private val containerColor: Color,
    private val hazeState: HazeState,
    private val enableHaze: Boolean,
) {
    @Composable
    operator fun invoke(isFirst: Boolean, isLast: Boolean) {
        ExpressiveListItem(
            isFirst = isFirst,
            isLast = isLast,
            onClick = {
                viewModel.exportLog { success ->
                    if (success != null) {
                        // A non-null callback value counts as success and is inserted into the
                        // message as the export location.
                        viewModel.showSnackbar("Log exported to: $success")
                    } else {
                        // A null from exportLog means failure, and no further detail is shown.
                        viewModel.showSnackbar("Log export failed")
                    }
                }
            },
            containerColor = containerColor,
            hazeState = hazeState,
            enableHaze = enableHaze,
            leadingContent = AboutLeadingContents.exportLog,
        )
    }
}
