/*
 * Closes the bottom sheet through CoreApplication.closeBottomSheetDefault whenever the bound view
 * is clicked.
 */
package me

import android.view.View
import io.appmaster.ui.core.CoreApplication

class OpenPanelClickListener(
    private val coreApp: CoreApplication
) : View.OnClickListener {

    override fun onClick(v: View?) {
        CoreApplication.closeBottomSheetDefault(7, coreApp, false)
    }
}
