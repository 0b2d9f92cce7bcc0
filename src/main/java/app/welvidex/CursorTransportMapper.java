/*
 * Groups unrelated helpers: static methods that append message text to a StringBuilder, one that
 * applies a Compose modifier to a node, a Consumer that skips a player to the next item, and
 * apply, which maps cursor rows to a list of TransportContext objects.
 */
package app.welvidex;

import android.database.Cursor;
import android.util.Base64;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.Updater;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.node.ComposeUiNode;
import androidx.media3.common.util.Consumer;
import androidx.media3.common.ForwardingPlayer;

import com.google.android.datatransport.Encoding;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.persistence.SQLiteEventStore;
import com.google.android.datatransport.runtime.util.PriorityMapping;

import io.appmaster.ui.welvidex.blocks.ModelFuncKt;
import io.appmaster.ui.welvidex.utils.BffBPData;

import java.util.ArrayList;

import kotlinx.serialization.json.Json;

public final class CursorTransportMapper implements Consumer {
    public static String appendMessage(IllegalArgumentException illegalArgumentException, StringBuilder sb) {
        sb.append(illegalArgumentException.getMessage());
        // Returns the whole builder, so text appended earlier comes first: a prefix "bad: " and
        // message "x" give "bad: x".
        return sb.toString();
    }

    /**
     * Appends the function name and then str, but returns the shared Json instance, so callers
     * read the builder themselves.
     */
    public static Json appendFuncJson(BffBPData data, StringBuilder sb, String str) {
        sb.append(data.getBpBlock().getFuncName());
        sb.append(str);
        Json json = ModelFuncKt.getJson();
        json.getSerializersModule();
        return json;
    }

    public static void setModifierUpdate(ComposeUiNode.Companion companion, Composer updateComposer, Modifier modifier, Composer composer, int i) {
        // Updater.set: the modifier is applied when the node is new or the modifier changed
        if (updateComposer.getInserting() || !java.util.Objects.equals(updateComposer.rememberedValue(), modifier)) {
            updateComposer.updateRememberedValue(modifier);
            updateComposer.apply(modifier, companion.getSetModifier());
        }
        // The replace group is started whether or not the modifier was applied, so the caller must
        // end it afterwards.
        composer.startReplaceGroup(i);
    }

    /**
     * obj must be a PlayerWrapper (a ForwardingPlayer), or the cast throws ClassCastException.
     */
    @Override // androidx.media3.common.util.Consumer
    public final void accept(Object obj) {
        ((ForwardingPlayer) obj).seekToNext();
    }

    // the cursor reader of SQLiteEventStore (its Function interface is package-private)
    public final Object apply(Object obj) {
        Cursor cursor = (Cursor) obj;
        Encoding encoding = Encoding.of("proto");
        ArrayList arrayList = new ArrayList();
        // An empty cursor yields an empty list; the cursor is not closed here.
        while (cursor.moveToNext()) {
            // Column 1 supplies the backend name and column 2 an int priority mapped through
            // PriorityMapping; column 0 is not read.
            TransportContext.Builder builder = TransportContext.builder().setBackendName(cursor.getString(1)).setPriority(PriorityMapping.valueOf(cursor.getInt(2)));
            String string = cursor.getString(3);
            // A null extras column stays null instead of being decoded.
            arrayList.add(builder.setExtras(string == null ? null : Base64.decode(string, Base64.DEFAULT)).build());
        }
        // One entry per row, in cursor order.
        return arrayList;
    }
}
