/*
 * Runs a started service that loads resources. When isOreoPlus() holds, it creates a notification
 * channel and runs in the foreground with a fixed notification; on Q and later it passes the
 * data-sync type. Each start command then launches a ResourceLoadingTask on SDK.coroutineScope,
 * passing the config name from the intent or "config.json". The task gets the service itself and
 * can call update, which forwards the versioned-mode status to the core app. The service's view
 * model is injected from the scope that BaseService opens.
 */
package io.appmaster.ui.core.background

import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import androidx.core.app.ServiceCompat
import app.service.tasks.ResourceChannelCreator
import app.service.tasks.ResourceLoadingTask
import io.appmaster.sdk.base.SDK
import io.appmaster.sdk.entity.BffAppModeVersioned
import io.appmaster.sdk.entity.trigger.BffActionType
import io.appmaster.ui.R
import io.appmaster.ui.app.isOreoPlus
import io.appmaster.ui.app.sendActionToCoreApp
import io.appmaster.ui.app.trycatch
import kotlinx.coroutines.launch

class ResourceLoaderService: BaseService() {

    internal val viewModel = ResourceLoaderViewModel()

    override fun onCreate() {
        // super.onCreate must run first, because it assigns the scope used by both inject calls.
        super.onCreate()
        scope.inject(this)
        scope.inject(viewModel)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val isDeployAfterBoot: Boolean = if (intent != null) {
            intent.getBooleanExtra(EXTRA_FROM_WORKER, false)
        } else {
            false
        }
        // A null intent, as in a restart with no intent, gives a null config and so the
        // "config.json" default.
        val config: String? = intent?.getStringExtra(EXTRA_CONFIG_FILE_NAME)
        if (isOreoPlus()) {
            trycatch { ResourceChannelCreator(this)() }
            val builder = NotificationCompat.Builder(this, notificationChannelId)
                .setContentTitle(resources.getString(R.string.apm_loading_resources))
                .setContentText(resources.getString(R.string.apm_loading_resources_desc))
                .setSmallIcon(R.drawable.ic_download)
            // The overload that takes a service type exists from Q onward; older versions use the
            // plain startForeground call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ServiceCompat.startForeground(this, notificationId, builder.build(), ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC)
            } else {
                startForeground(notificationId, builder.build())
            }
        }
        SDK.coroutineScope.launch {
            ResourceLoadingTask(
                service = this@ResourceLoaderService,
                appId = config ?: "config.json").load()
        }
        // Returns the result of the default Service implementation, so the restart behaviour is
        // not set here.
        return super.onStartCommand(intent, flags, startId)
    }

    /**
     * With a fixed id, repeated starts reuse the same foreground notification and do not add new
     * ones.
     */
    private val notificationId: Int = 1199
    internal val notificationChannelId: String = "resource_loader.service.notification_channel"

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    fun update(data: BffAppModeVersioned) {
        sendActionToCoreApp(
            action = BffActionType.UPDATE_VERSIONED_MODE_STATUS,
            params = SDK.json.encodeToJsonElement(BffAppModeVersioned.serializer(), data)
        )
    }

    companion object {
        const val EXTRA_CONFIG_FILE_NAME = "EXTRA_CONFIG_FILE_NAME"
        const val EXTRA_FROM_WORKER = "EXTRA_FROM_WORKER"
    }
}
