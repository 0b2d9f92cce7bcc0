/*
 * Pairs a Firebase version extractor with unrelated static helpers. extract treats its argument as
 * a Context, finds which package installed this app and passes that name to
 * FirebaseCommonRegistrar.a. The helpers fold a TextStyle into a hash, register an algorithm on a
 * provider, and raise a Kotlin not-implemented error.
 */
package app.firebase;

import android.content.Context;

import androidx.compose.ui.text.TextStyle;

import com.google.firebase.FirebaseCommonRegistrar;
import com.google.firebase.platforminfo.LibraryVersionComponent;

import kotlin.KotlinNothingValueException;

import kotlinx.coroutines.flow.FlowKt;

import org.bouncycastle.jcajce.provider.config.ConfigurableProvider;

public final class InstallerPackageExtractor implements LibraryVersionComponent.VersionExtractor {

    @Override
    public String extract(Object object) {

        // A non-Context argument throws ClassCastException, and the installer name comes back null
        // when the platform records no installer, so the empty-string branch covers that case.
        String installerPackageName = ((Context)object).getPackageManager()
                .getInstallerPackageName(((Context)object).getPackageName());
        if (installerPackageName != null) {
            return FirebaseCommonRegistrar.a(installerPackageName);
        } else {
            return "";
        }
    }

    public static int hashStyle(int hash, int multiplier, TextStyle style) {
        // Example: hash 3, multiplier 31 and a style hash of 10 give (3 + 10) * 31 = 403; int
        // overflow wraps silently.
        return (hash + style.hashCode()) * multiplier;
    }

    /**
     * Appends name1, then registers name2 with the builder's full text as its value. It returns a
     * new builder seeded with prefix for the next entry, and the passed builder keeps its
     * contents.
     */
    public static StringBuilder appendAndRegister(String name1, String name2, String prefix, StringBuilder builder, ConfigurableProvider provider) {
        builder.append(name1);
        provider.addAlgorithm(name2, builder.toString());
        return new StringBuilder().append(prefix);
    }

    public static KotlinNothingValueException throwNotImplemented() {
        // noImpl throws UnsupportedOperationException, so callers can write throw
        // throwNotImplemented() and the exception below is never built.
        FlowKt.noImpl();
        return new KotlinNothingValueException();
    }
}
