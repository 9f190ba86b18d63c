package base

import androidx.fragment.app.FragmentManager

/**
 * A screen that hosts fragments, as TypedDelegate.containsComponent looks into it.
 */
interface FragmentHost {
    fun fragmentManager(): FragmentManager
}
