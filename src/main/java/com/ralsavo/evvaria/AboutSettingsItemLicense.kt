/*
 * Draws the About list row that opens the license dialog; unlike the other About rows it holds no
 * view model and only forwards each click to the onShowLicenseDialog callback given by the caller,
 * with static leading content from AboutLeadingContents.
 */
package com.ralsavo.evvaria

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.ralsavo.evvaria.theme.ExpressiveListItem
import dev.chrisbanes.haze.HazeState

internal class AboutSettingsItemLicense(
    private val onShowLicenseDialog: () -> Unit,
    private val containerColor: Color,
    private val hazeState: HazeState,
    private val enableHaze: Boolean,
) {
    @Composable
    operator fun invoke(isFirst: Boolean, isLast: Boolean) {
        ExpressiveListItem(
            isFirst = isFirst,
            isLast = isLast,
            onClick = { onShowLicenseDialog() },
            containerColor = containerColor,
            hazeState = hazeState,
            enableHaze = enableHaze,
            leadingContent = AboutLeadingContents.license,
        )
    }
}
