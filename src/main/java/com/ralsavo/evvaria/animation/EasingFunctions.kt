package com.ralsavo.evvaria.animation

import androidx.compose.animation.core.Easing
import kotlin.math.pow

/** Easing curves of the button's water-ripple animations. */
object EasingFunctions {
    val easeInOutCubic = Easing { t -> if (t < 0.5f) 4 * t * t * t else 1 - (-2 * t + 2).pow(3) / 2 }
    val easeOutExpo = Easing { t -> if (t == 1f) 1f else 1 - 2f.pow(-10 * t) }
}
