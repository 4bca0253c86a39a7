/*
 * Builds the rows of grouped settings lists. groupItemShape picks corners from the row's place in
 * its group; ExpressiveSettingsBoxItem wraps content in a surface with that shape, optional blur
 * and click; ExpressiveListItem lays out leading, main and trailing parts inside it; the switch
 * and dropdown rows build on that and are labelled by SettingsText. The rows do not store setting
 * values: the caller passes the current value and receives each change through a callback, and
 * only the dropdown keeps its own open state.
 */
package com.ralsavo.evvaria.theme

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp
import dev.chrisbanes.haze.HazeState
import dev.chrisbanes.haze.hazeEffect

/** Shape of a row in a settings group: the group's outer corners are rounded, the inner ones nearly square. */
@Composable
fun groupItemShape(isFirst: Boolean, isLast: Boolean): Shape {
    // Compares the theme's current shapes with ExpressiveShapes: 24 dp outer corners under that
    // theme, 8 dp otherwise. A lone row, both first and last, gets all four corners rounded; a
    // middle row gets 4 dp on all four.
    val outer = if (MaterialTheme.shapes == com.ralsavo.evvaria.ExpressiveShapes) 24.dp else 8.dp
    val inner = 4.dp
    return RoundedCornerShape(
        topStart = if (isFirst) outer else inner, topEnd = if (isFirst) outer else inner,
        bottomStart = if (isLast) outer else inner, bottomEnd = if (isLast) outer else inner,
    )
}

/** One row of a settings group; a blur behind it only when enableHaze is on and a haze state is given. */
@Composable
fun ExpressiveSettingsBoxItem(
    isFirst: Boolean,
    isLast: Boolean,
    containerColor: Color,
    hazeState: HazeState?,
    enableHaze: Boolean,
    onClick: (() -> Unit)? = null,
    content: @Composable ColumnScope.() -> Unit,
) {
    // The 1 dp vertical padding sits outside the surface, leaving 2 dp between neighbouring rows.
    // Blur and click are added only when asked; otherwise an empty Modifier leaves the chain
    // unchanged.
    Surface(
        shape = groupItemShape(isFirst = isFirst, isLast = isLast),
        color = containerColor,
        modifier = Modifier.fillMaxWidth().padding(vertical = 1.dp)
            .then(if (enableHaze && hazeState != null) Modifier.hazeEffect(state = hazeState) else Modifier)
            .then(if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier),
    ) {
        // The content padding is inside the shape, so the click area covers it too.
        Column(Modifier.padding(horizontal = 16.dp, vertical = 12.dp), content = content)
    }
}

/**
 * Lays one row out as leading, main and trailing content; the main part takes all width left over,
 * which pushes the trailing part to the end. The 12 dp gap is added only when there is leading
 * content.
 */
@Composable
fun ExpressiveListItem(
    isFirst: Boolean,
    isLast: Boolean,
    onClick: () -> Unit,
    containerColor: Color,
    hazeState: HazeState?,
    enableHaze: Boolean,
    leadingContent: (@Composable () -> Unit)? = null,
    trailingContent: (@Composable () -> Unit)? = null,
    content: @Composable () -> Unit = {},
) {
    ExpressiveSettingsBoxItem(
        isFirst = isFirst,
        isLast = isLast,
        containerColor = containerColor,
        hazeState = hazeState,
        enableHaze = enableHaze,
        onClick = onClick,
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            if (leadingContent != null) {
                leadingContent()
                Spacer(Modifier.width(12.dp))
            }
            Box(Modifier.weight(1f)) { content() }
            trailingContent?.invoke()
        }
    }
}

@Composable
fun ExpressiveSettingsSwitchItem(
    title: String,
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    isFirst: Boolean,
    isLast: Boolean,
    containerColor: Color,
    hazeState: HazeState?,
    enableHaze: Boolean,
    description: String? = null,
) {
    // Tapping anywhere on the row sends the flipped value, as tapping the switch does; neither
    // changes checked here, so the row redraws only when the caller passes the new value.
    ExpressiveListItem(
        isFirst = isFirst,
        isLast = isLast,
        onClick = { onCheckedChange(!checked) },
        containerColor = containerColor,
        hazeState = hazeState,
        enableHaze = enableHaze,
        trailingContent = { Switch(checked = checked, onCheckedChange = onCheckedChange) },
    ) {
        // No enabled flag is passed, so the title is never dimmed in this row.
        SettingsText(title = title, description = description)
    }
}

/** Title with an optional description under it. */
@Composable
fun SettingsText(title: String, description: String? = null, enabled: Boolean = true) {
    Column {
        // A disabled title is drawn at 38% alpha, while the description keeps its colour either
        // way.
        val titleColor = if (enabled) {
            MaterialTheme.colorScheme.onSurface
        } else {
            MaterialTheme.colorScheme.onSurface.copy(alpha = 0.38f)
        }
        Text(title, style = MaterialTheme.typography.bodyLarge, color = titleColor)
        if (description != null) {
            Text(
                description,
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
    }
}

/** A row that shows the current value and opens a menu of the options; disabled rows do not open. */
@Composable
fun <T> ExpressiveSettingsDropdownItem(
    title: String,
    selectedValue: T,
    options: List<T>,
    labelProvider: (T) -> String,
    onValueChange: (T) -> Unit,
    isFirst: Boolean,
    isLast: Boolean,
    containerColor: Color,
    hazeState: HazeState?,
    enableHaze: Boolean,
    enabled: Boolean = true,
) {
    // Whether the menu is open is remembered per row here, not by the caller.
    var expanded by remember { mutableStateOf(false) }
    // When disabled, a click leaves the menu shut, and the value label is drawn in the outline
    // colour instead of primary.
    ExpressiveListItem(
        isFirst = isFirst,
        isLast = isLast,
        onClick = { if (enabled) expanded = true },
        containerColor = containerColor,
        hazeState = hazeState,
        enableHaze = enableHaze,
        trailingContent = {
            Box {
                Text(labelProvider(selectedValue), style = MaterialTheme.typography.labelLarge,
                    color = if (enabled) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.outline)
                // The menu anchors to the Box holding the value label. Dismissing closes it with
                // no change; choosing closes it first, then reports the option, even if it is
                // already selected. An empty options list opens an empty menu.
                DropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
                    options.forEach { option ->
                        DropdownMenuItem(text = { Text(labelProvider(option)) }, onClick = {
                            expanded = false
                            onValueChange(option)
                        })
                    }
                }
            }
        },
    ) {
        // Only the title is shown, with no description, dimmed when disabled.
        SettingsText(title, enabled = enabled)
    }
}
