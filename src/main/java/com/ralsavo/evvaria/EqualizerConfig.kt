/*
 * Serializable equalizer settings: off by default, with ten zero gains and zero pre-amp.
 */
package com.ralsavo.evvaria

@kotlinx.serialization.Serializable
data class EqualizerConfig(
    val enabled: Boolean = false,
    val gains: List<Float> = List(10) { 0f },
    val preAmp: Float = 0f
)
