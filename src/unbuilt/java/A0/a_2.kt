/*
 * Builds a Bundle in one of two modes fixed at construction. The registry constructor sets mode 0
 * with an empty string set and passes itself to registry.c under a fixed key. The owner
 * constructor sets mode 1 and keeps the owner.
 */
package A0

import android.os.Bundle
import i.g_2

/** @suppress */
public class a_2 : d_2 {
    // Mode: 0 saves the classes to restore, 1 saves an empty bundle for the owner
    @JvmField
    public val a: Int

    /**
     * Holds a LinkedHashSet of strings in mode 0 and a g_2 in mode 1; the casts in a depend on
     * this.
     */
    @JvmField
    public val b: Any

    public constructor(registry: e_2) {
        a = 0
        b = LinkedHashSet<String>()
        registry.c("androidx.savedstate.Restarter", this)
    }

    public constructor(owner: g_2) {
        a = 1
        b = owner
    }

    override fun a(): Bundle {
        return when (a) {
            0 -> Bundle().apply {
                @Suppress("UNCHECKED_CAST")
                putStringArrayList("classes_to_restore", ArrayList(b as LinkedHashSet<String>))
            }
            else -> {
                val bundle = Bundle()
                (b as g_2).i()
                bundle
            }
        }
    }
}
