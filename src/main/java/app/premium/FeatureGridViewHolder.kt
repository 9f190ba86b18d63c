package app.premium

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.gartera.trebedit.R

/** One premium feature of the upgrade sheet's grid: its text and, for some, an image. */
class FeatureGridViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val textView: TextView = view.findViewById(R.id.premium_feature_text)
    val imageView: ImageView = view.findViewById(R.id.premium_feature_image)
}
