package io.appmaster.ui.service

import io.appmaster.OpenedAppTest
import io.appmaster.awaitMain
import io.appmaster.close
import io.appmaster.openApp
import io.appmaster.screenTexts
import io.appmaster.startCoreService
import io.appmaster.tapText
import org.junit.Test
import org.robolectric.annotation.Config

/**
 * A websocket from an opened app (stand-in app demo-wss): the button's process connects to the app's websocket endpoint
 * on the stand-in server (which echoes what it gets) and sends a message; the app's wss_on_receive process shows it.
 */
@Config(instrumentedPackages = ["io.appmaster.ui.core.CoreApplication"])
class WebSocketJobTest : OpenedAppTest() {

    @Test
    fun connectSendAndReceive() {
        val controller = openApp("demo-wss", isV4 = false, firstText = "Websocket")
        val root = controller.get().window.decorView
        val service = startCoreService()

        tapText(root, "Echo")
        awaitMain { "WSS received: hello socket" in screenTexts(root) }

        service.destroy()
        controller.close()
    }
}
