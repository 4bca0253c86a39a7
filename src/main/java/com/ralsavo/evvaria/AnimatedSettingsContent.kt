/*
 * Shows the settings screen full-size on a surface, as a composable function object taking an
 * animated-visibility scope.
 */
package com.ralsavo.evvaria

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

class AnimatedSettingsContent(
    private val viewModel: MainViewModel,
    private val showSettings: MutableState<Boolean>
) : @Composable (AnimatedVisibilityScope) -> Unit {
    @Composable
    override fun invoke(scope: AnimatedVisibilityScope) {
        Surface(
            modifier = Modifier.fillMaxSize()
        ) {
            // The close callback is remembered, so recompositions pass the same lambda; it writes
            // false into the caller's showSettings state.
            DesktopSettings(
                viewModel,
                remember { { showSettings.value = false } }
            )
        }
    }
}
