/*
 * Prefixes relative resource paths with one fixed directory to read their bytes or get their URI,
 * alongside empty nested objects under Res.
 */
package evvaria.composeapp.generated.resources

import org.jetbrains.compose.resources.getResourceUri
import org.jetbrains.compose.resources.readResourceBytes

object Res {

  object drawable

  object string

  object array

  object plurals

  object font

    /**
     * The path is appended with no separator added, so "drawable/a.png" becomes
     * "composeResources/evvaria.composeapp.generated.resources/drawable/a.png".
     */
    public suspend fun readBytes(path: String): ByteArray =
        readResourceBytes("composeResources/evvaria.composeapp.generated.resources/" + path)

    public fun getUri(path: String): String =
        getResourceUri("composeResources/evvaria.composeapp.generated.resources/" + path)
  }
