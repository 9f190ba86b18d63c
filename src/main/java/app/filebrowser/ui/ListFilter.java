package app.filebrowser.ui;

import android.widget.Filter;

import androidx.recyclerview.widget.RecyclerView;

import com.gartera.trebedit.file_manager.model.FileManagerData;
import com.gartera.trebedit.model.RecentFilesItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import recent.FilterableFileAdapter;

/**
 * The mode and the adapter must agree: each mode casts the adapter to a fixed type, and a mismatch
 * throws ClassCastException during filtering.
 */
public final class ListFilter extends Filter {

    public final int mode;

    public final RecyclerView.Adapter adapter;

    public ListFilter(RecyclerView.Adapter adapter, int mode) {
        this.mode = mode;
        this.adapter = adapter;
    }

    // Names starting with the query come first, then names that only contain it.
    @Override
    public final Filter.FilterResults performFiltering(CharSequence searchFor) {
        // Modes 0 and 2 do identical work on a FileManagerAdapter, and modes 1 and 3 on a
        // RecentFilesAdapter. Any other value filters a FilterableFileAdapter. searchFor must be
        // non-null, since every branch calls toString on it.
        switch (this.mode) {
            case 0: {
                String query = searchFor.toString();
                boolean isEmpty = query.isEmpty();
                FileManagerAdapter fileAdapter = (FileManagerAdapter) this.adapter;
                List filtered;
                if (isEmpty) {
                    // An empty query makes visibleItems the very same list object as items, not a
                    // copy, so changes to one show in the other.
                    filtered = fileAdapter.items;
                } else {
                    ArrayList arrayList = new ArrayList();
                    Iterator it = fileAdapter.items.iterator();
                    while (it.hasNext()) {
                        FileManagerData fileManagerData = (FileManagerData) it.next();
                        // Matching lowercases both sides with the default locale. An entry named
                        // exactly "..." survives every non-empty query. Example: the query "ma"
                        // over ["...", "notes.md", "main.js", "format.css"] gives ["...",
                        // "main.js", "format.css"].
                        if (fileManagerData.getFileName().toLowerCase().startsWith(query.toLowerCase()) || fileManagerData.getFileName().equals("...")) {
                            arrayList.add(fileManagerData);
                        }
                    }
                    Iterator it2 = fileAdapter.items.iterator();
                    while (it2.hasNext()) {
                        FileManagerData fileManagerData2 = (FileManagerData) it2.next();
                        // Every prefix match also contains the query, so the contains check keeps
                        // those items from being added twice. The check relies on the item type's
                        // equals and costs time quadratic in the list length.
                        if (!arrayList.contains(fileManagerData2) && fileManagerData2.getFileName().toLowerCase().contains(query.toLowerCase())) {
                            arrayList.add(fileManagerData2);
                        }
                    }
                    filtered = arrayList;
                }
                Filter.FilterResults results = new Filter.FilterResults();
                // publishResults stores this list in visibleItems and redraws.
                results.values = filtered;
                return results;
            }
            case 1: {
                String query = searchFor.toString();
                boolean isEmpty = query.isEmpty();
                RecentFilesAdapter recentAdapter = (RecentFilesAdapter) this.adapter;
                List filtered;
                if (isEmpty) {
                    filtered = recentAdapter.items;
                } else {
                    ArrayList arrayList = new ArrayList();
                    Iterator it = recentAdapter.items.iterator();
                    while (it.hasNext()) {
                        RecentFilesItem item = (RecentFilesItem) it.next();
                        // Recent files have no "..." exception; only the name decides.
                        if (item.getFileName().toLowerCase().startsWith(query.toLowerCase())) {
                            arrayList.add(item);
                        }
                    }
                    Iterator it2 = recentAdapter.items.iterator();
                    while (it2.hasNext()) {
                        RecentFilesItem item = (RecentFilesItem) it2.next();
                        if (!arrayList.contains(item) && item.getFileName().toLowerCase().contains(query.toLowerCase())) {
                            arrayList.add(item);
                        }
                    }
                    filtered = arrayList;
                }
                Filter.FilterResults results = new Filter.FilterResults();
                results.values = filtered;
                return results;
            }
            case 2: {
                String query = searchFor.toString();
                boolean isEmpty = query.isEmpty();
                FileManagerAdapter fileAdapter = (FileManagerAdapter) this.adapter;
                List filtered;
                if (isEmpty) {
                    filtered = fileAdapter.items;
                } else {
                    ArrayList arrayList = new ArrayList();
                    Iterator it = fileAdapter.items.iterator();
                    while (it.hasNext()) {
                        FileManagerData fileManagerData = (FileManagerData) it.next();
                        if (fileManagerData.getFileName().toLowerCase().startsWith(query.toLowerCase()) || fileManagerData.getFileName().equals("...")) {
                            arrayList.add(fileManagerData);
                        }
                    }
                    Iterator it2 = fileAdapter.items.iterator();
                    while (it2.hasNext()) {
                        FileManagerData fileManagerData2 = (FileManagerData) it2.next();
                        if (!arrayList.contains(fileManagerData2) && fileManagerData2.getFileName().toLowerCase().contains(query.toLowerCase())) {
                            arrayList.add(fileManagerData2);
                        }
                    }
                    filtered = arrayList;
                }
                Filter.FilterResults results = new Filter.FilterResults();
                results.values = filtered;
                return results;
            }
            case 3: {
                String query = searchFor.toString();
                boolean isEmpty = query.isEmpty();
                RecentFilesAdapter recentAdapter = (RecentFilesAdapter) this.adapter;
                List filtered;
                if (isEmpty) {
                    filtered = recentAdapter.items;
                } else {
                    ArrayList arrayList = new ArrayList();
                    Iterator it = recentAdapter.items.iterator();
                    while (it.hasNext()) {
                        RecentFilesItem item = (RecentFilesItem) it.next();
                        if (item.getFileName().toLowerCase().startsWith(query.toLowerCase())) {
                            arrayList.add(item);
                        }
                    }
                    Iterator it2 = recentAdapter.items.iterator();
                    while (it2.hasNext()) {
                        RecentFilesItem item = (RecentFilesItem) it2.next();
                        if (!arrayList.contains(item) && item.getFileName().toLowerCase().contains(query.toLowerCase())) {
                            arrayList.add(item);
                        }
                    }
                    filtered = arrayList;
                }
                Filter.FilterResults results = new Filter.FilterResults();
                results.values = filtered;
                return results;
            }
            default: {
                String filterWord = searchFor.toString();
                // Unlike the other modes, this builds a fresh list and leaves the adapter
                // untouched until publishResults. An empty query returns allItems itself.
                ArrayList arrayList = new ArrayList();
                boolean isEmpty = filterWord.isEmpty();
                FilterableFileAdapter filterableAdapter = (FilterableFileAdapter) this.adapter;
                if (isEmpty) {
                    arrayList = filterableAdapter.allItems;
                } else {
                    Iterator it = filterableAdapter.allItems.iterator();
                    while (it.hasNext()) {
                        FileManagerData next = (FileManagerData) it.next();
                        if (next.getFileName().toLowerCase().startsWith(filterWord.toLowerCase()) || next.getFileName().equals("...")) {
                            arrayList.add(next);
                        }
                    }
                    Iterator it2 = filterableAdapter.allItems.iterator();
                    while (it2.hasNext()) {
                        FileManagerData next2 = (FileManagerData) it2.next();
                        if (!arrayList.contains(next2) && next2.getFileName().toLowerCase().contains(filterWord.toLowerCase())) {
                            arrayList.add(next2);
                        }
                    }
                }
                Filter.FilterResults result = new Filter.FilterResults();
                result.values = arrayList;
                return result;
            }
        }
    }

    @Override
    public final void publishResults(CharSequence searchFor, Filter.FilterResults results) {
        // Each mode casts back to the same adapter type used in performFiltering and redraws the
        // whole list.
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
                // A null result leaves the current filteredItems and the display unchanged.
                if (results.values != null) {
                    FilterableFileAdapter filterableAdapter = (FilterableFileAdapter) this.adapter;
                    filterableAdapter.filteredItems = (List) results.values;
                    filterableAdapter.notifyDataSetChanged();
                    if (filterableAdapter.filteredItems == null) {
                        filterableAdapter.filteredItems = filterableAdapter.allItems;
                    }
                    List filtered = filterableAdapter.filteredItems;
                    if (filtered != null) {
                        filtered.isEmpty();
                    }
                }
        }
    }
}
