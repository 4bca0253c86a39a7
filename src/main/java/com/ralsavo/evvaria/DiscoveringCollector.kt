/*
 * Mirrors each emitted discovery flag into the UI state's isDiscovering field through an atomic
 * update.
 */
package com.ralsavo.evvaria

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

internal class DiscoveringCollector(private val viewModel: MainViewModel) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        viewModel._uiState.update { it.copy(isDiscovering = value) }
    }
}
