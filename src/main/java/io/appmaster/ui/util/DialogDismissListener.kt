/*
 * When the dialog is dismissed, runs SyncFormWidgetAction for the stored key inside trycatch, so
 * the form widget in the view model is synced on every close.
 */
package io.appmaster.ui.util

import android.content.DialogInterface
import io.appmaster.ui.app.trycatch
import io.appmaster.ui.global.BffViewModel

/**
 * OnDismissListener impl.
 */
class DialogDismissListener(
    private val viewModel: BffViewModel,
    private val key: String
) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface?) {
        trycatch {
            SyncFormWidgetAction(
                viewModel = viewModel,
                widgetKey = key
            )()
        }
    }
}
