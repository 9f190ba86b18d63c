/*
 * Mirror of the fixed option. A premium tap or selection passes false for is_suggestion_type_fixed
 * to l0_2.m, checks the dynamic view, unchecks the fixed one and marks the editor for refresh.
 * Non-premium users only get the premium message.
 */
package app.callbacks;

import com.google.android.gms.internal.measurement.l0_2;
import com.gartera.trebedit.EditorSettingsActivity;
import com.gartera.trebedit.ui.custom_views.SettingsCheckableTextView;

import app.dispatchers.AppUtils;

/**
 * Listener for the floating/dynamic code suggestion style.
 * Restricted to premium users.
 */
public final class FloatingSuggestionTypeListener implements SettingsCheckableTextView.OnSelectedChangeListener {

     public final EditorSettingsActivity activity;

     public FloatingSuggestionTypeListener(EditorSettingsActivity activity) {
          this.activity = activity;
     }

     @Override
     public boolean OnHandleClick() {
          if (!activity.isPremiumUser()) {
               activity.showPremiumFeatureMessage("code_suggestion_suggestion_type_floating");
               return true;
          }

          // Only the tap path logs; OnSelected makes the same change without an analytics event.
          AppUtils.logButtonPress(activity.analytics, "suggestion_type_floating");

          l0_2.m(activity.editorSettingsPreferences, "is_suggestion_type_fixed", false);
          activity.dynamicTypeView.setChecked(true);
          activity.fixedTypeView.setChecked(false);
          activity.markEditorRefreshNeeded();
          return true;
     }

     /**
      * Runs the same premium gate and change as a tap, so the floating style can also be set by
      * selection alone. The selected flag itself is never read.
      */
     @Override
     public void OnSelected(boolean selected) {
          if (!activity.isPremiumUser()) {
               activity.showPremiumFeatureMessage("code_suggestion_suggestion_type_floating");
               return;
          }

          l0_2.m(activity.editorSettingsPreferences, "is_suggestion_type_fixed", false);
          activity.dynamicTypeView.setChecked(true);
          activity.fixedTypeView.setChecked(false);
          activity.markEditorRefreshNeeded();
     }
}
