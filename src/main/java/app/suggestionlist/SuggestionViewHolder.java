/*
 * Holds one suggestion row's two text views, which SuggestionAdapter fills on bind, and hands a
 * click on the row to the owning adapter.
 */
package app.suggestionlist;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gartera.trebedit.R;

/**
 * One suggestion row: a click goes to the adapter's clickListener, which inserts it.
 */
public final class SuggestionViewHolder extends RecyclerView.ViewHolder {
    public final SuggestionAdapter adapter;
    public final TextView label;
    public final TextView detail;

    public SuggestionViewHolder(View view, SuggestionAdapter adapter) {
        super(view);
        this.adapter = adapter;
        this.label = view.findViewById(R.id.suggestion_label);
        this.detail = view.findViewById(R.id.suggestion_detail);
        // The listener is read when the click happens, so one set after the rows were made still
        // gets clicks; while it is null a click does nothing.
        view.setOnClickListener(row -> {
            if (adapter.clickListener != null) adapter.clickListener.onClick(row);
        });
    }
}
