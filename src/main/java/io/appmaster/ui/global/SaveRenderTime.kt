/*
 * Stores render speed and active flag for screens that have a key.
 */
package io.appmaster.ui.global

suspend fun BffViewModel.saveRenderTime(
    speed: Long,
    active: Boolean,
) {
    if (screenKey != "") {
        screenInteractor.saveRenderTime(screenKey, speed, active)
    }
}
