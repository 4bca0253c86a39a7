/*
 * Checks the About screen's loaders against the local Python stub, pointed at it through JVM-wide
 * system properties that each test sets before calling. Contributors and sponsors are loaded as
 * lists, wrapped into bubbles or items, and then their avatars are fetched with
 * WebServices.client. The failure cases use an empty account name or a port nobody listens on. The
 * last test logs a marker line and checks that Logger.export carries it into a file.
 */
package com.ralsavo.evvaria

import kotlinx.coroutines.runBlocking
import java.io.File
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFails
import kotlin.test.assertNotNull
import kotlin.test.assertNull
import kotlin.test.assertTrue

class AboutTest {
    @Test
    fun contributorsLoadAndAFailedAvatarKeepsItsBubble() = runBlocking<Unit> {
        // `newer` is lazy, so its first use here starts the stub process.
        System.setProperty("evvaria.githubApi", StubServer.newer.base)
        // The index is handed to contributorBubble with each contributor, and the expected logins
        // keep the stub's response order.
        val bubbles = loadContributors().mapIndexed { i, c -> contributorBubble(c, i) }
        assertEquals(
            listOf("alice-dev", "bob-tester", "ghost-avatar", "carol-ui", "dan-audio"),
            bubbles.map { it.contributor.login },
        )
        // Avatars are fetched after the list is built. The third login's avatar fails at the stub,
        // yet its bubble stays in the list with a null bitmap while the others get one.
        bubbles.forEach { loadContributorAvatar(WebServices.client, it) }
        assertNull(bubbles[2].bitmap)
        assertNotNull(bubbles[0].bitmap)
    }

    @Test
    fun contributorsFailWhenTheServerIsDown() {
        // freePort closes its socket before returning, so the connection is refused and
        // loadContributors must throw rather than return an empty list.
        System.setProperty("evvaria.githubApi", "http://127.0.0.1:${StubServer.freePort()}")
        assertFails { runBlocking { loadContributors() } }
    }

    @Test
    fun sponsorsAreNewestFirstWithCreateTimeWhenNeverPaid() = runBlocking<Unit> {
        System.setProperty("evvaria.sponsorsApi", StubServer.newer.base + "/api")
        System.setProperty("evvaria.sponsorsUser", "stand-in")
        val sponsors = loadSponsors()
        // Newest first, by create time for sponsors who never paid, as the test name states.
        assertEquals(listOf("sponsor-d", "sponsor-c", "sponsor-b", "sponsor-a"), sponsors.map { it.user.name })
        // loadSponsorAvatar fills the item's bitmap in place, so the same object is checked
        // afterwards.
        val item = SponsorItem(sponsors[0].user.name, sponsors[0].user.avatar)
        loadSponsorAvatar(item, WebServices.client)
        assertNotNull(item.bitmap)
    }

    @Test
    fun sponsorsFailWithoutAnAccountOrServer() {
        System.setProperty("evvaria.sponsorsApi", StubServer.newer.base + "/api")
        // An empty account name must fail with exactly this message.
        System.setProperty("evvaria.sponsorsUser", "")
        assertEquals("evvaria.sponsorsUser is not set", assertFails { runBlocking { loadSponsors() } }.message)
        System.setProperty("evvaria.sponsorsUser", "stand-in")
        // With the account set again, a refused port must still fail.
        System.setProperty("evvaria.sponsorsApi", "http://127.0.0.1:${StubServer.freePort()}/api")
        assertFails { runBlocking { loadSponsors() } }
    }

    @Test
    fun exportedLogHoldsThisRunsLines() {
        Logger.i("AboutTest", "marker line of this run")
        // The target directory is created first, and export returns a nullable file.
        val dir = File(Logger.appDir, "export").apply { mkdirs() }
        val file = assertNotNull(Logger.export(dir))
        // Exported lines take the form "I/<tag>: <message>".
        assertTrue(file.readText().contains("I/AboutTest: marker line of this run"))
    }
}
