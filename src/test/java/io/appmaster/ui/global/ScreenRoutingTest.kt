package io.appmaster.ui.global

import android.content.pm.ActivityInfo
import android.os.Looper
import android.view.KeyEvent
import android.webkit.WebView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import com.github.terrakok.cicerone.Back
import com.github.terrakok.cicerone.Command
import com.github.terrakok.cicerone.Navigator
import com.google.firebase.provider.FirebaseInitProvider
import io.appmaster.demo.ui.AppActivity
import io.appmaster.sdk.base.BaseSDK
import io.appmaster.sdk.entity.trigger.BffAction
import io.appmaster.sdk.entity.trigger.params.BffNavigateActionParams
import io.appmaster.ui.app.BffBackPressedType
import io.appmaster.ui.core.LocalCiceroneHolder
import io.appmaster.ui.di.DI
import io.appmaster.ui.screen.barcode_scanner.BarcodeScannerScreenFragment
import io.appmaster.ui.screen.bottomnav.BottomNavScreenFragment
import io.appmaster.ui.screen.breadcrumbs.BreadcrumbsScreenFragment
import io.appmaster.ui.screen.fullscreen_video.FullScreenVideoFragment
import io.appmaster.ui.screen.geopicker.GeoPickerFragment
import io.appmaster.ui.screen.googlemap.MapScreenFragment
import io.appmaster.ui.screen.grid.GridScreenFragment
import io.appmaster.ui.screen.linkedIn.LinkedInAuthSignInFragment
import io.appmaster.ui.screen.list.ListScreenFragment
import io.appmaster.ui.screen.mapbox.MapboxScreenFragment
import io.appmaster.ui.screen.mod_barcode_scanner.ModBarcodeScannerScreenFragment
import io.appmaster.ui.screen.sheet.SheetScreenFragment
import io.appmaster.ui.screen.signaturepad.SignaturePadFragment
import io.appmaster.ui.screen.tab.TabScreenFragment
import io.appmaster.ui.screen.v4.V4ViewScreenFragment
import io.appmaster.ui.screen.v4.bottomnav.V4BottomNavScreenFragment
import io.appmaster.ui.screen.v4.sheet.V4SheetScreenFragment
import io.appmaster.ui.screen.v4.tabs.V4TabScreenFragment
import io.appmaster.ui.screen.view.ViewScreenFragment
import io.appmaster.ui.screen.webview.BackKeyListener
import io.appmaster.ui.screen.webview.WebViewScreenFragment
import kotlinx.serialization.json.Json
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import toothpick.Toothpick

/**
 * EventBus.getScreenByType, as CoreApplication and ItemElemContainerFragment call it: each screen type it routes builds its
 * fragment (with the router name it was given), and a non-root list screen's back press exits that router.
 */
@RunWith(RobolectricTestRunner::class)
class ScreenRoutingTest {

    private val uiScope by lazy {
        Robolectric.setupContentProvider(FirebaseInitProvider::class.java, "io.appmaster.demo.firebaseinitprovider")
        Toothpick.openScope(DI.UI_SCOPE)
    }
    private val controller by lazy { uiScope; Robolectric.buildActivity(AppActivity::class.java).setup() }

    @After
    fun tearDown() {
        BaseSDK.isV4 = false
        controller.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun eachRoutedTypeBuildsItsFragment() {
        val v4 = mapOf(
            "screen" to V4ViewScreenFragment::class.java, "view" to V4ViewScreenFragment::class.java,
            "tabs" to V4TabScreenFragment::class.java, "bottomNav" to V4BottomNavScreenFragment::class.java,
            "modal" to V4SheetScreenFragment::class.java, "bottomSheet" to V4SheetScreenFragment::class.java,
            "sidebar" to V4SheetScreenFragment::class.java, "mas-view" to null,
        )
        val legacy = mapOf(
            "mas-view" to ViewScreenFragment::class.java, "mas-tabs" to TabScreenFragment::class.java,
            "mas-breadcrumbslist" to BreadcrumbsScreenFragment::class.java, "mas-bottomnav" to BottomNavScreenFragment::class.java,
            "mas-geo-picker" to GeoPickerFragment::class.java, "mas-modal" to SheetScreenFragment::class.java,
            "mas-bottomsheet" to SheetScreenFragment::class.java, "mas-leftsidesheet" to SheetScreenFragment::class.java,
            "mas-rightsidesheet" to SheetScreenFragment::class.java, "mas-linkedin-auth" to LinkedInAuthSignInFragment::class.java,
            "mas-signature-pad" to SignaturePadFragment::class.java, "mas-fullscreen-video" to FullScreenVideoFragment::class.java,
            "mas-mod-barcode-scan" to ModBarcodeScannerScreenFragment::class.java, "mas-map" to MapScreenFragment::class.java,
            "mas-google-map" to MapScreenFragment::class.java, "mas-mapbox-map" to MapboxScreenFragment::class.java,
            "mas-barcode-scanner" to BarcodeScannerScreenFragment::class.java, "mas-webview" to WebViewScreenFragment::class.java,
            "mas-list" to ListScreenFragment::class.java, "mas-grid" to GridScreenFragment::class.java, "view" to null,
        )
        for ((isV4, table) in listOf(true to v4, false to legacy)) {
            BaseSDK.isV4 = isV4
            for ((type, fragmentClass) in table) {
                val fragment = route(type)
                assertEquals(type, fragmentClass, fragment?.javaClass)
                // The router name reaches the fragment, which binds it for its view model's exit().
                if (fragment != null) assertEquals(type, "route.test", (fragment as BaseFragment).screenName)
            }
        }
    }

    @Test
    fun backOnNonRootListScreenExitsItsRouter() {
        val fragment = route("mas-list") as ListScreenFragment
        val seen = mutableListOf<Command>()
        uiScope.getInstance(LocalCiceroneHolder::class.java).getCicerone("route.test").getNavigatorHolder()
            .setNavigator(object : Navigator {
                override fun applyCommands(commands: Array<out Command>) { seen += commands }
            })
        controller.get().supportFragmentManager.beginTransaction().add(fragment, "list")
            .setMaxLifecycle(fragment, Lifecycle.State.CREATED).commitNow()
        assertEquals(BffBackPressedType.TRUE, fragment.onBackPressed())
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(Back::class.java), seen.map { it.javaClass })
    }

    @Test
    fun webViewScreenWalksOneHistoryEntryPerBackAndGivesBackTheOrientation() {
        val activity = controller.get()
        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        val fragment = route("mas-webview") as WebViewScreenFragment
        activity.supportFragmentManager.beginTransaction().add(fragment, "web").commitNow()
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.requestedOrientation)
        activity.supportFragmentManager.beginTransaction().setMaxLifecycle(fragment, Lifecycle.State.STARTED).commitNow()
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.requestedOrientation)
        // One back press (key down, then key up) goes back one page.
        val webView = WebView(activity).apply { listOf(1, 2, 3).forEach { shadowOf(this).pushEntryToHistory("https://web.test/$it") } }
        fragment.webView = webView
        val listener = BackKeyListener(fragment)
        listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP).forEach {
            assertEquals(true, listener.onKey(webView, KeyEvent.KEYCODE_BACK, KeyEvent(it, KeyEvent.KEYCODE_BACK)))
        }
        assertEquals("https://web.test/2", webView.url)
    }

    private fun route(type: String): Fragment? = EventBus.getScreenByType(
        uiScope.getInstance(Json::class.java), BffAction(), BffNavigateActionParams(_screenType = type), "route.test"
    )?.createFragment(controller.get().supportFragmentManager.fragmentFactory)
}
