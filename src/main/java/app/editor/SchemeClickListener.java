/*
 * Handles taps on the color scheme picker. Kind 0 asks to rate the app. Any other kind treats the
 * tapped view as one of the three scheme labels: it marks that label selected, previews its
 * scheme, stores the choice, tells the settings activity and logs an analytics event.
 */
package app.editor;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.gartera.trebedit.EditorSettingsActivity;
import helper.ActivityHelper;
import prefs.PreferenceUtils;

public final class SchemeClickListener implements View.OnClickListener {
    public final int kind;
    public final SyntaxSchemeFragment fragment;

    public SchemeClickListener(SyntaxSchemeFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        int index = 0;
        SyntaxSchemeFragment fragment = this.fragment;
        switch (this.kind) {
            case 0:
                ActivityHelper.rateApp(fragment.getActivity());
                return;
            default:
                TextView selectedView = (TextView) view;
                // All three labels are first reset to the unselected text at full opacity, so only
                // the tapped label ends up showing the selected text.
                TextView[] views = {fragment.midnightView, fragment.defaultSchemeView, fragment.deepBlueView};
                for (; index < 3; index++) {
                    TextView option = views[index];
                    option.setText(fragment.unselectedLabel);
                    option.setAlpha(1.0F);
                }
                selectedView.setText(fragment.selectedLabel);
                // The view's tag holds the scheme name, which serves as the preview input, the
                // stored value and the analytics item. A label with no tag would throw a
                // NullPointerException here.
                String scheme = selectedView.getTag().toString();
                fragment.highlightScheme(scheme);
                PreferenceUtils.saveString(fragment.preferences, "syntax_highlighting_selected_scheme", scheme);
                EditorSettingsListener listener = fragment.colorSchemeListener;
                // With no listener set, the preview and the stored choice still happen, but no
                // activity is told to update its label or refresh.
                if (listener != null) {
                    EditorSettingsActivity activity = (EditorSettingsActivity) listener;
                    activity.updateColorSchemeLabel();
                    activity.markEditorRefreshNeeded();
                }
                Bundle bundle = new Bundle();
                bundle.putString("item_name", scheme);
                bundle.putString("item_id", scheme);
                bundle.putString("content_type", "Color scheme");
                fragment.analytics.logEvent("select_content", bundle);
                return;
        }
    }
}
