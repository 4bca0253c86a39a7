/*
 * Stores each emitted progress string in the UI state's progressText and replaces the previous
 * text.
 */
package com.ralsavo.evvaria

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

internal class ProgressTextCollector(private val viewModel: MainViewModel) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        viewModel._uiState.update { it.copy(progressText = value) }
    }
}
