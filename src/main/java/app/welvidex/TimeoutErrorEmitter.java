/*
 * Bundles small callbacks: a static lookup of a block's input variable by name, a Sentry hint
 * fallback that does nothing, a Sentry clock, and a ListenerSet event that reports a release
 * timeout to each player listener.
 */
package app.welvidex;

import android.os.SystemClock;

import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.common.util.ListenerSet;
import androidx.media3.exoplayer.ExoPlaybackException;
import androidx.media3.exoplayer.ExoTimeoutException;

import io.appmaster.ui.welvidex.utils.BffBPData;
import io.sentry.transport.ICurrentDateProvider;
import io.sentry.util.HintUtils;

public final class TimeoutErrorEmitter implements ICurrentDateProvider, HintUtils.SentryHintFallback, ListenerSet.Event {
    public static Object getVarIn(BffBPData data, String str) {
        return data.getBpBlock().getVarsIn().get(str);
    }

    @Override // io.sentry.util.HintUtils.SentryHintFallback
    public final void accept(Object obj, Class cls) {
    }

    @Override // io.sentry.transport.ICurrentDateProvider
    public final long getCurrentTimeMillis() {
        // uptimeMillis counts from boot and pauses in deep sleep, so these values suit intervals
        // only, not calendar time.
        return SystemClock.uptimeMillis();
    }

    @Override // androidx.media3.common.util.ListenerSet.Event
    public final void invoke(Object obj) {
        ((Player.Listener) obj).onPlayerError(ExoPlaybackException.createForUnexpected(new ExoTimeoutException(ExoTimeoutException.TIMEOUT_OPERATION_RELEASE), PlaybackException.ERROR_CODE_TIMEOUT));
    }
}
