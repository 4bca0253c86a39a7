/*
 * Holds one contributor together with a fixed size and float settings, plus an avatar bitmap that
 * starts null and is filled in later.
 */
package com.ralsavo.evvaria

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.ImageBitmap

data class ContributorBubble(
    val contributor: GitHubContributor,
    val size: Float, 
    val floatPhase: Float,
    val floatAmpX: Float,
    val floatAmpY: Float,
    val floatSpeedX: Float,
    val floatSpeedY: Float,
) {
    /**
     * Backed by Compose state, so readers update when it is set; being outside the constructor, it
     * is left out of equals, hashCode and copy.
     */
    var bitmap: ImageBitmap? by mutableStateOf(null)
}
