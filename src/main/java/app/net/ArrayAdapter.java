/*
 * Writes each element of an array of any component type, primitives included, to a RequestWriter
 * by passing the elements in index order to one shared element converter.
 */
package app.net;

import java.io.IOException;
import java.lang.reflect.Array;

import javax.annotation.Nullable;

public final class ArrayAdapter extends RequestBodyConverter<Object> {
    public final RequestBodyConverter elementAdapter;

    public ArrayAdapter(RequestBodyConverter requestBodyConverter) {
        this.elementAdapter = requestBodyConverter;
    }

    @Override
    public final void write(RequestWriter builder, @Nullable Object obj) throws IOException {
        // A null array writes nothing.
        if (obj == null) {
            return;
        }
        int length = Array.getLength(obj);
        for (int i = 0; i < length; i++) {
            this.elementAdapter.write(builder, Array.get(obj, i));
        }
    }
}
