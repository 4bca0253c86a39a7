/*
 * Starts the Compose desktop application with the shared tray and window content.
 */
package com.ralsavo.evvaria

import androidx.compose.ui.window.application

fun main() = application(content = MainApplication.content)
