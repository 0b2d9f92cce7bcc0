/*
 * Names an audio recording format by a JSON digit string, and turns it into the MediaRecorder
 * output format, audio encoder and file suffix to be used together.
 */
package io.appmaster.sdk.entity.bps.companents

import android.media.MediaRecorder
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Audio Recorder formats supported by BPS.
 */
@Serializable
enum class BpsRecorderFormat(val jsonName: String) {

    @SerialName("") DEFAULT(""),
    @SerialName("1") AAC("1"),
    @SerialName("2") AMR_WB("2"),
    @SerialName("3") OPUS_OGG("3"),
    @SerialName("4") WAV("4");

    override fun toString(): String {
        return jsonName
    }

    /**
     * DEFAULT and WAV fall to the else branch here and in the two methods below, so both get a
     * THREE_GPP container, the DEFAULT encoder and a .3gp suffix.
     */
    fun getMediaRecorderOutFormat(): Int {
        return when(this) {
            AAC -> MediaRecorder.OutputFormat.AAC_ADTS
            AMR_WB -> MediaRecorder.OutputFormat.AMR_WB
            OPUS_OGG -> MediaRecorder.OutputFormat.OGG
            else -> MediaRecorder.OutputFormat.THREE_GPP
        }
    }

    fun getMediaRecorderAudioEncoder(): Int {
        return when(this) {
            AAC -> MediaRecorder.AudioEncoder.AAC
            AMR_WB -> MediaRecorder.AudioEncoder.AMR_WB
            OPUS_OGG -> MediaRecorder.AudioEncoder.OPUS
            else -> MediaRecorder.AudioEncoder.DEFAULT
        }
    }

    /**
     * The returned suffix includes the leading dot and can be appended directly to a file name.
     */
    fun getMediaRecorderOutFileFormat(): String {
        return when(this) {
            AAC -> ".acc"
            AMR_WB -> ".amr"
            OPUS_OGG -> ".ogg"
            else -> ".3gp"
        }
    }

}
