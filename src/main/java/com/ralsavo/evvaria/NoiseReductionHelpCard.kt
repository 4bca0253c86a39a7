/*
 * Shows a dismissable help card that lists three algorithm entries, each with a title, a
 * description and a badge, inside a padded full-width lazy column. All of the content is emitted
 * as one lazy item: a header row with the title and a close icon, the three entries with spacers
 * between them, and an OK button. The close icon and the OK button both call onDismiss, so the
 * caller owns hiding the card.
 */
package com.ralsavo.evvaria

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import evvaria.composeapp.generated.resources.Res
import evvaria.composeapp.generated.resources.btn_ok
import evvaria.composeapp.generated.resources.cd_close
import evvaria.composeapp.generated.resources.nsAlgorithmAlternative
import evvaria.composeapp.generated.resources.nsAlgorithmHelpTitle
import evvaria.composeapp.generated.resources.nsAlgorithmLightweight
import evvaria.composeapp.generated.resources.nsAlgorithmRNNoiseDesc
import evvaria.composeapp.generated.resources.nsAlgorithmRNNoiseTitle
import evvaria.composeapp.generated.resources.nsAlgorithmRecommended
import evvaria.composeapp.generated.resources.nsAlgorithmSpeexdspDesc
import evvaria.composeapp.generated.resources.nsAlgorithmSpeexdspTitle
import evvaria.composeapp.generated.resources.nsAlgorithmUlnasDesc
import evvaria.composeapp.generated.resources.nsAlgorithmUlnasTitle

import org.jetbrains.compose.resources.stringResource

@Composable
internal fun ColumnScope.noiseReductionHelpCard(onDismiss: () -> Unit) {
    // Built as a lambda and handed to LazyColumn as its content; because it holds a single item,
    // the whole card scrolls as one block when it is taller than its space.
    val card: LazyListScope.() -> Unit = {
        item {
            // SpaceBetween places the title at the start and the close button at the end of the
            // full-width row.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = stringResource(Res.string.nsAlgorithmHelpTitle),
                    style = MaterialTheme.typography.titleLarge,
                    color = MaterialTheme.colorScheme.onSurface
                )
                IconButton(onClick = onDismiss) {
                    Icon(
                        Icons.Filled.Close,
                        contentDescription = stringResource(Res.string.cd_close),
                        tint = MaterialTheme.colorScheme.onSurfaceVariant
                    )
                }
            }
            // The 16 dp gap under the header is larger than the 12 dp gaps used between entries
            // and before the button.
            Spacer(Modifier.height(16.dp))

            // The first two entries pass badgeIsPrimary = true and only the third passes false;
            // each badge label comes from its own string resource.
            AlgorithmInfoItem(
                title = stringResource(Res.string.nsAlgorithmRNNoiseTitle),
                description = stringResource(Res.string.nsAlgorithmRNNoiseDesc),
                badge = stringResource(Res.string.nsAlgorithmRecommended),
                badgeIsPrimary = true
            )

            Spacer(Modifier.height(12.dp))

            AlgorithmInfoItem(
                title = stringResource(Res.string.nsAlgorithmUlnasTitle),
                description = stringResource(Res.string.nsAlgorithmUlnasDesc),
                badge = stringResource(Res.string.nsAlgorithmAlternative),
                badgeIsPrimary = true
            )

            Spacer(Modifier.height(12.dp))

            AlgorithmInfoItem(
                title = stringResource(Res.string.nsAlgorithmSpeexdspTitle),
                description = stringResource(Res.string.nsAlgorithmSpeexdspDesc),
                badge = stringResource(Res.string.nsAlgorithmLightweight),
                badgeIsPrimary = false
            )

            Spacer(Modifier.height(12.dp))

            // Shares onDismiss with the close icon, so either control ends the card the same way.
            Button(
                onClick = onDismiss,
                modifier = Modifier.align(Alignment.End)
            ) {
                Text(stringResource(Res.string.btn_ok))
            }
        }
    }

    // The 20 dp padding insets all content, and fillMaxWidth lets the header row spread across the
    // card.
    LazyColumn(
        modifier = Modifier
            .fillMaxWidth()
            .padding(20.dp),
        content = card
    )
}
