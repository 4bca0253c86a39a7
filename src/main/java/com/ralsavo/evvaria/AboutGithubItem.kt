/*
 * Draws one tappable list row whose label comes from the setting_about_github string resource. A
 * tap opens a fixed web address through the UriHandler given to the constructor. Styling and haze
 * values pass straight through to ExpressiveListItem, and invoke takes isFirst and isLast to place
 * the row within its group.
 */
package com.ralsavo.evvaria

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.UriHandler
import com.ralsavo.evvaria.theme.ExpressiveListItem
import dev.chrisbanes.haze.HazeState
import evvaria.composeapp.generated.resources.Res
import evvaria.composeapp.generated.resources.setting_about_github
import org.jetbrains.compose.resources.stringResource

internal class AboutGithubItem(
    private val uriHandler: UriHandler,
    private val containerColor: Color,
    private val hazeState: HazeState?,
    private val enableHaze: Boolean,
) {
    @Composable
    operator fun invoke(isFirst: Boolean, isLast: Boolean) {
        ExpressiveListItem(
            isFirst = isFirst,
            isLast = isLast,
            onClick = { uriHandler.openUri("https://github.com/example-dev/example-app") },
            containerColor = containerColor,
            hazeState = hazeState,
            enableHaze = enableHaze,
        ) {
            Text(text = stringResource(Res.string.setting_about_github))
        }
    }
}
