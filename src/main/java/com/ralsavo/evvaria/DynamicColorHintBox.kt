/*
 * Draws a hint over a caller's Box while dynamic color is on, and draws nothing otherwise. The
 * hint is centered text on a surface-colored layer at 85% opacity that fills the parent.
 */
package com.ralsavo.evvaria

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import evvaria.composeapp.generated.resources.Res
import evvaria.composeapp.generated.resources.dynamicColorEnabledHint
import org.jetbrains.compose.resources.stringResource

/**
 * Holds only the UI state. The caller passes its BoxScope on each call because matchParentSize is
 * only available with a BoxScope receiver.
 */
class DynamicColorHintBox(
    private val state: AppUiState
) {
  @Composable
  operator fun invoke(boxScope: BoxScope) {
    // When dynamic color is off, nothing is composed and the parent's content stays fully visible.
    if (state.useDynamicColor) {
      // Translucent overlay over the whole item with a hint that dynamic color is active
      Box(modifier = with(boxScope) { Modifier.matchParentSize() }.background(MaterialTheme.colorScheme.surface.copy(alpha = 0.85F)).clickable(enabled = false) {
      }, contentAlignment = Alignment.Center) {
        // The 16 dp horizontal padding keeps the centered text off the edges, and onSurface
        // contrasts with the surface-colored layer below it.
        Text(text = stringResource(Res.string.dynamicColorEnabledHint), modifier = Modifier.padding(horizontal = 16.dp), color = MaterialTheme.colorScheme.onSurface, textAlign = TextAlign.Center, style = MaterialTheme.typography.bodySmall)
      }
    }
  }
}
