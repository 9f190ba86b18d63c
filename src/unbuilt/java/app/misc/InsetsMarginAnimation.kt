/*
 * Keeps a view's bottom padding or bottom margin equal to the animated bottom inset plus
 * config.bottom while an insets animation runs. It also reports through a shared BooleanRef
 * whether that animation is running.
 */
package app.misc

import animcompat.InsetsAnimationCallback
import viewcompat.AnimationCompat
import viewcompat.WindowInsetsCompat

import android.view.View
import android.view.ViewGroup

import kotlin.jvm.internal.Ref

class InsetsMarginAnimation(
    val visible: Boolean,
    val mode: InsetType,
    val config: Dimensions,
    val view: View,
    val isAnimating: Ref.BooleanRef
) : InsetsAnimationCallback() {

    override fun onEnd(animation: AnimationCompat) {
        // The shared flag is true from onPrepare until onEnd, so the owner can see an animation in
        // progress.
        isAnimating.element = false
    }
    override fun onPrepare(animation: AnimationCompat) {
        isAnimating.element = true
    }
    override fun onProgress(
        insets: WindowInsetsCompat,
        runningAnimations: MutableList<AnimationCompat>
    ): WindowInsetsCompat {
        // Inset type masks; the larger one also covers the display cutout
        val insetType = if (visible) 655 else 527
        // For example, an animated bottom inset of 300 plus config.bottom of 16 gives 316.
        val insetsWithIme = insets.impl.getInsets(insetType)

        when (mode) {
            InsetType.PADDING -> {
                // Here we apply the ime inset to the padding so that the ime pushes content up
                view.setPadding(
                    view.paddingLeft,
                    view.paddingTop,
                    view.paddingRight,
                    insetsWithIme.bottom + config.bottom
                )
            }

            InsetType.MARGIN -> {
                val params = view.layoutParams
                // Views whose layout params lack margins are left unchanged.
                val lparams = params as? ViewGroup.MarginLayoutParams
                if (lparams != null) {
                    lparams.bottomMargin = insetsWithIme.bottom + config.bottom
                    // Reassigning the params makes the view lay out again with the new margin.
                    view.layoutParams = lparams
                }
            }

            else -> {}
        }

        // The insets are passed on unconsumed, so other callbacks still see them.
        return insets
    }
}
