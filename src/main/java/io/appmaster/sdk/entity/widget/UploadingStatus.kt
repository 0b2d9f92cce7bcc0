/*
 * Defines string constants for the loading, success and failure upload states.
 */
package io.appmaster.sdk.entity.widget

object UploadingStatus {
    const val LOADING = "loading"
    const val SUCCESS = "success"
    const val FAIL = "fail"
}
