/*
 * Runs a foreground media service that plays one audio source at a time through an ExoPlayer and
 * reports its state to a UI widget. Intents whose action strings live in the companion object
 * reach onStartCommand. INIT and update requests store metadata and prepare the player. The
 * listener's first STATE_READY then reaches onPrepared, which may start playback and reports the
 * start to the core service. Play, pause and audio-focus changes all update a MediaSessionCompat,
 * the foreground notification and the widget. The widget is reached through sendUpdate on the
 * event bus and sendWidgetAction to the supervisor, both keyed by widgetKey. State lives in
 * mutable fields reachable through the static INSTANCE, and resetPlayer clears the player and most
 * of them together. onCreate must run before anything else, because it assigns the lateinit
 * session and notification manager.
 */
package io.appmaster.ui.service

import android.Manifest
import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ServiceInfo
import android.graphics.Bitmap
import android.media.AudioManager
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.IBinder
import android.os.Looper
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaDescriptionCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat

import androidx.annotation.OptIn
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.app.ServiceCompat
import androidx.core.content.ContextCompat
import androidx.media.MediaBrowserServiceCompat
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.session.SessionToken

import com.bumptech.glide.Glide

import io.appmaster.sdk.base.BaseSDK
import io.appmaster.sdk.base.SDK
import io.appmaster.sdk.entity.bps.params.BpsSoundParams
import io.appmaster.sdk.entity.trigger.BffAction
import io.appmaster.sdk.entity.trigger.BffActionType
import io.appmaster.sdk.entity.trigger.params.BffAudioPlayerActionParams
import io.appmaster.sdk.entity.trigger.params.BffSoundActionParams
import io.appmaster.sdk.utils.ByteArrayCacheManager
import io.appmaster.ui.welvidex.utils.KeyManager
import io.appmaster.ui.R
import io.appmaster.ui.app.isOreoPlus
import io.appmaster.ui.app.sendActionToCoreService
import io.appmaster.ui.app.sendActionToSupervisorFromWidgetByKey
import io.appmaster.ui.app.trycatch
import io.appmaster.ui.welvidex.blocks.json
import io.appmaster.ui.global.EventBus

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.encodeToJsonElement

import toothpick.ktp.KTP
import toothpick.ktp.delegate.inject

/**
 * A media browser service that is also its own audio-focus listener, so focus callbacks can pause,
 * duck or resume the same player that the intents drive.
 */
@OptIn(UnstableApi::class)
class AudioPlayerService : MediaBrowserServiceCompat(), AudioManager.OnAudioFocusChangeListener {

    /**
     * When true, a STOP_SELF_IF_NOT_ALLOW_PLAY_BACKGROUND request leaves the service alive, but
     * only while audio is playing. It is read from extras for each new source and cleared by
     * resetPlayer.
     */
    var allowPlayBackground = false
    /**
     * Stored for each new source and cleared by resetPlayer. Whether playback starts after prepare
     * is decided by playAfterInit instead.
     */
    var autoplay: Boolean = false
    /**
     * Read by onCompletion: when true, reaching the end neither releases the player nor stops the
     * service. resetPlayer does not clear it.
     */
    var loopPlayer: Boolean = false
    /**
     * Start offset in milliseconds, passed to setMediaItem when a new source is prepared.
     */
    var currentPosition: Int = 0
    private var audioManager: AudioManager? = null
    /**
     * Created in onCreate only when isOreoPlus() is true. On those versions it replaces the direct
     * AudioManager focus request.
     */
    private var focusHandler: OreoAudioFocusHandler? = null;
    /**
     * The previous focus code. AUDIOFOCUS_GAIN uses it to tell an earlier duck, which only needs
     * the volume back, from an earlier pause, which needs play().
     */
    private var lastFocusChange: Int = 0
    private var resumeOnFocus = false
    /**
     * Each play() creates a new timer and cancels the old one. pause, resetPlayer and onDestroy
     * cancel it too, so ticks stop with the player.
     */
    private var progressTimer: CountDownTimer? = null

    /**
     * Loaded on the IO scope when coverImg changes, then shown as the notification's large icon.
     */
    private var coverBitmap: Bitmap? = null
    /**
     * Session state code mirrored from the last onPlaybackStateChanged. PLAYPAUSE and the tail of
     * onStartCommand republish it unchanged, with the current position.
     */
    private var playbackState: Int = PlaybackStateCompat.STATE_NONE
    private var player: ExoPlayer? = null

    @SuppressLint("RestrictedApi")
    private lateinit var mediaSession: MediaSessionCompat

    private lateinit var notificationManager: NotificationManagerCompat
    /**
     * Read again from every INIT or update intent that has extras, so a missing extra means false.
     * Both onPrepared and the same-source shortcut check it before calling play().
     */
    var playAfterInit: Boolean = false
    /**
     * Set just before prepare() and consumed by the next STATE_READY in onPrepared. Later READY
     * events, for example after buffering, skip the start logic. It also decides whether a player
     * error is reported to the core service as a failed start.
     */
    private var preparePending = false

    /**
     * Glide's blocking submit().get() runs here so it does not block the main thread.
     */
    private var ioScope: CoroutineScope = CoroutineScope(Dispatchers.IO + Job())
    /**
     * The suspend senders (sendUpdate, sendWidgetAction) are launched here. Reads of player
     * position and duration also run here, on the thread the player was built with.
     */
    private var mainScope: CoroutineScope = CoroutineScope(Dispatchers.Main + Job())

    var title: String = ""
    var description: String = ""
    var coverImg: String = ""
    /**
     * The source currently loaded. When a bytes key hits the cache it becomes a data: URI. INIT
     * compares it with the incoming URL to decide between re-preparing and only resuming.
     */
    var valueUrl: String = ""
    var bytesKey: String = ""
    /**
     * Position in milliseconds after which a progress tick resets the player. -1 disables the
     * limit.
     */
    var stopAt: Long = -1
    /**
     * The screen that last initialized media. STOP_SELF_IF_NOT_ALLOW_PLAY_BACKGROUND acts only
     * when the sender's key equals it.
     */
    private var screenKey: String = ""

    /**
     * Registered on each new ExoPlayer in initExoPlayer and removed before that player is
     * replaced.
     */
    private val playerListener = object : Player.Listener {

        override fun onPositionDiscontinuity(reason: Int) {
            // Seeks and other jumps republish the session state with the new position, so
            // lock-screen and controller progress follow.
            onPlaybackPositionChanged(player?.currentPosition ?: 0)
        }

        override fun onPlaybackStateChanged(playbackState: Int) {
            // Builds a fresh session state from the player's state and position, advertising play,
            // pause, previous and next.
            fun newState() = PlaybackStateCompat.Builder()
                .setState(sessionStateOf(playbackState), player?.currentPosition ?: 0, 1f)
                .setActions(
                    PlaybackStateCompat.ACTION_PLAY or
                            PlaybackStateCompat.ACTION_PAUSE or
                            PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS or
                            PlaybackStateCompat.ACTION_SKIP_TO_NEXT
                )
                .build()

            // STATE_READY fires again after buffering and on later changes. onPrepared returns
            // early unless a prepare is pending, so only the first READY after prepare() counts.
            when (playbackState) {
                Player.STATE_READY -> {
                    onPrepared()
                }
                // At the end of the media, onCompletion decides between tearing down and leaving
                // the service as it is.
                Player.STATE_ENDED -> {
                    onCompletion()
                }
            }

            // This runs after onPrepared and onCompletion, so during those calls the field still
            // holds the previous session state.
            this@AudioPlayerService.playbackState = sessionStateOf(playbackState)

            mediaSession.setPlaybackState(newState())

        }

        override fun onPlayerError(error: PlaybackException) {
            error.cause
            // Zeroes the widget's play state, position and duration.
            mainScope.launch { resetWidgetAudioPLayer() }
            // Only a start still waiting for READY is reported as failed. Errors after a
            // successful prepare reach the widget alone.
            if (preparePending) sendActionToCoreService(
                BffActionType.CONTINUE_AUDIO_PLAYER_START,
                json.encodeToJsonElement(BpsSoundParams(_success = false))
            )
        }

        // Rebuilding the notification swaps the Play/Pause action icon to match the new state.
        override fun onIsPlayingChanged(isPlaying: Boolean) {
            updateNotification()
        }
    }
    private val eventBus: EventBus by inject()

    /**
     * The whole handler runs inside trycatch, so lastFocusChange is recorded only when a branch
     * completes.
     */
    override fun onAudioFocusChange(focusChange: Int) {
        trycatch {
            when (focusChange) {
                AudioManager.AUDIOFOCUS_GAIN -> {
                    // Any regain after a duck restores full volume, whether or not playback is to
                    // resume.
                    if (lastFocusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK)
                        player?.volume = 1.0f
                    // Example: a LOSS_TRANSIENT while playing pauses and sets resumeOnFocus. The
                    // next GAIN sees the last change was not a duck and calls play(). After a
                    // duck, only the volume is restored, since the player never paused.
                    if (resumeOnFocus) {
                        if (lastFocusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
                            player?.volume = 1.0f
                        } else
                            play()
                    }
                    resumeOnFocus = false
                }
                // Even a permanent loss sets resumeOnFocus when playing, so a later GAIN still
                // resumes playback.
                AudioManager.AUDIOFOCUS_LOSS -> {
                    if (isPlaying) {
                        resumeOnFocus = true
                        pause()
                    } else resumeOnFocus = false
                }
                AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                    if (isPlaying) {
                        resumeOnFocus = true
                        pause()
                    } else
                        resumeOnFocus = false
                }
                // Ducking keeps playing at 30% volume. resumeOnFocus only records whether audio
                // was playing.
                AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> {
                    player?.volume = 0.3f
                    resumeOnFocus = isPlaying
                }
            }
            lastFocusChange = focusChange
        }
    }

    /**
     * False when no player exists, so callers need no null check.
     */
    private val isPlaying get() = player?.isPlaying == true

    /**
     * Maps Media3 player states to session states. READY becomes PLAYING or PAUSED depending on
     * playWhenReady, ENDED becomes STOPPED, and IDLE and anything else become NONE.
     */
    private fun sessionStateOf(state: Int): Int = when (state) {
        Player.STATE_READY ->
            if (player?.playWhenReady == true) PlaybackStateCompat.STATE_PLAYING
            else PlaybackStateCompat.STATE_PAUSED
        Player.STATE_BUFFERING -> PlaybackStateCompat.STATE_BUFFERING
        Player.STATE_ENDED -> PlaybackStateCompat.STATE_STOPPED
        else -> PlaybackStateCompat.STATE_NONE
    }

    /**
     * Every notification button intent targets this service with request code 0. Intents that
     * differ in action are distinct PendingIntents, and UPDATE_CURRENT refreshes an existing one.
     * Taps arrive in onStartCommand.
     */
    private fun pendingIntentFor(action: String): PendingIntent {
        val intent = Intent(this, AudioPlayerService::class.java).apply { this.action = action }
        return PendingIntent.getService(
            this,
            0,
            intent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
    }

    /**
     * The timer is cancelled before pausing so no progress tick reports isPlaying = true after the
     * pause.
     */
    private fun pause() {
        progressTimer?.cancel()
        player?.pause()
        updateNotification()
        // Position and duration are read after the pause. They go both to the widget's parameters
        // (sendUpdate) and to its on_pause handler (sendWidgetAction).
        mainScope.launch {
            val oldProgress: Int = player?.currentPosition?.toInt() ?: 0
            val duration: Int = player?.duration?.toInt() ?: 0

            sendUpdate(
                BffAudioPlayerActionParams(
                    playAction = false,
                    isPlaying = false,
                    currentPosition = oldProgress,
                    duration = duration
                )
            )
            sendWidgetAction(
                "on_pause",
                BffAudioPlayerActionParams(
                    playAction = false,
                    isPlaying = false,
                    currentPosition = oldProgress,
                    duration = duration
                )
            )
        }

    }

    /**
     * The timer length is the track duration in milliseconds, or 0 with no player, ticking every
     * 1000 ms.
     */
    private fun play() {
        val milliseconds = player?.duration ?: 0
        progressTimer?.cancel()
        progressTimer = object : CountDownTimer(milliseconds, 1000) {
            // Each tick pushes the current position and duration to the widget as progress under
            // the key on_progress_chaged.
            override fun onTick(millisUntilFinished: Long) {
                mainScope.launch {
                    val oldProgress: Int = player?.currentPosition?.toInt() ?: 0
                    val duration: Int = player?.duration?.toInt() ?: 0
                    sendUpdate(
                        BffAudioPlayerActionParams(
                            isPlaying = true,
                            currentPosition = oldProgress,
                            duration = duration
                        )
                    )
                    sendWidgetAction(
                        "on_progress_chaged", BffAudioPlayerActionParams(
                            isPlaying = true,
                            currentPosition = oldProgress,
                            duration = duration
                        )
                    )

                }
                // Compared with the player position, so time before a pause still counts after
                // the resume: at 10000 ms into the track a stopAt of 9000 resets the player. Ticks
                // come once per second, so the reset lands up to about a second after stopAt.
                if (stopAt != (-1L) && stopAt < (player?.currentPosition ?: 0))
                    resetPlayer(this@AudioPlayerService)

            }

            override fun onFinish() {}
        }.apply { start() }

        // Playback starts first, then the notification is refreshed and audio focus is requested,
        // once on every play().
        player?.play()
        updateNotification()
        if (isOreoPlus()) {
            focusHandler?.requestAudioFocus(this)
        } else audioManager?.requestAudioFocus(
            this,
            AudioManager.STREAM_MUSIC,
            AudioManager.AUDIOFOCUS_GAIN
        )
        // Reports the start to the widget with playAction false and isPlaying true, under the key
        // on_play.
        mainScope.launch {
            val oldProgress: Int = player?.currentPosition?.toInt() ?: 0
            val duration: Int = player?.duration?.toInt() ?: 0
            sendUpdate(
                BffAudioPlayerActionParams(
                    playAction = false,
                    isPlaying = true,
                    currentPosition = oldProgress,
                    duration = duration
                )
            )
            sendWidgetAction(
                "on_play", BffAudioPlayerActionParams(
                    playAction = false,
                    isPlaying = true,
                    currentPosition = oldProgress,
                    duration = duration
                )
            )

        }
    }

    /**
     * Sends a named event to the supervisor for the current widgetKey. Null params are passed as
     * null rather than encoded.
     */
    suspend fun sendWidgetAction(key: String, params: BffAudioPlayerActionParams?) {
        sendActionToSupervisorFromWidgetByKey(
            widgetKey,
            key,
            params?.let { SDK.json.encodeToJsonElement(it) }
        )
    }

    /**
     * Music-stream volume saved by MUTE before it sets the volume to 0, and restored on the next
     * MUTE.
     */
    var previousVolume: Int = 1
    /**
     * Set before the Glide load starts, so repeated calls for the same coverImg launch no second
     * load. If the load throws, the URL stays marked and is not retried until coverImg changes.
     */
    private var loadedCoverUrl: String = ""
    /**
     * Flipped on every MUTE intent. It selects between saving-and-zeroing and restoring the
     * volume.
     */
    var isMuted: Boolean = false

    /**
     * Called on nearly every state change. Each call rewrites session metadata, rebuilds the
     * notification and calls startForeground again with id 2222, then returns the built
     * notification.
     */
    @SuppressLint("NewApi")
    private fun updateNotification(): Notification {

        mediaSession.setMetadata(
            MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, description)
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, title)
                .build()
        )

        // Chronometer, "when" display and ongoing flag are shown only while audio is actually
        // playing.
        val progress = isPlaying
        // Back-dates the notification time by the playback position so the chronometer reads the
        // position. Example: now = 1,000,000 ms and position = 30,000 ms gives 970,000, so it
        // shows 0:30.
        val timeElapsed =
            if (progress) System.currentTimeMillis() - (player?.currentPosition ?: 0) else 0

        // The channel is created on every call. On Android, creating a channel whose id already
        // exists updates it rather than adding a new one.
        if (isOreoPlus()) {
            (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).let { manager ->
                manager.createNotificationChannel(
                    NotificationChannel(
                        /* id = */ "io.appmaster.audioplayer.notification_cannel",
                        /* name = */ resources.getString(R.string.audio_player),
                        /* importance = */NotificationManager.IMPORTANCE_LOW
                    ).apply {
                        lockscreenVisibility = Notification.VISIBILITY_PUBLIC
                        setAllowBubbles(true)
                    }
                )
            }
        }

        // Loads the cover only when a non-blank URL differs from the last one attempted.
        if (coverImg.isNotBlank() && coverImg != loadedCoverUrl) {
            ioScope.launch {
                trycatch {
                    loadedCoverUrl = coverImg
                    coverBitmap = Glide.with(this@AudioPlayerService)
                        .asBitmap()
                        .load(loadedCoverUrl)
                        .submit()
                        .get()
                    // Re-enters updateNotification with the loaded bitmap. Because loadedCoverUrl
                    // now equals coverImg, that call does not start another load.
                    updateNotification()
                }
            }
        }

        // Swiping the notification away sends a NOTIFICATION_DISMISSED broadcast to
        // NotificationDismissedReceiver.
        val dismissedIntent = Intent(this, NotificationDismissedReceiver::class.java)
            .apply { action = NOTIFICATION_DISMISSED }
        val deleteIntent =
            PendingIntent.getBroadcast(
                this,
                0,
                dismissedIntent,
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            )

        // The compact view shows actions 0, 1 and 2, the three actions added below in order. The
        // play/pause one chooses its icon from isPlaying, and both of its states send PLAYPAUSE.
        val builder = NotificationCompat.Builder(
            applicationContext,
            "io.appmaster.audioplayer.notification_cannel"
        ).setSmallIcon(R.drawable.ic_play_vector)
            .setContentTitle(title)
            .setContentText(description)
            .setStyle(
                androidx.media.app.NotificationCompat.MediaStyle()
                    .setShowActionsInCompactView(0, 1, 2)
                    .setMediaSession(mediaSession.sessionToken)
            )
            .addAction(
                NotificationCompat.Action(
                    R.drawable.ic_prev,
                    "Previous",
                    pendingIntentFor("action_pause")
                )
            )

            .addAction(
                if (isPlaying) NotificationCompat.Action(
                    R.drawable.ic_pause_vector,
                    "Pause",
                    pendingIntentFor(PLAYPAUSE)
                )
                else NotificationCompat.Action(
                    R.drawable.ic_play_vector,
                    "Play",
                    pendingIntentFor(PLAYPAUSE)
                )
            )

            .addAction(
                NotificationCompat.Action(
                    R.drawable.ic_next,
                    "Next",
                    pendingIntentFor("action_next")
                )
            )
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setWhen(timeElapsed)
            .setShowWhen(progress)
            .setUsesChronometer(progress)
            .setOngoing(progress)
            .setChannelId("io.appmaster.audioplayer.notification_cannel")
            .setCategory(NotificationCompat.CATEGORY_SERVICE)
            .setDeleteIntent(deleteIntent)
            .setProgress(player?.duration?.toInt() ?: 0, player?.currentPosition?.toInt() ?: 0, false)
            .setOngoing(true)
            .setSmallIcon(R.drawable.ic_bell)

        // The cover is attached only once the asynchronous load has stored it, so the first
        // notification for a new cover has no large icon.
        coverBitmap?.let { builder.setLargeIcon(it) }
        // On Android Q and later the media-playback foreground type is declared. Both branches use
        // id 2222, the same id that notify() posts under.
        return builder.build().apply {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ServiceCompat.startForeground(
                    this@AudioPlayerService,
                    2222,
                    this,
                    ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK
                )
            } else startForeground(2222, this)
        }
    }

    /**
     * Reuses the existing player unless initNew is set. In the INIT path resetPlayer runs first,
     * releasing the old player and nulling it, so the removeListener step acts only when a live
     * player is replaced directly.
     */
    fun initExoPlayer(initNew: Boolean = false) {
        if (player == null || initNew) {
            player?.let {
                it.removeListener(playerListener)
            }
            // The main looper makes listener callbacks and player calls run on the main thread.
            // Extension renderers are preferred over the platform decoders when present.
            player = ExoPlayer
                .Builder(this)
                .setLooper(Looper.getMainLooper())
                .setRenderersFactory(
                    DefaultRenderersFactory(this)
                        .setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER)
                )
                .build()
                .apply {
                    addListener(playerListener)
                }

        }
    }

    private suspend fun sendUpdate(action: BffAudioPlayerActionParams) {
        // Nothing is sent until an INIT has supplied a widget key. Each action's key is the
        // current time in milliseconds, and its target type depends on BaseSDK.isV4.
        if (widgetKey.isBlank()) return
        eventBus.sendAction(
            BffAction(
                _key = System.currentTimeMillis().toString(),
                _target = widgetKey,
                _targetType = if (BaseSDK.isV4) "audio" else "ma-audio-player",
                _action = BffActionType.UPDATE_AUDIO_PARAMS,
                _params = Json.encodeToJsonElement(action)
            )
        )
    }

    private suspend fun resetWidgetAudioPLayer() {
        sendUpdate(
            BffAudioPlayerActionParams(
                playAction = false,
                isPlaying = false,
                currentPosition = 0,
                duration = 0
            )
        )
    }

    /**
     * Silently drops the notification when POST_NOTIFICATIONS is not granted. Otherwise it posts
     * under id 2222, replacing the foreground notification.
     */
    fun notify(notification: Notification) {
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.POST_NOTIFICATIONS
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            return
        }
        notificationManager.notify(2222, notification)
    }

    /**
     * Reached on STATE_ENDED. When looping is off it releases the player and stops the service.
     */
    fun onCompletion() {
        if (!isPlaying && !loopPlayer) {
            resetPlayer(this)
            stopSelf()
        }
    }

    /**
     * Publishes itself through INSTANCE, injects dependencies, then builds the media session. It
     * ends with a first updateNotification, which puts the service in the foreground before any
     * media is loaded.
     */
    @SuppressLint("RestrictedApi")
    @UnstableApi
    override fun onCreate() {
        super.onCreate()
        INSTANCE = this
        IS_SERVICE_RUNNING = true

        // Injection must come before any sendUpdate, because eventBus is provided by this scope.
        KTP.openScopes("base scope", this).inject(this)

        SessionToken(
            /* context = */ this,
            /* serviceComponent = */ ComponentName(
                /* packageContext = */ this,
                /* className = */ AudioPlayerService::class.java
            )
        )

        notificationManager = NotificationManagerCompat.from(this)

        // Tapping the session UI opens the app's launch activity. The value is null when the
        // package has no launch intent.
        val activityIntent: PendingIntent? = packageManager?.getLaunchIntentForPackage(packageName)
            ?.let {
                PendingIntent.getActivity(
                    this,
                    0,
                    it,
                    PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                )
            }

        mediaSession = MediaSessionCompat(this, "AudioMusicService")
            .apply {
                setActive(true)
                setSessionActivity(activityIntent)
                // Hands the session token to the browser service, so clients connecting through
                // onGetRoot control this session.
                setSessionToken(sessionToken)
            }

        mediaSession.setPlaybackState(
            PlaybackStateCompat.Builder()
                .setActions(
                    PlaybackStateCompat.ACTION_PLAY_PAUSE or
                            PlaybackStateCompat.ACTION_PLAY or
                            PlaybackStateCompat.ACTION_PAUSE
                )
                .build()
        )

        mediaSession.isActive = true

        // Routes controller and media-button transport commands into the same play() and pause()
        // the intents use. Seeks go straight to the player.
        mediaSession.setCallback(object : MediaSessionCompat.Callback() {
            override fun onPause() {
                pause()
                super.onPause()
            }

            override fun onPlay() {
                play()
                super.onPlay()
            }

            override fun onSeekTo(pos: Long) {
                player?.seekTo(pos)
                super.onSeekTo(pos)
            }
        })

        MediaControllerCompat(this, mediaSession.sessionToken)
        // Places the service in the foreground right away, with an empty title and description
        // until INIT fills them.
        updateNotification()
        // The AudioManager serves focus requests below Oreo and MUTE's stream-volume changes on
        // every version.
        audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        if (isOreoPlus())
            focusHandler = OreoAudioFocusHandler(applicationContext)
    }

    /**
     * Deactivates and releases the session, then resetPlayer releases the player and clears the
     * fields.
     */
    override fun onDestroy() {
        super.onDestroy()
        mediaSession.isActive = false
        mediaSession.release()
        progressTimer?.cancel()
        resetPlayer(this)
    }

    /**
     * Accepts every client and returns the same root id, which onLoadChildren expects.
     */
    override fun onGetRoot(
        clientPackageName: String,
        clientUid: Int,
        rootHints: Bundle?
    ): BrowserRoot {
        return BrowserRoot("media_root_id", null)
    }

    override fun onLoadChildren(
        parentId: String,
        result: Result<List<MediaBrowserCompat.MediaItem>>
    ) {
        // Only the root has children. Any other id gets an empty list.
        if (parentId != "media_root_id") {
            result.sendResult(emptyList())
            return
        }


        val mediaItems = mutableListOf<MediaBrowserCompat.MediaItem>()
        // The list holds at most one entry, built from the player's current item, and is empty
        // when nothing is loaded.
        player?.currentMediaItem?.let { mediaItem ->
            val mediaDescription = MediaDescriptionCompat.Builder()
                .setMediaId(mediaItem.mediaId)
                .setTitle(mediaItem.mediaMetadata.title)
                .setDescription(mediaItem.mediaMetadata.description)
                .setIconUri(mediaItem.mediaMetadata.artworkUri)
                .build()

            mediaItems.add(
                MediaBrowserCompat.MediaItem(
                    mediaDescription,
                    MediaBrowserCompat.MediaItem.FLAG_PLAYABLE
                )
            )
        }
        result.sendResult(mediaItems)
    }

    /**
     * Keeps the session's current state code and replaces only the position.
     */
    fun onPlaybackPositionChanged(newPosition: Long) {
        val newState = PlaybackStateCompat.Builder()
            .setState(mediaSession.controller.playbackState.state, newPosition, 1f)
            .build()
        mediaSession.setPlaybackState(newState)
    }

    fun onPrepared() {
        // Makes this a one-shot per prepare(): READY events without a pending prepare return here.
        if (!preparePending) return
        preparePending = false
        // Reached from the first STATE_READY after each prepare(). It starts playback only when the last INIT asked for it. It
        // always requests focus, refreshes the notification and reports a successful start to the
        // core service.
        if (playAfterInit) play()
        val prepareParams =  BpsSoundParams(_success = true)

        // Sends on_prepared to the widget, then an update carrying the position and duration as
        // they are after prepare.
        mainScope.launch {
            sendWidgetAction("on_prepared", null)
            val oldProgress: Int = player?.currentPosition?.toInt() ?: 0
            val duration: Int = player?.duration?.toInt() ?: 0
            sendUpdate(
                BffAudioPlayerActionParams(
                    playAction = false,
                    isPlaying = true,
                    currentPosition = oldProgress,
                    duration = duration
                )
            )

        }

        if (isOreoPlus()) {
            focusHandler?.requestAudioFocus(this)
        } else audioManager?.requestAudioFocus(
            this,
            AudioManager.STREAM_MUSIC,
            AudioManager.AUDIOFOCUS_GAIN
        )

        updateNotification()
        // Tells the core service the start request succeeded, which completes the wait that began
        // with the INIT intent.
        sendActionToCoreService(
            BffActionType.CONTINUE_AUDIO_PLAYER_START,
            json.encodeToJsonElement(prepareParams)
        )
    }

    /**
     * Target of every widget message. The first INIT sets it, and later INITs replace it only with
     * a non-blank key.
     */
    private var widgetKey: String = ""

    /**
     * Every path returns START_NOT_STICKY, so the system does not recreate the service with a null
     * intent after killing it.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        IS_SERVICE_RUNNING = true
        if (intent == null || intent.action == null)
            return START_NOT_STICKY

        when (intent.action) {
            PLAY_MEDIA_PLAYER -> {
                play()
                return START_NOT_STICKY
            }
            // INIT and AUDIO_PLAYER_UPDATE_PROPERTIES share this path. Without extras it only
            // makes sure a player exists.
            INIT, AUDIO_PLAYER_UPDATE_PROPERTIES -> {
                initExoPlayer()
                val extras = intent.extras
                if (extras != null) {
                    val newValueUrl = extras.getString(BFF_AUDIO_URL, "")
                    playAfterInit = extras.getBoolean(PLAY_AFTER_INIT, false)

                    // Overwritten on every call. An intent without the extra clears it to "".
                    bytesKey = extras.getString(BFF_AUDIO_BYTES_KEY, "")
                    // With neither a URL nor cached bytes, the request changes nothing beyond
                    // playAfterInit and bytesKey.
                    if (newValueUrl.isNotBlank() || bytesKey.isNotBlank()) {
                        trycatch(true) {
                            // Without INIT_MEDIA_PLAYER the request just pauses.
                            if (extras.getBoolean(INIT_MEDIA_PLAYER, false)) {
                                // Example: loaded "a.mp3", incoming "b.mp3". resetPlayer releases
                                // the player and clears valueUrl, and a fresh player is built.
                                // Because valueUrl is now "", the check below takes the reload
                                // branch. On the first INIT valueUrl is blank, so the player from
                                // initExoPlayer() is kept.
                                val willUpdateMedia = valueUrl.isNotBlank()
                                val mediaUrlIsChanged = valueUrl != newValueUrl
                                if (willUpdateMedia && mediaUrlIsChanged) {
                                    resetPlayer(this@AudioPlayerService)
                                    initExoPlayer(true)
                                }

                                // Recorded for STOP_SELF_IF_NOT_ALLOW_PLAY_BACKGROUND, which acts
                                // only for this screen.
                                screenKey = extras.getString(SCREEN_KEY, "")

                                if (widgetKey.isEmpty()) {
                                    widgetKey = extras.getString(BFF_AUDIO_WIDGET_KEY, "")
                                } else if (extras.getString(BFF_AUDIO_WIDGET_KEY, "")
                                        .isNotBlank()
                                ) {
                                    widgetKey =
                                        extras.getString(BFF_AUDIO_WIDGET_KEY, "")
                                }

                                // Used when the same URL arrives again with no bytes key. Nothing
                                // is re-prepared: it plays if asked and reports success at once,
                                // since no READY will follow.
                                fun handleStartExoPlayerAfterResumeOnActivity() {
                                    if (playAfterInit) play()
                                    val prepareParams =
                                        BpsSoundParams(_success = true)
                                    sendActionToCoreService(
                                        BffActionType.CONTINUE_AUDIO_PLAYER_START,
                                        json.encodeToJsonElement(prepareParams)
                                    )
                                }

                                // A non-blank bytesKey always reloads, even when the URL string is
                                // unchanged.
                                if (valueUrl == newValueUrl && bytesKey.isBlank())
                                    handleStartExoPlayerAfterResumeOnActivity()
                                else {
                                    title = extras.getString(BFF_AUDIO_TITLE, "")
                                    description =
                                        extras.getString(BFF_AUDIO_DESCRIPTION, "")
                                    coverImg = extras.getString(BFF_AUDIO_COVER_IMG, "")
                                    valueUrl = newValueUrl

                                    // On a cache hit the source becomes a data: URI built from
                                    // KeyManager.encodeKey of the cached bytes. On a miss valueUrl
                                    // stays the incoming URL, and if that is blank nothing is
                                    // prepared.
                                    if (bytesKey.isNotBlank()) {
                                        ByteArrayCacheManager.getCachedByteArray(bytesKey)?.let {
                                            valueUrl = "data:audio/mp3;base64,${
                                                KeyManager.encodeKey(
                                                    it
                                                )
                                            }"
                                        }
                                    }

                                    // These fields change only when a new source is loaded. The
                                    // same-source shortcut above keeps the earlier values.
                                    allowPlayBackground =
                                        extras.getBoolean(BFF_AUDIO_PLAY_BG, false)
                                    autoplay = extras.getBoolean(BFF_AUDIO_AUTO_PLAY, false)
                                    loopPlayer = extras.getBoolean(BFF_AUDIO_LOOPS, false)
                                    stopAt = extras.getLong(BFF_AUDIO_STOP_AT, -1)
                                    currentPosition =
                                        extras.getInt(BFF_AUDIO_CURRENT_POSITION, 0)

                                    // Shows the new title, description and cover before
                                    // preparation finishes.
                                    updateNotification()

                                    if (!valueUrl.isBlank()) {
                                        try {
                                            // preparePending is set before prepare() so the READY
                                            // that follows is routed through onPrepared.
                                            player?.setMediaItem(MediaItem.fromUri(valueUrl), currentPosition.toLong())
                                            preparePending = true
                                            player?.prepare()
                                            // Tells the widget preparation has begun under the key
                                            // on_preparing, then sends an update with the current
                                            // position and duration.
                                            mainScope.launch {
                                                sendWidgetAction("on_preparing", null)
                                                val oldProgress: Int =
                                                    player?.currentPosition?.toInt() ?: 0
                                                val duration: Int =
                                                    player?.duration?.toInt() ?: 0
                                                sendUpdate(
                                                    BffAudioPlayerActionParams(
                                                        playAction = false,
                                                        isPlaying = true,
                                                        currentPosition = oldProgress,
                                                        duration = duration
                                                    )
                                                )

                                            }
                                        } catch (err: Exception) {

                                        }
                                    }
                                }
                            } else pause()
                        }
                    }
                }
            }
            // The reset and stopSelf run later on the main scope. This branch returns first, and
            // the widget is reset before the player is released.
            STOP_SELF -> {
                try {
                    mainScope.launch {
                        resetWidgetAudioPLayer()
                        IS_SERVICE_RUNNING = false
                        resetPlayer(this@AudioPlayerService)
                        stopSelf()
                    }

                } catch (err: Exception) {

                }
                return START_NOT_STICKY
            }
            // Toggles regardless of the extra's value. It changes the device-wide music stream
            // volume with no system UI (flags 0). Example: volume 7 is saved and set to 0, and the
            // next MUTE restores 7.
            MUTE -> {
                val extras = intent.extras ?: return START_NOT_STICKY
                extras.getBoolean(MUTE, false)

                if (isMuted) {
                    audioManager?.setStreamVolume(AudioManager.STREAM_MUSIC, previousVolume, 0)
                } else {
                    previousVolume =
                        audioManager?.getStreamVolume(AudioManager.STREAM_MUSIC) ?: 1
                    audioManager?.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0)
                }

                isMuted = !isMuted
                return START_NOT_STICKY
            }
            // Toggles on the player's live isPlaying. The session state then republished comes
            // from the stored playbackState field.
            PLAYPAUSE -> {
                player?.let {
                    if (it.isPlaying) pause()
                    else play()
                }
                val oldState = PlaybackStateCompat.Builder()
                    .setState(playbackState, player?.currentPosition ?: 0, 1f)
                    .build()

                mediaSession.setPlaybackState(oldState)
                return START_NOT_STICKY
            }
            // The extra is a position in milliseconds. Missing or -1 means no seek.
            SET_PROGRESS -> {
                val extras = intent.extras ?: return START_NOT_STICKY
                val progress = extras.getInt(SET_PROGRESS, -1)
                if (progress == -1) return START_NOT_STICKY
                player?.seekTo(progress.toLong())
                return START_NOT_STICKY
            }
            // The notification is refreshed first. The service is then kept when the sender's
            // screen differs from the one that loaded the media, or when background play is
            // allowed and audio is playing. Otherwise it stops. Example: media loaded by screen
            // "s1" and a request from "s2" returns without stopping.
            STOP_SELF_IF_NOT_ALLOW_PLAY_BACKGROUND -> {
                updateNotification()

                val extras = intent.extras ?: return START_NOT_STICKY
                val screenKey = extras.getString(SCREEN_KEY, "")
                if (screenKey.isBlank()) return START_NOT_STICKY

                val ctx =
                    this@AudioPlayerService.screenKey == screenKey

                if (!ctx) return START_NOT_STICKY

                // With no source loaded there is nothing to release, so the service just stops.
                if (valueUrl.isEmpty()) {
                    IS_SERVICE_RUNNING = false
                    stopSelf()
                    return START_NOT_STICKY
                }

                if (allowPlayBackground && isPlaying) return START_NOT_STICKY
                IS_SERVICE_RUNNING = false
                resetPlayer(this)
                stopSelf()
                return START_NOT_STICKY
            }
            else -> return START_NOT_STICKY
        }

        // Only the INIT and update path reaches here. Every other branch returns earlier.
        val newState = PlaybackStateCompat.Builder()
            .setState(playbackState, player?.currentPosition ?: 0, 1f)
            .build()
        mediaSession.setPlaybackState(newState)

        return START_NOT_STICKY
    }

    /**
     * A null intent yields no binder. Otherwise the media browser service's own binder is
     * returned.
     */
    override fun onBind(intent: Intent?): IBinder? = intent?.let { super.onBind(it) }

    /**
     * Intent action strings and extra keys shared with the code that starts this service, plus the
     * static handle to the live instance.
     */
    companion object {
        const val AUDIO_PLAYER_GET_PROPERTIES = "io.appmaster.audioplayer.action.AUDIO_PLAYER_GET_PROPERTIES"
        const val AUDIO_PLAYER_UPDATE_PROPERTIES = "io.appmaster.audioplayer.action.AUDIO_PLAYER_UPDATE_PROPERTIES"
        const val BFF_AUDIO_AUTO_PLAY = "io.appmaster.audioplayer.extra.EXTRA_BFF_AUDIO_AUTO_PLAY"
        const val BFF_AUDIO_BYTES_KEY = "io.appmaster.audioplayer.extra.BFF_AUDIO_BYTES_KEY"
        const val BFF_AUDIO_COVER_IMG = "io.appmaster.audioplayer.extra.EXTRA_BFF_AUDIO_COVER_IMG"
        const val BFF_AUDIO_CURRENT_POSITION = "io.appmaster.audioplayer.extra.EXTRA_BFF_AUDIO_CURRENT_POSITION"
        const val BFF_AUDIO_DESCRIPTION = "io.appmaster.audioplayer.extra.EXTRA_BFF_AUDIO_DESCRIPTION"
        const val BFF_AUDIO_LOOPS = "io.appmaster.audioplayer.extra.BFF_AUDIO_LOOPS"
        const val BFF_AUDIO_PLAY_BG = "io.appmaster.audioplayer.extra.EXTRA_BFF_AUDIO_PLAY_BG"
        const val BFF_AUDIO_STOP_AT = "io.appmaster.audioplayer.extra.BFF_AUDIO_STOP_AT"
        const val BFF_AUDIO_TITLE = "io.appmaster.audioplayer.extra.EXTRA_BFF_AUDIO_TITLE"
        const val BFF_AUDIO_URL = "io.appmaster.audioplayer.extra.EXTRA_BFF_AUDIO_URL"
        const val BFF_AUDIO_WIDGET = "io.appmaster.audioplayer.extra.EXTRA_BFF_AUDIO_PLAYER"
        const val BFF_AUDIO_WIDGET_KEY = "io.appmaster.audioplayer.extra.EXTRA_BFF_AUDIO_WIDGET_KEY"
        const val FINISH = "io.appmaster.audioplayer.action.FINISH"
        const val INIT = "io.appmaster.audioplayer.action.INIT"
        const val INIT_MEDIA_PLAYER = "io.appmaster.audioplayer.action.INIT_MEDIA_PLAYER"
        const val MUTE = "io.appmaster.audioplayer.action.MUTE"
        const val NEXT = "io.appmaster.audioplayer.action.NEXT"
        const val NOTIFICATION_DISMISSED = "io.appmaster.audioplayer.action.NOTIFICATION_DISMISSED"
        const val PAUSE = "io.appmaster.audioplayer.action.PAUSE"
        const val PLAYPAUSE = "io.appmaster.audioplayer.action.PLAYPAUSE"
        const val PLAY_AFTER_INIT = "io.appmaster.audioplayer.action.PLAY_AFTER_INIT"
        const val PLAY_MEDIA_PLAYER = "io.appmaster.audioplayer.action.PLAY_MEDIA_PLAYER"
        const val PREVIOUS = "io.appmaster.audioplayer.action.PREVIOUS"
        const val SCREEN_KEY = "io.appmaster.audioplayer.action.SCREEN_KEY"
        const val SET_PLAYBACK_SPEED = "io.appmaster.audioplayer.action.SET_PLAYBACK_SPEED"
        const val SET_PROGRESS = "io.appmaster.audioplayer.action.SET_PROGRESS"
        const val STOP_SELF = "io.appmaster.audioplayer.action.STOP_SELF"
        const val STOP_SELF_IF_NOT_ALLOW_PLAY_BACKGROUND = "io.appmaster.audioplayer.action.STOP_SELF_IF_NOT_ALLOW_PLAY_BACKGROUND"

        /**
         * Set in onCreate. getPlayerProperties reads the live service's state through it.
         */
        var INSTANCE: AudioPlayerService? = null

        /**
         * Set true on create and on every start command. The STOP_SELF and background-stop paths
         * set it false before stopping.
         */
        var IS_SERVICE_RUNNING: Boolean = false

        /**
         * The timer is cancelled before the player is released, so no tick touches a released
         * player. player is nulled so the next initExoPlayer builds a new one. loopPlayer, stopAt,
         * bytesKey, widgetKey and playAfterInit keep their values.
         */
        fun resetPlayer(instance: AudioPlayerService) {
            instance.progressTimer?.cancel()
            instance.player?.stop()
            instance.player?.release()
            instance.mainScope.launch {
                instance.resetWidgetAudioPLayer()
            }

            instance.title = ""
            instance.description = ""
            instance.coverImg = ""
            instance.valueUrl = ""
            instance.allowPlayBackground = false
            instance.autoplay = false
            instance.currentPosition = 0
            instance.player = null
            instance.screenKey = ""
        }

        /**
         * Snapshot for callers outside the service. Every field is null when no instance exists,
         * and _time carries the duration rather than the position.
         */
        fun getPlayerProperties(): BffSoundActionParams {
            val valueUrl = INSTANCE?.valueUrl
            val bytesKey = INSTANCE?.bytesKey
            val stopAt = INSTANCE?.stopAt
            val loopPlayer: Boolean? = INSTANCE?.loopPlayer
            val allowPlayBackground = INSTANCE?.allowPlayBackground
            val isPlaying: Boolean? = INSTANCE?.player?.isPlaying
            val duration = INSTANCE?.player?.duration

            return BffSoundActionParams(
                _url =valueUrl,
                _bytesKey = bytesKey,
                _stopAt = stopAt,
                _loops = loopPlayer,
                _inBackground = allowPlayBackground,
                _playing = isPlaying,
                _time = duration
            )
        }
    }
}
