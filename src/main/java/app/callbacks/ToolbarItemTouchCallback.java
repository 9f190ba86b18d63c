/*
 * Lets users reorder editor toolbar items by dragging and remove them by swiping in the settings
 * list. Drags swap neighbours in the adapter's item list. Swipes remove the item and, when the
 * adapter has a helper, show a snackbar whose action gets an IndexedClickListener with the removed
 * item and its index. Either change clears isPreviewMode on the helper's target activity, and
 * onChildDraw paints the swipe background and icon under the moving row.
 */
package app.callbacks;

import android.graphics.Canvas;
import android.graphics.Color;
import android.util.TypedValue;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.gartera.trebedit.EditorSettingsActivity;
import com.gartera.trebedit.ide.editor_toolbar.model.ToolbarItemData;

import java.util.Collections;

import recent.ToolbarItemAdapter;
import app.ads.proto.EditorTabStore;
import com.google.android.material.snackbar.Snackbar;
import decorators.SwipeActionDecorator;

public final class ToolbarItemTouchCallback extends ItemTouchHelper.SimpleCallback {
   public final EditorSettingsActivity activity;

   public ToolbarItemTouchCallback(EditorSettingsActivity a) {
      // Drag flags 3 are ItemTouchHelper UP|DOWN and swipe flags 12 are LEFT|RIGHT, so rows move
      // vertically and swipe out in either direction.
      super(3, 12);
      this.activity = a;
   }

   @Override
   public void onChildDraw(Canvas c, RecyclerView rv, RecyclerView.ViewHolder vh, float dX, float dY, int actionState, boolean isCurrentlyActive) {
      SwipeActionDecorator swipeDrawer = new SwipeActionDecorator(c, rv, vh, dX, actionState);
      // Both swipe sides share one color and one icon, so either direction looks the same.
      int deleteColor = Color.parseColor("#b84f4f");
      swipeDrawer.leftColor = deleteColor;
      swipeDrawer.rightColor = deleteColor;
      swipeDrawer.leftIconRes = 2131231146;
      swipeDrawer.rightIconRes = 2131231146;
      // The icon margin is 24 or 16 dp depending on a boolean resource. applyDimension with unit 1
      // (COMPLEX_UNIT_DIP) converts it to pixels; for example, 16 dp at density 2.0 gives 32 px.
      float dp = this.activity.getResources().getBoolean(2131034120) ? 24 : 16;
      int newPadding = (int) TypedValue.applyDimension(1, dp, swipeDrawer.itemView.getContext().getResources().getDisplayMetrics());
      swipeDrawer.iconMargin = newPadding;
      // Drawn before super, which translates the row, so the row paints over this background.
      swipeDrawer.draw();
      super.onChildDraw(c, rv, vh, dX, dY, actionState, isCurrentlyActive);
   }

   @Override
   public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
      int fromSection = viewHolder.getAdapterPosition();
      int toSection = target.getAdapterPosition();
      ToolbarItemAdapter adapter = this.activity.toolbarItemAdapter;
      // ItemTouchHelper calls onMove once per row crossed, so swapping neighbours step by step
      // carries the item along. For example, dragging from 0 to 2 swaps 0↔1, then 1↔2.
      Collections.swap(adapter.items, fromSection, toSection);
      adapter.notifyItemMoved(fromSection, toSection);
      EditorTabStore helper = adapter.helper;
      // A move onto the same position leaves preview mode unchanged.
      if (helper != null && fromSection != toSection) {
         ((EditorSettingsActivity) helper.target).isPreviewMode = false;
      }

      return true;
   }

   @Override
   public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
      // The snackbar's listener receives this index and the item, both captured before the list
      // changes.
      int index = viewHolder.getAdapterPosition();
      ToolbarItemAdapter adapter = this.activity.toolbarItemAdapter;
      EditorTabStore helper = adapter.helper;
      if (helper != null) {
         ToolbarItemData item = (ToolbarItemData) adapter.items.get(index);
         EditorSettingsActivity owner = (EditorSettingsActivity) helper.target;
         Snackbar mSnackBar = Snackbar.make(owner.autoCompleteStatusText, owner.getString(2131886166), Snackbar.LENGTH_SHORT);
         mSnackBar.setAction(owner.getString(2131886094), new IndexedClickListener(index, helper, item, 3));
         mSnackBar.setActionTextColor(owner.getResources().getColor(2131099984));
         mSnackBar.show();
         owner.isPreviewMode = false;
      }

      // Removal happens whether or not a helper exists; only the snackbar and the preview reset
      // depend on the helper.
      adapter.items.remove(index);
      adapter.notifyItemRemoved(index);
   }
}
