/*
 * Detects the soft keyboard opening or closing on each global layout pass by comparing the root
 * view's height with the visible window frame, and acts only when that state flips. On a flip it
 * reads the editor's toggle state and a boolean resource. When the resource is true, it schedules
 * delayed editor actions while the editor toolbar is visible. When the toggle is also off, it
 * hides or shows the suggestion bar and the activity's bottom bar as well.
 */
package app.misc;

import android.graphics.Rect;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;

import app.editor.DelayedActionRunnable;
import app.editor.EditorCallbackListener;
import app.editor.EditorFragment;
import app.toolbar.ToolbarState;

import com.gartera.trebedit.EditorActivity;

public final class KeyboardVisibilityListener implements ViewTreeObserver.OnGlobalLayoutListener {
   public final View view;
   public final int thresholdDp;
   public final EditorCallbackListener listener;
   /**
    * Holds the last reported state; it starts false, so a first layout with the keyboard hidden
    * triggers nothing.
    */
   public boolean wasVisible;
   public final Rect visibleFrame;

   public KeyboardVisibilityListener(View view, EditorCallbackListener listener) {
      this.view = view;
      this.listener = listener;
      this.thresholdDp = 148;
      this.visibleFrame = new Rect();
   }

   @Override
   public final void onGlobalLayout() {
      float threshold = this.thresholdDp;
      View view = this.view;
      DisplayMetrics displayMetrics = view.getResources().getDisplayMetrics();
      // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so 148 dp becomes 296 px at density 2.0.
      int thresholdPx = (int)TypedValue.applyDimension(1, threshold, displayMetrics);
      Rect frame = this.visibleFrame;
      view.getWindowVisibleDisplayFrame(frame);
      // The keyboard counts as shown when the covered part of the root view reaches the threshold.
      int heightDiff = view.getRootView().getHeight() - (frame.bottom - frame.top);
      boolean visible;
      // Example: a root height of 2000 px and a frame 1600 px tall give a difference of 400, which
      // is at least 296, so the keyboard counts as visible.
      if (heightDiff >= thresholdPx) {
         visible = true;
      } else {
         visible = false;
      }

      if (visible != this.wasVisible) {
         this.wasVisible = visible;
         EditorFragment editor = this.listener.editor;
         // A null toggle value counts as false.
         boolean toggled = editor.fileViewModel.getToggleState().getValue() != null && (Boolean)editor.fileViewModel.getToggleState().getValue();

         boolean layoutFlag;
         if (editor.getActivity() != null) {
            try {
               layoutFlag = editor.getActivity().getResources().getBoolean(2131034119);
            } catch (Exception e) {
               e.printStackTrace();
               layoutFlag = false;
            }
         } else {
            layoutFlag = false;
         }

         // When the resource is false or there is no activity, only wasVisible changes.
         if (layoutFlag) {
            ToolbarState visibleState = ToolbarState.VISIBLE;
            if (toggled) {
               if (visible) {
                  // In the toggled branch, only the delayed action is scheduled and both bars stay
                  // as they are.
                  if (editor.editorToolbar.getState() == visibleState) {
                     (new Handler()).postDelayed(new DelayedActionRunnable(editor, 0), 600L);
                     return;
                  }
               } else if (editor.editorToolbar.getState() == visibleState) {
                  (new Handler()).postDelayed(new DelayedActionRunnable(editor, 1), 300L);
                  return;
               }
            } else {
               if (visible) {
                  // 8 and 0 are View.GONE and View.VISIBLE, so the suggestion bar is hidden while
                  // the keyboard is up.
                  editor.suggestionBar.setVisibility(8);
                  if (editor.editorToolbar.getState() == visibleState) {
                     (new Handler()).postDelayed(new DelayedActionRunnable(editor, 2), 600L);
                  }
               } else {
                  editor.suggestionBar.setVisibility(0);
                  if (editor.editorToolbar.getState() == visibleState) {
                     (new Handler()).postDelayed(new DelayedActionRunnable(editor, 3), 500L);
                  }
               }

               // A fragment with no attached activity yields null here, and the bottom bar is
               // skipped.
               EditorActivity activity = (EditorActivity)editor.getActivity();
               if (activity != null) {
                  activity.bottomBar.setVisibility(visible ? 8 : 0);
               }
            }
         }
      }
   }
}
