/*
 * Draws a small check mark only when the theme mode in the given UI state equals this instance's
 * mode, so only the selected option is marked.
 */
package com.ralsavo.evvaria

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class ThemeModeCheckIcon(
    private val state: AppUiState,
    private val mode: ThemeMode,
) : ComposableContent() {
    @Composable
    override fun Content() {
        if (state.themeMode == mode) {
            // No content description is given, so accessibility services treat the icon as
            // decorative.
            Icon(
                imageVector = Icons.Filled.Check,
                contentDescription = null,
                modifier = Modifier.size(16.dp),
            )
        }
    }
}
