/*
 * On desktop, decides once whether to start the stream automatically, which happens only when
 * autoStart is on and the stream is idle.
 */
package com.ralsavo.evvaria

import kotlinx.coroutines.flow.FlowCollector

internal class MainViewModelSetupStateObserversCollector(private val viewModel: MainViewModel) : FlowCollector<Unit> {
    override suspend fun emit(value: Unit) {
        // Auto-start logic
        if (!viewModel.autoStartChecked && getPlatform().type == PlatformType.Desktop) {
            // This is set before the checks, so later emissions never retry, even if the stream
            // was not idle this time.
            viewModel.autoStartChecked = true
            val state = viewModel._uiState.value
            if (state.autoStart && state.streamState == StreamState.Idle) {
                Logger.i("MainViewModel", "Auto-starting stream due to autoStart setting")
                viewModel.audioStreamViewModel.startStream()
            }
        }
    }
}
