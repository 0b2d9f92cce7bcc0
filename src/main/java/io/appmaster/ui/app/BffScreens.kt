/*
 * Builds the Cicerone FragmentScreen objects that navigation pushes for each kind of BFF screen,
 * and declares the root-type enum those screens carry. Each factory takes a screen's data string,
 * name and root type. It then either wraps a fragment's newInstance call in a creator lambda or
 * passes the same values to a creator class from app.navigation. Most factories give the screen a
 * key ending in the current millisecond, so the same screen opened in two different milliseconds
 * gets two distinct keys. The item container, view and V4 view factories pass no key and leave it
 * to FragmentScreen.
 */
package io.appmaster.ui.app

import android.content.Intent
import app.navigation.BottomNavScreenCreator
import app.navigation.ItemElemContainerScreenCreator
import app.navigation.SheetScreenCreator
import app.navigation.V4SheetScreenCreator
import app.navigation.V4TabScreenCreator
import app.navigation.V4ViewScreenCreator
import app.navigation.ViewScreenCreator
import com.github.terrakok.cicerone.androidx.FragmentScreen
import io.appmaster.ui.core.CoreApplication
import io.appmaster.ui.core.IBottomToolbarCallback
import io.appmaster.ui.screen.barcode_scanner.BarcodeScannerScreenFragment
import io.appmaster.ui.screen.bottomnav.BottomNavScreenFragment
import io.appmaster.ui.screen.breadcrumbs.BreadcrumbsScreenFragment
import io.appmaster.ui.screen.fullscreen_video.FullScreenVideoFragment
import io.appmaster.ui.screen.geopicker.GeoPickerFragment
import io.appmaster.ui.screen.googlemap.MapScreenFragment
import io.appmaster.ui.screen.grid.GridScreenFragment
import io.appmaster.ui.screen.itemelem.ItemElemContainerFragment
import io.appmaster.ui.screen.linkedIn.LinkedInAuthSignInFragment
import io.appmaster.ui.screen.list.ListScreenFragment
import io.appmaster.ui.screen.mapbox.MapboxScreenFragment
import io.appmaster.ui.screen.mod_barcode_scanner.ModBarcodeScannerScreenFragment
import io.appmaster.ui.screen.sheet.SheetScreenFragment
import io.appmaster.ui.screen.signaturepad.SignaturePadFragment
import io.appmaster.ui.screen.tab.TabScreenFragment
import io.appmaster.ui.screen.v4.bottomnav.V4BottomNavScreenFragment
import io.appmaster.ui.screen.view.ViewScreenFragment
import io.appmaster.ui.screen.webview.WebViewScreenFragment
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Holds no state of its own. Each call reads the clock and builds a new FragmentScreen, so a
 * screen object kept and pushed later still carries the key from the moment it was built.
 */
object BffScreens {

    // screens --------------------------------------------------------------------------------------------------------------------------
    fun BottomNavScreen(screenData: String, screenName: String = "", screenRootType: BffScreenRootType = BffScreenRootType.NONE, appId: String = "", domain: String = "", screenId: String = "", ): FragmentScreen = FragmentScreen(key = "${screenId}-${System.currentTimeMillis()}", fragmentCreator = BottomNavScreenCreator(screenData, screenName, screenRootType))

    /**
     * Keys built from screenId take the form "<screenId>-<millis>". For example, screenId "orders"
     * at millisecond 123456 gives "orders-123456".
     */
    fun BreadcrumbsScreen(screenData: String, screenName: String = "", screenRootType: BffScreenRootType = BffScreenRootType.NONE, appId: String = "", domain: String = "", screenId: String = "", ): FragmentScreen = FragmentScreen(key = "${screenId}-${System.currentTimeMillis()}") { factory -> BreadcrumbsScreenFragment.newInstance(screenData, screenName, screenRootType = screenRootType) }

    /**
     * This key embeds screenData itself, so the key grows with the data string, and two pushes of
     * identical data differ only in their millisecond suffix. screenRootType and hideNavbar are
     * passed by position, so their order must match ListScreenFragment.newInstance.
     */
    fun ListScreen(screenData: String, screenRootType: BffScreenRootType = BffScreenRootType.NONE, hideNavbar: Boolean = false, screenName: String = ""): FragmentScreen = FragmentScreen(key = "${screenData}-${System.currentTimeMillis()}") { factory -> ListScreenFragment.newInstance(screenData, screenName, screenRootType, hideNavbar) }
    /**
     * The fragment is made inside the creator lambda, so GridScreenFragment.newInstance runs only
     * when the navigator asks this screen for its fragment, not when the screen is built.
     */
    fun GridScreen(screenData: String, appId: String = "", domain: String = "", screenName: String = "", screenRootType: BffScreenRootType = BffScreenRootType.NONE, hideNavbar: Boolean = false, screenId: String = "", ): FragmentScreen = FragmentScreen(key = "${screenId}-${System.currentTimeMillis()}") { factory -> GridScreenFragment.newInstance(screenData, screenName, screenRootType = screenRootType, hideNavbar = hideNavbar) }

    /**
     * Like ListScreen, the key here comes from screenData rather than a screen id, and the four
     * values reach newInstance by position.
     */
    fun WebViewScreen(screenData: String, screenRootType: BffScreenRootType = BffScreenRootType.NONE, hideNavbar: Boolean = false, screenName: String = ""): FragmentScreen = FragmentScreen(key = "${screenData}-${System.currentTimeMillis()}") { factory -> WebViewScreenFragment.newInstance(screenData, screenName, screenRootType, hideNavbar) }
    /**
     * Mapbox and Google map screens take the same parameters in the same order, so a caller can
     * switch map fragments by changing only the function it calls.
     */
    fun MapboxScreen(screenData: String, appId: String = "", domain: String = "", screenName: String = "", screenRootType: BffScreenRootType = BffScreenRootType.NONE, hideNavbar: Boolean = false, screenId: String = "", ): FragmentScreen = FragmentScreen(key = "${screenId}-${System.currentTimeMillis()}") { factory -> MapboxScreenFragment.newInstance(screenData, screenName, screenRootType, hideNavbar) }
    /**
     * Only screenData, screenName, screenRootType and hideNavbar are forwarded to
     * MapScreenFragment.newInstance.
     */
    fun GoogleMapScreen(screenData: String, appId: String = "", domain: String = "", screenName: String = "", screenRootType: BffScreenRootType = BffScreenRootType.NONE, hideNavbar: Boolean = false, screenId: String = "", ): FragmentScreen = FragmentScreen(key = "${screenId}-${System.currentTimeMillis()}") { factory -> MapScreenFragment.newInstance(screenData, screenName, screenRootType, hideNavbar) }

    /**
     * Sheet screens build their fragment through SheetScreenCreator instead of a lambda, while the
     * key is still built from screenData and the time.
     */
    fun SheetScreen(screenData: String, screenName: String = "", screenRootType: BffScreenRootType = BffScreenRootType.NONE): FragmentScreen = FragmentScreen(key = "${screenData}-${System.currentTimeMillis()}", fragmentCreator = SheetScreenCreator(screenData, screenName, screenRootType))
    /**
     * The geo picker and mod barcode scanner screens take no hideNavbar, so their fragments get
     * only the data, the name and the root type.
     */
    fun GeoPickerScreen(screenData: String, screenName: String = "", screenRootType: BffScreenRootType = BffScreenRootType.NONE): FragmentScreen = FragmentScreen(key = "${screenData}-${System.currentTimeMillis()}") { factory -> GeoPickerFragment.newInstance(screenData, screenName, screenRootType = screenRootType) }
    /**
     * The signature pad key uses screenId, unlike the geo picker just above, which keys on
     * screenData.
     */
    fun SignaturePadScreen(screenData: String, screenName: String = "", screenRootType: BffScreenRootType = BffScreenRootType.NONE, screenId: String = ""): FragmentScreen = FragmentScreen(key = "${screenId}-${System.currentTimeMillis()}") { factory -> SignaturePadFragment.newInstance(screenData, screenName, screenRootType = screenRootType) }
    /**
     * Inside the lambda, FullScreenVideoFragment.newInstance refers to the imported fragment
     * class, not to this function of the same name, because a function name cannot be followed by
     * a member access.
     */
    fun FullScreenVideoFragment(screenData: String, screenName: String = "", screenRootType: BffScreenRootType = BffScreenRootType.NONE, screenId: String = "" ): FragmentScreen = FragmentScreen(key = "${screenId}-${System.currentTimeMillis()}") { factory -> FullScreenVideoFragment.newInstance(screenData, screenName,screenRootType = screenRootType) }

    /**
     * linkedinData sits second in the newInstance call, ahead of screenName. clientId follows the
     * named screenRootType argument by position, which Kotlin allows only because it is in its
     * declared place.
     */
    fun LinkedinAuthSignIn(screenData: String, screenName: String = "", screenRootType: BffScreenRootType = BffScreenRootType.NONE, screenId: String = "", linkedinData: String = "", clientId: String = "" ): FragmentScreen = FragmentScreen(key = "${screenId}-${System.currentTimeMillis()}") { factory -> LinkedInAuthSignInFragment.newInstance(screenData, linkedinData, screenName, screenRootType = screenRootType, clientId) }


    /**
     * hideNavbar is forwarded by position after screenRootType, in the same order as in
     * ListScreen.
     */
    fun TabScreen(screenData: String, screenName: String = "", screenRootType: BffScreenRootType = BffScreenRootType.NONE, hideNavbar: Boolean = false, appId: String = "", domain: String = "", screenId: String = ""): FragmentScreen = FragmentScreen(key = "${screenId}-${System.currentTimeMillis()}") { factory -> TabScreenFragment.newInstance(screenData, screenName, screenRootType, hideNavbar) }
    /**
     * Compared with BarcodeScannerScreen below, this scanner drops hideNavbar and passes the root
     * type by name.
     */
    fun ModBarcodeScannerScreen(screenData: String, screenName: String = "", screenRootType: BffScreenRootType = BffScreenRootType.NONE): FragmentScreen = FragmentScreen(key = "${screenData}-${System.currentTimeMillis()}") { factory -> ModBarcodeScannerScreenFragment.newInstance(screenData, screenName, screenRootType = screenRootType) }
    /**
     * Arguments are given positionally as data, name, root type and hideNavbar, although the
     * parameters here are declared in a different order.
     */
    fun BarcodeScannerScreen(screenData: String, screenRootType: BffScreenRootType = BffScreenRootType.NONE, hideNavbar: Boolean = false, screenName: String = ""): FragmentScreen = FragmentScreen(key = "${screenData}-${System.currentTimeMillis()}") { factory -> BarcodeScannerScreenFragment.newInstance(screenData, screenName, screenRootType, hideNavbar) }
    /**
     * The key here is the timestamp alone, so two calls in the same millisecond get the same key.
     * Of the arguments given, only the callback, the three sign-in ids and the shortcut intent
     * reach the fragment.
     */
    fun BffCoreApplication(bottomToolbarCallback: IBottomToolbarCallback? = null, googleClientId: String = "", facebookAppId: String = "", linkedInClientId: String = "", intentAppShortcut: Intent? = null, appSettings: String = "", screenName: String = "", deeplink: String = ""): FragmentScreen = FragmentScreen(key = "${System.currentTimeMillis()}") { factory -> CoreApplication.newInstance(bottomToolbarCallback, googleClientId, facebookAppId, linkedInClientId, intentAppShortcut) }

    /**
     * The parameter order is name first, then data, the reverse of the other factories. The
     * creator receives them in its own order.
     */
    fun ItemElemContainer(screenName: String, screenData: String, screenRootType: BffScreenRootType = BffScreenRootType.NONE, hideNavbar: Boolean = false): FragmentScreen = FragmentScreen(fragmentCreator = ItemElemContainerScreenCreator(screenData, screenName, screenRootType, hideNavbar))
    /**
     * The form the tab and bottom sheet openers call: id is the screen name, actionJson the screen
     * data.
     */
    fun ItemElemContainer(id: String, actionJson: String, screenRoot: BffScreenRootType): FragmentScreen = ItemElemContainer(id, actionJson, screenRoot, false)
    /**
     * With no key given, every ViewScreen gets FragmentScreen's default key, not a per-call
     * timestamp.
     */
    fun ViewScreen(screenData: String, screenName: String = "", screenRootType: BffScreenRootType = BffScreenRootType.NONE, hideNavbar: Boolean = false): FragmentScreen = FragmentScreen(fragmentCreator = ViewScreenCreator(screenData, screenName, screenRootType, hideNavbar))
    /**
     * This keys the same way as ViewScreen and differs only in building through
     * V4ViewScreenCreator.
     */
    fun V4ViewScreen(screenData: String, screenName: String = "", screenRootType: BffScreenRootType = BffScreenRootType.NONE, hideNavbar: Boolean = false): FragmentScreen = FragmentScreen(fragmentCreator = V4ViewScreenCreator(screenData, screenName, screenRootType, hideNavbar))
    /**
     * Unlike the other V4 view factory, this one passes both an explicit timestamped key and a
     * creator class.
     */
    fun V4TabScreen(screenData: String, screenName: String = "", screenRootType: BffScreenRootType = BffScreenRootType.NONE, hideNavbar: Boolean = false): FragmentScreen = FragmentScreen(key = "${screenData}-${System.currentTimeMillis()}", fragmentCreator = V4TabScreenCreator(screenData, screenName, screenRootType, hideNavbar))
    /**
     * Of the V4 factories, only this one builds its fragment in a lambda rather than through a
     * creator class.
     */
    fun V4BottomNavScreen(screenData: String, screenName: String = "", screenRootType: BffScreenRootType = BffScreenRootType.NONE): FragmentScreen = FragmentScreen(key = "${screenData}-${System.currentTimeMillis()}") { factory -> V4BottomNavScreenFragment.newInstance(screenData, screenName, screenRootType) }
    /**
     * This mirrors SheetScreen, but builds through V4SheetScreenCreator.
     */
    fun V4SheetScreen(screenData: String, screenName: String = "", screenRootType: BffScreenRootType = BffScreenRootType.NONE): FragmentScreen = FragmentScreen(key = "${screenData}-${System.currentTimeMillis()}", fragmentCreator = V4SheetScreenCreator(screenData, screenName, screenRootType))


    @Serializable
    enum class BffScreenRootType(val jsonName: String) {
        // NONE is the default root type for every factory above that declares a default for it.
        @SerialName("") NONE(""),
        @SerialName("is_main_root_screen") IS_MAIN_ROOT_SCREEN("is_main_root_screen"),
        @SerialName("is_tab_root_screen") IS_TAB_ROOT_SCREEN("is_tab_root_screen"),
        @SerialName("is_root_screen") IS_ROOT_SCREEN("is_root_screen")
    }

}
