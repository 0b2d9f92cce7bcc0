package androidx.media3.extractor

import io.appmaster.ui.welvidex.utils.BffBPData

/**
 * Project helper (minified name on a library package).
 */
object e_2 {

    /**
     * Reports a failure on the block's outputs: the exception's message under errorKey and success
     * under successKey.
     */
    @JvmStatic
    fun d(e: Exception, data: BffBPData, errorKey: String, success: Boolean, successKey: String) {
        data.setVarOutValue(errorKey, e.message)
        data.setVarOutValue(successKey, success)
    }
}
