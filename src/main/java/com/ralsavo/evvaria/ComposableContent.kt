package com.ralsavo.evvaria

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer

/**
 * Base of the label and icon classes that the Java item contents hand to rememberComposableLambda,
 * which calls them as Function2. A class that implements a @Composable function type gets no such
 * bridge from the Compose compiler, so this one calls Content through a lambda that has it.
 */
abstract class ComposableContent : (Composer, Int) -> Unit {
    @Composable
    abstract fun Content()

    private val block: @Composable () -> Unit = { Content() }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(composer: Composer, changed: Int) = (block as (Composer, Int) -> Unit)(composer, changed)
}
