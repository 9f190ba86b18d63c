/*
 * Shows a list of FeatureGridItem entries in a MultiRowRecyclerView. Each row inflates
 * premium_feature and shows the item's text, resolved against the adapter's context. When the item
 * carries an image, the row loads it into its image view.
 */
package app.premium

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.gartera.trebedit.R
import com.gartera.trebedit.ui.custom_views.multi_row_recycler_view.MultiRowRecyclerView
import helpers.ActivityHelper

class FeatureGridAdapter(val context: Context,
                         val items: List<FeatureGridItem>)
    : MultiRowRecyclerView.Adapter<FeatureGridViewHolder>() {
    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FeatureGridViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.premium_feature, parent, false)
        return FeatureGridViewHolder(view)
    }

    override fun onBindViewHolder(holder: FeatureGridViewHolder, position: Int) {
        val item = items[position]

        val text = item.uiText.resolve(context)

        holder.textView.text = text

        with(item.uiImage) {
            if (this != null) {
                ActivityHelper.loadImage(holder.imageView, this, null)
            }
            // Visibility is set on every bind, not only when hiding, because a recycled holder may
            // still be GONE or VISIBLE from an earlier item.
            holder.imageView.visibility = if (this != null) View.VISIBLE else View.GONE
        }
    }
}
