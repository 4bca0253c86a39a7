/*
 * A no-argument click action that sets the view model's theme to mode.
 */
package com.ralsavo.evvaria

internal class ThemeModeSelectAction(
    private val viewModel: MainViewModel,
    private val mode: ThemeMode,
) : () -> Unit {
    override fun invoke() {
        viewModel.setThemeMode(mode)
    }
}
