package com.ralsavo.evvaria

import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json
import java.util.prefs.Preferences

/**
 * Keeps settings across restarts as JSON values in java.util.prefs; the node is the system
 * property evvaria.prefs (default com/ralsavo/evvaria), so tests can use a node of their own.
 */
object SettingsStore {
    private val json = Json { ignoreUnknownKeys = true }
    private val prefs: Preferences
        get() = Preferences.userRoot().node(System.getProperty("evvaria.prefs", "com/ralsavo/evvaria"))

    fun <T> load(key: String, serializer: KSerializer<T>, default: T): T =
        prefs.get(key, null)?.let { runCatching { json.decodeFromString(serializer, it) }.getOrNull() } ?: default

    fun <T> save(key: String, serializer: KSerializer<T>, value: T) {
        prefs.put(key, json.encodeToString(serializer, value))
        prefs.flush()
    }
}
