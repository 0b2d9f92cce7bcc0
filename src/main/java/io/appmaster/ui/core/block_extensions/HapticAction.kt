/*
 * Listens for haptic actions from the view model while the app is started and plays them on the
 * device vibrator. Each action passes three gates in turn: it must be of the haptic type, the
 * VIBRATE permission must be granted, and it must carry params. The params are decoded from JSON,
 * and the vibrator service is picked by API level. A single pulse is played for fewer than two
 * repetitions, otherwise a waveform.
 */
package io.appmaster.ui.core.block_extensions

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager
import androidx.lifecycle.lifecycleScope
import io.appmaster.sdk.entity.trigger.BffActionType
import io.appmaster.sdk.entity.trigger.params.BffHapticActionParams
import io.appmaster.ui.app.isPermissionGranted
import io.appmaster.ui.core.CoreApplication
import io.appmaster.ui.util.launchWhenStarted
import kotlinx.coroutines.flow.onEach

/**
 * The missing-permission lint warning is suppressed because the VIBRATE permission is checked at
 * runtime before any vibrate call.
 */
@SuppressLint("MissingPermission")
fun CoreApplication.registerHapticAction() {
    viewModel.hapticAction.onEach { action ->
        if (action.action != BffActionType.HAPTIC) return@onEach
        val context = requireContext()
        if (!context.isPermissionGranted(android.Manifest.permission.VIBRATE)) return@onEach

        // Null params end the handling, so nothing vibrates.
        val params = action.params?.let {
            this.json.decodeFromJsonElement(BffHapticActionParams.serializer(), it)
        } ?: return@onEach

        // From API 31 the vibrator comes from VibratorManager's default vibrator; older levels use
        // the deprecated VIBRATOR_SERVICE.
        val vibrator = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val vibratorManager =
                requireActivity().getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as VibratorManager
            vibratorManager.defaultVibrator
        } else {
            @Suppress("DEPRECATION")
            requireActivity().getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        }
        // A repetition of 0 or 1 (or any negative value) gives one pulse of duration milliseconds.
        if (params.repetition < 2) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator.vibrate(
                    VibrationEffect.createOneShot(
                        params.duration,
                        VibrationEffect.DEFAULT_AMPLITUDE
                    )
                )
            } else {
                // The legacy pattern starts with a 0 ms delay and then vibrates for duration; -1
                // means the pattern does not repeat.
                @Suppress("DEPRECATION")
                vibrator.vibrate(longArrayOf(0, params.duration), -1)
            }
        } else {
            // Pattern of alternating pause and vibration segments; the first pause is zero.
            val timings = mutableListOf<Long>()
            // Here intensity is used as the gap between pulses, not as an amplitude; for example,
            // repetition 3, intensity 100 and duration 50 give [0, 50, 100, 50, 100, 50].
            repeat(params.repetition) {
                timings.add(if (it == 0) 0L else params.intensity)
                timings.add(params.duration)
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // A repeat index of -1 plays the waveform once.
                vibrator.vibrate(VibrationEffect.createWaveform(timings.toLongArray(), -1))
            } else {
                @Suppress("DEPRECATION")
                vibrator.vibrate(timings.toLongArray(), -1)
            }
        }
    }.launchWhenStarted(lifecycleScope)
}
