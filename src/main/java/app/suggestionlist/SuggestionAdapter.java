package app.suggestionlist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.gartera.trebedit.R;
import com.gartera.trebedit.ide.code_suggestion.model.CodeSuggestionModel;
import com.gartera.trebedit.ui.custom_views.TrebSnackBar;

import java.util.ArrayList;

import app.suggestion.SuggestionType;
import common.CallbackAdapter;

/**
 * The list of code suggestions beside the caret, vertical (floating) or horizontal (fixed). The
 * rows show items, the list that CodeSuggestionAdapter refills; prefix and suggestionKind are the
 * typed text and the kind the rows complete, and clickListener is told of a clicked row (the
 * CodeSuggestionAdapter inserts that row's suggestion).
 */
public final class SuggestionAdapter extends RecyclerView.Adapter<SuggestionViewHolder> {
    public final Context context;
    public final ArrayList items;
    public final boolean horizontal;
    public int selectedPosition;
    public String prefix = "";
    public SuggestionType suggestionKind;
    public CallbackAdapter clickListener;
    /**
     * Where LongClickHandler kind 3 shows a row's description; no row has that long click in this
     * build, so it stays unset.
     */
    public TrebSnackBar snackBar;

    public SuggestionAdapter(Context context, ArrayList items, boolean horizontal) {
        this.context = context;
        this.items = items;
        this.horizontal = horizontal;
    }

    @Override
    public SuggestionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SuggestionViewHolder(
                LayoutInflater.from(context).inflate(R.layout.item_code_suggestion, parent, false), this);
    }

    @Override
    public void onBindViewHolder(SuggestionViewHolder holder, int position) {
        CodeSuggestionModel model = (CodeSuggestionModel) items.get(position);
        holder.label.setText(model.getDisplayedText());
        holder.detail.setText(model.getShortDesc());
        holder.itemView.setSelected(position == selectedPosition);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
