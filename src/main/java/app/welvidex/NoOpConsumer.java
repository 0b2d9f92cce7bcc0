/*
 * Pairs a helper that appends the function name, str and a double to rv with a SentryConsumer
 * whose accept ignores its argument.
 */
package app.welvidex;

import io.appmaster.ui.welvidex.utils.BffBPData;
import io.sentry.util.HintUtils;

public final class NoOpConsumer implements HintUtils.SentryConsumer {
    public static void appendFuncDouble(BffBPData data, StringBuilder rv, String str, double freq) {
        rv.append(data.getBpBlock().getFuncName());
        rv.append(str);
        rv.append(freq);
    }

    @Override // io.sentry.util.HintUtils.SentryConsumer
    public final void accept(Object obj) {
    }
}
