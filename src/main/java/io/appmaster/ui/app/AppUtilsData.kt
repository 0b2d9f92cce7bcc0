/*
 * Bundles the IDs, services and screen callbacks passed around the app into one data class; every
 * callback defaults to a no-op, so callers supply only the ones they use.
 */
package io.appmaster.ui.app

import com.github.terrakok.cicerone.Router
import io.appmaster.sdk.model.interactor.base.IAppInteractor
import kotlinx.serialization.json.Json

/**
 * Only the three sign-in ID fields are var, so they can be set after the object is built; all
 * other fields are fixed.
 */
data class AppUtilsData(
    val appId :String,
    val demoAppApiUrl: String,
    val appInteractor: IAppInteractor,
    val router: Router,
    val json: Json,
    val replaceScreen : Boolean = false,
    val isV4 : Boolean = false,
    var googleSignInClientId : String = "",
    var facebookAppId : String = "",
    var linkedInClientId : String = "",
    val closePreviousScreen : () -> Unit = {},
    val ready : () -> Unit = {},
    val hideLoading : () -> Unit = {},
    val showLoading : () -> Unit = {},
    val showSnackbar : (String) -> Unit = {},
    val executeError : (Exception?, String?) -> Unit = { _, _ -> },
    val onResumeApplication : () -> Unit = {},
)
