package androidx.media3.extractor;

import android.net.Uri;

import androidx.media3.extractor.text.SubtitleParser;

import java.util.List;
import java.util.Map;

/**
 * The ExtractorsFactory defaults that the app's factories hand on to: the extractors do not depend
 * on the uri or the response headers, and neither text-track transcoding nor a subtitle parser
 * factory changes the factory.
 */
public final class f_2 {
    private f_2() {
    }

    /** Same extractors as {@link ExtractorsFactory#createExtractors()}, whatever the uri and headers. */
    public static Extractor[] a(ExtractorsFactory factory, Uri uri, Map<String, List<String>> responseHeaders) {
        return factory.createExtractors();
    }

    /** Transcoding is not switched by these factories: the factory itself is returned. */
    public static ExtractorsFactory b(ExtractorsFactory factory, boolean textTrackTranscodingEnabled) {
        return factory;
    }

    /** The subtitle parser factory is not kept by these factories: the factory itself is returned. */
    public static ExtractorsFactory c(ExtractorsFactory factory, SubtitleParser.Factory subtitleParserFactory) {
        return factory;
    }
}
