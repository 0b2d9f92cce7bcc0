package io.appmaster.ui.service

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import io.appmaster.StandInServer
import io.appmaster.awaitMain
import io.appmaster.close
import io.appmaster.openApp
import io.appmaster.screenTexts
import io.appmaster.sdk.base.SDK
import io.appmaster.startCoreService
import io.appmaster.tapText
import io.moquette.broker.Server
import io.moquette.broker.config.MemoryConfig
import org.eclipse.paho.android.service.MqttService
import org.junit.After
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.net.ServerSocket
import java.util.Properties

/**
 * MQTT from an opened app (stand-in app demo-device): a local broker (Moquette, MQTT over websocket) sits behind the
 * stand-in server, which passes the app's MQTT websocket on to it.
 */
@Config(instrumentedPackages = ["io.appmaster.ui.core.CoreApplication"])
@RunWith(RobolectricTestRunner::class)
class MqttJobTest {

    companion object {
        private val broker = Server()

        @BeforeClass
        @JvmStatic
        fun startServer() {
            val port = ServerSocket(0).use { it.localPort }
            broker.startServer(MemoryConfig(Properties().apply {
                setProperty("host", "127.0.0.1")
                setProperty("port", "disabled")
                setProperty("websocket_port", "$port")
                setProperty("persistence_enabled", "false")
                setProperty("allow_anonymous", "true")
            }))
            StandInServer.start("mqtt-job-test.log", mqttPort = port)
        }

        @AfterClass
        @JvmStatic
        fun stopServer() {
            StandInServer.stop()
            broker.stopServer()
        }
    }

    private val app: Application get() = RuntimeEnvironment.getApplication()

    @After
    fun clearDemoPrefs() = SDK.demoRealm().executeTransaction { it.deleteAll() }

    /**
     * The MQTT button's process connects, subscribes and publishes on the core service; the broker hands the message
     * back and the app's mqtt_onreceive process shows it (the process shows no publish result: a toast of it raced the
     * received one, and whichever came last replaced the other).
     */
    @Test
    fun connectSubscribePublishAndReceive() {
        val controller = openApp("demo-device", isV4 = false, firstText = "Device jobs")
        val root = controller.get().window.decorView
        val service = startCoreService()
        // MqttAndroidClient binds the paho service: Android hands it the binder of the service it created.
        val mqttService = Robolectric.setupService(MqttService::class.java)
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, MqttService::class.java),
            mqttService.onBind(Intent(app, MqttService::class.java)))

        tapText(root, "MQTT")
        awaitMain { "MQTT received: hello broker" in screenTexts(root) }

        service.destroy()
        mqttService.onDestroy()
        controller.close()
    }
}
