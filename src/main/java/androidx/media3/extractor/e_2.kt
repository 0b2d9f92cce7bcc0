package androidx.media3.extractor

import io.appmaster.ui.core.CoreApplication
import io.appmaster.ui.welvidex.utils.BffBPData
import kotlinx.serialization.json.Json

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

    /**
     * The application's shared Json.
     */
    @JvmStatic
    fun c(app: CoreApplication): Json = app.json
}
