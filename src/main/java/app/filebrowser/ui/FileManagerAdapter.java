/*
 * Feeds a RecyclerView with FileManagerData rows in one of two modes fixed by the constructor: the
 * constructor taking a list sets mode 0 and shows that list, and the one without sets mode 1 and
 * starts empty. getFilter, onCreateViewHolder and onBindViewHolder each switch on mode. Mode 0
 * pairs FileViewHolder with ListFilter kind 0, and mode 1 pairs FileManagerViewHolder with kind 2.
 * Rows are always read from visibleItems, and a non-empty searchQuery colors its first occurrence
 * in each file name. The compact flag picks both the row layout and the highlight color.
 */
package app.filebrowser.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gartera.trebedit.file_manager.model.FileManagerData;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class FileManagerAdapter extends RecyclerView.Adapter implements Filterable {
   public final Context context;
   /**
    * The rows that are counted and bound. It starts as the very same list object as items, so
    * until it is reassigned, whatever items holds is what the adapter shows.
    */
   public List visibleItems;
   public final ArrayList items;
   /**
    * Null or empty turns highlighting off for every row.
    */
   public String searchQuery;
   public Object tag;
   public Object host;

   public final int lightHighlightColor;
   public final int darkHighlightColor;

   public final boolean compact;
   /**
    * Either 0 or 1, set by whichever constructor ran. Each switch below treats any value other
    * than 0 as mode 1.
    */
   public final int mode;

   @Override
   public final Filter getFilter() {
      // A new ListFilter holding this adapter is built on every call. Mode 0 gets kind 0, and any
      // other mode gets kind 2.
      switch (this.mode) {
         case 0:
            return new ListFilter(this, 0);
         default:
            return new ListFilter(this, 2);
      }
   }

   @Override
   public final int getItemCount() {
      switch (this.mode) {
         case 0:
            return this.visibleItems.size();
         default:
            return this.visibleItems.size();
      }
   }

   @Override
   public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      switch (this.mode) {
         case 0:
            // Both modes choose between the same two layouts by compact, but each wraps the view
            // in a different holder class. onBindViewHolder casts by the same mode, so the two
            // switches must stay in step.
            int layoutResource = this.compact ? 2131558549 : 2131558548;
            var view = LayoutInflater.from(this.context).inflate(layoutResource, parent, false);
            return new FileViewHolder(this, view);
         default:
            int compactLayoutResource = this.compact ? 2131558549 : 2131558548;
            var itemView = LayoutInflater.from(this.context).inflate(compactLayoutResource, parent, false);
            return new FileManagerViewHolder(this, itemView);
      }
   }

   @Override
   public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      switch (this.mode) {
         case 0:
            FileViewHolder fileHolder = (FileViewHolder)holder;
            // In mode 0 the file name goes into detailView, the file types into titleView and
            // getFiles into timeView. detailView is the view that the highlight below rewrites.
            var typeTextView = fileHolder.detailView;
            typeTextView.setText(((FileManagerData)this.visibleItems.get(position)).getFileName());
            var fileName1 = ((FileManagerData)this.visibleItems.get(position)).getFileTypes();
            fileHolder.titleView.setText(fileName1);
            var timeString = ((FileManagerData)this.visibleItems.get(position)).getFiles();
            fileHolder.timeView.setText(timeString);
            var imageRes1 = ((FileManagerData)this.visibleItems.get(position)).getFileImage();
            fileHolder.iconView.setImageResource(imageRes1);
            // The plain name set above is what remains when there is no query. Setting it first
            // also clears any span left on a recycled holder by an earlier bind.
            if (this.searchQuery != null && !this.searchQuery.isEmpty()) {
               String targetText = ((FileManagerData)this.visibleItems.get(position)).getFileName();

               try {
                  SpannableStringBuilder spannable = new SpannableStringBuilder(targetText);
                  // The query is matched as literal text, so characters such as "(" or "[" match
                  // themselves. On any error the catch shows the name without highlight. Query and
                  // name are both lowercased, so letters match regardless of case.
                  Pattern pattern = Pattern.compile(Pattern.quote(this.searchQuery.toLowerCase()));
                  Matcher matcher = pattern.matcher(targetText.toLowerCase());
                  // Only the first match is colored. Example: query "Doc" and name "MyDocs.txt"
                  // lowercase to "doc" and "mydocs.txt", and find gives start 2 and end 5, so
                  // "Doc" in the shown name gets the color.
                  if (matcher.find()) {
                     var colorVal = this.compact ? this.darkHighlightColor : this.lightHighlightColor;
                     spannable.setSpan(
                        new ForegroundColorSpan(colorVal),
                        matcher.start(),
                        matcher.end(),
                        18
                     );
                  }

                  typeTextView.setText(spannable);
               } catch (Exception e) {
                  e.printStackTrace();
                  typeTextView.setText(targetText);
               }
            }
            break;
         default:
            FileManagerViewHolder fileManagerHolder = (FileManagerViewHolder)holder;
            String details = ((FileManagerData)this.visibleItems.get(position)).getFiles();
            String type = ((FileManagerData)this.visibleItems.get(position)).getFileTypes();
            // Each label's visibility depends on whether its string is non-null and non-empty. A
            // null string is then set as "", so the views never receive null.
            fileManagerHolder.typeView.setVisibility(type != null && !type.isEmpty() ? 0 : 8);
            fileManagerHolder.detailsView
               .setVisibility(details != null && !details.isEmpty() ? 0 : 8);
            var fileName2 = ((FileManagerData)this.visibleItems.get(position)).getFileName();
            fileManagerHolder.nameView.setText(fileName2);
            fileManagerHolder.typeView.setText(type == null ? "" : type);
            fileManagerHolder.detailsView.setText(details == null ? "" : details);
            var imageRes2 = ((FileManagerData)this.visibleItems.get(position)).getFileImage();
            fileManagerHolder.iconView.setImageResource(imageRes2);
            // This applies the same highlight as mode 0, but to nameView, and any exception falls
            // back to the plain name.
            if (this.searchQuery != null && !this.searchQuery.isEmpty()) {
               try {
                  SpannableStringBuilder spannable = new SpannableStringBuilder(fileName2);
                  Pattern pattern = Pattern.compile(Pattern.quote(this.searchQuery.toLowerCase()));
                  Matcher matcher = pattern.matcher(fileName2.toLowerCase());
                  if (matcher.find()) {
                     var colorVal = this.compact ? this.darkHighlightColor : this.lightHighlightColor;
                     spannable.setSpan(
                        new ForegroundColorSpan(colorVal),
                        matcher.start(),
                        matcher.end(),
                        18
                     );
                  }

                  fileManagerHolder.nameView.setText(spannable);
               } catch (Exception e) {
                  e.printStackTrace();
                  fileManagerHolder.nameView.setText(fileName2);
               }
            }
      }
   }

   /**
    * This is the mode 0 constructor. The given list is stored as items without copying, so later
    * changes to data are what the adapter binds.
    */
   public FileManagerAdapter(Context context, ArrayList data, boolean compact) {
      super();
      this.context = context;
      this.items = data;
      this.visibleItems = this.items;
      this.compact = compact;
      this.lightHighlightColor = Color.parseColor("#7bafda");
      this.darkHighlightColor = Color.parseColor("#0E5AF1");
      this.mode = 0;
   }

   /**
    * This is the mode 1 constructor. It starts with a new empty list that both items and
    * visibleItems point to.
    */
   public FileManagerAdapter(Context context, boolean compact) {
      super();
      this.context = context;
      this.items = new ArrayList();
      this.visibleItems = this.items;
      this.compact = compact;
      this.lightHighlightColor = Color.parseColor("#7bafda");
      this.darkHighlightColor = Color.parseColor("#0E5AF1");
      this.mode = 1;
   }
}
