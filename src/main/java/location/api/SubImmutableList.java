/*
 * A view of a window of another zzex list, with nothing copied. Index i of the view maps to index
 * i + offset in the source. a() shares the source's array, and b() and c() give this window's
 * start and end in that array. For example, with source.b() at 2, offset 3 and length 4, b() is 5
 * and c() is 9.
 */
package location.api;

import com.google.android.gms.internal.location.zzer;
import com.google.android.gms.internal.location.zzex;

import javax.annotation.CheckForNull;

public final class SubImmutableList extends zzex
{
    public final zzex source;
    /**
     * Distance from the source's first element to this view's first element.
     */
    public final transient int offset;
    public final transient int length;
    
    public SubImmutableList(final zzex source, final int offset, final int length) {
        super();
        this.source = source;
        this.offset = offset;
        this.length = length;
    }
    
    @Override
    public final int b() {
        return this.source.b() + this.offset;
    }
    
    @Override
    public final int c() {
        // The end is exclusive: start plus length. Callers reading a() must stay below it.
        return this.source.b() + this.offset + this.length;
    }
    
    @Override
    @CheckForNull
    public final Object[] a() {
        return this.source.a();
    }
    
    @Override
    public final boolean f() {
        // Always true for this view; the value does not depend on the window.
        return true;
    }
    
    @Override
    public final Object get(final int index) {
        // The index is checked against this view's length, not the source's, before it is shifted
        // by offset.
        zzer.zzc(index, this.length, "index");
        return this.source.get(index + this.offset);
    }
    
    @Override
    public final int size() {
        return this.length;
    }
    
    @Override
    public final zzex subList(final int fromIndex, final int toIndex) {
        zzer.zze(fromIndex, toIndex, this.length);
        final zzex source = this.source;
        final int offset = this.offset;
        // The new list comes from the source with both bounds shifted, so it is not layered on
        // this view. For example, indexes 1 to 3 with offset 5 become 6 to 8 on the source.
        return source.subList(fromIndex + offset, offset + toIndex);
    }
}
