/*
 * Follows insets animations by adding the IME bottom inset to a view, in one of two modes chosen
 * by the constructor. Mode 0 applies the inset to padding or margin according to an InsetType.
 * Mode 1 sets padding only, and adds the inset only while a predicate on the current insets holds.
 * `state` holds the InsetType or the predicate, and the mode decides which cast onProgress uses.
 */
package app.misc

import animcompat.InsetsAnimationCallback
import viewcompat.AnimationCompat
import viewcompat.WindowInsetsCompat

import android.view.View
import android.view.ViewGroup

class InsetsPaddingListener : InsetsAnimationCallback {
    /**
     * Each constructor pairs the mode with the matching `state` type, which keeps the casts in
     * onProgress valid.
     */
    val mode: Int
    val state: Any
    val options: Dimensions
    val view: View

    constructor(type: InsetType, options: Dimensions, view: View) : super() {
        mode = 0
        state = type
        this.options = options
        this.view = view
    }

    constructor(condition: (WindowInsetsCompat) -> Boolean, options: Dimensions, view: View) : super() {
        mode = 1
        state = condition
        this.options = options
        this.view = view
    }

    override fun onProgress(insets: WindowInsetsCompat, runningAnimations: MutableList<AnimationCompat>): WindowInsetsCompat {
        when (mode) {
            0 -> {
                // Type mask 8 selects the IME insets
                val imeInsets = insets.impl.getInsets(8)
                // Any other InsetType leaves the view unchanged.
                when (state as InsetType) {
                    InsetType.PADDING -> {
                        view.setPadding(
                            view.paddingLeft, view.paddingTop, view.paddingRight,
                            imeInsets.bottom + options.bottom
                        )
                    }
                    InsetType.MARGIN -> {
                        val params = view.layoutParams
                        val lparams = params as? ViewGroup.MarginLayoutParams
                        // Views without margin layout params are skipped.
                        if (lparams != null) {
                            lparams.bottomMargin = imeInsets.bottom + options.bottom
                            // Reassigning the params makes the view lay out again.
                            view.layoutParams = lparams
                        }
                    }
                    else -> {}
                }

                // Return the original insets to not consume them
                return insets
            }
            else -> {
                @Suppress("UNCHECKED_CAST")
                val condition = state as (WindowInsetsCompat) -> Boolean
                val impl = insets.impl
                // The predicate runs on every progress frame, so its answer can change
                // mid-animation. With an IME inset of 300 and options.bottom of 16, true gives 316
                // and false gives 16.
                val applyIme = condition.invoke(insets)

                // The IME inset is only added while the condition holds
                view.setPadding(
                    view.paddingLeft, view.paddingTop, view.paddingRight,
                    if (applyIme)
                        options.bottom + impl.getInsets(8).bottom
                    else options.bottom
                )
                return insets
            }
        }
    }
}
