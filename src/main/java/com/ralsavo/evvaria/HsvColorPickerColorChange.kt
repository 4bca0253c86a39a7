package com.ralsavo.evvaria

import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb

/**
 * Picker callback; stores the chosen color, then hands it to the existing HSV array.
 */
internal class HsvColorPickerColorChange(
    private val currentColorState: MutableState<Color>,
    private val hsvState: MutableState<FloatArray>
) : (Color) -> Unit {
    override fun invoke(it: Color) {
        currentColorState.value = it
        // Keep the dialog's HSV values in sync with the newly picked color
        colorToHSV(it.toArgb(), hsvState.value)
    }
}
