package io.appmaster.sdk

import io.appmaster.OpenedAppTest
import io.appmaster.awaitMain
import io.appmaster.close
import io.appmaster.openApp
import io.appmaster.screenTexts
import io.appmaster.serverData
import io.appmaster.tapText
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.annotation.Config

/**
 * An encrypted server request as an app sends it: a button's process runs a `server_request` with `enc` 1 and `cs` 4,
 * so the request goes out as a key exchange (x-crypto init) and then encrypted (x-crypto process); the stand-in stores
 * what it decrypts and answers encrypted and signed, and the process shows the answer once its signature checks out.
 */
@Config(instrumentedPackages = ["io.appmaster.ui.core.CoreApplication"])
class EncryptedRequestTest : OpenedAppTest() {

    @Test
    fun buttonSendsAnEncryptedRequestAndShowsTheSignedAnswer() {
        val app = openApp("demo-crypto", isV4 = false, firstText = "Send sealed")
        val view = app.get().window.decorView
        tapText(view, "Send sealed")
        awaitMain { "Stored record 1" in screenTexts(view) }
        val stored = serverData("/api/messages", "demo-crypto")
        assertEquals("sealed hello", stored.single().jsonObject["text"]!!.jsonPrimitive.content)
        app.close()
    }
}
