package com.ralsavo.evvaria

import androidx.compose.ui.window.application

fun main() = application(content = ComposableSingletonsMainKt.lambda_963956869)
