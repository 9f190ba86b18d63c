/*
 * Applies the Inconsolata editor font on tap and marks the editor for refresh. Unlike the custom
 * font option there is no premium check, and selection changes are ignored.
 */
package app.callbacks;

import com.gartera.trebedit.EditorSettingsActivity;
import com.gartera.trebedit.ui.custom_views.SettingsCheckableTextView;

import editor.input.EditorFont;

/**
 * Listener for the Inconsolata font option.
 */
public final class InconsolataFontListener implements SettingsCheckableTextView.OnSelectedChangeListener {

     public final EditorSettingsActivity activity;

     public InconsolataFontListener(EditorSettingsActivity activity) {
          this.activity = activity;
     }

     @Override
     public boolean OnHandleClick() {
          EditorFont font = EditorFont.INCONSOLATA;
          activity.applyFontStyle(font);
          activity.markEditorRefreshNeeded();
          return true;
     }

     @Override
     public void OnSelected(boolean selected) {
     }
}
