/*
 * Feeds a RecyclerView with RecentFilesItem rows in a mode given to the constructor. Mode 0 builds
 * RecentFileViewHolder rows with ListFilter kind 1, and any other mode builds
 * RecentFolderViewHolder rows with kind 3. Both modes bind the same three values (name, path and
 * extension icon), and both color the first case-insensitive match of searchQuery in the name.
 * visibleItems is what gets counted and bound, and it begins as the items list itself.
 * RecentItemClickListener reads host as an ActionHandler to reach the dialog.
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

import com.gartera.trebedit.model.RecentFilesItem;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class RecentFilesAdapter extends RecyclerView.Adapter implements Filterable {
   public final Context context;
   /**
    * This is indexed by adapter position, both when binding and by RecentItemClickListener. It
    * starts out as the same list object as items.
    */
   public List visibleItems;
   /**
    * This field is not final, so the whole list can be replaced. RecentItemClickListener removes
    * rows from it directly.
    */
   public ArrayList items;
   public String searchQuery;
   /**
    * RecentItemClickListener casts this to ActionHandler and expects that handler's value to be a
    * FileManagerDialog. While host is null, taps on recent-file rows do nothing.
    */
   public Object host;

   public final int lightHighlightColor;
   public final int darkHighlightColor;

   public final boolean compact;
   /**
    * The constructor stores this unchecked, and any nonzero value takes the folder branch in every
    * switch.
    */
   public final int mode;

   @Override
   public final Filter getFilter() {
      switch (this.mode) {
         case 0:
            return new ListFilter(this, 1);
         default:
            return new ListFilter(this, 3);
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
            int layoutResource = this.compact ? 2131558551 : 2131558550;
            var view = LayoutInflater.from(this.context).inflate(layoutResource, parent, false);
            return new RecentFileViewHolder(this, view);
         default:
            // Folder rows use their own pair of layouts, again chosen by compact. onBindViewHolder
            // casts by the same mode, so a holder of the other class would fail the cast.
            int layoutResourceId = this.compact ? 2131558555 : 2131558554;
            var folderView = LayoutInflater.from(this.context).inflate(layoutResourceId, parent, false);
            return new RecentFolderViewHolder(this, folderView);
      }
   }

   @Override
   public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      switch (this.mode) {
         case 0:
            RecentFileViewHolder recentFileHolder = (RecentFileViewHolder)holder;
            var nameTextView = recentFileHolder.nameText;
            // Setting the plain name first clears any span from a recycled holder. The plain name
            // is also what stays when there is no query.
            nameTextView.setText(((RecentFilesItem)this.visibleItems.get(position)).getFileName());
            var pathText = ((RecentFilesItem)this.visibleItems.get(position)).getFilePath();
            recentFileHolder.pathText.setText(pathText);
            var extensionIcon = ((RecentFilesItem)this.visibleItems.get(position)).getFileExtensionIcon();
            recentFileHolder.iconImage.setImageResource(extensionIcon);
            if (this.searchQuery != null && !this.searchQuery.isEmpty()) {
               String targetText = ((RecentFilesItem)this.visibleItems.get(position)).getFileName();

               try {
                  SpannableStringBuilder spannable = new SpannableStringBuilder(targetText);
                  // The query is matched as literal text. On any error the catch shows the name
                  // without highlight. Lowercasing both sides makes letters match regardless of
                  // case.
                  Pattern pattern = Pattern.compile(Pattern.quote(this.searchQuery.toLowerCase()));
                  Matcher matcher = pattern.matcher(targetText.toLowerCase());
                  // Only the first match is colored. Example: query "READ" in "readme.md"
                  // lowercases to "read", found at start 0 and end 4, so the first four characters
                  // are colored and any later match stays plain.
                  if (matcher.find()) {
                     // Compact rows use darkHighlightColor, and all other rows use
                     // lightHighlightColor.
                     var colorVal = this.compact ? this.darkHighlightColor : this.lightHighlightColor;
                     spannable.setSpan(
                        new ForegroundColorSpan(colorVal),
                        matcher.start(),
                        matcher.end(),
                        18
                     );
                  }

                  nameTextView.setText(spannable);
               } catch (Exception e) {
                  e.printStackTrace();
                  nameTextView.setText(targetText);
               }
            }
            break;
         default:
            RecentFolderViewHolder folderHolder = (RecentFolderViewHolder)holder;
            var nameTextViewFolder = folderHolder.nameText;
            nameTextViewFolder.setText(((RecentFilesItem)this.visibleItems.get(position)).getFileName());
            var pathTextFolder = ((RecentFilesItem)this.visibleItems.get(position)).getFilePath();
            folderHolder.pathText.setText(pathTextFolder);
            var iconFolder = ((RecentFilesItem)this.visibleItems.get(position)).getFileExtensionIcon();
            folderHolder.iconImage.setImageResource(iconFolder);
            // Folder rows get the same highlight, and any exception leaves the plain name in
            // place.
            if (this.searchQuery != null && !this.searchQuery.isEmpty()) {
               String targetText = ((RecentFilesItem)this.visibleItems.get(position)).getFileName();

               try {
                  SpannableStringBuilder spannable = new SpannableStringBuilder(targetText);
                  Pattern pattern = Pattern.compile(Pattern.quote(this.searchQuery.toLowerCase()));
                  Matcher matcher = pattern.matcher(targetText.toLowerCase());
                  if (matcher.find()) {
                     var colorVal = this.compact ? this.darkHighlightColor : this.lightHighlightColor;
                     spannable.setSpan(
                        new ForegroundColorSpan(colorVal),
                        matcher.start(),
                        matcher.end(),
                        18
                     );
                  }

                  nameTextViewFolder.setText(spannable);
               } catch (Exception e) {
                  e.printStackTrace();
                  nameTextViewFolder.setText(targetText);
               }
            }
      }
   }

   /**
    * items starts as a new empty list, and visibleItems points to that same list.
    */
   public RecentFilesAdapter(int mode, Context context, boolean compact) {
      super();
      this.mode = mode;
      this.lightHighlightColor = Color.parseColor("#7bafda");
      this.darkHighlightColor = Color.parseColor("#0E5AF1");
      this.context = context;
      this.items = new ArrayList();
      this.visibleItems = this.items;
      this.compact = compact;
   }
}
