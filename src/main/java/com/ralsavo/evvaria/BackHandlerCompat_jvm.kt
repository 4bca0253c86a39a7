package com.ralsavo.evvaria

import androidx.compose.runtime.Composable

// The JVM target has no system back action, so nothing is registered here.
@Composable
fun BackHandlerCompat(enabled: Boolean, onBack: () -> Unit) {
}
