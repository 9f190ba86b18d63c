package toolbarui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gartera.trebedit.R;
import com.gartera.trebedit.ide.editor_toolbar.EditorToolbar;
import com.gartera.trebedit.ide.editor_toolbar.model.ToolbarItemData;

import java.util.List;

/**
 * One row of the symbol toolbar: the word row (control) or the symbol row. Each key shows its
 * displayed text and, on click, hands its inserted text to the toolbar (itemClickListener), which
 * writes it at the caret. setItems swaps the row's keys when the toolbar language changes.
 */
public final class ToolbarItemAdapter extends RecyclerView.Adapter<ToolbarItemAdapter.KeyHolder> {
    public final Context context;
    public final boolean control;
    public List<ToolbarItemData> items;
    public EditorToolbar itemClickListener;

    public ToolbarItemAdapter(Context context, List<ToolbarItemData> items, boolean control) {
        this.context = context;
        this.items = items;
        this.control = control;
    }

    public void setItems(List<ToolbarItemData> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public KeyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new KeyHolder((TextView) LayoutInflater.from(context).inflate(R.layout.item_toolbar_key, parent, false));
    }

    @Override
    public void onBindViewHolder(KeyHolder holder, int position) {
        ToolbarItemData item = items.get(position);
        holder.key.setText(item.getDisplayedText());
        holder.key.setOnClickListener(view -> {
            if (itemClickListener != null) itemClickListener.insertText(item.getInserted_text());
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static final class KeyHolder extends RecyclerView.ViewHolder {
        public final TextView key;

        public KeyHolder(TextView key) {
            super(key);
            this.key = key;
        }
    }
}
