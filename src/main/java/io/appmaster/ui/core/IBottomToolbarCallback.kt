/*
 * Hooks for restart, resume, snackbar messages and showing or hiding loading.
 */
package io.appmaster.ui.core

interface IBottomToolbarCallback {
    suspend fun onRestartApplication(): Unit
    fun onResumeApplication()
    fun showSnackbar(msg: String)
    fun showLoading()
    fun hideLoading()

}
