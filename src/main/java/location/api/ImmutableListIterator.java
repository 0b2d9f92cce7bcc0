/*
 * A bidirectional iterator over a zzex list that keeps a cursor between elements. next reads at
 * the cursor and then advances. previous steps back and then reads. Because of this, a next
 * followed by a previous returns the same element twice.
 */
package location.api;

import com.google.android.gms.internal.location.zzer;
import com.google.android.gms.internal.location.zzex;
import com.google.android.gms.internal.location.zzfa;

import java.util.NoSuchElementException;

public final class ImmutableListIterator extends zzfa
{
    /**
     * Captured once at construction. hasNext compares against this value, not against the list's
     * current size.
     */
    public final int size;
    /**
     * Ranges from 0 to size. The element before it is at previousIndex and the one after it is at
     * nextIndex.
     */
    public int position;
    public final zzex list;
    
    public ImmutableListIterator(final zzex list, final int position) {
        super();
        final int size = list.size();
        // Runs before any field is assigned, with the starting position, the list size and the
        // label "index".
        zzer.zzd(position, size, "index");
        this.size = size;
        this.position = position;
        this.list = list;
    }
    
    public final Object getElement(final int index) {
        return this.list.get(index);
    }
    
    @Override
    public final boolean hasNext() {
        return this.position < this.size;
    }
    
    @Override
    public final boolean hasPrevious() {
        return this.position > 0;
    }
    
    @Override
    public final Object next() {
        if (hasNext()) {
            // Post-increment: from position 0, this returns element 0 and leaves position at 1.
            return this.getElement(this.position++);
        }
        throw new NoSuchElementException();
    }
    
    @Override
    public final int nextIndex() {
        return this.position;
    }
    
    @Override
    public final Object previous() {
        if (hasPrevious()) {
            // Pre-decrement: from position 1, this moves to 0 and returns element 0, the same
            // element next just returned.
            return this.getElement(--this.position);
        }
        throw new NoSuchElementException();
    }
    
    @Override
    public final int previousIndex() {
        // Returns -1 when the cursor is at the start.
        return this.position - 1;
    }
}
