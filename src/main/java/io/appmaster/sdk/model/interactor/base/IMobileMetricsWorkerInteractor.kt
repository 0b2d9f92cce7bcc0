/*
 * Defines one suspending call that sends mobile metrics, returning a nullable ErrorResponse.
 */
package io.appmaster.sdk.model.interactor.base

import io.appmaster.sdk.entity.ErrorResponse

abstract class IMobileMetricsWorkerInteractor {
    abstract suspend fun sendMobileMetrics(): ErrorResponse?
}
