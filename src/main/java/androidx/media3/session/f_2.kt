package androidx.media3.session

/**
 * A media controller's side of its session link: [c] is the controller stub the session answers
 * on, and [c_2] a task that is run against the session binder with the call's sequence number.
 */
class f_2(@JvmField val c: IMediaController) {
    fun interface c_2 {
        fun a(session: IMediaSession, sequenceNumber: Int)
    }
}
