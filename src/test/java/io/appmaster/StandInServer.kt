package io.appmaster

import io.appmaster.sdk.base.SDK
import java.io.File
import java.net.ServerSocket
import java.net.Socket

/** The stand-in server (stubs/server) on a free local port for a test class, with the app pointed at it. */
object StandInServer {
    private var server: Process? = null
    var base = ""
        private set

    /** [mqttPort]: a local MQTT broker's websocket port, which the server's MQTT-over-websocket requests reach. */
    fun start(logName: String, mqttPort: Int? = null) {
        val port = ServerSocket(0).use { it.localPort }
        base = "http://127.0.0.1:$port"
        val broker = mqttPort?.let { listOf("--mqtt-port", "$it") }.orEmpty()
        server = ProcessBuilder(listOf("python3", "stubs/server/server.py", "--data", "stubs/server/data", "--port", "$port") + broker)
            .directory(File(System.getProperty("user.dir"))).redirectErrorStream(true)
            .redirectOutput(File(System.getProperty("java.io.tmpdir"), logName)).start()
        val deadline = System.currentTimeMillis() + 15_000
        while (runCatching { Socket("127.0.0.1", port).close() }.isFailure) {
            check(server!!.isAlive && System.currentTimeMillis() < deadline) { "stand-in server did not start" }
            Thread.sleep(100)
        }
        System.setProperty(SDK.ENDPOINT_PROPERTY, base)
    }

    fun stop() {
        System.clearProperty(SDK.ENDPOINT_PROPERTY)
        server?.destroy()
        server?.waitFor()
    }
}
