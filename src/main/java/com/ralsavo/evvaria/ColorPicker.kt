/*
 * Draws the theme seed colour chooser: a row of preset swatches, then a custom swatch that opens a
 * dialog with an HSV picker. Colours arrive as Long ARGB values and become Compose colours through
 * toInt. A picked Color is returned as its ARGB int widened to Long with only the low 32 bits
 * kept, so it can equal a preset literal. SaturationValuePanel and HueSlider turn pointer
 * positions into HSV components and paint their gradients with hsvToColor. ColorPreview shows the
 * current colour in hex and offers the first four presets as shortcuts. showPicker is the only
 * state that opens and closes the dialog.
 */
package com.ralsavo.evvaria

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import evvaria.composeapp.generated.resources.Res
import evvaria.composeapp.generated.resources.customColor
import org.jetbrains.compose.resources.stringResource

/** Preset swatches and a custom swatch that opens the HSV picker; disabled, it takes no clicks. */
@Composable
fun ColorSelectorWithPicker(
    seedColor: Long,
    availablePresetColors: List<Long>,
    onSeedColorSelected: (Long) -> Unit,
    enabled: Boolean,
    disabledHint: String,
    modifier: Modifier = Modifier,
) {
    // remember keeps this flag across recompositions, but it starts again at false if the selector
    // leaves composition.
    var showPicker by remember { mutableStateOf(false) }
    // The half alpha only dims the row. Clicks are blocked by each swatch's clickable(enabled =
    // enabled).
    Row(
        modifier = modifier.alpha(if (enabled) 1f else 0.5f),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A preset is marked selected only when its Long equals seedColor exactly. A seed that
        // differs from a preset only in its alpha byte therefore matches none of them.
        availablePresetColors.forEach { preset ->
            Swatch(
                color = Color(preset.toInt()),
                selected = preset == seedColor,
                enabled = enabled,
            ) { onSeedColorSelected(preset) }
        }
        // For example, a seed of 0xFF123456 that is not in the list makes custom true: the circle
        // is filled with that colour and shows a check. A seed that is in the list leaves the
        // circle surfaceVariant with a plus icon.
        val custom = seedColor !in availablePresetColors
        Box(
            modifier = Modifier
                .size(36.dp)
                .clip(CircleShape)
                .background(if (custom) Color(seedColor.toInt()) else MaterialTheme.colorScheme.surfaceVariant)
                .clickable(enabled = enabled) { showPicker = true },
            contentAlignment = Alignment.Center,
        ) {
            Icon(
                imageVector = if (custom) Icons.Filled.Check else Icons.Filled.Add,
                contentDescription = stringResource(Res.string.customColor),
                tint = if (custom) {
                    // The check is drawn in black or white, whichever contrasts with the custom
                    // colour's luminance.
                    contentColorOn(Color(seedColor.toInt()))
                } else {
                    MaterialTheme.colorScheme.onSurfaceVariant
                },
            )
        }
        // The hint is shown only while the row is disabled, after the custom swatch.
        if (!enabled) {
            Text(
                text = disabledHint,
                style = MaterialTheme.typography.labelSmall,
                color = MaterialTheme.colorScheme.outline,
            )
        }
    }
    if (showPicker) {
        // Both states are remembered inside the showPicker branch. Each opening of the dialog
        // therefore builds them again from the current seedColor, and closing the dialog drops
        // them.
        val hsvState = remember { mutableStateOf(FloatArray(3)) }
        val currentColorState = remember { mutableStateOf(Color(seedColor.toInt())) }
        // remember without keys runs its block only in the first composition after each opening.
        // HsvColorPickerColorChange, built over the two states, is called once with the seed
        // colour there. The remembered result is not read.
        remember {
            HsvColorPickerColorChange(
                currentColorState = currentColorState,
                hsvState = hsvState,
            )(Color(seedColor.toInt()))
        }
        // Dismissing the dialog sets showPicker to false, which also disposes the remembered
        // picker states.
        Dialog(onDismissRequest = { showPicker = false }) {
            Surface(shape = MaterialTheme.shapes.large) {
                Column {
                    // HsvColorPickerContent is built with the two states and the trailing
                    // callback, then invoked with this Column's scope as its receiver.
                    HsvColorPickerContent(
                        hsvState = hsvState,
                        currentColorState = currentColorState,
                        onDismiss = { showPicker = false },
                    ) {
                        // The mask undoes sign extension. An opaque 0xFF0061A4 is a negative Int,
                        // and toLong gives 0xFFFFFFFFFF0061A4. Masking returns 0xFF0061A4, the
                        // same value as the preset literal, so that swatch shows as selected.
                        onSeedColorSelected(it.toArgb().toLong() and 0xFFFFFFFFL)
                    }(this)
                }
            }
        }
    }
}

/**
 * Any colour with luminance above 0.5 gets black content, anything else white. Pure white
 * (luminance 1) gets black; pure black gets white.
 */
private fun contentColorOn(color: Color) = if (color.luminance() > 0.5f) Color.Black else Color.White

/**
 * A 36 dp circular swatch. onClick fires only while enabled, and the check appears only when
 * selected.
 */
@Composable
private fun Swatch(color: Color, selected: Boolean, enabled: Boolean, onClick: () -> Unit) {
    Box(
        modifier = Modifier
            .size(36.dp)
            .clip(CircleShape)
            .background(color)
            .clickable(enabled = enabled, onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        if (selected) Icon(Icons.Filled.Check, contentDescription = null, tint = contentColorOn(color))
    }
}

/** Saturation left to right, value top to bottom, for one hue; a tap or drag picks both. */
@Composable
fun SaturationValuePanel(
    hue: Float,
    saturation: Float,
    value: Float,
    onSatValChange: (Float, Float) -> Unit,
    modifier: Modifier = Modifier,
) {
    // x is the saturation and y is the inverted value, each clamped to 0..1. On a 200 × 100 panel,
    // a tap at (50, 25) gives saturation 0.25 and value 0.75. A drag past an edge is held at that
    // edge.
    fun pick(offset: Offset, width: Int, height: Int) =
        onSatValChange((offset.x / width).coerceIn(0f, 1f), 1f - (offset.y / height).coerceIn(0f, 1f))
    Canvas(
        modifier = modifier
            .pointerInput(Unit) { detectTapGestures { pick(it, size.width, size.height) } }
            .pointerInput(Unit) { detectDragGestures { change, _ -> pick(change.position, size.width, size.height) } },
    ) {
        // The white to full-hue gradient sets saturation across the width. The next rectangle
        // darkens it toward black down the height, which gives the value axis.
        drawRect(Brush.horizontalGradient(listOf(Color.White, Color(hsvToColor(floatArrayOf(hue, 1f, 1f))))))
        drawRect(Brush.verticalGradient(listOf(Color.Transparent, Color.Black)))
        // The marker uses the inverse of pick's mapping, so it sits under the last picked point.
        drawCircle(
            color = Color.White,
            radius = 8.dp.toPx(),
            center = Offset(saturation * size.width, (1 - value) * size.height),
            style = Stroke(2.dp.toPx()),
        )
    }
}

/** The hue, 0 to 360 degrees, across the width. */
@Composable
fun HueSlider(hue: Float, onHueChange: (Float) -> Unit, modifier: Modifier = Modifier) {
    // x as a clamped fraction of the width, scaled to degrees: x = 150 on a width of 300 gives
    // 180.
    fun pick(x: Float, width: Int) = onHueChange((x / width).coerceIn(0f, 1f) * 360f)
    Canvas(
        modifier = modifier
            .pointerInput(Unit) { detectTapGestures { pick(it.x, size.width) } }
            .pointerInput(Unit) { detectDragGestures { change, _ -> pick(change.position.x, size.width) } },
    ) {
        // Seven stops at 0, 60, …, 300 degrees. The last one is 6 × 60 % 360 = 0 plus 359.9, which
        // hsvToColor renders as almost pure red (0xFFFF0001). The strip therefore ends at nearly
        // the colour it starts with.
        val rainbow = (0..6).map {
            Color(hsvToColor(floatArrayOf(it * 60f % 360f + if (it == 6) 359.9f else 0f, 1f, 1f)))
        }
        drawRect(Brush.horizontalGradient(rainbow))
        // The thumb is a ring as tall as the strip, centred at hue / 360 of the width.
        drawCircle(
            color = Color.White,
            radius = size.height / 2,
            center = Offset(hue / 360f * size.width, size.height / 2),
            style = Stroke(2.dp.toPx()),
        )
    }
}

/** The colour being picked, with its hex value; the preset dots set it at once. */
@Composable
fun ColorPreview(currentColor: Color, modifier: Modifier = Modifier, onColorChange: (Color) -> Unit) {
    Row(modifier, verticalAlignment = Alignment.CenterVertically) {
        Box(
            modifier = Modifier
                .size(48.dp)
                .clip(CircleShape)
                .background(currentColor)
                .border(1.dp, MaterialTheme.colorScheme.outline, CircleShape),
        )
        Spacer(Modifier.width(12.dp))
        // Masking with 0xFFFFFF drops alpha, and %06X pads to six hex digits: 0xFF0061A4 prints as
        // #0061A4 and 0xFF000001 as #000001.
        Text(
            text = "#%06X".format(currentColor.toArgb() and 0xFFFFFF),
            style = MaterialTheme.typography.titleMedium,
            modifier = Modifier.weight(1f),
        )
        // Only the first four seedColorPresets appear here. A click passes that colour straight to
        // onColorChange.
        seedColorPresets.take(4).forEach { preset ->
            Box(
                modifier = Modifier
                    .padding(2.dp)
                    .size(20.dp)
                    .clip(CircleShape)
                    .background(Color(preset.toInt()))
                    .clickable { onColorChange(Color(preset.toInt())) },
            )
        }
    }
}
