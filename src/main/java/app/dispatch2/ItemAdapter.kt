/*
 * Builds the upgrade sheet's pager pages on demand, one per slider item; each page view doubles as
 * its own key, tying instantiation, matching and removal together.
 */
package app.dispatch2

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import app.premium.PremiumFeatureSliderItem
import com.gartera.trebedit.R
import helpers.ActivityHelper

/** The upgrade sheet's slides: one premium feature a page, its image and its description. */
class ItemAdapter(val context: Context, val items: List<PremiumFeatureSliderItem>) : PagerAdapter() {

    override fun getCount(): Int = items.size

    /**
     * The key from instantiateItem is the page view itself, so only that same view matches.
     */
    override fun isViewFromObject(view: View, item: Any): Boolean = view === item

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val item = items[position]
        val page = LayoutInflater.from(context).inflate(R.layout.premium_slider_item, container, false)
        // The description is resolved against the adapter's context, not the container's.
        page.findViewById<TextView>(R.id.premium_slider_text).text = item.description.resolve(context)
        ActivityHelper.loadImage(page.findViewById<ImageView>(R.id.premium_slider_image), item.featureImage, null)
        container.addView(page)
        return page
    }

    override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
        // The key is the view instantiateItem added, so it is removed as it is.
        container.removeView(item as View)
    }
}
