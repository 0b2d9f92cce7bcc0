/*
 * Serves several library interfaces at once: as an ExtractorsFactory it offers exactly one
 * PsExtractor, as an Id3Decoder frame predicate it rejects every frame, and as a Consumer it moves
 * a player to the previous media item. Two static helpers append a class name or a function name
 * to message builders.
 */
package app.welvidex;

import android.net.Uri;

import androidx.media3.common.util.Consumer;
import androidx.media3.extractor.Extractor;
import androidx.media3.extractor.ExtractorsFactory;
import androidx.media3.extractor.metadata.id3.Id3Decoder;
import androidx.media3.extractor.text.SubtitleParser;
import androidx.media3.extractor.ts.PsExtractor;
import androidx.media3.common.ForwardingPlayer;

import io.appmaster.ui.welvidex.utils.BffBPData;

import java.util.Map;

public final class PsExtractorsFactory implements Id3Decoder.FramePredicate, ExtractorsFactory, Consumer {
    public static String appendClassName(Class cls, StringBuilder rv, String str) {
        rv.append(cls.getName());
        rv.append(str);
        // Returns the whole builder, so any earlier text stays in front of the class name.
        return rv.toString();
    }

    public static void appendFuncInt(BffBPData data, StringBuilder rv, String str, int i, String str2) {
        rv.append(data.getBpBlock().getFuncName());
        rv.append(str);
        rv.append(i);
        // The int is appended as decimal digits, so for example i = 3 between "a" and "b" gives
        // "a3b".
        rv.append(str2);
    }

    /**
     * obj must be a PlayerWrapper (a ForwardingPlayer), or the cast throws ClassCastException.
     */
    @Override // androidx.media3.common.util.Consumer
    public final void accept(Object obj) {
        ((ForwardingPlayer) obj).seekToPreviousMediaItem();
    }

    @Override // androidx.media3.extractor.ExtractorsFactory
    public final Extractor[] createExtractors(Uri uri, Map map) {
        // Keeps the interface default, which delegates to the no-argument createExtractors, so
        // this also yields a single PsExtractor.
        return ExtractorsFactory.super.createExtractors(uri, map);
    }

    @Override // androidx.media3.extractor.metadata.id3.Id3Decoder.FramePredicate
    public final boolean evaluate(int i, int i2, int i3, int i4, int i5) {
        // Returning false for every frame means Id3Decoder decodes none of the frames.
        return false;
    }

    @Override // androidx.media3.extractor.ExtractorsFactory
    public final ExtractorsFactory experimentalSetTextTrackTranscodingEnabled(boolean z) {
        // The setters keep the interface defaults, which return this same factory without change.
        return ExtractorsFactory.super.experimentalSetTextTrackTranscodingEnabled(z);
    }

    @Override // androidx.media3.extractor.ExtractorsFactory
    public final ExtractorsFactory setSubtitleParserFactory(SubtitleParser.Factory factory) {
        return ExtractorsFactory.super.setSubtitleParserFactory(factory);
    }

    @Override // androidx.media3.extractor.ExtractorsFactory
    public final Extractor[] createExtractors() {
        // A fresh PsExtractor in a new array on every call, as ExtractorsFactory expects new
        // instances per request.
        return new Extractor[]{new PsExtractor()};
    }
}
