/*
 * Index-based iterator over an ArrayMap's keys or values, or over an ArraySet's elements, chosen
 * by kind. It records the source size at construction and walks indices from 0 up to that size.
 * remove steps the index back by one and removes at that slot. The element that shifts into the
 * slot is then returned by the following next, and the recorded size drops to match. canRemove
 * permits one remove per next.
 */
package collections;

import java.util.Iterator;
import java.util.NoSuchElementException;

import markers.IteratorMarker;

public final class MapIterator implements Iterator, IteratorMarker {
    public int index;
    public boolean canRemove;
    /**
     * Recorded size of the source. Only removals made through this iterator's remove update it.
     */
    public int size;
    public int kind; // 0: map keys, 1: map values, 2: set elements
    public Object source;
    public MapIterator(int hits) {
        this.size = hits;
    }

    public MapIterator(ArraySet arraySet) {
        this(arraySet.size);
        this.kind = 2;
        this.source =arraySet;
    }

    public MapIterator(ArrayMap arrayMap, int i) {
        this(arrayMap.size);
        this.kind = i;
        this.source = arrayMap;
    }

    public final boolean hasNext() {
        return this.index < this.size;
    }

    public final Object next() {
        if (!this.hasNext()) {
            throw new NoSuchElementException();
        }
        int n = this.index;
        Object next = null;
        switch (this.kind) {
            case 0: {
                next = ((ArrayMap) this.source).keyAt(n);
                break;
            }
            case 1: {
                next = ((ArrayMap) this.source).valueAt(n);
                break;
            }
            default: {
                ArraySet sArraySet = (ArraySet) this.source;
                var array = sArraySet.array;
                next = array[n];
            }
        }
        ++this.index;
        this.canRemove = true;
        return next;
    }

    public final void remove() {
        if (!this.canRemove) {
            throw new IllegalStateException("Call next() before removing an element.");
        }
        // For example, after next returns slot 2 the index is 3. Stepping back to 2 removes that
        // slot, and the next call reads the element that moved into slot 2.
        --this.index;
        switch (this.kind) {
            case 0: {
                int n = this.index;
                ArrayMap aMap = (ArrayMap) this.source;
                aMap.removeAt(n);
                break;
            }
            case 1: {
                int n = this.index;
                ArrayMap aMap = (ArrayMap) this.source;
                aMap.removeAt(n);
                break;
            }
            default: {
                int n = this.index;
                ArraySet sArraySet = (ArraySet) this.source;
                sArraySet.removeAt(n);
            }
        }
        --this.size;
        this.canRemove = false;
    }
}
