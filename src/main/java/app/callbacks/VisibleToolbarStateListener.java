/*
 * Sets the editor's default toolbar state to visible when this option is tapped, then logs the
 * press under its own event name. There is no premium check, and selection changes are ignored.
 */
package app.callbacks;

import com.gartera.trebedit.EditorSettingsActivity;
import com.gartera.trebedit.ui.custom_views.SettingsCheckableTextView;

import app.dispatchers.AppUtils;
import app.toolbar.ToolbarState;

/**
 * Listener for the "visible" toolbar state option.
 */
public final class VisibleToolbarStateListener implements SettingsCheckableTextView.OnSelectedChangeListener {

     public final EditorSettingsActivity activity;

     public VisibleToolbarStateListener(EditorSettingsActivity activity) {
          this.activity = activity;
     }

     @Override
     public boolean OnHandleClick() {
          ToolbarState state = ToolbarState.VISIBLE;
          activity.setDefaultToolbarState(state);
          AppUtils.logButtonPress(activity.analytics, "settings_toolbar_state_visible");
          return true;
     }

     @Override
     public void OnSelected(boolean selected) {
     }
}
