/*
 * Draws one tappable list row labelled with the settings_thanks_to_sponsors string. A tap calls
 * the onShowSponsorsDialog callback given to the constructor, and the stored styling and haze
 * values are passed on to ExpressiveListItem. The caller passes isFirst and isLast on each call to
 * place the row within its group.
 */
package com.ralsavo.evvaria

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.ralsavo.evvaria.theme.ExpressiveListItem
import dev.chrisbanes.haze.HazeState
import evvaria.composeapp.generated.resources.Res
import evvaria.composeapp.generated.resources.settings_thanks_to_sponsors
import org.jetbrains.compose.resources.stringResource

internal class AboutSponsorsItem(
    private val onShowSponsorsDialog: () -> Unit,
    private val containerColor: Color,
    private val hazeState: HazeState?,
    private val enableHaze: Boolean,
) {
    @Composable
    operator fun invoke(isFirst: Boolean, isLast: Boolean) {
        ExpressiveListItem(
            isFirst = isFirst,
            isLast = isLast,
            onClick = { onShowSponsorsDialog() },
            containerColor = containerColor,
            hazeState = hazeState,
            enableHaze = enableHaze,
        ) {
            Text(text = stringResource(Res.string.settings_thanks_to_sponsors))
        }
    }
}
