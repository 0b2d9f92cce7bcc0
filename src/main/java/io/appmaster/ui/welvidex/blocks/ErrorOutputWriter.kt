package io.appmaster.ui.welvidex.blocks

import io.appmaster.ui.welvidex.utils.BffBPData

object ErrorOutputWriter {

    /**
     * Reports a failure on the block's outputs: the exception's message under errorKey and success
     * under successKey.
     */
    @JvmStatic
    fun writeError(e: Exception, data: BffBPData, errorKey: String, success: Boolean, successKey: String) {
        data.setVarOutValue(errorKey, e.message)
        data.setVarOutValue(successKey, success)
    }
}
