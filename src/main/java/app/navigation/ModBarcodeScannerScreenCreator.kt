/*
 * One object serves two roles: a navigation creator for the barcode scanner fragment, and a media
 * browser listener callback that reports a search result count. The constructor used decides what
 * the shared fields hold, so only the matching method works; the other fails with
 * ClassCastException.
 */
package app.navigation

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import androidx.media3.common.util.Consumer
import androidx.media3.session.MediaBrowser
import androidx.media3.session.d_2
import com.github.terrakok.cicerone.androidx.Creator
import io.appmaster.ui.app.BffScreens
import io.appmaster.ui.screen.mod_barcode_scanner.ModBarcodeScannerScreenFragment

/**
 * Either creates the barcode scanner fragment, or reports a search result count to a
 * browser listener, depending on which constructor built it.
 */
class ModBarcodeScannerScreenCreator : Creator<FragmentFactory, Fragment>,
    Consumer<MediaBrowser.Listener> {
    /**
     * Screen name String, or the d_2.b passed to the first constructor.
     */
    val nameOrCallback: Any
    val screenData: String
    /**
     * Root type, or the results list whose size is reported.
     */
    val rootTypeOrResults: Any

    constructor(
        callback: d_2.b,
        screenData: String,
        results: List<*>
    ) {
        this.nameOrCallback = callback
        this.screenData = screenData
        this.rootTypeOrResults = results
    }

    constructor(
        screenData: String,
        screenName: String,
        screenRootType: BffScreens.BffScreenRootType
    ) {
        this.screenData = screenData
        this.nameOrCallback = screenName
        this.rootTypeOrResults = screenRootType
    }

    /**
     * Reports the list size as item count, screenData as query and null library params.
     */
    override fun accept(value: MediaBrowser.Listener) {
        val browser = (nameOrCallback as d_2.b).`this$0`.r
        val size = (rootTypeOrResults as List<*>).size
        value.onSearchResultChanged(
            browser,
            screenData,
            size,
            null
        )
    }

    override fun create(fragmentFactory: FragmentFactory): Fragment =
        ModBarcodeScannerScreenFragment.newInstance(
            screenData,
            nameOrCallback as String,
            rootTypeOrResults as BffScreens.BffScreenRootType
        )
}
