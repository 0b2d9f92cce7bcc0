package io.appmaster.ui.core.background

import android.app.NotificationManager
import app.service.tasks.CoreChannelCreator
import app.service.tasks.RecordedSoundUploader
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.graphics.Color
import android.media.MediaRecorder
import android.os.Build
import android.os.CountDownTimer
import android.os.IBinder
import androidx.core.app.ServiceCompat
import androidx.core.app.NotificationCompat
import io.appmaster.sdk.base.SDK
import io.appmaster.sdk.entity.AppSettings
import io.appmaster.sdk.entity.BffServerRequestData
import io.appmaster.sdk.entity.bps.BffBP
import io.appmaster.sdk.entity.bps.BffBlockVar
import io.appmaster.sdk.entity.bps.companents.BpsRecorderFormat
import io.appmaster.sdk.entity.bps.params.BpsMqttResultParams
import io.appmaster.sdk.entity.bps.params.BpsSoundParams
import io.appmaster.sdk.entity.bps.params.BpsWebSocketResultParams
import io.appmaster.sdk.entity.module.BffModule
import io.appmaster.sdk.entity.trigger.BffAction
import io.appmaster.sdk.entity.trigger.BffActionType
import io.appmaster.sdk.entity.trigger.params.BffForegroundServiceActionParams
import io.appmaster.sdk.entity.trigger.params.BffGetForegroundServiceStatusActionParams
import io.appmaster.sdk.entity.trigger.params.BffMqttActionParams
import io.appmaster.sdk.entity.trigger.params.BffSoundActionParams
import io.appmaster.sdk.entity.trigger.params.BffSoundRecorderActionParams
import io.appmaster.sdk.entity.trigger.params.BffWebSocketActionParams
import io.appmaster.sdk.model.interactor.base.IAppInteractor
import io.appmaster.sdk.model.interactor.base.IServerRequestInteractor
import io.appmaster.ui.R
import io.appmaster.ui.app.RECORDER_PERMISSION
import io.appmaster.ui.app.d
import io.appmaster.ui.app.isOreoPlus
import io.appmaster.ui.app.isPermissionsGranted
import io.appmaster.ui.app.sendAudioServiceIntent
import io.appmaster.ui.app.trycatch
import io.appmaster.ui.core.CoreApplication
import io.appmaster.ui.di.module.BaseModule
import io.appmaster.ui.di.module.CommonModule
import io.appmaster.ui.global.continueExecuteBps
import io.appmaster.ui.service.AudioPlayerService
import io.appmaster.ui.util.objectScopeName
import io.github.aakira.napier.Napier
import io.sentry.android.core.SentryLogcatAdapter
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.JsonElement
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString
import org.eclipse.paho.android.service.MqttAndroidClient
import org.eclipse.paho.client.mqttv3.IMqttActionListener
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken
import org.eclipse.paho.client.mqttv3.IMqttToken
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended
import org.eclipse.paho.client.mqttv3.MqttConnectOptions
import org.eclipse.paho.client.mqttv3.MqttMessage
import toothpick.Scope
import toothpick.Toothpick
import toothpick.ktp.KTP

/**
 * Runs as a started service only. It keeps at most one WebSocket and one MQTT client per endpoint
 * id and turns their callbacks into block results and workflow events.
 */
class CoreService : Service() {
    val viewModel = CoreServiceViewModel()
    private lateinit var sdk: SDK
    private lateinit var scope: Scope
    internal var foregroundParams: BffForegroundServiceActionParams? = null

    /**
     * Keyed by endpoint id. WSS_CONNECT closes any socket already stored for the id before
     * replacing it.
     */
    private val webSockets = HashMap<Int, WebSocket>()

    private val mqttClients = HashMap<Int, MqttAndroidClient>()

    internal var mediaRecorder: MediaRecorder? = null
    internal var recordingFileName = ""
    internal var elapsedMillis = 0L

    /**
     * This runs at construction, before onCreate, so the injected members of this class and of
     * viewModel are ready when onCreate uses them.
     */
    init {
        val scopeName = objectScopeName(this)
        sdk = SDK.create(false, SDK.baseEndpoint)
        // An open scope is reopened by name. A new one is opened as a child of "ui scope", as the
        // comment below explains.
        scope = if (Toothpick.isScopeOpen(scopeName)) {
            KTP.openScope(scopeName)
                .installModules(CommonModule(sdk), BaseModule(sdk))
        } else {
            /*
             * Scopes must be created in an inheritance structure the root element of which is unchanged.
             * In this case, it is "ui scope".
             */
            KTP.openScopes("ui scope", scopeName)
                .installModules(CommonModule(sdk), BaseModule(sdk))
        }
        // Injection must come after installModules, or the bindings from CommonModule and
        // BaseModule would not be found.
        scope.inject(this)
        scope.inject(viewModel)
    }

    companion object {
        const val EXTRA_IS_START_FOREGROUND = "EXTRA_IS_START_FOREGROUND"
        const val EXTRA_FOREGROUND_SERVICE_PARAMS = "EXTRA_FOREGROUND_SERVICE_PARAMS"
        const val NOTIFICATION_CHANNEL_ID = "core.service.notification_channel"

        /**
         * Set in onCreate and cleared in onDestroy, so it is null before the service is created
         * and after it is destroyed.
         */
        var INSTANCE: CoreService? = null
    }

    /**
     * No binder is offered, so bindService gets nothing back.
     */
    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()

        INSTANCE = this

        viewModel.subscribeToEventBus("core.service")
        SDK.init(this)

        viewModel.initWelviDex {}

        // Each stream gets its own coroutine, so one collector suspending does not hold up the
        // other three.
        viewModel.coroutineScope.launch {
            viewModel.getForegroundService()
                .collect { action ->
                    if (action.target.isNotBlank()) {
                        when (action.action) {

                            BffActionType.STOP_FOREGROUND_SERVICE -> {
                                // This removes the notification and leaves the foreground state.
                                // It does not stop the service. The params are dropped, so a later
                                // GET_FOREGROUND_SERVICE_STATUS reports it not running.
                                ServiceCompat.stopForeground(
                                    this@CoreService,
                                    ServiceCompat.STOP_FOREGROUND_REMOVE
                                )
                                foregroundParams = null
                            }

                            BffActionType.UPDATE_FOREGROUND_SERVICE -> {
                                // The decoded params replace the stored ones, so a later
                                // GET_FOREGROUND_SERVICE_STATUS reports the new title and text.
                                action.params?.let { params ->
                                    foregroundParams = viewModel.json.decodeFromJsonElement(
                                        deserializer = BffForegroundServiceActionParams.serializer(),
                                        element = params
                                    )

                                    // Below Oreo the params are stored but no notification is
                                    // posted.
                                    if (isOreoPlus()) {
                                        val notification =
                                            NotificationCompat.Builder(this@CoreService, NOTIFICATION_CHANNEL_ID)
                                                .setContentTitle(foregroundParams!!.title)
                                                .setContentText(
                                                    foregroundParams!!.text,
                                                )
                                                .setSmallIcon(R.drawable.ic_gears)
                                                .build()

                                        val notificationManager =
                                            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                                        // It uses the same id as startForeground, so the
                                        // foreground notification is replaced in place rather than
                                        // joined by a second one.
                                        notificationManager.notify(3333, notification)
                                    }
                                }
                            }

                            BffActionType.GET_FOREGROUND_SERVICE_STATUS -> {
                                // Without blockData there is no block to resume, so nothing is
                                // done.
                                action.params?.let { params ->
                                    val blockData = viewModel.json.decodeFromJsonElement(
                                        deserializer = BffGetForegroundServiceStatusActionParams.serializer(),
                                        element = params,
                                    ).blockData
                                        ?: return@let

                                    // If the service is not in the foreground (never put there,
                                    // or stopped), foregroundParams is null and the block resumes
                                    // with empty params and running false.
                                    (foregroundParams ?: BffForegroundServiceActionParams()).run {
                                        running = foregroundParams != null
                                        blockData.params =
                                            viewModel.json.encodeToJsonElement(
                                                serializer = BffForegroundServiceActionParams.serializer(),
                                                value = this,
                                            )
                                    }

                                    viewModel.continueExecuteBps(
                                        nextBlockData = blockData,
                                    )
                                }
                            }
                            else -> {}
                        }
                    }
                }
        }

        viewModel.coroutineScope.launch {
            viewModel.getWebSocket()
                .collect { action ->
                    if (action.target.isNotBlank()) {
                        executeWebSocket(action = action)
                    }
                }
        }
        viewModel.coroutineScope.launch {
            viewModel.getSound()
                .collect { action ->
                    if (action.target.isNotBlank()) {
                        executeSound(action = action)
                    }
                }
        }
        viewModel.coroutineScope.launch {
            viewModel.getMqtt()
                .collect { action ->
                    if (action.target.isNotBlank()) {
                        executeMqtt(action = action)
                    }
                }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // INSTANCE is cleared first, so it is reset even if onStopJob throws.
        trycatch {
            INSTANCE = null
            viewModel.onStopJob()
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // After the process is killed, a START_STICKY restart calls this with a null intent. In
        // that case nothing is done.
        intent?.run {
            trycatch {
                // On Oreo and later a notification must name an existing channel, so the channel
                // is created before the notification is built.
                createNotificationChannel()

                if (getBooleanExtra(EXTRA_IS_START_FOREGROUND, false)) {
                    // The service goes to the foreground only when the flag is true and the params
                    // string is present.
                    getStringExtra(EXTRA_FOREGROUND_SERVICE_PARAMS)?.let { string ->
                        foregroundParams = viewModel.json.decodeFromString(
                            deserializer = BffForegroundServiceActionParams.serializer(),
                            string = string,
                        )

                        if (isOreoPlus()) {
                            val notificationBuilder = NotificationCompat.Builder(this@CoreService, NOTIFICATION_CHANNEL_ID)
                                .setContentTitle(foregroundParams!!.title)
                                .setContentText(foregroundParams!!.text)
                                .setSmallIcon(R.drawable.ic_gears)

                            // The colour is stored without '#'. For example, "FF5722" becomes
                            // "#FF5722". parseColor throws on a malformed value, and the inner
                            // trycatch then leaves the notification without colour.
                            if (foregroundParams!!.color.isNotBlank()) {
                                trycatch {
                                    notificationBuilder
                                        .setColorized(true)
                                        .setColor(Color.parseColor("#${foregroundParams!!.color}"))
                                }
                            }

                            // From API 34 a foreground service type must be given, and it has to
                            // match a type declared for the service in the manifest.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                                ServiceCompat.startForeground(
                                    this@CoreService,
                                    3333,
                                    notificationBuilder.build(),
                                    ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC,
                                )
                            } else {
                                startForeground(3333, notificationBuilder.build())
                            }
                        }
                    }
                }
            }
        }

        // The system recreates the service after it is killed.
        return START_STICKY
    }

    /**
     * An action without params is dropped and no result is sent. Any exception is reported through
     * the action currently held in viewModel.webSocket.
     */
    private fun executeWebSocket(action: BffAction) {
        try {
            Napier.d("LOGS", "CS: executeWebSocket: action=${action.action}")
            val params = action.params ?: return

            val wssParams = viewModel.json.decodeFromJsonElement(
                deserializer = BffWebSocketActionParams.serializer(),
                element = params,
            )

            when (action.action) {
                BffActionType.WSS_CONNECT -> {
                    // Code 1000 is a normal closure. Each connection gets its own OkHttpClient
                    // because the timeouts and ping interval come per endpoint, all in
                    // milliseconds. With OkHttp a value of 0 means no timeout, and a pingInterval
                    // of 0 disables pings.
                    webSockets[wssParams.endpoint.id]?.close(1000, "Reconnect")
                    // The socket is stored as soon as the connect is requested. WSS_STATUS only
                    // checks for a stored entry, so it reports true from this point until
                    // WSS_DISCONNECT removes it.
                    webSockets[wssParams.endpoint.id] = OkHttpClient
                        .Builder()
                        .connectTimeout(wssParams.connectTimeout, TimeUnit.MILLISECONDS)
                        .readTimeout(wssParams.readTimeout, TimeUnit.MILLISECONDS)
                        .writeTimeout(wssParams.writeTimeout, TimeUnit.MILLISECONDS)
                        .pingInterval(wssParams.keepAlive, TimeUnit.MILLISECONDS)
                        .build()
                        .newWebSocket(
                            request = Request
                                .Builder()
                                .header("Authorization", wssParams.serverRequestData.authToken)
                                .url(wssParams.endpoint.url)
                                .build(),
                            listener = CoreWebSocketListener(
                                action = action,
                                socketInfo = wssParams,
                            ),
                        )
                }
                BffActionType.WSS_DISCONNECT -> {
                    // The close is asynchronous. onClosed later reports the result without an
                    // action, so it falls back to viewModel.webSocket.
                    webSockets[wssParams.endpoint.id]?.close(
                        code = 1000,
                        reason = "Disconnect",
                    )
                    webSockets.remove(wssParams.endpoint.id)
                }
                BffActionType.WSS_STATUS -> {
                    val result = webSockets[wssParams.endpoint.id] != null
                    sendWebSocketResult(
                        result = result,
                        action = action,
                    )
                }
                // send returns false when the socket is closing or closed. When no socket is
                // stored for the id, res is null and the result is false.
                BffActionType.WSS_SEND_MESSAGE -> {
                    val body = viewModel.json.encodeToString(wssParams.requestBody)
                    val res = webSockets[wssParams.endpoint.id]?.send(body)
                    // This is the body that was sent, parsed back. Server replies arrive in
                    // CoreWebSocketListener.onMessage.
                    val response = viewModel.json.decodeFromString(
                        JsonElement.serializer(),
                        body,
                    )
                    sendWebSocketResult(
                        result = res ?: false,
                        response = response,
                        action = action,
                    )
                }
                else -> {
                    // Nothing
                }
            }
        } catch (e: Exception) {
            sendWebSocketResult(
                result = false,
                error = "Error: $e",
            )
        }
    }

    /**
     * Player actions are handled before the permission check, so playback works without microphone
     * permission. A recorder action that arrives without the permission only triggers the request.
     * The action is not replayed after the grant, and no result is sent for it.
     */
    private fun executeSound(action: BffAction) {
        try {
            when (action.action) {
                BffActionType.AUDIO_PLAYER_START -> {
                    CoreApplication.INSTANCE?.context?.sendAudioServiceIntent(
                        action = "io.appmaster.audioplayer.action.PLAY_MEDIA_PLAYER",
                    )
                    continueSoundBlock()
                    return
                }
                else -> {
                    // Nothing
                }
            }

            when (action.action) {
                BffActionType.AUDIO_PLAYER_UPDATE_PROPERTIES -> {
                    val playerProperties = action.params?.let {
                        viewModel.json.decodeFromJsonElement(
                            deserializer = BffSoundActionParams.serializer(),
                            element = it,
                        )
                    } ?: return

                    CoreApplication.INSTANCE?.context?.sendAudioServiceIntent(
                        action = "io.appmaster.audioplayer.action.AUDIO_PLAYER_UPDATE_PROPERTIES",
                        bffSoundParams = playerProperties,
                    )
                    return
                }
                BffActionType.AUDIO_PLAYER_GET_PROPERTIES -> {
                    CoreApplication.INSTANCE?.context?.sendAudioServiceIntent(
                        action = "io.appmaster.audioplayer.action.AUDIO_PLAYER_GET_PROPERTIES",
                    )
                    continueSoundBlock(AudioPlayerService.getPlayerProperties())
                    return
                }
                BffActionType.AUDIO_PLAYER_STOP -> {
                    CoreApplication.INSTANCE?.context?.sendAudioServiceIntent(
                        action = "io.appmaster.audioplayer.action.STOP_SELF",
                    )
                    continueSoundBlock()
                    return
                }
                else -> {
                    // Nothing
                }
            }

            val context = applicationContext
            if (!context.isPermissionsGranted(RECORDER_PERMISSION)) {
                viewModel.requestRecorderPermission()
                return
            }

            when (action.action) {
                BffActionType.SOUND_RECORDER_START -> {
                    val params = action.params ?: return

                    val recorderParams = viewModel.json.decodeFromJsonElement(
                        deserializer = BffSoundRecorderActionParams.serializer(),
                        element = params,
                    )

                    // The file name is set before startRecording because that method reads it for
                    // the output path. The format's file suffix is appended directly after the
                    // millisecond timestamp.
                    recordingFileName = "Recorder_${System.currentTimeMillis()}${recorderParams.format.getMediaRecorderOutFileFormat()}"
                    startRecording(format = recorderParams.format)

                    // The limit is in milliseconds. A limit of zero or less means the recording
                    // runs until SOUND_RECORDER_STOP.
                    if (recorderParams.limit > 0) {
                        object : CountDownTimer(recorderParams.limit, 1000) {
                            override fun onTick(millisUntilFinished: Long) {
                                elapsedMillis += recorderParams.limit - millisUntilFinished
                            }

                            override fun onFinish() {
                                elapsedMillis += recorderParams.limit
                                stopRecording()
                            }
                        }.start()
                    }

                    // Success is reported once recording starts, not when it ends.
                    viewModel.continueRecorderSoundBlock(
                        result = true,
                    )
                    return
                }
                BffActionType.SOUND_RECORDER_STOP -> {
                    // The result is false when nothing is recording.
                    val recorded = mediaRecorder != null

                    if (recorded) {
                        stopRecording()
                    }

                    viewModel.continueRecorderSoundBlock(
                        result = recorded,
                    )
                    return
                }
                BffActionType.SOUND_RECORDER_GET_STATUS -> {
                    // The upload runs on the IO dispatcher. No result is sent from this branch.
                    viewModel.coroutineScope.launch(context = Dispatchers.IO) {
                        RecordedSoundUploader(service = this@CoreService).upload()
                    }
                    return
                }
                else -> {
                    // Nothing
                }
            }
        } catch (e: Exception) {
            // Failures of player actions are also reported through the recorder block.
            viewModel.continueRecorderSoundBlock(
                result = false,
                error = "Error: $e",
            )
        }
    }

    private fun executeMqtt(action: BffAction) {
        try {
            Napier.d("LOGS", "CS: executeMqtt: action=$action")
            val params = action.params ?: return

            val mqttParams = viewModel.json.decodeFromJsonElement(
                BffMqttActionParams.serializer(),
                params,
            )

            // One listener is made per call, so its callbacks report results for this action.
            val actionListener: IMqttActionListener = object : IMqttActionListener {
                override fun onSuccess(asyncActionToken: IMqttToken?) {
                    sendMqttResult(result = true, action = action)
                }

                override fun onFailure(asyncActionToken: IMqttToken?, exception: Throwable?) {
                    sendMqttResult(result = false, error = "ERROR: $exception", action = action)
                }
            }

            when (action.action) {
                BffActionType.MQTT_CONNECT -> {
                    mqttClients[mqttParams.endpoint.id]?.close()

                    val client =
                        MqttAndroidClient(
                            applicationContext,
                            mqttParams.endpoint.url,
                            mqttParams.clientId,
                        )

                    // The callback is set before connect, so connectComplete and early messages
                    // reach CoreMqttListener.
                    client.setCallback(
                        CoreMqttListener(
                            action = action,
                            mqttInfo = mqttParams,
                        ),
                    )

                    val options = MqttConnectOptions()
                    options.isAutomaticReconnect = mqttParams.autoReconnect
                    // Paho takes keepAliveInterval in seconds, while the WebSocket keepAlive above
                    // is in milliseconds.
                    options.keepAliveInterval = mqttParams.keepAlive

                    client.connect(
                        options,
                        null,
                        actionListener,
                    )

                    // The client is stored once connect is requested, not when it succeeds.
                    mqttClients[mqttParams.endpoint.id] = client
                }
                BffActionType.MQTT_DISCONNECT -> {
                    mqttClients[mqttParams.endpoint.id]?.disconnect(
                        null,
                        actionListener,
                    )
                    webSockets.remove(mqttParams.endpoint.id)
                }
                BffActionType.MQTT_SUBSCRIBE -> {
                    // When no client is stored for the id, no call is made and no result is sent,
                    // so the waiting block is not resumed.
                    mqttClients[mqttParams.endpoint.id]?.subscribe(
                        mqttParams.topic,
                        mqttParams.qos,
                        null,
                        actionListener,
                    )
                }
                BffActionType.MQTT_UNSUBSCRIBE -> {
                    mqttClients[mqttParams.endpoint.id]?.unsubscribe(
                        mqttParams.topic,
                        null,
                        actionListener,
                    )
                }
                BffActionType.MQTT_PUBLISH -> {
                    // The message is not retained. Kotlin's toByteArray encodes it as UTF-8, which
                    // matches the decoding in messageArrived.
                    mqttClients[mqttParams.endpoint.id]?.publish(
                        mqttParams.topic,
                        mqttParams.message?.toByteArray(),
                        mqttParams.qos,
                        false,
                        null,
                        actionListener,
                    )
                }
                else -> {
                    // Nothing
                }
            }
        } catch (e: Exception) {
            sendMqttResult(
                result = false,
                error = "ERROR: $e",
                action = action,
            )
        }
    }

    @Suppress("MemberVisibilityCanBePrivate", "RedundantSuppression")
    fun sendAction(action: BffAction) {
        viewModel.sendAction(action = action)
    }

    @Suppress("MemberVisibilityCanBePrivate", "RedundantSuppression")
    suspend fun sendActionAsync(action: BffAction) {
        viewModel.sendActionAsync(action = action)
    }

    /**
     * These read through to the view model on every access. When appSettings is null, the maps are
     * empty and modules is null.
     */
    val serverRequestInteractor: IServerRequestInteractor
        get() = viewModel.serverRequestInteractor

    val appInteractor: IAppInteractor
        get() = viewModel.appInteractor

    val appSettings: AppSettings?
        get() = viewModel.appSettings

    val serverRequestData: BffServerRequestData
        get() = viewModel.serverRequestData

    val modules: List<BffModule>?
        get() = viewModel.appSettings?.getModules()

    val bps: Map<String, BffBP>
        get() = viewModel.appSettings?.getBps() ?: emptyMap()

    val globalVars: Map<String, BffBlockVar>
        get() = viewModel.appSettings?.getGlobalVars() ?: emptyMap()

    fun executeWorkflow(
        event: String,
        params: JsonElement? = null,
    ) {
        viewModel.executeWorkflow(event, params)
    }

    /**
     * This reads the action currently held in viewModel.sound, not a passed-in one. The success
     * flag is always true here.
     */
    private fun continueSoundBlock(playerProperties: BffSoundActionParams? = null) {
        val action = viewModel.getSound().value as BffAction
        action.params?.let {
            val blockData = viewModel.json.decodeFromJsonElement(
                BffSoundActionParams.serializer(),
                it,
            ).blockData

            blockData ?: return@let

            blockData.params =
                viewModel.json.encodeToJsonElement(
                    BpsSoundParams.serializer(),
                    BpsSoundParams(
                        playerProperties,
                        true,
                        null,
                    ),
                )

            viewModel.continueExecuteBps(
                nextBlockData = blockData,
            )
        }
    }

    /**
     * When action is null, the action currently held in viewModel.webSocket is used. The waiting
     * block is resumed first. Then, for connect, disconnect and send, a workflow is run with both
     * the id-specific name and the generic name, for example "wss_on_send_7" and "wss_on_send" for
     * endpoint id 7.
     */
    private fun sendWebSocketResult(
        result: Boolean,
        error: String? = null,
        responseCode: Int = -1,
        action: BffAction? = null,
        response: JsonElement? = null,
    ) {
        val binded = action ?: viewModel.getWebSocket().value as BffAction
        binded.params?.let {
            val wssParams = viewModel.json.decodeFromJsonElement(
                BffWebSocketActionParams.serializer(),
                it,
            )

            val blockData = wssParams.blockData
            // Without blockData there is no block to resume and no workflow is run.
            blockData ?: return@let

            val resultParams =
                viewModel.json.encodeToJsonElement(
                    serializer = BpsWebSocketResultParams.serializer(),
                    value = BpsWebSocketResultParams(
                        result,
                        error,
                        responseCode,
                        response,
                    ),
                )
            blockData.params = resultParams

            viewModel.continueExecuteBps(
                nextBlockData = blockData,
            )

            when (binded.action) {
                BffActionType.WSS_CONNECT -> {
                    viewModel.executeWorkflow(
                        "wss_on_connect_${wssParams.endpoint.id}",
                        "wss_on_connect",
                        resultParams,
                    )
                }
                BffActionType.WSS_DISCONNECT -> {
                    viewModel.executeWorkflow(
                        "wss_on_disconnect_${wssParams.endpoint.id}",
                        "wss_on_disconnect",
                        resultParams,
                    )
                }
                BffActionType.WSS_SEND_MESSAGE -> {
                    viewModel.executeWorkflow(
                        "wss_on_send_${wssParams.endpoint.id}",
                        "wss_on_send",
                        resultParams,
                    )
                }
                else -> {
                    // Nothing
                }
            }

            viewModel.cleanWebSocket()
        }
    }

    /**
     * This works like sendWebSocketResult. Only connect and disconnect also run a workflow, so
     * subscribe, unsubscribe and publish only resume the block.
     */
    private fun sendMqttResult(
        result: Boolean,
        error: String? = null,
        action: BffAction? = null,
    ) {
        val binded = action ?: viewModel.getMqtt().value as BffAction
        binded.params?.let {
            val mqttParams = viewModel.json.decodeFromJsonElement(
                BffMqttActionParams.serializer(),
                it,
            )

            val blockData = mqttParams.blockData
            blockData ?: return@let

            val resultParams =
                viewModel.json.encodeToJsonElement(
                    serializer = BpsMqttResultParams.serializer(),
                    value = BpsMqttResultParams(
                        _success = result,
                        _error = error,
                    ),
                )
            blockData.params = resultParams

            viewModel.continueExecuteBps(
                nextBlockData = blockData,
            )

            when (binded.action) {
                BffActionType.MQTT_CONNECT -> {
                    viewModel.executeWorkflow(
                        "mqtt_onconnect_${mqttParams.endpoint.id}",
                        "mqtt_onconnect",
                        resultParams,
                    )
                }
                BffActionType.MQTT_DISCONNECT -> {
                    viewModel.executeWorkflow(
                        "mqtt_ondisconnect_${mqttParams.endpoint.id}",
                        "mqtt_ondisconnect",
                        resultParams,
                    )
                }
                else -> {
                    // Nothing
                }
            }

            viewModel.cleanWebSocket()
        }
    }

    /**
     * There is one listener per connection. OkHttp calls it on its own threads, and socketInfo
     * supplies the endpoint id for the event names.
     */
    @Suppress("MayBeConstant", "PrivatePropertyName")
    inner class CoreWebSocketListener(
        @Suppress("PropertyName")
        var action: BffAction,
        val socketInfo: BffWebSocketActionParams,
    ) : WebSocketListener() {
        @Suppress("OVERRIDE_DEPRECATION")
        override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
            Napier.d(
                "LOGS",
                "CoreService: onMessage, bytes=$bytes, action=${action.action}",
            )
        }

        override fun onMessage(webSocket: WebSocket, text: String) {
            trycatch {
                // Blank frames are dropped. Text that is not JSON throws inside trycatch, so it
                // starts no event.
                if (text.isBlank().not()) {
                    val response = viewModel.json.decodeFromString(
                        JsonElement.serializer(),
                        text,
                    )
                    val wssParams =
                        viewModel.json.encodeToJsonElement(
                            serializer = BpsWebSocketResultParams.serializer(),
                            value = BpsWebSocketResultParams(
                                _success = true,
                                _message = response,
                            ),
                        )
                    viewModel.executeWorkflow(
                        "wss_on_receive_${socketInfo.endpoint.id}",
                        "wss_on_receive",
                        wssParams,
                    )
                }
            }
        }

        override fun onOpen(webSocket: WebSocket, response: Response) {
            // The waiting CONNECT block is resumed first. The connect workflow then gets the HTTP
            // response code.
            sendWebSocketResult(
                result = true,
                action = action,
            )

            val wssParams =
                viewModel.json.encodeToJsonElement(
                    serializer = BpsWebSocketResultParams.serializer(),
                    value = BpsWebSocketResultParams(
                        _success = true,
                        _httpCode = response.code,
                    ),
                )
            viewModel.executeWorkflow(
                "wss_on_connect_${socketInfo.endpoint.id}",
                "wss_on_connect",
                wssParams,
            )
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            // Nothing
        }

        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
            // No action is passed, so the result goes to the action currently held in
            // viewModel.webSocket. The close reason is sent in the error field and the close code
            // in responseCode.
            sendWebSocketResult(
                result = true,
            )

            val wssParams =
                viewModel.json.encodeToJsonElement(
                    serializer = BpsWebSocketResultParams.serializer(),
                    value = BpsWebSocketResultParams(
                        _success = true,
                        _error = reason,
                        _httpCode = code,
                    ),
                )
            viewModel.executeWorkflow(
                "wss_on_disconnect_${socketInfo.endpoint.id}",
                "wss_on_disconnect",
                wssParams,
            )
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            // responseCode is -1 when there was no HTTP response, for example when the connection
            // was refused.
            val err = "error=$t, response=$response"
            sendWebSocketResult(
                result = false,
                error = err,
                responseCode = response?.code ?: -1,
                action = action,
            )
        }
    }

    @Suppress("MayBeConstant", "PrivatePropertyName")
    inner class CoreMqttListener(
        @Suppress("PropertyName")
        var action: BffAction,
        val mqttInfo: BffMqttActionParams,
    ) : MqttCallbackExtended {
        /**
         * Paho calls this for the first connect and for each automatic reconnect, and both raise
         * the same event.
         */
        override fun connectComplete(reconnect: Boolean, serverURI: String?) {
            val wssParams =
                viewModel.json.encodeToJsonElement(
                    serializer = BpsMqttResultParams.serializer(),
                    value = BpsMqttResultParams(
                        _success = true,
                    ),
                )

            viewModel.executeWorkflow(
                "mqtt_onconnect_${mqttInfo.endpoint.id}",
                "mqtt_onconnect",
                wssParams,
            )
        }

        /**
         * Paho calls this only when the connection drops, not after a requested disconnect.
         */
        override fun connectionLost(cause: Throwable?) {
            val wssParams =
                viewModel.json.encodeToJsonElement(
                    serializer = BpsMqttResultParams.serializer(),
                    value = BpsMqttResultParams(
                        _success = true,
                    ),
                )
            viewModel.executeWorkflow(
                "mqtt_ondisconnect_${mqttInfo.endpoint.id}",
                "mqtt_ondisconnect",
                wssParams,
            )
        }

        override fun messageArrived(topic: String?, message: MqttMessage?) {
            // The payload is decoded as UTF-8, the Kotlin default.
            val wssParams =
                viewModel.json.encodeToJsonElement(
                    serializer = BpsMqttResultParams.serializer(),
                    value = BpsMqttResultParams(
                        _message = message?.payload?.let { String(it) },
                        _topic = topic,
                    ),
                )
            viewModel.executeWorkflow(
                "mqtt_onreceive_${mqttInfo.endpoint.id}",
                "mqtt_onreceive",
                wssParams,
            )
        }

        override fun deliveryComplete(token: IMqttDeliveryToken?) {
        }
    }

    /**
     * MediaRecorder needs this order: source, output format, output file, encoder, then prepare
     * and start. Out of order it throws IllegalStateException. externalCacheDir!! throws when
     * external storage is unavailable, and the catch in executeSound reports that as a failed
     * result.
     */
    private fun startRecording(format: BpsRecorderFormat) {
        mediaRecorder = (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            MediaRecorder(applicationContext)
        } else {
            @Suppress("DEPRECATION")
            MediaRecorder()
        }).apply {
            setAudioSource(MediaRecorder.AudioSource.MIC)
            setOutputFormat(format.getMediaRecorderOutFormat())
            setOutputFile(
                externalCacheDir!!.absolutePath + "/" + recordingFileName,
            )
            setAudioEncoder(format.getMediaRecorderAudioEncoder())

            try {
                prepare()
            } catch (e: Exception) {
                SentryLogcatAdapter.e(
                    "LOGS",
                    "startRecording: prepare() failed",
                )
            }

            start()
        }
    }

    /**
     * This is called from the limit timer and from SOUND_RECORDER_STOP. stop must come before
     * release.
     */
    private fun stopRecording() {
        try {
            mediaRecorder?.run {
                stop()
                release()
            }

            mediaRecorder = null
            elapsedMillis = 0
        } catch (e: Exception) {
            // Nothing
        }
    }

    /**
     * A failure here is caught, so onStartCommand still goes on to start the foreground service.
     */
    private fun createNotificationChannel() {
        trycatch {
            CoreChannelCreator(this)()
        }
    }
}
