/*
 * Writes every element of an Iterable to a RequestWriter, in iteration order, through one shared
 * element converter.
 */
package app.net;

import java.io.IOException;
import java.util.Iterator;

import javax.annotation.Nullable;

public final class IterableAdapter extends RequestBodyConverter {
    public final RequestBodyConverter elementAdapter;

    public IterableAdapter(RequestBodyConverter requestBodyConverter) {
        this.elementAdapter = requestBodyConverter;
    }

    @Override
    public final void write(RequestWriter builder, @Nullable Object obj) throws IOException {
        // The cast runs before the null check; null passes it, but a value that is not an Iterable
        // throws ClassCastException.
        Iterable iterable = (Iterable) obj;
        // A null value writes nothing.
        if (iterable == null) {
            return;
        }
        Iterator it = iterable.iterator();
        while (it.hasNext()) {
            this.elementAdapter.write(builder, it.next());
        }
    }
}
