/*
 * Builds a Compose-remembered PermissionState for a group of runtime permissions. It finds the
 * hosting Activity, seeds a granted flag and a rationale flag from current checks, and registers a
 * multiple-permission launcher whose result refreshes both flags and fires the callback once
 * everything is granted. The flags live in mutableStateOf holders shared with PermissionState, so
 * reads recompose callers. No request starts until launchPermissionRequest is called.
 */
package io.appmaster.ui.util

import android.app.Activity
import android.content.ContextWrapper
import android.content.pm.PackageManager
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext

/**
 * Remembers the [PermissionState] for the given [permissions]. If all the [permissions] are
 * granted callback [callback] will fire.
 */
@Composable
fun permissionState(
    permissions: Array<String>,
    callback: () -> Unit
) : PermissionState {
    val context = LocalContext.current

    // Unwraps nested ContextWrappers until an Activity appears; if none does, activity stays null
    // and every rationale check below yields false.
    var ctx = context
    var activity: Activity? = null
    while (ctx is ContextWrapper) {
        if (ctx is Activity) {
            activity = ctx
            break
        }
        ctx = ctx.baseContext
    }

    // Remembered without keys, so the check runs once per composition entry. Below API 23
    // permissions are granted at install time, hence true.
    val hasPermissionState = remember {
        mutableStateOf(
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) true
            else permissions.all {
                context.checkSelfPermission(it) == PackageManager.PERMISSION_GRANTED
            }
        )
    }
    val shouldShowRationaleState = remember {
        mutableStateOf(
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) false
            else permissions.all { activity?.shouldShowRequestPermissionRationale(it) == true }
        )
    }

    // The result map covers the requested permissions; all() over an empty map returns true, so an
    // empty permissions array counts as granted and triggers the callback.
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { permissionMap ->
        hasPermissionState.value = permissionMap.values.all { it }
        if (hasPermissionState.value) callback()
        shouldShowRationaleState.value = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M &&
                permissions.all { activity?.shouldShowRequestPermissionRationale(it) == true }
    }

    // Keyed on launcher, so the same PermissionState instance survives recompositions unless the
    // launcher object changes.
    val permissionState = remember(launcher) {
        PermissionState(
            permissions,
            hasPermissionState,
            shouldShowRationaleState,
            launcher,
        )
    }

    return permissionState
}
