package fr.jaldalia.appliloup.testing

import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.ServerSocket
import java.net.URL

/**
 * Starts the server stand-in (stubs/backend/server.js, Node.js) once per JVM on a free port and
 * points the app at it through the system property "appliloup.server". Read [url] before the app
 * builds its HTTP clients.
 */
object Backend {
    val url: String by lazy {
        // Another class loader (a Robolectric sandbox) may have started it already.
        System.getProperty("appliloup.server")?.let { return@lazy it }
        val port = ServerSocket(0).use { it.localPort }
        val process = ProcessBuilder("node", File("stubs/backend/server.js").absolutePath)
            .apply { environment()["PORT"] = port.toString() }
            .redirectOutput(ProcessBuilder.Redirect.DISCARD)
            .redirectError(ProcessBuilder.Redirect.INHERIT)
            .start()
        Runtime.getRuntime().addShutdownHook(Thread { process.destroy() })
        val url = "http://127.0.0.1:$port"
        val deadline = System.currentTimeMillis() + 20_000
        while (!answers(url)) {
            check(process.isAlive && System.currentTimeMillis() < deadline) { "the server stand-in did not start" }
            Thread.sleep(100)
        }
        System.setProperty("appliloup.server", url)
        url
    }

    private fun answers(url: String): Boolean = try {
        val connection = URL("$url/").openConnection() as HttpURLConnection
        connection.connectTimeout = 500
        connection.responseCode
        connection.disconnect()
        true
    } catch (e: IOException) {
        false
    }
}
