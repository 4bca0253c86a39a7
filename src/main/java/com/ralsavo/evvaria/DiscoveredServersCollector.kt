/*
 * Writes each emitted list of discovered devices into the UI state as discoveredServers and leaves
 * all other fields unchanged.
 */
package com.ralsavo.evvaria

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

internal class DiscoveredServersCollector(private val viewModel: MainViewModel) : FlowCollector<List<DiscoveredDevice>> {
    override suspend fun emit(value: List<DiscoveredDevice>) {
        viewModel._uiState.update { it.copy(discoveredServers = value) }
    }
}
