/*
 * Wraps the audio source row as a callable object: the constructor fixes the view model and
 * styling, and each call forwards them with the row's position flags.
 */
package com.ralsavo.evvaria

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import dev.chrisbanes.haze.HazeState

internal class AudioSourceItem(private val viewModel: MainViewModel, private val containerColor: Color, private val hazeState: HazeState, private val enableHaze: Boolean) {
  @Composable
  operator fun invoke(isFirst: Boolean, isLast: Boolean) { ExpressiveAudioSourceItem(viewModel = viewModel, isFirst = isFirst, isLast = isLast, containerColor = containerColor, hazeState = hazeState, enableHaze = enableHaze) }
}
