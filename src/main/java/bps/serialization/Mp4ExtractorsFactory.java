/*
 * Gives media3 fragmented-MP4 extraction and also carries three static helpers. One stores a
 * serialized BpsBackground as a BffBPData output variable, one wraps an ASN.1 vector in a DER
 * sequence, and one maps an XML attribute's local name to an enum ordinal.
 */
package bps.serialization;

import android.net.Uri;

import androidx.media3.extractor.Extractor;
import androidx.media3.extractor.ExtractorsFactory;
import androidx.media3.extractor.mp4.FragmentedMp4Extractor;
import androidx.media3.extractor.text.SubtitleParser;

import io.appmaster.sdk.entity.bps.companents.BpsBackground;
import io.appmaster.ui.welvidex.utils.BffBPData;

import java.util.List;
import java.util.Map;

import kotlinx.serialization.json.Json;

import org.spongycastle.asn1.ASN1EncodableVector;
import org.spongycastle.asn1.DERSequence;
import org.xml.sax.Attributes;

/**
 * createExtractors() always yields one FragmentedMp4Extractor; the other overrides delegate to
 * the ExtractorsFactory defaults.
 */
public final class Mp4ExtractorsFactory implements ExtractorsFactory {

    @Override
    public ExtractorsFactory experimentalSetTextTrackTranscodingEnabled(boolean enabled) {
        return ExtractorsFactory.super.experimentalSetTextTrackTranscodingEnabled(enabled);
    }

    @Override
    public Extractor[] createExtractors() {
        // Each call returns a new array holding a fresh extractor, so extractor state is never
        // shared between calls. The flags argument is 32, and subtitle parsing is disabled through
        // the UNSUPPORTED parser factory.
        return new Extractor[]{new FragmentedMp4Extractor(SubtitleParser.Factory.UNSUPPORTED, 32)};
    }

    @Override
    public Extractor[] createExtractors(Uri uri, Map<String, List<String>> responseHeaders) {
        return ExtractorsFactory.super.createExtractors(uri, responseHeaders);
    }

    @Override
    public ExtractorsFactory setSubtitleParserFactory(SubtitleParser.Factory factory) {
        return ExtractorsFactory.super.setSubtitleParserFactory(factory);
    }


    /**
     * The companion's serializer turns bg into a JsonElement stored under varName. Unlike
     * BpsSizeVarSaver, this returns nothing.
     */
    public static void saveBackgroundVar(BpsBackground.Companion companion, Json json, BpsBackground bg, BffBPData data, String varName) {
        data.setVarOutValue(varName, json.encodeToJsonElement(companion.serializer(), bg));
    }

    /**
     * Adds the whole attributes vector to target as one DERSequence element, then returns an empty
     * vector for the caller's next group; attributes itself is left as it was.
     */
    public static ASN1EncodableVector wrapAndAdd(ASN1EncodableVector attributes, ASN1EncodableVector target){
        target.add(new DERSequence(attributes));
        return new ASN1EncodableVector();
    }

    public static int parseElementOrdinal(final Attributes attributes, final int index) {
        // index must lie in 0..attributes.getLength()-1. The local name at that index goes to
        // c_2.f_2.a, and the ordinal of the enum constant it returns is the result.
        return com.caverock.androidsvg.c_2.f_2.a(attributes.getLocalName(index)).ordinal();
    }
}
