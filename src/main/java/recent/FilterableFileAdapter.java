/*
 * Shows file entries that a search can narrow, and highlights the query inside each shown name.
 * allItems keeps the full list, while filteredItems is what the RecyclerView counts and binds;
 * both start as the same list. getFilter hands out a ListFilter built with this adapter, which can
 * reach both lists and query. Binding sets name, type, file text and icon, then sets the name
 * again as coloured text when a query is present.
 */
package recent;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.WorkspaceMenuHandler;
import app.filebrowser.ui.ListFilter;

import com.gartera.trebedit.WorkspaceActivity;
import com.gartera.trebedit.file_manager.model.FileManagerData;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class FilterableFileAdapter extends RecyclerView.Adapter implements Filterable
{
    public final WorkspaceActivity activity;
    public String query;
    public List filteredItems;
    public final ArrayList allItems;
    public WorkspaceMenuHandler host;
    public final int highlightColor;

    public FilterableFileAdapter(final WorkspaceActivity activity, final ArrayList allItems) {
        // The highlight colour is parsed once here instead of on every bind.
        this.highlightColor = Color.parseColor("#0E5AF1");
        this.activity = activity;
        this.filteredItems = allItems;
        this.allItems = allItems;
    }

    @Override
    public final Filter getFilter() {
        return new ListFilter(this, 4);
    }

    @Override
    public final int getItemCount() {
        return this.filteredItems.size();
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int n) {
        final FilteredFileViewHolder viewHolder = (FilteredFileViewHolder)holder;
        viewHolder.nameText.setText((CharSequence)((FileManagerData) this.filteredItems.get(n)).getFileName());
        final String fileTypes = ((FileManagerData) this.filteredItems.get(n)).getFileTypes();
        viewHolder.typeText.setText((CharSequence)fileTypes);
        final String files = ((FileManagerData) this.filteredItems.get(n)).getFiles();
        viewHolder.filesText.setText((CharSequence)files);
        final int fileImage = ((FileManagerData) this.filteredItems.get(n)).getFileImage();
        viewHolder.fileIcon.setImageResource(fileImage);
        final String query = this.query;
        if (query != null && !query.isEmpty()) {
            // Highlight the first match of the search query in the file name
            final String fileName = ((FileManagerData) this.filteredItems.get(n)).getFileName();
            try {
                final SpannableStringBuilder text = new SpannableStringBuilder((CharSequence)fileName);
                // Both strings are lower-cased so the match ignores case, and Pattern.quote makes
                // characters such as "." or "(" literal. For query "Read" and name "myREADME.md",
                // the match spans indices 2 to 6, which colours "READ" in its original spelling.
                final Matcher matcher = Pattern.compile(Pattern.quote(this.query.toLowerCase())).matcher(fileName.toLowerCase());
                if (matcher.find()) {
                    text.setSpan((Object)new ForegroundColorSpan(this.highlightColor), matcher.start(), matcher.end(), 18);
                }
                viewHolder.nameText.setText((CharSequence)text);
            }
            catch (final Exception ex) {
                ex.printStackTrace();
                viewHolder.nameText.setText((CharSequence)fileName);
            }
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int n) {
        return new FilteredFileViewHolder(this, LayoutInflater.from(this.activity).inflate(2131558560, viewGroup, false));
    }
}
