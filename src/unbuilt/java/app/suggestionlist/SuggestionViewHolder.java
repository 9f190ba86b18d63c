package app.suggestionlist;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gartera.trebedit.R;

import app.filebrowser.ui.ClickHandler;
import app.filebrowser.ui.LongClickHandler;

/**
 * One suggestion row: a click inserts it (ClickHandler kind 7), a long click opens the colour
 * picker for a colour or shows the description (LongClickHandler kind 3).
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
        view.setOnClickListener(new ClickHandler(this, 7));
        view.setOnLongClickListener(new LongClickHandler(this, 3));
    }
}
