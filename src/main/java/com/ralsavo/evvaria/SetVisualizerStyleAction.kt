/*
 * Binds one VisualizerStyle to the view model as a no-argument callback that applies it.
 */
package com.ralsavo.evvaria

internal class SetVisualizerStyleAction(
    private val viewModel: MainViewModel,
    private val style: VisualizerStyle,
) : () -> Unit {
    override fun invoke() {
        viewModel.setVisualizerStyle(style)
    }
}
