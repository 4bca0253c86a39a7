/*
 * Checks UpdateManager's release check, asset choice, download and mirror handling against the
 * Python stub. One stub offers 9.9.9 with a 300 kB file and the other offers the running version.
 * Managers share a SupervisorJob scope on Dispatchers.IO, so one failing coroutine leaves the
 * others running and the silent-check test can join every child. The check helper points
 * evvaria.githubApi at a server, starts a manual check and waits up to 10 s for its result. The
 * install step is replaced by a callback, so the downloaded file can be inspected.
 */
package com.ralsavo.evvaria

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import java.io.File
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertIs
import kotlin.test.assertNull
import kotlin.test.assertTrue

class UpdateManagerTest {
    private val job = SupervisorJob()
    private val scope = CoroutineScope(job + Dispatchers.IO)

    private fun check(
        api: String,
        manager: UpdateManager = UpdateManager(scope),
        settings: SettingsUiState = SettingsUiState(),
    ) = runBlocking {
        System.setProperty("evvaria.githubApi", api)
        manager.check(settings, manual = true)
        // checkResult starts null, so filterNotNull().first() waits for the outcome of this check.
        withTimeout(10_000) { manager.checkResult.filterNotNull().first() }
    }

    @Test
    fun newerReleaseIsOfferedWithTheInstallerForThisSystem() {
        val manager = UpdateManager(scope)
        val result = assertIs<UpdateCheckResult.UpdateAvailable>(check(StubServer.newer.base, manager))
        val base = StubServer.newer.base
        // Expected installer suffix per osName(): a Windows msi, a macOS arm64 dmg, or otherwise
        // the Linux x64 deb.
        val installer = mapOf("windows" to "windows-x64.msi", "mac" to "macos-arm64.dmg")
            .getOrDefault(osName(), "linux-x64.deb")
        assertEquals(
            expected = UpdateInfo(
                versionName = "9.9.9",
                releaseUrl = "$base/example-dev/example-app/releases/tag/v9.9.9",
                downloadUrl = "$base/download/Evvaria-9.9.9-" + installer,
            ),
            actual = result.info,
        )
        // The result is also kept in state.updateInfo.
        assertEquals(result.info, manager.state.value.updateInfo)
    }

    @Test
    fun sameVersionIsNoUpdateAndTheAutomaticCheckStaysSilent() = runBlocking<Unit> {
        System.setProperty("evvaria.githubApi", StubServer.same.base)
        val manager = UpdateManager(scope)
        // An automatic check finding the same version must stay silent. After joining the scope's
        // children, neither checkResult nor updateInfo is set. A manual check on the same manager
        // then reports NoUpdate.
        manager.check(SettingsUiState(), manual = false)
        job.children.toList().joinAll()
        assertNull(manager.checkResult.value)
        assertNull(manager.state.value.updateInfo)
        assertEquals(UpdateCheckResult.NoUpdate, check(StubServer.same.base, manager))
    }

    @Test
    fun unreachableServerIsAnError() {
        assertIs<UpdateCheckResult.Error>(check("http://127.0.0.1:${StubServer.freePort()}"))
    }

    @Test
    fun versionsCompareNumericallyPerPart() {
        // Parts compare as numbers, not text, so 10 > 9. A missing part equals 0, so 1.0 == 1.0.0.
        // For 2.0.0-beta against 1.99, the first part already decides.
        assertTrue(compareVersions(a = "1.10.0", b = "1.9.9") > 0)
        assertTrue(compareVersions(a = "1.0.1", b = "1.0.10") < 0)
        assertEquals(0, compareVersions(a = "1.0", b = "1.0.0"))
        assertTrue(compareVersions(a = "2.0.0-beta", b = "1.99") > 0)
    }

    @Test
    fun assetFollowsSystemAndFallsBackToTheFirst() {
        // OS and architecture pick the asset. Mac on x64 still gets the only mac asset, the arm64
        // dmg. With just the first two assets, linux/arm64 and mac/x64 both end on the first
        // entry.
        val assets = listOf("a-linux-x64.deb", "a-windows-x64.msi", "a-macos-arm64.dmg", "a-linux-arm64.deb")
            .map { GitHubAsset(name = it, url = it) }
        assertEquals("a-windows-x64.msi", pickAsset(assets, os = "windows", arch = "x64")?.name)
        assertEquals("a-macos-arm64.dmg", pickAsset(assets, os = "mac", arch = "x64")?.name)
        assertEquals("a-linux-arm64.deb", pickAsset(assets, os = "linux", arch = "arm64")?.name)
        assertEquals("a-linux-x64.deb", pickAsset(assets.take(2), os = "linux", arch = "arm64")?.name)
        assertEquals("a-linux-x64.deb", pickAsset(assets.take(2), os = "mac", arch = "x64")?.name)
    }

    @Test
    fun downloadReportsProgressAndHandsTheFileToTheInstaller() = runBlocking<Unit> {
        val installed = CompletableDeferred<File>()
        // Completing the deferred with the file lets the test wait for the download without
        // running a real installer.
        val manager = UpdateManager(scope, install = { installed.complete(it) })
        check(StubServer.newer.base, manager)
        val progress = mutableListOf<Float>()
        // The state flow may skip intermediate values, so only the last value and at least one
        // value strictly between 0 and 1 are asserted.
        val watcher = scope.launch { manager.state.collect { progress += it.updateDownloadProgress } }
        manager.downloadAndInstall(useMirror = false)
        val file = withTimeout(20_000) { installed.await() }
        watcher.cancel()
        // The stub serves 300 000 bytes, so both the file length and updateTotalBytes must equal
        // that. After hand-off the state is Installing.
        assertEquals(300_000, file.length())
        assertEquals(UpdateDownloadState.Installing, manager.state.value.updateDownloadState)
        assertEquals(300_000, manager.state.value.updateTotalBytes)
        assertEquals(1f, progress.last())
        assertTrue(progress.any { it > 0f && it < 1f }, "progress between 0 and 1: $progress")
    }

    @Test
    fun failedDownloadLeavesFailedWithTheReason() = runBlocking<Unit> {
        val manager = UpdateManager(scope, install = { error("not reached") })
        // Setting the state directly skips the check. The stub answers this bare /download URL
        // with 404, which becomes the error message.
        manager.state.value = UpdateUiState(
            updateInfo = UpdateInfo(
                versionName = "9.9.9",
                releaseUrl = "x",
                downloadUrl = "${StubServer.newer.base}/download",
            ),
        )
        manager.downloadAndInstall(useMirror = false)
        val failed = withTimeout(10_000) {
            manager.state.first { it.updateDownloadState == UpdateDownloadState.Failed }
        }
        assertEquals("HTTP 404", failed.updateErrorMessage)
    }

    @Test
    fun mirrorRefusalIsReportedAndTheGitHubResultIsUsed() {
        // The mirror API sits on the stub and refuses "not-a-key" with "KEY INVALID". The refusal
        // reaches onMirrorRefused, and the check still returns the GitHub result with no
        // mirrorUrl.
        System.setProperty("evvaria.mirrorApi", StubServer.newer.base + "/api")
        var refusal: String? = null
        val manager = UpdateManager(scope, onMirrorRefused = { refusal = it })
        val result = check(
            api = StubServer.newer.base,
            manager = manager,
            settings = SettingsUiState(useMirrorDownload = true, mirrorCdk = "not-a-key"),
        )
        assertEquals("KEY INVALID", refusal)
        val info = assertIs<UpdateCheckResult.UpdateAvailable>(result).info
        assertNull(info.mirrorUrl)
        assertTrue(info.downloadUrl!!.startsWith(StubServer.newer.base + "/download/"))
    }
}
