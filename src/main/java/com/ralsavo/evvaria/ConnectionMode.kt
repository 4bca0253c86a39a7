/*
 * Lists three connection modes, each paired with a human-readable label string.
 */
package com.ralsavo.evvaria

enum class ConnectionMode(val label: String) {
    Wifi("Wi-Fi"),
    Usb("USB (ADB)"),
    Web("Web")
}
