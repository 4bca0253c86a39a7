package com.ralsavo.evvaria

import io.ktor.client.HttpClient
import io.ktor.client.engine.cio.CIO
import io.ktor.client.request.get
import io.ktor.client.statement.bodyAsText
import io.ktor.http.isSuccess
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import java.net.URLEncoder

/**
 * The web services the program talks to: one shared HTTP client and the base addresses, read from
 * the system properties evvaria.githubApi, evvaria.mirrorApi, evvaria.sponsorsApi and
 * evvaria.sponsorsUser each time they are used.
 */
object WebServices {
    const val REPO = "example-dev/example-app"
    val githubApi: String get() = System.getProperty("evvaria.githubApi") ?: "https://api.github.com"
    val mirrorApi: String get() = System.getProperty("evvaria.mirrorApi") ?: "https://mirrorchyan.com/api"
    val sponsorsApi: String get() = System.getProperty("evvaria.sponsorsApi") ?: "https://afdian.com/api"
    val sponsorsUser: String get() = System.getProperty("evvaria.sponsorsUser") ?: ""

    val json = Json { ignoreUnknownKeys = true }

    /** No overall request limit (0), so a long download is not cut off. */
    val client by lazy { HttpClient(CIO) { engine { requestTimeout = 0 } } }

    /** GETs url and decodes its JSON body; a status other than 2xx is an error. */
    suspend inline fun <reified T> getJson(url: String): T {
        val response = client.get(url)
        if (!response.status.isSuccess()) error("HTTP ${response.status.value}")
        return json.decodeFromString<T>(response.bodyAsText())
    }
}

@Serializable
internal data class AifadianSponsorPage(val list: List<AifadianSponsor> = emptyList())

/** The sponsors API's answer: ec 200 means success, em holds the error text otherwise. */
@Serializable
internal data class AifadianSponsorsResponse(
    val ec: Int = 0,
    val em: String = "",
    val data: AifadianSponsorPage? = null,
)

/** Encodes s for a URL query value. */
internal fun urlEncode(s: String): String = URLEncoder.encode(s, Charsets.UTF_8)

/** Loads the repository's contributors from the GitHub API. */
suspend fun loadContributors(): List<GitHubContributor> =
    WebServices.getJson("${WebServices.githubApi}/repos/${WebServices.REPO}/contributors")

/** Loads the first page of sponsors of the evvaria.sponsorsUser account, newest first; fails when no account is set. */
suspend fun loadSponsors(): List<AifadianSponsor> {
    val user = WebServices.sponsorsUser.ifBlank { error("evvaria.sponsorsUser is not set") }
    val url = "${WebServices.sponsorsApi}/creator/get-sponsors?user_id=${urlEncode(user)}&page=1"
    val response: AifadianSponsorsResponse = WebServices.getJson(url)
    if (response.ec != 200) error(response.em.ifEmpty { "error ${response.ec}" })
    return response.data?.list.orEmpty().sortedWith(SponsorPayDateComparator())
}
