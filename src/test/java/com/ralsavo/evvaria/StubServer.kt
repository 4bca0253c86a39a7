package com.ralsavo.evvaria

import java.net.ServerSocket

/** Runs stubs/web_services.py on a free port of 127.0.0.1 until the test JVM ends. */
class StubServer(vararg args: String) {
    val base: String

    init {
        val port = freePort()
        val process = ProcessBuilder("python3", "stubs/web_services.py", "--port", "$port", *args)
            .redirectError(ProcessBuilder.Redirect.DISCARD).start()
        Runtime.getRuntime().addShutdownHook(Thread { process.destroy() })
        check(process.inputStream.bufferedReader().readLine()?.contains("listening") == true) { "stub did not start" }
        base = "http://127.0.0.1:$port"
    }

    companion object {
        /** Offers version 9.9.9 with a 300 kB file. */
        val newer by lazy { StubServer("--size", "300000") }
        /** Offers the running version. */
        val same by lazy { StubServer("--version", APP_VERSION) }

        /** A port nothing listens on. */
        fun freePort() = ServerSocket(0).use { it.localPort }
    }
}
