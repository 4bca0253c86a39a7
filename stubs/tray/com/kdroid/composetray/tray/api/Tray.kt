// Stand-in for the tray library com.kdroid.composetray (ComposeNativeTray), which no registry serves
// here: only the members Evvaria calls, handed on to Compose's own Tray. Not the real library.
package com.kdroid.composetray.tray.api

import androidx.compose.runtime.Composable
import androidx.compose.runtime.NonSkippableComposable
import androidx.compose.ui.window.ApplicationScope
import androidx.compose.ui.window.Tray as ComposeTray
import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.painterResource

/** Collects the menu items; the builder runs during composition, so state it reads is tracked. */
class TrayMenuBuilder {
    internal val items = mutableListOf<Pair<String, () -> Unit>>()

    fun Item(label: String, onClick: () -> Unit) {
        items += label to onClick
    }
}

/** Not skippable: the labels are built anew on every recomposition of the caller, e.g. after a language change. */
@Composable
@NonSkippableComposable
fun ApplicationScope.Tray(icon: DrawableResource, tooltip: String, menuContent: TrayMenuBuilder.() -> Unit) {
    val items = TrayMenuBuilder().apply(menuContent).items
    ComposeTray(icon = painterResource(icon), tooltip = tooltip, menu = {
        items.forEach { (label, onClick) -> Item(label, onClick = onClick) }
    })
}
