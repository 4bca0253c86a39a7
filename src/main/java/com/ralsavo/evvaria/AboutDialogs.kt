/*
 * Builds the about-section dialogs: the bundled licence text, the contributors and sponsors lists,
 * and the mirror key prompt. The contributors and sponsors dialogs follow one pattern. A
 * LaunchedEffect loads the list into nullable state and starts one child coroutine per entry for
 * its avatar. The body then shows a spinner while the list is null, the error text once a failure
 * is stored, and the entries otherwise. Avatar draws a loaded bitmap or an initial, and
 * AboutDialog gives the three read-only dialogs the same title-and-OK frame. The mirror prompt
 * edits a local copy of the key and reports to MainViewModel.
 */
package com.ralsavo.evvaria

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import evvaria.composeapp.generated.resources.Res
import evvaria.composeapp.generated.resources.btn_ok
import evvaria.composeapp.generated.resources.contributorsLoadFailed
import evvaria.composeapp.generated.resources.contributorsTitle
import evvaria.composeapp.generated.resources.licenseTitle
import evvaria.composeapp.generated.resources.mirrorCdkHint
import evvaria.composeapp.generated.resources.mirrorCdkLabel
import evvaria.composeapp.generated.resources.sponsorsLoadFailed
import evvaria.composeapp.generated.resources.sponsorsTitle
import evvaria.composeapp.generated.resources.updateCancel
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.stringResource
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin
import kotlin.random.Random

/** Shows licenses.txt: the libraries the program is built on and their licences. */
@Composable
fun LicenseDialog(onDismiss: () -> Unit) {
    // getResource with a leading slash looks from the classpath root, and a missing file gives
    // null, which orEmpty turns into an empty text. remember reads the file once while the dialog
    // stays in composition, not on every recomposition.
    val text = remember { WebServices::class.java.getResource("/licenses.txt")?.readText().orEmpty() }
    AboutDialog(Res.string.licenseTitle, onDismiss) {
        Text(
            text = text,
            style = MaterialTheme.typography.bodySmall,
            modifier = Modifier.heightIn(max = 400.dp).verticalScroll(rememberScrollState()),
        )
    }
}

/** Loads the contributors and shows each as a gently floating bubble with its avatar. */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun ContributorsDialog(onDismiss: () -> Unit) {
    var bubbles by remember { mutableStateOf<List<ContributorBubble>?>(null) }
    var error by remember { mutableStateOf<String?>(null) }
    // Keyed on Unit, the load runs once each time the dialog enters composition. Closing the
    // dialog cancels this coroutine together with every avatar launch started inside it, since
    // those are its children.
    LaunchedEffect(Unit) {
        try {
            val loaded = loadContributors().mapIndexed { i, c -> contributorBubble(c, i) }
            bubbles = loaded
            // The list is published before any avatar is requested, so names appear at once and
            // the avatars load in parallel afterwards.
            loaded.forEach { launch { loadContributorAvatar(WebServices.client, it) } }
        } catch (e: Exception) {
            // Cancellation is rethrown so that closing the dialog mid-load is neither logged nor
            // shown as an error.
            if (e is CancellationException) throw e
            Logger.e("Contributors", "Failed to load contributors", e)
            // A failure with no message falls back to toString, so error is never null once a
            // failure has been stored.
            error = e.message ?: e.toString()
        }
    }
    // One clock is shared by all bubbles: it runs linearly from 0 to 2π every 8 seconds and then
    // starts over.
    val time = rememberInfiniteTransition().animateFloat(
        initialValue = 0f,
        targetValue = 2 * PI.toFloat(),
        animationSpec = infiniteRepeatable(tween(8000, easing = LinearEasing)),
    )
    AboutDialog(Res.string.contributorsTitle, onDismiss) {
        val list = bubbles
        // error is checked first because after a failure the list stays null, and checking the
        // list first would leave the spinner up.
        when {
            error != null -> Text(
                text = stringResource(Res.string.contributorsLoadFailed).format(error),
                color = MaterialTheme.colorScheme.error,
            )
            list == null -> CircularProgressIndicator()
            else -> FlowRow(
                modifier = Modifier.width(420.dp).padding(8.dp),
                horizontalArrangement = Arrangement.spacedBy(16.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp),
            ) {
                list.forEach { b ->
                    Column(
                        modifier = Modifier.offset {
                            // time.value is read inside the offset lambda, during placement, so
                            // the bubbles move every frame without recomposing the dialog.
                            // Example: amplitude 5, speed 2 and phase 0 at t = π/4 give x =
                            // sin(π/2)·5 = 5 dp.
                            val t = time.value
                            IntOffset(
                                x = (sin(t * b.floatSpeedX + b.floatPhase) * b.floatAmpX).dp.roundToPx(),
                                y = (cos(t * b.floatSpeedY + b.floatPhase) * b.floatAmpY).dp.roundToPx(),
                            )
                        },
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        Avatar(b.bitmap, b.contributor.login, b.size)
                        Text(b.contributor.login, style = MaterialTheme.typography.labelSmall)
                    }
                }
            }
        }
    }
}

/** A bubble for the contributor at rank i: bigger for the first ranks, with a steady random float. */
internal fun contributorBubble(c: GitHubContributor, i: Int): ContributorBubble {
    // Seeding with the login's hash gives each contributor the same phase, amplitudes and speeds
    // on every opening. Size drops 6 dp per rank from 72 and stops at 40, so rank 0 is 72, rank 5
    // is 42, and rank 6 and later are 40. Amplitudes fall between 3 and 7 dp, and nextInt(2) makes
    // each speed 1 or 2.
    val r = Random(c.login.hashCode())
    // Whole-number speeds keep the motion seamless where the 0..2π time loop restarts.
    return ContributorBubble(
        contributor = c,
        size = maxOf(40f, 72f - 6 * i),
        floatPhase = r.nextFloat() * 2 * PI.toFloat(),
        floatAmpX = 3f + r.nextFloat() * 4,
        floatAmpY = 3f + r.nextFloat() * 4,
        floatSpeedX = 1f + r.nextInt(2),
        floatSpeedY = 1f + r.nextInt(2),
    )
}

/** Loads the sponsors (newest first) and lists their names with avatars. */
@Composable
fun SponsorsDialog(onDismiss: () -> Unit) {
    // null means still loading. SponsorItem holds its bitmap as Compose state, so a row redraws by
    // itself once its avatar is set.
    var items by remember { mutableStateOf<List<SponsorItem>?>(null) }
    var error by remember { mutableStateOf<String?>(null) }
    LaunchedEffect(Unit) {
        try {
            // Only each sponsor's name and avatar address are kept, in the order loadSponsors
            // returns them.
            val loaded = loadSponsors().map { SponsorItem(userName = it.user.name, userAvatar = it.user.avatar) }
            items = loaded
            loaded.forEach { launch { loadSponsorAvatar(it, WebServices.client) } }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            Logger.e("Sponsors", "Failed to load sponsors", e)
            error = e.message ?: e.toString()
        }
    }
    AboutDialog(Res.string.sponsorsTitle, onDismiss) {
        val list = items
        when {
            error != null -> Text(
                text = stringResource(Res.string.sponsorsLoadFailed).format(error),
                color = MaterialTheme.colorScheme.error,
            )
            list == null -> CircularProgressIndicator()
            else -> LazyColumn(Modifier.heightIn(max = 400.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                // LazyColumn composes only the rows in view, and the 400 dp height cap makes a
                // longer list scroll.
                items(list) { item ->
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(12.dp),
                    ) {
                        // Sponsor avatars use a fixed 36 dp, unlike the rank-based contributor
                        // sizes.
                        Avatar(item.bitmap, item.userName, 36f)
                        Text(item.userName)
                    }
                }
            }
        }
    }
}

/** A round avatar of size dp, or the name's first letter until (or unless) the image loads. */
@Composable
private fun Avatar(bitmap: ImageBitmap?, name: String, size: Float) {
    // The clip comes before the background, so both the fill and the image are cut to a circle.
    Box(
        modifier = Modifier.size(size.dp).clip(CircleShape).background(MaterialTheme.colorScheme.primaryContainer),
        contentAlignment = Alignment.Center,
    ) {
        // Crop fills the circle without stretching the image. With no bitmap, the first character
        // of the name is shown uppercased, and an empty name leaves an empty circle.
        if (bitmap != null) Image(bitmap, name, Modifier.size(size.dp), contentScale = ContentScale.Crop)
        else Text(name.take(1).uppercase(), color = MaterialTheme.colorScheme.onPrimaryContainer)
    }
}

/** An AlertDialog with a title, the content and an OK button that closes it. */
@Composable
private fun AboutDialog(title: StringResource, onDismiss: () -> Unit, content: @Composable () -> Unit) {
    // A tap outside and the OK button both call onDismiss. There is no separate dismiss button.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(stringResource(title)) },
        text = content,
        confirmButton = { TextButton(onClick = onDismiss) { Text(stringResource(Res.string.btn_ok)) } },
    )
}

/** Asks for the mirror download key; OK stores it, Cancel keeps the old one. */
@Composable
fun MirrorCdkDialog(state: AppUiState, viewModel: MainViewModel) {
    // remember has no key, so the field starts from the stored key once per showing. Later state
    // updates don't overwrite what the user is typing.
    var text by remember { mutableStateOf(state.mirrorCdk) }
    // OK only passes the text to setMirrorCdk and does not itself hide the dialog. A tap outside
    // and Cancel both hide it without passing the text on.
    AlertDialog(
        onDismissRequest = { viewModel.setShowMirrorCdkDialog(false) },
        title = { Text(stringResource(Res.string.mirrorCdkLabel)) },
        text = {
            OutlinedTextField(
                value = text,
                onValueChange = { text = it },
                singleLine = true,
                placeholder = { Text(stringResource(Res.string.mirrorCdkHint)) },
            )
        },
        confirmButton = {
            TextButton(onClick = { viewModel.setMirrorCdk(text) }) { Text(stringResource(Res.string.btn_ok)) }
        },
        dismissButton = {
            TextButton(onClick = { viewModel.setShowMirrorCdkDialog(false) }) {
                Text(stringResource(Res.string.updateCancel))
            }
        },
    )
}
