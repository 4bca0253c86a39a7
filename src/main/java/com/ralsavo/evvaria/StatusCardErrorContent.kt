/*
 * Shows an error message under a status card: a non-null message gets a 6dp gap, then a rounded
 * surface tinted with the error container color at half opacity; a null message adds nothing.
 */
package com.ralsavo.evvaria

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * The receiver means this can only be called inside an animated visibility content block.
 */
@Composable
internal fun AnimatedVisibilityScope.StatusCardErrorContent(
    errorMessage: String?
) {
    if (errorMessage != null) {
        Spacer(modifier = Modifier.height(6.dp))
        Surface(
            shape = MaterialTheme.shapes.extraSmall,
            color = MaterialTheme.colorScheme.errorContainer.copy(alpha = 0.5f)
        ) {
            StatusCardErrorText(errorMessage)
        }
    }
}
