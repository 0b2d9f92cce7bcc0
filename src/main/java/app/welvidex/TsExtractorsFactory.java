/*
 * Combines an ExtractorsFactory that offers one TsExtractor with unrelated static helpers for a
 * border radius lookup, message building, a Compose unsupported error and an elliptic-curve field
 * expression.
 */
package app.welvidex;

import android.net.Uri;

import androidx.compose.runtime.snapshots.SnapshotStateMapKt;
import androidx.media3.extractor.Extractor;
import androidx.media3.extractor.ExtractorsFactory;
import androidx.media3.extractor.text.SubtitleParser;
import androidx.media3.extractor.ts.TsExtractor;

import io.appmaster.sdk.entity.widget.BffStack;
import io.appmaster.ui.welvidex.utils.BffBPData;

import java.util.Map;

import kotlin.KotlinNothingValueException;

import org.spongycastle.math.ec.ECFieldElement;

public final class TsExtractorsFactory implements ExtractorsFactory {
    public static Object getRadius2(BffStack obj, int id) {
        return obj.getBorder().getRadius().get(id);
    }

    public static String appendFuncMessage(BffBPData data, StringBuilder rv, String str, String message) {
        rv.append(data.getBpBlock().getFuncName());
        rv.append(str);
        rv.append(message);
        // Returns the whole builder: function name, then str, then message.
        return rv.toString();
    }

    public static KotlinNothingValueException unsupportedError() {
        SnapshotStateMapKt.unsupported();
        // The exception is returned, not thrown, and is reached only if unsupported returns
        // normally.
        return new KotlinNothingValueException();
    }

    public static ECFieldElement squareAddAll(ECFieldElement obj, ECFieldElement obj2, ECFieldElement obj3) {
        // Computes a squared plus b plus c in the field, each step giving a new element; for field
        // values 3, 4 and 5 in a large prime field this is 9 + 4 + 5 = 18.
        return obj.square().add(obj2).add(obj3);
    }

    @Override // androidx.media3.extractor.ExtractorsFactory
    public final Extractor[] createExtractors(Uri uri, Map map) {
        // Keeps the interface default, which delegates to the no-argument createExtractors, so
        // this also yields one TsExtractor.
        return ExtractorsFactory.super.createExtractors(uri, map);
    }

    @Override // androidx.media3.extractor.ExtractorsFactory
    public final ExtractorsFactory experimentalSetTextTrackTranscodingEnabled(boolean z) {
        // Both setters keep the interface defaults, returning this same factory without change.
        return ExtractorsFactory.super.experimentalSetTextTrackTranscodingEnabled(z);
    }

    @Override // androidx.media3.extractor.ExtractorsFactory
    public final ExtractorsFactory setSubtitleParserFactory(SubtitleParser.Factory factory) {
        return ExtractorsFactory.super.setSubtitleParserFactory(factory);
    }

    @Override // androidx.media3.extractor.ExtractorsFactory
    public final Extractor[] createExtractors() {
        // A fresh TsExtractor on every call, built with the literal 1 as its first argument and
        // the UNSUPPORTED subtitle parser factory.
        return new Extractor[]{new TsExtractor(1, SubtitleParser.Factory.UNSUPPORTED)};
    }
}
