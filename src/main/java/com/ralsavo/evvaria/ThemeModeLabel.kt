/*
 * Shows the localized name of one theme mode as text, looking up the matching string resource for
 * System, Light or Dark.
 */
package com.ralsavo.evvaria

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import evvaria.composeapp.generated.resources.Res
import evvaria.composeapp.generated.resources.themeDark
import evvaria.composeapp.generated.resources.themeLight
import evvaria.composeapp.generated.resources.themeSystem
import org.jetbrains.compose.resources.stringResource

internal class ThemeModeLabel(
    private val mode: ThemeMode,
) : ComposableContent() {
    @Composable
    override fun Content() {
        // The when is used as a value with no else branch, so every ThemeMode case must have a
        // branch here or the code will not compile.
        Text(
            when (mode) {
                ThemeMode.System -> stringResource(Res.string.themeSystem)
                ThemeMode.Light -> stringResource(Res.string.themeLight)
                ThemeMode.Dark -> stringResource(Res.string.themeDark)
            }
        )
    }
}
