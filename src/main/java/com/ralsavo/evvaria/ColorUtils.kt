/*
 * Converts between packed ARGB ints and HSV triples, and formats byte counts. colorToHSV ignores
 * alpha, hsvToColor always returns an opaque colour, and formatBytes divides by 1024 per unit.
 */
package com.ralsavo.evvaria

import kotlin.math.abs

/** Writes hue (0..360), saturation and value (0..1) of an ARGB colour into hsv. */
fun colorToHSV(argb: Int, hsv: FloatArray) {
    val r = (argb shr 16 and 0xFF) / 255f
    val g = (argb shr 8 and 0xFF) / 255f
    val b = (argb and 0xFF) / 255f
    val max = maxOf(r, g, b)
    val delta = max - minOf(r, g, b)
    val h = when {
        delta == 0f -> 0f
        // Kotlin % keeps the sign, so for example r=1, g=0, b=0.5 gives -30. The line below wraps
        // that to 330.
        max == r -> 60f * (((g - b) / delta) % 6)
        max == g -> 60f * ((b - r) / delta + 2)
        else -> 60f * ((r - g) / delta + 4)
    }
    hsv[0] = if (h < 0) h + 360 else h
    hsv[1] = if (max == 0f) 0f else delta / max
    hsv[2] = max
}

/** The opaque ARGB colour of hsv (hue 0..360, saturation and value 0..1). */
fun hsvToColor(hsv: FloatArray): Int {
    val (h, s, v) = hsv
    val c = v * s
    val x = c * (1 - abs((h / 60f) % 2 - 1))
    // Clamping sends h = 360 to the last sector.
    val (r, g, b) = when ((h / 60f).toInt().coerceIn(0, 5)) {
        0 -> Triple(c, x, 0f)
        1 -> Triple(x, c, 0f)
        2 -> Triple(0f, c, x)
        3 -> Triple(0f, x, c)
        4 -> Triple(x, 0f, c)
        else -> Triple(c, 0f, x)
    }
    val m = v - c
    // The +0.5 rounds each channel to the nearest integer.
    fun channel(f: Float) = ((f + m) * 255f + 0.5f).toInt().coerceIn(0, 255)
    return (0xFF shl 24) or (channel(r) shl 16) or (channel(g) shl 8) or channel(b)
}

/** Byte counts for people: 512 B, 1.5 KB, 2.3 MB, 1.1 GB. */
fun formatBytes(bytes: Long): String {
    if (bytes < 1024) return "$bytes B"
    val units = listOf("KB", "MB", "GB", "TB")
    var value = bytes / 1024.0
    var unit = 0
    // 1536 gives 1.5 KB. Values stop growing in unit at TB.
    while (value >= 1024 && unit < units.lastIndex) {
        value /= 1024
        unit++
    }
    return "%.1f %s".format(value, units[unit])
}
