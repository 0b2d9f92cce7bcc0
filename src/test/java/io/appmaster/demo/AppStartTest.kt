package io.appmaster.demo

import android.graphics.Bitmap
import android.os.Looper
import androidx.core.view.drawToBitmap
import com.google.firebase.provider.FirebaseInitProvider
import io.appmaster.AndroidKeyStoreStandIn
import io.appmaster.demo.ui.AppActivity
import io.appmaster.screenTexts
import io.appmaster.demo.ui.screen.terms.DemoTermsFragment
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
        // The device's key store, which Robolectric lacks, for the session keys the app makes.
        AndroidKeyStoreStandIn.install()
        // Android creates the manifest's content providers before the app runs; Robolectric only on first use.
        Robolectric.setupContentProvider(FirebaseInitProvider::class.java, "io.appmaster.demo.firebaseinitprovider")
        val controller = Robolectric.buildActivity(AppActivity::class.java).setup()
        val activity = controller.get()
        // The root screen is chosen off the main thread; wait for it to land.
        fun current() = activity.supportFragmentManager.findFragmentById(R.id.container)
        val deadline = System.currentTimeMillis() + 20_000
        while (current() !is DemoTermsFragment && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        repeat(20) { Thread.sleep(50); shadowOf(Looper.getMainLooper()).idle() }
        val root = activity.window.decorView
        File("target/start").mkdirs()
        File("target/start/screen.txt").writeText(screenTexts(root).joinToString("\n"))
        root.drawToBitmap().compress(Bitmap.CompressFormat.PNG, 100, File("target/start/screen.png").outputStream())
        assertTrue("root screen: ${current()}", current() is DemoTermsFragment)
        controller.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idle()
    }
}
