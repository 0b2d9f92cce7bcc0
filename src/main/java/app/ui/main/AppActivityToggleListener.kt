/*
 * Click listener that toggles the activity's bottom sheet, whatever view was clicked.
 */
package app.ui.main

import android.view.View
import io.appmaster.demo.ui.AppActivity

class AppActivityToggleListener(
    private val activity: AppActivity
)  : View.OnClickListener {

    override fun onClick(v: View?) {
        activity.toggleBottomSheet()
    }
}
