/*
 * Builds the body of an HSV color picker dialog: a title, a saturation/value panel, a hue slider,
 * a color preview and cancel/confirm buttons. Two shared states tie the parts together: a float
 * array holding hue, saturation and value at indices 0, 1 and 2, and the current Color. Panel and
 * slider edits write into the array in place and then rebuild the Color with hsvToColor. Preview
 * edits go the other way, setting the Color and deriving the array from it. Confirm hands the
 * current Color to onColorSelected before calling onDismiss.
 */
package com.ralsavo.evvaria

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import evvaria.composeapp.generated.resources.Res
import evvaria.composeapp.generated.resources.colorPickerCancel
import evvaria.composeapp.generated.resources.colorPickerConfirm
import evvaria.composeapp.generated.resources.colorPickerTitle
import org.jetbrains.compose.resources.stringResource
import kotlin.math.max
import kotlin.math.min

/** Content of the HSV color picker dialog card. */
internal class HsvColorPickerContent(
    private val hsvState: MutableState<FloatArray>,
    private val currentColorState: MutableState<Color>,
    private val onDismiss: () -> Unit,
    private val onColorSelected: (Color) -> Unit
) {
    @Composable
    operator fun invoke(scope: ColumnScope) = with(scope) {
        Column(
            modifier = Modifier.padding(20.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = stringResource(Res.string.colorPickerTitle),
                style = MaterialTheme.typography.titleLarge,
                color = MaterialTheme.colorScheme.onSurface
            )
            Spacer(modifier = Modifier.height(16.dp))

            // Saturation and value are written into the existing array, and currentColorState is
            // then set from the updated array so the preview follows the panel.
            val onSatValChange = remember { { s: Float, v: Float -> hsvState.value[1] = s; hsvState.value[2] = v; currentColorState.value = Color(hsvToColor(hsvState.value)) } }
            SaturationValuePanel(
                hue = hsvState.value[0],
                saturation = hsvState.value[1],
                value = hsvState.value[2],
                onSatValChange = onSatValChange,
                modifier = Modifier.fillMaxWidth().height(140.dp)
            )

            Spacer(modifier = Modifier.height(16.dp))

            // Only index 0 changes here, so the saturation and value chosen on the panel are kept
            // when the hue moves.
            val onHueChange = remember { { h: Float -> hsvState.value[0] = h; currentColorState.value = Color(hsvToColor(hsvState.value)) } }
            HueSlider(
                hue = hsvState.value[0],
                onHueChange = onHueChange,
                modifier = Modifier.fillMaxWidth().height(24.dp)
            )

            Spacer(modifier = Modifier.height(16.dp))

            ColorPreview(
                currentColor = currentColorState.value,
                modifier = Modifier.fillMaxWidth(),
                onColorChange = remember {
                    // Takes the chosen color and converts it back into the HSV components
                    { c: Color ->
                        currentColorState.value = c
                        // Value is the largest channel, saturation is delta divided by that value,
                        // and hue depends on which channel is largest. For example, (1, 0.5, 0)
                        // gives max 1, min 0 and delta 1, taking the r branch: h = 60 * (0.5 % 6)
                        // = 30, s = 1, v = 1.
                        val r = c.red
                        val g = c.green
                        val b = c.blue
                        val max = max(max(r, g), b)
                        val min = min(min(r, g), b)
                        val delta = max - min

                        // A gray with delta 0 has no hue, so 0 is used. Kotlin's % keeps the sign
                        // of the dividend, so (1, 0, 0.5) gives 60 * -0.5 = -30, and the let step
                        // adds 360 to make it 330.
                        val h = if (delta == 0f) 0f else when (max) {
                            r -> 60f * (((g - b) / delta) % 6)
                            g -> 60f * ((b - r) / delta + 2)
                            else -> 60f * ((r - g) / delta + 4)
                        }.let { if (it < 0) it + 360 else it }

                        hsvState.value[0] = h
                        // Black has max 0, so saturation is set to 0 instead of dividing by zero.
                        hsvState.value[1] = if (max == 0f) 0f else delta / max
                        hsvState.value[2] = max
                    }
                }
            )

            Spacer(modifier = Modifier.height(20.dp))

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.Top
            ) {
                // Cancel only dismisses the dialog; onColorSelected is never called on this path.
                TextButton(onClick = onDismiss) {
                    Text(stringResource(Res.string.colorPickerCancel))
                }
                Spacer(modifier = Modifier.width(12.dp))
                // The click reads currentColorState when it fires, so the latest edit is sent. The
                // lambda is rebuilt only when either callback changes.
                val onConfirm = remember(onColorSelected, onDismiss) {
                    {
                        onColorSelected(currentColorState.value)
                        onDismiss()
                    }
                }
                Button(onClick = onConfirm) {
                    Text(stringResource(Res.string.colorPickerConfirm))
                }
            }
        }
    }
}
