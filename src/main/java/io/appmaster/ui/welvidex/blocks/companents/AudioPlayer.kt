/*
 * Implements the blueprint block handlers for an audio player widget. Each suspend function finds
 * the target widget through CoreApplication, using the block's "id" input or, failing that, the
 * supervisor's sender id. It then acts on that widget and returns bpBlock.nextBlock(bp), so the
 * blueprint keeps running. BlockUpdateProperties and BlockGetProperties run inside
 * tryExecuteOnMain and move values between block variables and the widget's observable state. Play
 * and Stop dispatch a BffAction, and Seek sends an audio service intent. On the shown paths every
 * handler returns the next block even when no widget matches, so a missing widget only skips the
 * work.
 */
package io.appmaster.ui.welvidex.blocks.companents

import io.appmaster.sdk.entity.bps.BffBP
import io.appmaster.sdk.entity.bps.BffBPBlock
import io.appmaster.sdk.entity.bps.companents.BpsMarginPadding
import io.appmaster.sdk.entity.bps.companents.BpsSize
import io.appmaster.sdk.entity.bps.companents.BpsUnit
import io.appmaster.sdk.entity.bps.companents.toBpsMarginPadding
import io.appmaster.sdk.entity.trigger.BffAction
import io.appmaster.sdk.entity.trigger.BffActionType
import io.appmaster.sdk.entity.trigger.params.BffSupervisorParams
import io.appmaster.sdk.entity.widget.BffAudioPlayer
import io.appmaster.ui.app.logcat
import io.appmaster.ui.app.sendAudioServiceIntent
import io.appmaster.ui.welvidex.blocks.json
import io.appmaster.ui.welvidex.utils.getVarInValue
import io.appmaster.ui.welvidex.utils.nextBlock
import io.appmaster.ui.welvidex.utils.setVarOutValue
import io.appmaster.ui.welvidex.utils.tryExecuteOnMain
import io.appmaster.ui.core.CoreApplication
import io.github.aakira.napier.Napier
import java.util.UUID
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString

/**
 * Holds no fields: every handler reads its inputs again through getVarInValue on each call, so
 * nothing carries over between blocks.
 */
object AudioPlayer {

    /**
     * Builds a BffAudioPlayer from the block inputs, merges it into a copy of the widget's current
     * model, stores that copy back, and finally stamps widget.currentTime.
     */
    suspend fun BlockUpdateProperties(
        varNamespaceId: String,
        bpBlock: BffBPBlock,
        bp: BffBP,
        supervisorParams: BffSupervisorParams?
    ): BffBPBlock? {
        bpBlock.tryExecuteOnMain {
            // Key order: the explicit "id" input wins, then supervisorParams.senderId, then an
            // empty string, which is looked up like any other key.
            val key = getVarInValue("id", bpBlock, bp, varNamespaceId)
                ?: supervisorParams?.senderId ?: ""
            // return@tryExecuteOnMain leaves only the lambda; the function still reaches the
            // nextBlock return below.
            val coreApp = CoreApplication.INSTANCE ?: return@tryExecuteOnMain
            val widget =
                coreApp.getBffWidgetByWidgetKey(key) ?: return@tryExecuteOnMain

            // These inputs stay as raw strings or null and are passed to the BffAudioPlayer
            // constructor unchanged.
            val title = getVarInValue("title", bpBlock, bp, varNamespaceId)
            val description = getVarInValue("description", bpBlock, bp, varNamespaceId)
            val coverUrl = getVarInValue("cover_url", bpBlock, bp, varNamespaceId)
            val mediaUrl = getVarInValue("media_url", bpBlock, bp, varNamespaceId)
            val playInBackground = getVarInValue("play_in_background", bpBlock, bp, varNamespaceId)
            val autoplay = getVarInValue("autoplay", bpBlock, bp, varNamespaceId)
            val currentTime = getVarInValue("current_time", bpBlock, bp, varNamespaceId)
            // Margin stays a JSON string here and is decoded only when present, while a missing
            // size input is decoded from "{}" instead.
            val margin = getVarInValue("margin", bpBlock, bp, varNamespaceId)
            //size
            val size: BpsSize = json.decodeFromString(
                getVarInValue("size", bpBlock, bp, varNamespaceId) ?: "{}"
            )

            // Booleans use toBooleanStrictOrNull, so only the exact text "true" or "false" counts:
            // "True", "1" or "yes" become null. Width comes from the decoded size, and margin is
            // turned into a list only when the input exists.
            val audioPlayer = BffAudioPlayer(
                _width = size.toBffWidthSize(),
                _title = title,
                _description = description,
                _margin = margin?.let { json.decodeFromString<BpsMarginPadding>(it).toList() },
                _coverImg = coverUrl,
                _value = mediaUrl,
                _allowPlayBackground = playInBackground?.toBooleanStrictOrNull(),
                _autoplay = autoplay?.toBooleanStrictOrNull()
            )

            // Visible, loading and enabled are written straight to the widget's state holders, and
            // only when the input parses strictly; otherwise the current value stays.
            getVarInValue("visible", bpBlock, bp, varNamespaceId)
                ?.toBooleanStrictOrNull()
                ?.let { widget.visible.value = it }

            getVarInValue("loading", bpBlock, bp, varNamespaceId)
                ?.toBooleanStrictOrNull()
                ?.let { widget.loading.value = it }

            getVarInValue("enabled", bpBlock, bp, varNamespaceId)
                ?.toBooleanStrictOrNull()
                ?.let { widget.enabled.value = it }

            // Logs the block name and the JSON of the freshly built model, not the merged result.
            Napier.logcat(
                "LOGS",
                buildString {
                    append("AudioPlayer:")
                    append(bpBlock.funcName)
                    append(", widget=")
                    append(
                        json.encodeToString(audioPlayer)
                    )
                }
            )

            (widget.widget.value as BffAudioPlayer).copy().run {
                // Merging into a copy and then assigning it replaces the object held by
                // widget.widget rather than changing the instance already stored there.
                this.mergeAll(audioPlayer)

                widget.widget.value = this
            }

            // Records the wall-clock time in milliseconds at which this update finished.
            widget.currentTime.value = System.currentTimeMillis()

        }
        // Reached whether or not a widget matched, because the early returns above exit only the
        // main-thread lambda.
        return bpBlock.nextBlock(bp)
    }

    /**
     * Sends a PLAY_AUDIO action aimed at the widget's key and element type; unlike the property
     * handlers, this runs without tryExecuteOnMain.
     */
    suspend fun Play(
        varNamespaceId: String,
        bpBlock: BffBPBlock,
        bp: BffBP,
        supervisorParams: BffSupervisorParams?
    ): BffBPBlock? {
        val key = getVarInValue("id", bpBlock, bp, varNamespaceId)
            ?: supervisorParams?.senderId ?: ""

        // With no application instance or no matching widget, the play step is skipped and the
        // blueprint moves on.
        val coreApp = CoreApplication.INSTANCE ?: return bpBlock.nextBlock(bp)
        val widget = coreApp.getBffWidgetByWidgetKey(key) ?: return bpBlock.nextBlock(bp)

        Napier.logcat(
            "LOGS",
            buildString {
                append("AudioPlayer:")
                append(bpBlock.funcName)
            }
        )

        // A new random UUID on each call gives every action its own key, so two Play blocks in a
        // row produce two distinct actions.
        val uuid = UUID.randomUUID().toString()

        val action = BffAction(
            _key = uuid,
            _target = widget.key,
            _targetType = widget.elementType,
            _action = BffActionType.PLAY_AUDIO
        )

        CoreApplication.sendActionAsync(action)

        return bpBlock.nextBlock(bp)
    }

    /**
     * Set current time of audio when it playing
     */
    suspend fun Seek(
        varNamespaceId: String,
        bpBlock: BffBPBlock,
        bp: BffBP,
        supervisorParams: BffSupervisorParams?
    ): BffBPBlock? {
        // Seek uses the same key lookup as the other handlers.
        val key = getVarInValue("id", bpBlock, bp, varNamespaceId)
            ?: supervisorParams?.senderId ?: ""

        val coreApp = CoreApplication.INSTANCE ?: return bpBlock.nextBlock(bp)
        // The lookup result is discarded: it only gates the step, since the intent below is not
        // addressed to this widget.
        coreApp.getBffWidgetByWidgetKey(key) ?: return bpBlock.nextBlock(bp)

        // A missing or non-integer time ends the step early, so "abc" or "1.5" send nothing.
        val time = getVarInValue("time", bpBlock, bp, varNamespaceId) ?: return bpBlock
            .nextBlock(bp)
        val seconds = time.toIntOrNull() ?: return bpBlock.nextBlock(bp)

        Napier.logcat(
            "LOGS",
            buildString {
                append("AudioPlayer:")
                append(bpBlock.funcName)
                append(", time=")
                append(seconds)
            }
        )

        // Seconds become milliseconds, for example time "90" gives seekToPosition 90000. INSTANCE
        // and context are read again with ?., so a null at either point sends no intent.
        CoreApplication.INSTANCE?.context?.sendAudioServiceIntent(
            action = "io.appmaster.audioplayer.action.SET_PROGRESS",
            seekToPosition = seconds * 1000
        )

        return bpBlock.nextBlock(bp)
    }

    /**
     * Issues PAUSE_AUDIO rather than a separate stop action, through the same keyed dispatch as
     * Play.
     */
    suspend fun Stop(
        varNamespaceId: String,
        bpBlock: BffBPBlock,
        bp: BffBP,
        supervisorParams: BffSupervisorParams?
    ): BffBPBlock? {
        val key = getVarInValue("id", bpBlock, bp, varNamespaceId)
            ?: supervisorParams?.senderId ?: ""

        val coreApp = CoreApplication.INSTANCE ?: return bpBlock.nextBlock(bp)
        val widget = coreApp.getBffWidgetByWidgetKey(key) ?: return bpBlock.nextBlock(bp)

        Napier.logcat(
            "LOGS",
            buildString {
                append("AudioPlayer:")
                append(bpBlock.funcName)
            }
        )

        val uuid = UUID.randomUUID().toString()

        val action = BffAction(
            _key = uuid,
            _target = widget.key,
            _targetType = widget.elementType,
            _action = BffActionType.PAUSE_AUDIO
        )

        CoreApplication.sendActionAsync(action)

        return bpBlock.nextBlock(bp)
    }

    /**
     * Reads the widget's current model and state and writes each of them into a block output as a
     * string, using the same names BlockUpdateProperties reads.
     */
    suspend fun BlockGetProperties(
        varNamespaceId: String,
        bpBlock: BffBPBlock,
        bp: BffBP,
        supervisorParams: BffSupervisorParams?
    ): BffBPBlock? {
        bpBlock.tryExecuteOnMain {
            val key = getVarInValue("id", bpBlock, bp, varNamespaceId)
                ?: supervisorParams?.senderId ?: ""
            val coreApp = CoreApplication.INSTANCE ?: return@tryExecuteOnMain
            val widget =
                coreApp.getBffWidgetByWidgetKey(key) ?: return@tryExecuteOnMain

            // The cast requires the stored model to be a BffAudioPlayer.
            val audioPlayerBff = widget.widget.value as BffAudioPlayer
            // params
            setVarOutValue("title", audioPlayerBff.title, bpBlock, varNamespaceId)
            setVarOutValue(
                "description",
                audioPlayerBff.description,
                bpBlock,
                varNamespaceId
            )
            setVarOutValue("cover_url", audioPlayerBff.coverImg, bpBlock, varNamespaceId)
            setVarOutValue("media_url", audioPlayerBff.value, bpBlock, varNamespaceId)
            // The Boolean fields are written with toString, so they come back as "true" or "false"
            // in the form that BlockUpdateProperties parses.
            setVarOutValue(
                "play_in_background",
                audioPlayerBff.allowPlayBackground.toString(),
                bpBlock,
                varNamespaceId
            )
            setVarOutValue(
                "autoplay",
                audioPlayerBff.autoplay.toString(),
                bpBlock,
                varNamespaceId
            )

            // get current time
            setVarOutValue("current_time", widget.currentPosition.toString(), bpBlock, varNamespaceId)

            // Margin is converted back to BpsMarginPadding before encoding, the inverse of the
            // decode in BlockUpdateProperties.
            setVarOutValue(
                "margin",
                json.encodeToString(audioPlayerBff.margin.toBpsMarginPadding()),
                bpBlock,
                varNamespaceId
            )

            // Only the width comes from the widget; the last two arguments are always -1 and
            // BpsUnit.POINT.
            setVarOutValue(
                "size",
                json.encodeToString(
                    BpsSize(
                        audioPlayerBff.width.size,
                        audioPlayerBff.width.unit.toBpsUnit(),
                        -1, BpsUnit.POINT
                    )
                ),
                bpBlock,
                varNamespaceId
            )

            // Visible, loading and enabled report the live state values rather than anything held
            // in the model.
            setVarOutValue(
                "visible",
                widget.visible.value.toString(),
                bpBlock,
                varNamespaceId
            )

            setVarOutValue(
                "loading",
                widget.loading.value.toString(),
                bpBlock,
                varNamespaceId
            )

            setVarOutValue(
                "enabled",
                widget.enabled.value.toString(),
                bpBlock,
                varNamespaceId
            )

            // Logs the model that was read, as JSON, after all the outputs have been set.
            Napier.logcat(
                "LOGS",
                buildString {
                    append("AudioPlayer:")
                    append(bpBlock.funcName)
                    append(", result=")
                    append(
                        json.encodeToString(audioPlayerBff)
                    )
                }
            )
        }
            // Returned after the main-thread block, whether or not a widget was found.
            return bpBlock.nextBlock(bp)
        }
    }
