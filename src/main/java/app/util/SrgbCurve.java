/*
 * Pairs an sRGB-style decoding curve with unrelated static helpers for integer rotation, nullable
 * font decoding from JSON and string building; release does nothing.
 */
package app.util;

import androidx.compose.ui.graphics.colorspace.ColorSpaceKt;
import androidx.compose.ui.graphics.colorspace.DoubleFunction;
import androidx.media3.exoplayer.drm.DrmSessionManager;

import io.appmaster.sdk.entity.v4.widget.attribute.V4Font;

import kotlinx.serialization.builtins.BuiltinSerializersKt;
import kotlinx.serialization.json.Json;
import kotlinx.serialization.json.JsonElement;

import org.spongycastle.crypto.digests.RIPEMD320Digest;

/**
 * Defines a non-linear SRGB transfer curve.
 */
public final class SrgbCurve implements DrmSessionManager.DrmSessionReference, DoubleFunction {
    /**
     * The sum wraps on int overflow before rotating; for example 1, 1, 3, 4 gives 2 rotated left 3
     * bits, 16, plus 4, 20.
     */
    public static int digestRound(int first, int second, int amount, int offset) {
        return Integer.rotateLeft(first + second, amount) + offset;
    }

    public static V4Font decodeNullableFont(Object companion, Json json, JsonElement element) {
        // The nullable serializer lets a JSON null decode to null.
        return json.decodeFromJsonElement(BuiltinSerializersKt.getNullable(V4Font.Companion.serializer()), element);
    }

    /**
     * Changes the caller's builder and returns all its text, not only the appended part.
     */
    public static String appendIntAndChar(StringBuilder builder, int value, char suffix) {
        builder.append(value);
        builder.append(suffix);
        return builder.toString();
    }

    public static String appendFloatAndString(StringBuilder builder, String suffix, float value) {
        builder.append(value);
        builder.append(suffix);
        return builder.toString();
    }

    @Override
    public double invoke(double p) {
        // Below 0.04045 the result is p/12.92; above it, (0.9479p+0.0521)^2.4, so 0.5 maps to
        // about 0.214.
        return ColorSpaceKt
            .absResponse(p, 0.9478672985781991, 0.05213270142180095, 0.07739938080495357, 0.04045, 2.4);
    }

    @Override
    public void release() {
    }
}
