/*
 * Handles a tap on the custom font option. Non-premium users get the premium message for this
 * feature; premium users get the custom font applied and the editor marked for refresh.
 */
package app.callbacks;

import com.gartera.trebedit.EditorSettingsActivity;
import com.gartera.trebedit.ui.custom_views.SettingsCheckableTextView;

import editor.input.EditorFont;

/**
 * Listener for the custom user-imported font option.
 * Restricted to premium users.
 */
public final class CustomFontListener implements SettingsCheckableTextView.OnSelectedChangeListener {

     public final EditorSettingsActivity activity;

     public CustomFontListener(EditorSettingsActivity activity) {
          this.activity = activity;
     }

     @Override
     public boolean OnHandleClick() {
          // Returns true on both paths, so a refused tap reports the same result as an applied
          // one.
          if (!activity.isPremiumUser()) {
               activity.showPremiumFeatureMessage("code_suggestion_custom_font");
               return true;
          }

          activity.applyFontStyle(EditorFont.CUSTOM_FONT);
          activity.markEditorRefreshNeeded();
          return true;
     }

     /**
      * Selection changes are ignored; only taps act.
      */
     @Override
     public void OnSelected(boolean selected) {
     }
}
