/*
 * Checks that colorToHSV and hsvToColor round-trip ARGB colors, and that grey and a hue below zero
 * convert as expected.
 */
package com.ralsavo.evvaria

import kotlin.test.Test
import kotlin.test.assertEquals

class ColorUtilsTest {
    @Test
    fun hsvConversionRoundTripsAndHandlesGreyAndWrap() {
        val hsv = FloatArray(3)
        colorToHSV(0xFFFF0080.toInt(), hsv)
        // Red is the largest channel, so the hue is 60 × (0 − 0.5) = −30 degrees, which wraps to
        // 330.
        assertEquals(330f, hsv[0], 0.5f, "negative hue wraps")
        assertEquals(1f, hsv[1], 0.01f)
        assertEquals(0xFFFF0080.toInt(), hsvToColor(hsv))
        colorToHSV(0xFF808080.toInt(), hsv)
        assertEquals(0f, hsv[0])
        assertEquals(0f, hsv[1])
        for (argb in listOf(0xFF6750A4, 0xFF00FF00, 0xFF0000FF, 0xFF000000, 0xFFFFFFFF)) {
            colorToHSV(argb.toInt(), hsv)
            assertEquals(argb.toInt(), hsvToColor(hsv))
        }
    }
}
