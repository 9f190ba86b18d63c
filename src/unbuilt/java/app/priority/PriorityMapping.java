/*
 * Converts between Priority constants and integer codes in both directions. A HashMap maps
 * Priority to int and a SparseArray maps int back to Priority. The static block fills the HashMap
 * and derives the SparseArray from it, so both hold the same three pairs.
 */
package app.priority;

import transport.Priority;

import android.util.SparseArray;

import com.google.android.gms.internal.measurement.l0_2;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Maps {@link Priority} instances to integer values and back.
 */
public abstract class PriorityMapping {
    public static final SparseArray priorityByValue;
    public static final HashMap valueByPriority;

    /**
     * Get priority for value.
     * @param value Value.
     */
    public static Priority fromPriorityValue(int value) {
        // For example, 2 gives HIGHEST, while 3 has no entry and throws IllegalArgumentException.
        Priority priority = (Priority) priorityByValue.get(value);
        if (priority == null) {
            throw new IllegalArgumentException(l0_2.f(value, "Unknown Priority for value "));
        } else {
            return priority;
        }
    }

    /**
     * Get value for priority.
     * @param priority Priority.
     */
    public static int toPriorityValue(Priority priority) {
        // A Priority that is not among the three put in the static block throws
        // IllegalStateException instead of getting a default.
        Integer value = (Integer) valueByPriority.get(priority);
        if (value == null) {
            throw new IllegalStateException("PriorityMapping is missing known Priority value " + priority);
        } else {
            return value;
        }
    }

    static {
        valueByPriority = new HashMap();
        valueByPriority.put(Priority.DEFAULT, 0);
        valueByPriority.put(Priority.VERY_LOW, 1);
        valueByPriority.put(Priority.HIGHEST, 2);
        priorityByValue = new SparseArray();
        // The reverse map is built from the forward one, so a new pair only needs adding above.
        // SparseArray.append accepts the keys in whatever order the HashMap yields them.
        Iterator iterator = valueByPriority.keySet().iterator();

        while (iterator.hasNext()) {
            Priority priority = (Priority) iterator.next();
            priorityByValue.append((Integer) valueByPriority.get(priority), priority);
        }

    }
}
