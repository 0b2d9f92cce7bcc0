/*
 * Serves current-position requests from blocks. The register function passes each action with a
 * non-blank target to getCurrentGeoPosition. That function checks location permission, then
 * location settings, and on success reads the fused client's last location into
 * CurrentLocationCallback. When permission or a settings fix is missing, the action type is kept
 * in geoPositionRequestAction so the later result can resume it. Failures report through
 * requestLocationPermissionResult with a reason.
 */
package io.appmaster.ui.core.block_extensions

import android.annotation.SuppressLint
import android.content.IntentSender
import androidx.lifecycle.lifecycleScope
import app.callbacks.CallbackAdapter
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.tasks.OnCanceledListener
import io.appmaster.sdk.entity.trigger.BffAction
import io.appmaster.sdk.entity.trigger.BffActionType
import io.appmaster.sdk.entity.trigger.params.BffGetCurrentGeoPositionActionParams
import io.appmaster.ui.app.LOCATION_PERMISSIONS
import io.appmaster.ui.app.isPermissionsGranted
import io.appmaster.ui.core.CoreApplication
import io.appmaster.ui.util.launchWhenStarted
import kotlinx.coroutines.flow.onEach

fun CoreApplication.registerGetCurrentGeoPosition() {
    viewModel.getCurrentGeoPosition.onEach {
        if (it.target.isNotBlank()) {
            getCurrentGeoPosition(it)
        }
    }.launchWhenStarted(lifecycleScope)
}

/**
 * Permission is checked with isPermissionsGranted before lastLocation is read, which is why the
 * MissingPermission lint is suppressed. Nothing happens when params or blockData is null.
 */
@SuppressLint("MissingPermission")
fun CoreApplication.getCurrentGeoPosition(action: BffAction) {
    action.apply {
        params?.let { params ->
            this@getCurrentGeoPosition.json
                .decodeFromJsonElement(BffGetCurrentGeoPositionActionParams.serializer(), params).blockData?.let { blockData ->
                    if (requireContext().isPermissionsGranted(LOCATION_PERMISSIONS)) {
                        checkLocationSettings({
                            // If fusedLocationClient is null, the safe-call chain does nothing and
                            // no result is reported. The cancel listener reports failure with a
                            // reason.
                            fusedLocationClient?.lastLocation?.addOnSuccessListener(CallbackAdapter(CurrentLocationCallback(blockData, this@getCurrentGeoPosition), 1))
                                ?.addOnCanceledListener(OnCanceledListener { requestLocationPermissionResult(false, "Location request cancelled") })
                        }, { error ->
                            if (error is ResolvableApiException) {
                                try {
                                    // The action is stored before the settings dialog opens so it
                                    // can be resumed when the result for REQUEST_CHECK_SETTINGS
                                    // returns.
                                    geoPositionRequestAction = this@apply.action
                                    error.startResolutionForResult(requireActivity(), CoreApplication.REQUEST_CHECK_SETTINGS)
                                } catch (sendEx: IntentSender.SendIntentException) {
                                    // If the settings dialog cannot be sent, the request ends as
                                    // failed with "GPS disabled", although
                                    // geoPositionRequestAction has already been stored.
                                    requestLocationPermissionResult(false, "GPS disabled")
                                }
                            } else {
                                requestLocationPermissionResult(false, error.toString())
                            }
                        })
                    } else {
                        // The action type is stored before the prompt launches so the permission
                        // callback knows which request to continue.
                        geoPositionRequestAction = this@apply.action
                        geoPositionRequestPermissionLauncher.launch(LOCATION_PERMISSIONS.toTypedArray())
                    }
                }
        }
    }
}

/**
 * The location permission prompt was answered for the stored action: a current-position request
 * runs again when granted and resumes with "Permission denied" when not.
 */
fun CoreApplication.onGeoPositionRequestPermissionResult(permissionsMap: Map<String, Boolean>, action: BffActionType) {
    // An empty map counts as denied. Every entry must be true, so for example fine granted with
    // coarse refused is still denied.
    val isGranted = permissionsMap.isNotEmpty() && permissionsMap.values.all { it }
    when (action) {
        BffActionType.GET_CURRENT_GEO_POSITION -> requestLocationPermissionResult(isGranted)
        else -> {}
    }
}
