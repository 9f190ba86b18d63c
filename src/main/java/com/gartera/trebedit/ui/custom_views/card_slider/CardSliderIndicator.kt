/*
 * Lays out one square dot per pager page and recolors the dots whenever a page is selected; the
 * count is read once in attachTo, so the pager needs its adapter first.
 */
package com.gartera.trebedit.ui.custom_views.card_slider

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager

/** A row of dots under a card slider, one a card; the current card's dot is the dark one. */
class CardSliderIndicator @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    fun attachTo(pager: CardSliderViewPager) {
        removeAllViews()
        // Dots are 8 dp with half a dot of margin on each side: at density 2, 16 px dots sit 16 px
        // apart.
        val size = (8 * resources.displayMetrics.density).toInt()
        repeat(pager.adapter?.count ?: 0) {
            addView(View(context), LayoutParams(size, size).apply { setMargins(size / 2, 0, size / 2, 0) })
        }
        showSelected(pager.currentItem)
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) = showSelected(position)
        })
    }

    /**
     * A position past the last dot leaves all dots light.
     */
    private fun showSelected(position: Int) {
        for (i in 0 until childCount) {
            getChildAt(i).setBackgroundColor(if (i == position) Color.DKGRAY else Color.LTGRAY)
        }
    }
}
