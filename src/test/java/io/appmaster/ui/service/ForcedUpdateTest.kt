package io.appmaster.ui.service

import android.content.Context
import android.os.Looper
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager
import com.google.android.play.core.install.model.AppUpdateType
import com.google.firebase.provider.FirebaseInitProvider
import io.appmaster.demo.ui.AppActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * Forced in-app update: where the app takes its update manager (AppUpdateManagerFactory.create) it gets the
 * app-update library's own FakeAppUpdateManager with an immediate update available, and the launcher start shows
 * the immediate update flow.
 */
@Config(shadows = [ForcedUpdateTest.FakeUpdateFactory::class],
    instrumentedPackages = ["com.google.android.play.core.appupdate.AppUpdateManagerFactory"])
@RunWith(RobolectricTestRunner::class)
class ForcedUpdateTest {

    @Implements(AppUpdateManagerFactory::class)
    class FakeUpdateFactory {
        companion object {
            lateinit var fake: FakeAppUpdateManager

            @JvmStatic
            @Implementation
            fun create(context: Context): AppUpdateManager =
                FakeAppUpdateManager(context).apply { setUpdateAvailable(300, AppUpdateType.IMMEDIATE) }.also { fake = it }
        }
    }

    @Test
    fun anImmediateUpdateStartsItsFlowAtLaunch() {
        Robolectric.setupContentProvider(FirebaseInitProvider::class.java, "io.appmaster.demo.firebaseinitprovider")
        val controller = Robolectric.buildActivity(AppActivity::class.java).setup()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(FakeUpdateFactory.fake.isImmediateFlowVisible)
        controller.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idle()
    }
}
