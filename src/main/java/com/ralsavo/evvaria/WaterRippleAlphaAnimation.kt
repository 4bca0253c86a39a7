/*
 * Fades the given alpha to zero over durationMillis with cubic ease-in-out easing, suspending
 * until it finishes.
 */
package com.ralsavo.evvaria

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween

import com.ralsavo.evvaria.animation.EasingFunctions

internal suspend fun waterRippleAlphaAnimation(
    alpha: Animatable<Float, AnimationVector1D>,
    durationMillis: Int
) {
    // Starts from alpha's current value, so callers set the opening alpha first.
    alpha.animateTo(
        targetValue = 0f,
        animationSpec = tween(durationMillis = durationMillis, easing = EasingFunctions.easeInOutCubic)
    )
}
