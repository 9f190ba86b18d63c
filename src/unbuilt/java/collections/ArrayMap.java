/*
 * Map on top of SimpleMap's array storage, also exposing the desugared j$ Map interface. The
 * default-method operations (compute, computeIfAbsent, computeIfPresent, merge, forEach and
 * replaceAll) delegate to the desugared default implementations in Map$_CC. The entry, key and
 * value views are created on first request and cached in fields, so repeated calls return the same
 * view object. The three key-based bulk helpers report a change by comparing size before and after
 * the operation.
 */
package collections;

import androidx.datastore.preferences.protobuf.k0_2;

import j$.util.Map$_CC;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.BiFunction;
import java.util.function.Function;

public class ArrayMap extends SimpleMap implements Map, j$.util.Map  {
    public k0_2 entrySetView;
    public KeySet keySetView;
    public ValuesCollection valuesView;

    public ArrayMap(int hits) {
        super(hits);
    }

    public ArrayMap(SimpleMap sMap) {
        super(sMap);
    }

    @Override
    public final Object compute(Object key, BiFunction function) {
        return Map$_CC.$default$compute(this, key, function);
    }

    @Override
    public final Object computeIfAbsent(Object key, Function function) {
        return Map$_CC.$default$computeIfAbsent(this, key, function);
    }

    @Override
    public final Object computeIfPresent(Object key, BiFunction function) {
        return Map$_CC.$default$computeIfPresent(this, key, function);
    }

    /**
     * Returns true for an empty collection, and false at the first key that is not present.
     */
    public final boolean containsAllKeys(Collection collection) {
        Iterator iterator = collection.iterator();
        while (iterator.hasNext()) {
            if (!super.containsKey(iterator.next())) {
                return false;
            }
        }
        return true;
    }

    
public final Set entrySet() {
    k0_2 o = this.entrySetView;
    if (o == null) {
        o = new k0_2(4, this);
        this.entrySetView = (k0_2)o;
    }
    return (Set)o;
}

    @Override
    public final void forEach(BiConsumer consumer) {
        Map$_CC.$default$forEach(this, consumer);
    }

    
public final Set keySet() {
    KeySet setVar = this.keySetView;
    if (setVar == null) {
        setVar = new KeySet(this);
        this.keySetView = setVar;
    }
    return setVar;
}

    public final boolean removeAllKeys(Collection collection) {
        int n = this.size;
        Iterator iterator = collection.iterator();
        while (iterator.hasNext()) {
            super.remove(iterator.next());
        }
        // Absent or repeated keys do not change the size. For example, removing [a, a, z] from {a,
        // b} takes size 2 to 1 and returns true.
        return n != this.size;
    }

    public final boolean retainAllKeys(Collection collection) {
        int n = this.size;
        // Walking from the last index down means removeAt's shifting of later entries never skips
        // an index that is still to be checked.
        for (int i2 = this.size - 1; i2 >= 0; --i2) {
            if (collection.contains(this.keyAt(i2))) continue;
            this.removeAt(i2);
        }
        return n != this.size;
    }

    @Override
    public final Object merge(Object key, Object value, BiFunction function) {
        return Map$_CC.$default$merge(this, key, value, function);
    }

    
public final void putAll(Map map) {
    int n = this.size;
    int n2 = map.size();
    // Capacity is reserved for the sum up front. Keys that are already present only make this
    // estimate larger than needed.
    this.ensureCapacity(n + n2);
    Iterator iterator = map.entrySet().iterator();
    while (iterator.hasNext()) {
        Map.Entry entry = (Map.Entry)iterator.next();
        this.put(entry.getKey(), entry.getValue());
    }
}

    @Override
    public final void replaceAll(BiFunction function) {
        Map$_CC.$default$replaceAll(this, function);
    }

    
public final Collection values() {
    ValuesCollection valuesCollection = this.valuesView;
    if (valuesCollection == null) {
        valuesCollection = new ValuesCollection(this);
        this.valuesView = valuesCollection;
    }
    return valuesCollection;
}
}
