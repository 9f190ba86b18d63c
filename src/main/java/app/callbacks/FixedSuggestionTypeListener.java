/*
 * Switches code suggestions to the fixed style when a premium user taps the option. It passes true
 * for is_suggestion_type_fixed to l0_2.m, checks the fixed view and unchecks the dynamic one;
 * other users only see the premium message.
 */
package app.callbacks;

import com.google.android.gms.internal.measurement.l0_2;
import com.gartera.trebedit.EditorSettingsActivity;
import com.gartera.trebedit.ui.custom_views.SettingsCheckableTextView;

import app.dispatchers.AppUtils;

/**
 * Listener for the fixed-position code suggestion style.
 * Restricted to premium users.
 */
public final class FixedSuggestionTypeListener implements SettingsCheckableTextView.OnSelectedChangeListener {

     public final EditorSettingsActivity activity;

     public FixedSuggestionTypeListener(EditorSettingsActivity activity) {
          this.activity = activity;
     }

     @Override
     public boolean OnHandleClick() {
          if (!activity.isPremiumUser()) {
               activity.showPremiumFeatureMessage("code_suggestion_suggestion_type_fixed");
               return true;
          }

          // Logged only after the premium check passes.
          AppUtils.logButtonPress(activity.analytics, "suggestion_type_fixed");

          l0_2.m(activity.editorSettingsPreferences, "is_suggestion_type_fixed", true);
          // The two views are set as a pair, so this path never leaves fixed and dynamic both
          // checked.
          activity.fixedTypeView.setChecked(true);
          activity.dynamicTypeView.setChecked(false);
          activity.markEditorRefreshNeeded();
          return true;
     }

     /**
      * Unlike the floating option, a selection change does nothing here.
      */
     @Override
     public void OnSelected(boolean selected) {
     }
}
