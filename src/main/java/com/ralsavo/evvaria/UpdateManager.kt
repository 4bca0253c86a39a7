package com.ralsavo.evvaria

import io.ktor.client.request.get
import io.ktor.client.request.prepareGet
import io.ktor.client.statement.bodyAsChannel
import io.ktor.client.statement.bodyAsText
import io.ktor.http.contentLength
import io.ktor.http.isSuccess
import io.ktor.utils.io.readAvailable
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import java.awt.Desktop
import java.io.File
import java.net.URI
import java.util.concurrent.TimeUnit
import kotlin.system.exitProcess

/** The version of this build; the update check compares the latest release with it. */
const val APP_VERSION = "1.0.0"

/** The mirror's resource id of this program. */
private const val MIRROR_RID = "Evvaria"

@Serializable
internal data class GitHubAsset(val name: String, @SerialName("browser_download_url") val url: String)

@Serializable
internal data class GitHubRelease(
    @SerialName("tag_name") val tagName: String,
    @SerialName("html_url") val htmlUrl: String,
    val assets: List<GitHubAsset> = emptyList(),
)

/** The mirror API's answer: code 0 is success; otherwise msg says why it refused. */
@Serializable
internal data class MirrorChyanResponse(val code: Int, val msg: String = "", val data: MirrorChyanData? = null)

/**
 * Checks the latest release, downloads it and hands it to the system to install.
 * onMirrorRefused gets the mirror's refusal text; install runs the downloaded file (by default it
 * hands it to the system and exits the program).
 */
class UpdateManager(
    private val scope: CoroutineScope,
    private val onMirrorRefused: suspend (String) -> Unit = {},
    private val install: suspend (File) -> Unit = ::installAndExit,
) {
    val state = MutableStateFlow(UpdateUiState())
    val checkResult = MutableStateFlow<UpdateCheckResult?>(null)

    /** Asks GitHub (and the mirror when chosen and keyed) for a newer version; a manual check reports every result. */
    fun check(settings: SettingsUiState, manual: Boolean) {
        if (manual) checkResult.value = null
        scope.launch {
            val result = try {
                fetch(settings)
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                Logger.e("Update", "Update check failed", e)
                UpdateCheckResult.Error(e.message ?: e.toString())
            }
            Logger.i("Update", "Check result: $result")
            if (result is UpdateCheckResult.UpdateAvailable) state.value = UpdateUiState(updateInfo = result.info)
            if (manual) checkResult.value = result
        }
    }

    private suspend fun fetch(settings: SettingsUiState): UpdateCheckResult {
        val latestUrl = "${WebServices.githubApi}/repos/${WebServices.REPO}/releases/latest"
        val release: GitHubRelease = WebServices.getJson(latestUrl)
        val version = release.tagName.removePrefix("v")
        if (compareVersions(a = version, b = APP_VERSION) <= 0) return UpdateCheckResult.NoUpdate
        val useMirror = settings.useMirrorDownload && settings.mirrorCdk.isNotBlank()
        val mirror = if (useMirror) askMirror(settings.mirrorCdk) else null
        return UpdateCheckResult.UpdateAvailable(
            UpdateInfo(
                versionName = version,
                releaseUrl = release.htmlUrl,
                downloadUrl = pickAsset(release.assets)?.url,
                mirrorUrl = mirror?.url,
                cdkExpiredTime = mirror?.cdkExpiredTime,
            )
        )
    }

    /** The mirror's download for this system, or null when it refuses (reported) or cannot be reached (logged). */
    private suspend fun askMirror(cdk: String): MirrorChyanData? {
        val os = osName().let { if (it == "mac") "darwin" else it }
        val arch = if (archTag() == "arm64") "arm64" else "amd64"
        val url = "${WebServices.mirrorApi}/resources/$MIRROR_RID/latest?cdk=${urlEncode(cdk)}" +
            "&current_version=$APP_VERSION&os=$os&arch=$arch"
        val response = try {
            WebServices.json.decodeFromString<MirrorChyanResponse>(WebServices.client.get(url).bodyAsText())
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            Logger.e("Update", "Mirror check failed", e)
            return null
        }
        if (response.code == 0 && response.data != null) return response.data
        Logger.w("Update", "Mirror refused the key: ${response.code} ${response.msg}")
        onMirrorRefused(response.msg.ifEmpty { "code ${response.code}" })
        return null
    }

    /** Downloads the offered file with progress, then installs it; a failure leaves state Failed. */
    fun downloadAndInstall(useMirror: Boolean) {
        val info = state.value.updateInfo ?: return
        val busy = listOf(UpdateDownloadState.Downloading, UpdateDownloadState.Installing)
        if (state.value.updateDownloadState in busy) return
        val url = (if (useMirror) info.mirrorUrl else null) ?: info.downloadUrl
        state.update {
            it.copy(
                updateDownloadState = UpdateDownloadState.Downloading,
                updateDownloadProgress = 0f,
                updateDownloadedBytes = 0,
                updateTotalBytes = 0,
                updateErrorMessage = null,
            )
        }
        scope.launch {
            try {
                val file = download(url ?: error("no download for this system"))
                state.update { it.copy(updateDownloadState = UpdateDownloadState.Installing) }
                install(file)
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                Logger.e("Update", "Update download or install failed", e)
                state.update {
                    it.copy(
                        updateDownloadState = UpdateDownloadState.Failed,
                        updateErrorMessage = e.message ?: e.toString(),
                    )
                }
            }
        }
    }

    private suspend fun download(url: String): File = withContext(Dispatchers.IO) {
        val name = url.substringBefore('?').substringAfterLast('/').filter { it.isLetterOrDigit() || it in "._-" }
        val file = File(File(Logger.appDir, "updates").apply { mkdirs() }, name.ifEmpty { "evvaria-update" })
        Logger.i("Update", "Downloading $url to $file")
        WebServices.client.prepareGet(url).execute { response ->
            if (!response.status.isSuccess()) error("HTTP ${response.status.value}")
            val total = response.contentLength() ?: 0L
            val channel = response.bodyAsChannel()
            val buffer = ByteArray(64 * 1024)
            var done = 0L
            file.outputStream().use { out ->
                while (true) {
                    val n = channel.readAvailable(buffer)
                    if (n < 0) break
                    out.write(buffer, 0, n)
                    done += n
                    state.update {
                        it.copy(
                            updateDownloadedBytes = done,
                            updateTotalBytes = total,
                            updateDownloadProgress = if (total > 0) done.toFloat() / total else 0f,
                        )
                    }
                }
            }
            if (total > 0 && done != total) error("incomplete download: $done of $total bytes")
        }
        file
    }

    /** Opens the release page in the browser. */
    fun openRelease() {
        state.value.updateInfo?.releaseUrl?.let(::openInBrowser)
    }

    /** Closes the offer and forgets its state. */
    fun dismiss() {
        state.value = UpdateUiState()
    }
}

/** Compares dotted versions part by part as numbers (a missing part is 0; text after the digits is ignored). */
internal fun compareVersions(a: String, b: String): Int {
    val pa = a.split('.').map { it.takeWhile(Char::isDigit).toIntOrNull() ?: 0 }
    val pb = b.split('.').map { it.takeWhile(Char::isDigit).toIntOrNull() ?: 0 }
    for (i in 0 until maxOf(pa.size, pb.size)) {
        val c = pa.getOrElse(i) { 0 }.compareTo(pb.getOrElse(i) { 0 })
        if (c != 0) return c
    }
    return 0
}

/** "windows", "mac" or "linux" from os.name. */
internal fun osName(os: String = System.getProperty("os.name")): String = when {
    os.startsWith("Windows", true) -> "windows"
    os.contains("mac", true) || os.contains("darwin", true) -> "mac"
    else -> "linux"
}

/** "arm64" or "x64" from os.arch. */
internal fun archTag(arch: String = System.getProperty("os.arch")): String =
    if (arch.contains("aarch64") || arch.contains("arm")) "arm64" else "x64"

/** The installer for this system (.msi, .dmg or .deb, this arch preferred), else the first asset. */
internal fun pickAsset(assets: List<GitHubAsset>, os: String = osName(), arch: String = archTag()): GitHubAsset? {
    val ext = when (os) { "windows" -> ".msi"; "mac" -> ".dmg"; else -> ".deb" }
    val fit = assets.filter { it.name.endsWith(ext, true) }
    return fit.firstOrNull { arch in it.name } ?: fit.firstOrNull() ?: assets.firstOrNull()
}

/**
 * Hands file to the system installer (msiexec, open or xdg-open) and exits the program for it;
 * throws when the command cannot start or ends with an error within a few seconds.
 */
internal suspend fun installAndExit(file: File) {
    val command = when (osName()) {
        "windows" -> listOf("msiexec", "/i", file.absolutePath)
        "mac" -> listOf("open", file.absolutePath)
        else -> listOf("xdg-open", file.absolutePath)
    }
    Logger.i("Update", "Installing with $command")
    val process = withContext(Dispatchers.IO) { ProcessBuilder(command).inheritIO().start() }
    val ended = withContext(Dispatchers.IO) { process.waitFor(5, TimeUnit.SECONDS) }
    if (ended && process.exitValue() != 0) {
        error("${command.first()} could not open the file (exit ${process.exitValue()})")
    }
    exitAppCleanup()
    exitProcess(0)
}

/** Opens url in the browser (java.awt.Desktop, else xdg-open); a failure is only logged. */
internal fun openInBrowser(url: String) {
    runCatching {
        val canBrowse = Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)
        if (canBrowse) Desktop.getDesktop().browse(URI(url))
        else ProcessBuilder("xdg-open", url).start()
    }.onFailure { Logger.e("Update", "Could not open $url", it) }
}
