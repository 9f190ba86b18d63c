/*
 * Filters the lists of file-manager, recent-file and FilterableFileAdapter adapters by a typed
 * name, with the mode choosing the adapter type and its list fields. performFiltering builds a
 * ranked list in two passes without touching the adapter, and publishResults installs that list as
 * the adapter's visible list and calls notifyDataSetChanged. Android's Filter runs
 * performFiltering on a worker thread and publishResults on the UI thread, so only the UI-thread
 * step changes the adapter. Modes 0 and 2 run the same logic, as do modes 1 and 3. An empty query
 * returns the source list itself, not a copy.
 */
package app.filebrowser.ui;

import android.widget.Filter;

import androidx.recyclerview.widget.RecyclerView;

import com.gartera.trebedit.file_manager.model.FileManagerData;
import com.gartera.trebedit.model.RecentFilesItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import recent.FilterableFileAdapter;

public final class ListFilter extends Filter {

    /**
     * The mode must match the adapter's class: 0 and 2 need FileManagerAdapter, 1 and 3 need
     * RecentFilesAdapter, and any other value needs FilterableFileAdapter.
     */
    public final int mode;

    public final RecyclerView.Adapter adapter;

    public ListFilter(RecyclerView.Adapter adapter, int mode) {
        this.mode = mode;
        this.adapter = adapter;
    }

    // Names starting with the query come first, then names that only contain it.
    @Override
    public final Filter.FilterResults performFiltering(CharSequence searchFor) {
        switch (this.mode) {
            case 0: {
                // The constraint must not be null, because toString is called on it directly.
                String query = searchFor.toString();
                FileManagerAdapter fileAdapter = (FileManagerAdapter) this.adapter;
                List filtered;
                if (query.isEmpty()) {
                    // An empty query shares the adapter's items list, so visibleItems and items
                    // become the same object.
                    filtered = fileAdapter.items;
                } else {
                    ArrayList matches = new ArrayList();
                    Iterator firstPass = fileAdapter.items.iterator();
                    while (firstPass.hasNext()) {
                        FileManagerData fileManagerData = (FileManagerData) firstPass.next();
                        // Matching ignores case through toLowerCase, and the "..." entry passes
                        // every query and stays in the first group; for example, query "ma" over
                        // [..., notes, main.js, format] gives [..., main.js, format].
                        if (fileManagerData.getFileName().toLowerCase().startsWith(query.toLowerCase()) || fileManagerData.getFileName().equals("...")) {
                            matches.add(fileManagerData);
                        }
                    }
                    Iterator secondPass = fileAdapter.items.iterator();
                    while (secondPass.hasNext()) {
                        FileManagerData fileManagerData = (FileManagerData) secondPass.next();
                        // List.contains scans by equals, which makes this pass quadratic in the
                        // list size; the check keeps prefix matches from being added twice.
                        if (!matches.contains(fileManagerData) && fileManagerData.getFileName().toLowerCase().contains(query.toLowerCase())) {
                            matches.add(fileManagerData);
                        }
                    }
                    // The result keeps source order within each group: prefix matches first, then
                    // names that only contain the query.
                    filtered = matches;
                }
                Filter.FilterResults results = new Filter.FilterResults();
                // publishResults stores this list in visibleItems and redraws.
                results.values = filtered;
                return results;
            }
            // The same two passes over RecentFilesAdapter items, but without the "..." exception,
            // so only real name matches are kept.
            case 1: {
                String query = searchFor.toString();
                RecentFilesAdapter recentAdapter = (RecentFilesAdapter) this.adapter;
                List filtered;
                if (query.isEmpty()) {
                    filtered = recentAdapter.items;
                } else {
                    ArrayList matches = new ArrayList();
                    Iterator firstPass = recentAdapter.items.iterator();
                    while (firstPass.hasNext()) {
                        RecentFilesItem item = (RecentFilesItem) firstPass.next();
                        if (item.getFileName().toLowerCase().startsWith(query.toLowerCase())) {
                            matches.add(item);
                        }
                    }
                    Iterator secondPass = recentAdapter.items.iterator();
                    while (secondPass.hasNext()) {
                        RecentFilesItem item = (RecentFilesItem) secondPass.next();
                        if (!matches.contains(item) && item.getFileName().toLowerCase().contains(query.toLowerCase())) {
                            matches.add(item);
                        }
                    }
                    filtered = matches;
                }
                Filter.FilterResults results = new Filter.FilterResults();
                results.values = filtered;
                return results;
            }
            // Identical to mode 0, including the "..." exception.
            case 2: {
                String query = searchFor.toString();
                FileManagerAdapter fileAdapter = (FileManagerAdapter) this.adapter;
                List filtered;
                if (query.isEmpty()) {
                    filtered = fileAdapter.items;
                } else {
                    ArrayList matches = new ArrayList();
                    Iterator firstPass = fileAdapter.items.iterator();
                    while (firstPass.hasNext()) {
                        FileManagerData fileManagerData = (FileManagerData) firstPass.next();
                        if (fileManagerData.getFileName().toLowerCase().startsWith(query.toLowerCase()) || fileManagerData.getFileName().equals("...")) {
                            matches.add(fileManagerData);
                        }
                    }
                    Iterator secondPass = fileAdapter.items.iterator();
                    while (secondPass.hasNext()) {
                        FileManagerData fileManagerData = (FileManagerData) secondPass.next();
                        if (!matches.contains(fileManagerData) && fileManagerData.getFileName().toLowerCase().contains(query.toLowerCase())) {
                            matches.add(fileManagerData);
                        }
                    }
                    filtered = matches;
                }
                Filter.FilterResults results = new Filter.FilterResults();
                results.values = filtered;
                return results;
            }
            // Identical to mode 1.
            case 3: {
                String query = searchFor.toString();
                RecentFilesAdapter recentAdapter = (RecentFilesAdapter) this.adapter;
                List filtered;
                if (query.isEmpty()) {
                    filtered = recentAdapter.items;
                } else {
                    ArrayList matches = new ArrayList();
                    Iterator firstPass = recentAdapter.items.iterator();
                    while (firstPass.hasNext()) {
                        RecentFilesItem item = (RecentFilesItem) firstPass.next();
                        if (item.getFileName().toLowerCase().startsWith(query.toLowerCase())) {
                            matches.add(item);
                        }
                    }
                    Iterator secondPass = recentAdapter.items.iterator();
                    while (secondPass.hasNext()) {
                        RecentFilesItem item = (RecentFilesItem) secondPass.next();
                        if (!matches.contains(item) && item.getFileName().toLowerCase().contains(query.toLowerCase())) {
                            matches.add(item);
                        }
                    }
                    filtered = matches;
                }
                Filter.FilterResults results = new Filter.FilterResults();
                results.values = filtered;
                return results;
            }
            // This case starts from a fresh list but replaces it with allItems when the query is
            // empty, so again no copy is made.
            default: {
                String filterWord = searchFor.toString();
                ArrayList matches = new ArrayList();
                FilterableFileAdapter filterableAdapter = (FilterableFileAdapter) this.adapter;
                if (filterWord.isEmpty()) {
                    matches = filterableAdapter.allItems;
                } else {
                    Iterator firstPass = filterableAdapter.allItems.iterator();
                    while (firstPass.hasNext()) {
                        FileManagerData fileManagerData = (FileManagerData) firstPass.next();
                        if (fileManagerData.getFileName().toLowerCase().startsWith(filterWord.toLowerCase()) || fileManagerData.getFileName().equals("...")) {
                            matches.add(fileManagerData);
                        }
                    }
                    Iterator secondPass = filterableAdapter.allItems.iterator();
                    while (secondPass.hasNext()) {
                        FileManagerData fileManagerData = (FileManagerData) secondPass.next();
                        if (!matches.contains(fileManagerData) && fileManagerData.getFileName().toLowerCase().contains(filterWord.toLowerCase())) {
                            matches.add(fileManagerData);
                        }
                    }
                }
                Filter.FilterResults result = new Filter.FilterResults();
                result.values = matches;
                return result;
            }
        }
    }

    /**
     * Replaces the adapter's visible list as a whole and redraws every row; no per-item change
     * events are sent.
     */
    @Override
    public final void publishResults(CharSequence searchFor, Filter.FilterResults results) {
        switch (this.mode) {
            case 0:
                ((FileManagerAdapter) this.adapter).visibleItems = (List) results.values;
                ((FileManagerAdapter) this.adapter).notifyDataSetChanged();
                return;
            case 1:
                ((RecentFilesAdapter) this.adapter).visibleItems = (List) results.values;
                ((RecentFilesAdapter) this.adapter).notifyDataSetChanged();
                return;
            case 2:
                ((FileManagerAdapter) this.adapter).visibleItems = (List) results.values;
                ((FileManagerAdapter) this.adapter).notifyDataSetChanged();
                return;
            case 3:
                ((RecentFilesAdapter) this.adapter).visibleItems = (List) results.values;
                ((RecentFilesAdapter) this.adapter).notifyDataSetChanged();
                return;
            default:
                // Only the default mode checks for a null result, and it writes filteredItems
                // instead of visibleItems.
                if (results.values != null) {
                    FilterableFileAdapter filterableAdapter = (FilterableFileAdapter) this.adapter;
                    filterableAdapter.filteredItems = (List) results.values;
                    filterableAdapter.notifyDataSetChanged();
                    if (filterableAdapter.filteredItems == null) {
                        filterableAdapter.filteredItems = filterableAdapter.allItems;
                    }
                }
        }
    }
}
