package io.appmaster.demo

import android.graphics.Bitmap
import android.os.Looper
import androidx.core.view.drawToBitmap
import com.google.firebase.provider.FirebaseInitProvider
import io.appmaster.demo.ui.AppActivity
import io.appmaster.AndroidKeyStoreStandIn
import io.appmaster.screenTexts
import io.appmaster.demo.ui.screen.auth.DemoAuthFragment
import io.appmaster.demo.ui.screen.terms.DemoTermsFragment
import io.appmaster.sdk.base.SDK
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Starts the app as the launcher does (App, then AppActivity) and checks the first screen. It writes what the screen
 * shows to target/start/ (screen.png and screen.txt); the README's start command runs it against the stand-in server.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStartTest {

    @Test
    fun freshStartOpensTermsOfService() {
        // The device's key store (signing out deletes the session keys there) and Android's early start of the manifest's
        // content providers, which Robolectric lacks.
        AndroidKeyStoreStandIn.install()
        Robolectric.setupContentProvider(FirebaseInitProvider::class.java, "io.appmaster.demo.firebaseinitprovider")
        val controller = Robolectric.buildActivity(AppActivity::class.java).setup()
        val activity = controller.get()
        // Signed out, the shell's workspaces sheet still asks the server for workspaces: a server that answers (the README's
        // start command) says 401, and the app signs out to the sign-in screen; with none the terms screen stays.
        val expected = if (System.getProperty(SDK.ENDPOINT_PROPERTY) == null) DemoTermsFragment::class else DemoAuthFragment::class
        // The root screen is chosen off the main thread; wait for it to land.
        fun current() = activity.supportFragmentManager.findFragmentById(R.id.container)
        val deadline = System.currentTimeMillis() + 20_000
        while (!expected.isInstance(current()) && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        repeat(20) { Thread.sleep(50); shadowOf(Looper.getMainLooper()).idle() }
        val root = activity.window.decorView
        File("target/start").mkdirs()
        File("target/start/screen.txt").writeText(screenTexts(root).joinToString("\n"))
        root.drawToBitmap().compress(Bitmap.CompressFormat.PNG, 100, File("target/start/screen.png").outputStream())
        assertTrue("root screen: ${current()}", expected.isInstance(current()))
        controller.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idle()
    }
}
