package com.ralsavo.evvaria

import java.io.File
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

/**
 * Writes each line to the console and to the log file of this run (appDir/logs/evvaria.log,
 * emptied at start); appDir is the system property evvaria.home or ~/.evvaria.
 */
object Logger {
    val appDir = File(System.getProperty("evvaria.home") ?: (System.getProperty("user.home") + "/.evvaria"))
    val logFile = File(appDir, "logs/evvaria.log").apply { parentFile.mkdirs(); writeText("") }

    fun i(tag: String, message: String) = write("I", tag, message, null)
    fun w(tag: String, message: String) = write("W", tag, message, null)
    fun e(tag: String, message: String, error: Throwable? = null) = write("E", tag, message, error)

    @Synchronized
    private fun write(level: String, tag: String, message: String, error: Throwable?) {
        val line = "${LocalDateTime.now().format(DateTimeFormatter.ISO_LOCAL_DATE_TIME)} $level/$tag: $message" +
            (error?.let { "\n" + it.stackTraceToString() } ?: "")
        println(line)
        runCatching { logFile.appendText(line + "\n") }
    }

    /** Copies the log into dir (default ~/Downloads, or home without it); null when that fails. */
    fun export(dir: File = File(System.getProperty("user.home"), "Downloads").takeIf { it.isDirectory }
        ?: File(System.getProperty("user.home"))): File? = runCatching {
        logFile.copyTo(File(dir, "evvaria-log-${System.currentTimeMillis()}.txt"))
    }.onFailure { e("Logger", "Log export failed", it) }.getOrNull()
}
