/*
 * Receives a WebView value callback and casts the result to String, so a non-String value throws
 * ClassCastException.
 */
package bps.serialization;

import android.webkit.ValueCallback;

public final class StringValueCallback implements ValueCallback {

    @Override
    public final void onReceiveValue(Object o) {
        String str = (String) o;
    }
}
