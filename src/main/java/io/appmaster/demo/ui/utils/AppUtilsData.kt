/*
 * Bundles the app id, API URL, interactor, router and JSON codec with UI callbacks into one value,
 * and each callback defaults to a no-op.
 */
package io.appmaster.demo.ui.utils

import com.github.terrakok.cicerone.Router
import io.appmaster.sdk.model.interactor.base.IAppInteractor
import kotlinx.serialization.json.Json

/**
 * Generated copy() covers every field, callbacks included, so a caller can replace just one hook.
 */
data class AppUtilsData(
    val appId: String,
    val demoAppApiUrl: String,
    val appInteractor: IAppInteractor,
    val router: Router,
    val json: Json,
    val replaceScreen: Boolean = false,
    val closePreviousScreen: () -> Unit = {},
    val ready: () -> Unit = {},
    val hideLoading: () -> Unit = {},
    val showLoading: () -> Unit = {},
    val showSnackbar: (String) -> Unit = {},
    val executeError: (Exception, String) -> Unit = { _, _ -> },

    val onResumeApplication: () -> Unit = {}
)
