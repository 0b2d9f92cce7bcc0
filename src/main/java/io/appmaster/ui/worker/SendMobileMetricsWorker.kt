/*
 * Sends mobile metrics through a self-repeating chain of one-time WorkManager jobs.
 * applySendMobileMetrics enqueues a job that starts after 60 seconds, with input holding a start
 * flag and the API URL. When the flag is set, doWork builds an SDK for that URL, sends the metrics
 * in a coroutine, records the outcome and then schedules the next job.
 */
package io.appmaster.ui.worker

import android.content.Context
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import io.appmaster.sdk.base.SDK
import io.appmaster.sdk.entity.ErrorResponse
import io.appmaster.ui.app.recordFirebaseException
import kotlinx.coroutines.launch
import toothpick.Scope
import java.util.concurrent.TimeUnit

class SendMobileMetricsWorker(appContext: Context, workerParams: WorkerParameters) :
    Worker(appContext, workerParams) {

    lateinit var scope: Scope

    override fun doWork(): Result {

        // createInputDataForUri always sets this flag; a job without it just succeeds and
        // schedules nothing more.
        if (inputData.getBoolean(KEY_START, false)) {
            val sdk = SDK.create(false, inputData.getString(DEMO_APP_API_URL) ?: "")

            // The send runs on SDK.coroutineScope, so doWork returns success before the send
            // finishes.
            SDK.coroutineScope.launch {
                try {
                    val response =
                        (sdk.getMobileMetricsWorkerInteractor().sendMobileMetrics() as ErrorResponse)
                    recordFirebaseException(null, response.message)
                } catch (e: Exception) {
                    recordFirebaseException(e)

                }
                // This runs after the catch, so the next job is scheduled even when the send
                // threw.
                applySendMobileMetrics(
                    applicationContext,
                    inputData.getString(DEMO_APP_API_URL) ?: ""
                )
            }
        }

        return Result.success()
    }

    companion object {

        const val SEND_MOBILE_WORKER_ID = "SEND_MOBILE_WORKER_ID"
        const val KEY_START = "KEY_START"
        const val DEMO_APP_API_URL = "DEMO_APP_API_URL"


        fun applySendMobileMetrics(context: Context, demoAppApiUrl: String) {

            val oneTimeWorkRequest =
                OneTimeWorkRequestBuilder<SendMobileMetricsWorker>().setInputData(
                    createInputDataForUri(demoAppApiUrl)
                ).setInitialDelay(60, TimeUnit.SECONDS).build()


            // With REPLACE and one fixed name, a new call cancels any unfinished job of that name
            // and starts the 60-second delay again.
            WorkManager.getInstance(context).beginUniqueWork(
                SEND_MOBILE_WORKER_ID,
                ExistingWorkPolicy.REPLACE, oneTimeWorkRequest
            ).enqueue()
        }

        fun createInputDataForUri(demoAppApiUrl: String): Data {
            val builder = Data.Builder()
            builder.putBoolean(KEY_START, true)
            builder.putString(DEMO_APP_API_URL, demoAppApiUrl)
            return builder.build()
        }

    }
}
