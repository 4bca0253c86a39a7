/*
 * Shows the localized name of one visualizer style as text, picking the string resource that
 * matches the style given at construction.
 */
package com.ralsavo.evvaria

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import evvaria.composeapp.generated.resources.Res
import evvaria.composeapp.generated.resources.visualizerStyleBars
import evvaria.composeapp.generated.resources.visualizerStyleGlow
import evvaria.composeapp.generated.resources.visualizerStyleParticles
import evvaria.composeapp.generated.resources.visualizerStyleRipple
import evvaria.composeapp.generated.resources.visualizerStyleVolumeRing
import evvaria.composeapp.generated.resources.visualizerStyleWave
import org.jetbrains.compose.resources.stringResource

/**
 * Each instance is bound to a single style; to render a different style, create another instance.
 */
internal class VisualizerStyleLabel(
    private val style: VisualizerStyle,
) : ComposableContent() {
    @Composable
    override fun Content() {
        Text(
            when (style) {
                VisualizerStyle.VolumeRing -> stringResource(Res.string.visualizerStyleVolumeRing)
                VisualizerStyle.Ripple -> stringResource(Res.string.visualizerStyleRipple)
                VisualizerStyle.Bars -> stringResource(Res.string.visualizerStyleBars)
                VisualizerStyle.Wave -> stringResource(Res.string.visualizerStyleWave)
                VisualizerStyle.Glow -> stringResource(Res.string.visualizerStyleGlow)
                VisualizerStyle.Particles -> stringResource(Res.string.visualizerStyleParticles)
            },
        )
    }
}
