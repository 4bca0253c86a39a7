/*
 * Draws the main start/stop button, the level visualizer around it, the ripple animation shown
 * while connecting, and a labelled text field. The button and visualizers take plain values and
 * callbacks, so callers own the stream state and pass it in on each composition. AudioVisualizer
 * and ConnectingAnimation both size their circles from the smaller side of their canvas and centre
 * them in it. The visualizer mixes the clamped level with a three-second looping clock, while the
 * connecting ripples run their own staggered coroutine loops.
 */
package com.ralsavo.evvaria

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Mic
import androidx.compose.material.icons.filled.Stop
import androidx.compose.material3.FilledIconButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import evvaria.composeapp.generated.resources.Res
import evvaria.composeapp.generated.resources.start
import evvaria.composeapp.generated.resources.stop
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.jetbrains.compose.resources.stringResource
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin

/** The round start/stop button; it shows Stop while streaming or waiting for the phone. */
@Composable
fun MainControlButton(isRunning: Boolean, isConnecting: Boolean, onClick: () -> Unit) {
    // Connecting counts as active, so the button already offers Stop and uses error colours before
    // streaming begins; only its size grows from 64 to 72 dp once actually running.
    val active = isRunning || isConnecting
    FilledIconButton(
        onClick = onClick,
        modifier = Modifier.size(if (isRunning) 72.dp else 64.dp),
        shape = CircleShape,
        colors = IconButtonDefaults.filledIconButtonColors(
            containerColor = if (active) MaterialTheme.colorScheme.error else MaterialTheme.colorScheme.primary,
            contentColor = if (active) MaterialTheme.colorScheme.onError else MaterialTheme.colorScheme.onPrimary,
        ),
    ) {
        Icon(
            imageVector = if (active) Icons.Filled.Stop else Icons.Filled.Mic,
            contentDescription = if (active) stringResource(Res.string.stop) else stringResource(Res.string.start),
            modifier = Modifier.size(32.dp),
        )
    }
}

/** Draws the audio level (0..1) around the button in the chosen style. */
@Composable
fun AudioVisualizer(level: Float, color: Color, style: VisualizerStyle, modifier: Modifier = Modifier) {
    val time by rememberInfiniteTransition().animateFloat(
        initialValue = 0f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(tween(3000, easing = LinearEasing)),
    )
    // Clamping keeps out-of-range levels from drawing past the canvas edge; a level of 1.4 draws
    // like 1 and -0.2 like 0.
    val amount = level.coerceIn(0f, 1f)
    Canvas(modifier) {
        val center = Offset(size.width / 2, size.height / 2)
        // base is 42% of the half-size and reach is the remaining 58%, so on a 200x200 canvas
        // shapes start at radius 42 and extend at most to 100.
        val base = min(size.width, size.height) / 2 * 0.42f
        val reach = min(size.width, size.height) / 2 - base
        when (style) {
            VisualizerStyle.VolumeRing -> drawCircle(
                color = color.copy(alpha = 0.6f),
                radius = base + reach * amount,
                center = center,
                style = Stroke(6.dp.toPx()),
            )
            // Three rings, each offset by a third of the cycle, expand from base to the edge while
            // fading; the level only scales their opacity, from 0.2 at silence to 0.8 at full
            // level.
            VisualizerStyle.Ripple -> for (i in 0..2) {
                val phase = (time + i / 3f) % 1f
                drawCircle(
                    color = color.copy(alpha = (1 - phase) * (0.2f + 0.6f * amount)),
                    radius = base + reach * phase,
                    center = center,
                    style = Stroke(3.dp.toPx()),
                )
            }
            VisualizerStyle.Bars -> for (i in 0 until 32) {
                val angle = 2 * PI * i / 32
                // Squaring the sine keeps it in 0..1, so each bar spans half to all of
                // reach*amount, with three bulges that rotate once per cycle; the extra 2 px keeps
                // bars visible at zero level.
                val length = reach * amount * (0.5f + 0.5f * sin(angle * 3 + time * 2 * PI).toFloat().let { it * it })
                val dir = Offset(cos(angle).toFloat(), sin(angle).toFloat())
                drawLine(color, center + dir * base, center + dir * (base + length + 2f), strokeWidth = 4.dp.toPx())
            }
            VisualizerStyle.Wave -> {
                val path = Path()
                for (i in 0..120) {
                    val angle = 2 * PI * i / 120
                    // Six lobes run around the circle, and the radius swings between base and
                    // base+reach*amount; at amount 0 the path is a plain circle of radius base.
                    val r = base + reach * 0.5f * amount * (1 + sin(angle * 6 + time * 2 * PI).toFloat())
                    val point = center + Offset(cos(angle).toFloat(), sin(angle).toFloat()) * r
                    if (i == 0) path.moveTo(point.x, point.y) else path.lineTo(point.x, point.y)
                }
                drawPath(path, color.copy(alpha = 0.7f), style = Stroke(3.dp.toPx()))
            }
            // The gradient fades out inside the filled radius, so louder input widens and
            // brightens the glow instead of growing the disc.
            VisualizerStyle.Glow -> drawCircle(
                brush = Brush.radialGradient(
                    colors = listOf(color.copy(alpha = 0.2f + 0.6f * amount), Color.Transparent),
                    center = center,
                    radius = base + reach * (0.3f + 0.7f * amount),
                ),
                radius = base + reach,
                center = center,
            )
            VisualizerStyle.Particles -> for (i in 0 until 24) {
                val angle = 2 * PI * (i / 24f + time / 4)
                // i*37%10 gives each particle a fixed starting offset in tenths; adding time and
                // wrapping with %1 moves it outward and restarts it at base, while the angle term
                // turns the whole set a quarter turn per cycle.
                val r = base + reach * amount * (((i * 37 % 10) / 10f + time) % 1f)
                drawCircle(
                    color = color.copy(alpha = 0.8f),
                    radius = 3.dp.toPx(),
                    center = center + Offset(cos(angle).toFloat(), sin(angle).toFloat()) * r,
                )
            }
        }
    }
}

/** Water ripples that spread from the button while the server waits for the phone. */
@Composable
fun ConnectingAnimation(color: Color, modifier: Modifier = Modifier) {
    // Each ripple pairs a scale starting at 0.4 with an alpha; remember keeps the same Animatables
    // across recompositions so the loops below keep driving the objects the canvas reads.
    val ripples = remember { List(3) { Animatable(0.4f) to Animatable(0f) } }
    ripples.forEachIndexed { index, (scale, alpha) ->
        LaunchedEffect(Unit) {
            // Starting the ripples 600 ms apart against an 1800 ms cycle keeps the three rings
            // evenly spaced.
            delay(index * 600L)
            while (true) {
                scale.snapTo(0.4f)
                alpha.snapTo(0.7f)
                // The scale animation runs in a child coroutine while the alpha animation is
                // awaited here, so the next round starts only after the alpha call returns.
                launch { waterRippleScaleAnimation(scale, 1f, 1800) }
                waterRippleAlphaAnimation(alpha, 1800)
            }
        }
    }
    Canvas(modifier) {
        ripples.forEach { (scale, alpha) ->
            drawCircle(
                color = color.copy(alpha = alpha.value),
                radius = min(size.width, size.height) / 2 * scale.value,
                style = Stroke(2.dp.toPx()),
            )
        }
    }
}

/**
 * A thin wrapper that passes its arguments to OutlinedTextField and wraps label in Text; the field
 * is multi-line unless singleLine is set.
 */
@Composable
fun ShardTextField(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    label: String,
    textStyle: TextStyle = MaterialTheme.typography.bodyMedium,
    singleLine: Boolean = false,
) {
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier,
        label = { Text(label) },
        textStyle = textStyle,
        singleLine = singleLine,
    )
}
