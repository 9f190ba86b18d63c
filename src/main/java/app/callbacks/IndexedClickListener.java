/*
 * Click handler whose kind picks one of four actions, with index and data carrying a line number,
 * a message or file path, or a toolbar item. Kind 0 toggles a details row under a console entry.
 * The message view it adds gets a kind 2 listener, so tapping that row calls addSourceInfo with
 * the same line and message, as kind 1 does with a file path. Any other kind inserts a toolbar
 * item into the settings screen's adapter at the stored index.
 */
package app.callbacks;

import android.animation.LayoutTransition;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.ads.proto.EditorTabStore;
import com.gartera.trebedit.BrowserActivity;
import com.gartera.trebedit.EditorSettingsActivity;
import com.gartera.trebedit.R;
import com.gartera.trebedit.ide.editor_toolbar.model.ToolbarItemData;
import java.util.List;
import recent.ToolbarItemAdapter;

public final class IndexedClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;
    public final Object data;
    public final int index;
    /**
     * Parameters come in the order index, target, data, kind, which differs from the field order.
     */
    public IndexedClickListener(int index, Object target, Object data, int kind){
        this.kind = kind;
        this.target = target;
        this.data = data;
        this.index = index;}
    @Override
    public final void onClick(View v) {
        int position = index;
        Object url = data;
        Object activity = target;
        switch (kind) {
            case 0: {
                String msg = (String) url;
                BrowserActivity browserActivity = (BrowserActivity) activity;
                try {
                    LinearLayout viewToAdd = (LinearLayout) v;
                    // The clicked view must be a LinearLayout whose second child is also a
                    // LinearLayout. Otherwise the cast fails and the catch only prints the stack
                    // trace.
                    LinearLayout childToAdd = (LinearLayout) viewToAdd.getChildAt(1);
                    LayoutTransition layoutTransition = new LayoutTransition();
                    // Only appearing views animate; removing the details row is not animated.
                    layoutTransition.disableTransitionType(LayoutTransition.DISAPPEARING);
                    // Installed on the first click only; later clicks reuse the existing
                    // transition.
                    if (((ViewGroup) childToAdd).getLayoutTransition() == null) {
                        ((ViewGroup) childToAdd).setLayoutTransition(layoutTransition);
                    }
                    View view = new View(browserActivity.getApplicationContext());
                    // A 1-pixel, full-width divider with fixed pixel margins.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
                    layoutParams.setMargins(0, 24, 32, 16);
                    view.setLayoutParams(layoutParams);
                    view.setBackgroundColor(Color.parseColor("#c4c4c4"));
                    String text = browserActivity.getString(R.string.message) + " : " + msg + "\n" + browserActivity.getString(R.string.line) + " : " + position;
                    View messageView = browserActivity.createMessageView(text);
                    // The divider and message view are built on every click but added only while
                    // the row holds a single child. Otherwise removeViews(1, 2) drops the two
                    // children after the first, which are the pair an earlier click added.
                    messageView.setOnClickListener(new IndexedClickListener(position, browserActivity, msg,2));
                    // Toggles the details row: add it when collapsed, remove it when expanded.
                    if (((ViewGroup) childToAdd).getChildCount() <= 1) {
                        ((ViewGroup) childToAdd).addView(view);
                        ((ViewGroup) childToAdd).addView(messageView);
                    } else
                        childToAdd.removeViews(1, 2);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
            case 1: {
                String filePath = (String) url;
                BrowserActivity browserActivity = (BrowserActivity) activity;
                browserActivity.addSourceInfo(v, position, filePath);
                return;
            }
            case 2: {
                String msg = (String) url;
                BrowserActivity browserActivity = (BrowserActivity) activity;
                browserActivity.addSourceInfo(v, position, msg);
                return;
            }
            default: {
                ToolbarItemData toolbarItemData = (ToolbarItemData) url;
                // The target is an EditorTabStore whose own target must be the
                // EditorSettingsActivity. Example: position 2 puts the item at index 2 and shifts
                // the old items from index 2 onward down by one, then tells the adapter about that
                // single insert.
                EditorSettingsActivity settingsActivity = (EditorSettingsActivity) ((EditorTabStore) activity).target;
                ToolbarItemAdapter adapter = settingsActivity.toolbarItemAdapter;
                List<ToolbarItemData> items = adapter.items;
                items.add(position, toolbarItemData);
                adapter.notifyItemInserted(position);
            }
        }}
}
