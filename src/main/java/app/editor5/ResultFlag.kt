/*
 * Binds the leave-editor dialog's rows to a RecyclerView. onCreateViewHolder inflates a row, and
 * its ResultItemViewHolder finds the name and path views and gives the save button a ClickHandler
 * holding that holder. onBindViewHolder then fills those views from the UnsavedTabItem at that
 * position in items.
 */
package app.editor5

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.filebrowser.ui.ClickHandler
import com.gartera.trebedit.R

/**
 * The leave-editor dialog's list: one row per UnsavedTabItem, with the tab's name, its file path
 * and a save button. delegate (TypedDelegate's type 0 around the picker) saves a row's tab.
 */
class ResultFlag(val context: Context) : RecyclerView.Adapter<ResultItemViewHolder>() {

    /**
     * Every element must be an UnsavedTabItem, since onBindViewHolder casts it and any other type
     * throws ClassCastException. Assigning a new list does not refresh the rows by itself.
     */
    @JvmField var items: MutableList<*> = ArrayList<Any?>()

    @JvmField var delegate: TypedDelegate? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ResultItemViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_unsaved_tab, parent, false)
        return ResultItemViewHolder(this, view)
    }

    override fun onBindViewHolder(holder: ResultItemViewHolder, position: Int) {
        val item = items[position] as UnsavedTabItem
        holder.nameText.text = item.name
        holder.infoText.text = item.extraInfo
        // A tab with no file has a null extraInfo, so its path line is removed and the row shows
        // only the name.
        holder.infoText.visibility = if (item.extraInfo == null) View.GONE else View.VISIBLE
    }

    override fun getItemCount(): Int = items.size
}

class ResultItemViewHolder(@JvmField val owner: ResultFlag, view: View) : RecyclerView.ViewHolder(view) {
    val nameText: TextView = view.findViewById(R.id.unsaved_tab_name)
    val infoText: TextView = view.findViewById(R.id.unsaved_tab_path)

    init {
        view.findViewById<View>(R.id.unsaved_tab_save_button).setOnClickListener(ClickHandler(this, 13))
    }
}
