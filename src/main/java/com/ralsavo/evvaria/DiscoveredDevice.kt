/*
 * Holds a found device's name, host address and port.
 */
package com.ralsavo.evvaria

data class DiscoveredDevice(
    val name: String,
    val hostAddress: String,
    val port: Int
)
