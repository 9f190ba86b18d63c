package com.gartera.trebedit.ui.custom_views.card_slider

import android.content.Context
import android.util.AttributeSet
import androidx.viewpager.widget.ViewPager

/** The pager of the upgrade sheet's feature cards. */
class CardSliderViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ViewPager(context, attrs)
