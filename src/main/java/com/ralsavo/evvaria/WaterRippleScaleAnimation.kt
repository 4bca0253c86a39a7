/*
 * Grows the given scale to maxScale over durationMillis with exponential ease-out easing,
 * suspending until done.
 */
package com.ralsavo.evvaria

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween

import com.ralsavo.evvaria.animation.EasingFunctions

internal suspend fun waterRippleScaleAnimation(
    scale: Animatable<Float, AnimationVector1D>,
    maxScale: Float,
    durationMillis: Int
) {
    // Animates from scale's current value; another animateTo on the same Animatable cancels this
    // call.
    scale.animateTo(
        targetValue = maxScale,
        animationSpec = tween(durationMillis = durationMillis, easing = EasingFunctions.easeOutExpo)
    )
}
