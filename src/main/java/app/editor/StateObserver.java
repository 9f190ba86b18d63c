/*
 * Routes LiveData updates to one of five owners chosen by kind, casting both the owner and the
 * emitted value to the types that branch expects. Kinds 0 and 2 react to the toolbar source,
 * hiding the editor action bar or the customize rows when the source is custom. Kind 1 swaps a
 * picker adapter's item list. Kind 3 retitles the premium menu entry from the subscription scope.
 * Any other kind handles one-off workspace events. Pairing the wrong owner with a kind fails with
 * a ClassCastException on the first update.
 */
package app.editor;

import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import app.billing.LifetimeScope;
import app.billing.Scope;
import app.billing.SubscriptionState;
import app.dispatchers.AppUtils;
import app.editor5.ResultFlag;
import app.editor5.PickerDialogFragment;
import app.misc.ErrorEvent;
import app.misc.ShareEvent;
import app.misc.ViewModelEvent;
import billing.CustomToolbarSource;
import billing.ToolbarSource;
import com.google.android.material.navigation.NavigationView;
import com.gartera.trebedit.EditorSettingsActivity;
import com.gartera.trebedit.MainActivity;
import com.gartera.trebedit.R;
import com.gartera.trebedit.WorkspaceActivity;

import java.util.List;

public final class StateObserver implements androidx.lifecycle.Observer {
    public final int kind;
    /**
     * Held as Object because its type depends on kind: it is the view, fragment or activity that
     * the branch casts it to.
     */
    public final Object target;

    public StateObserver(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onChanged(Object value) {
        int zero = 0;
        Object owner = this.target;
        // kind selects which owner and state type this observer handles
        switch (this.kind) {
            case 0: {
                ToolbarSource state = (ToolbarSource) value;
                ((View) owner).findViewById(R.id.editorActionBarContainer).setVisibility(state instanceof CustomToolbarSource ? 8 : zero);
                return;
            }
            case 1: {
                List list = (List) value;
                ResultFlag adapter = ((PickerDialogFragment) owner).mAdapter;
                adapter.getClass();
                list.size();
                // The new list replaces the adapter's items by reference. notifyDataSetChanged
                // then redraws every row, because no finer change is known.
                adapter.items = list;
                adapter.notifyDataSetChanged();
                return;
            }
            case 2: {
                ToolbarSource state = (ToolbarSource) value;
                int zeroDefault = EditorSettingsActivity.ZERO_DEFAULT;
                EditorSettingsActivity activity = (EditorSettingsActivity) owner;
                activity.setCustomizeRowsHidden(state instanceof CustomToolbarSource);
                activity.codeSuggestionSwitch.setChecked(activity.isCodeSuggestionEnabled());
                // Switches for premium-only features show checked only when the user is premium
                // and the stored flag, which defaults to true, is set. Users who are not premium
                // always see them off.
                activity.filePathSuggestionSwitch.setChecked(activity.isPremiumUser() && activity.editorSettingsPreferences.getBoolean("file_path_suggestion", true));
                activity.bootstrapClassSwitch.setChecked(activity.isBootstrapSuggestionEnabled());
                activity.toolbarLanguageSuggestionSwitch.setChecked(activity.isToolbarLanguageSuggestionEnabled());
                activity.toolbarLanguageMatchSwitch.setChecked(activity.isPremiumUser() ? activity.editorSettingsPreferences.getBoolean("is_font_awesome_suggestion_enabled", true) : zero != 0);
                return;
            }
            case 3: {
                Scope scope = (Scope) value;
                MainActivity activity = (MainActivity) owner;
                NavigationView navigationView = activity.navigationView;
                if (navigationView != null) {
                    MenuItem item = navigationView.getMenu().findItem(R.id.navigation_drawer_get_premium);
                    // A lifetime scope takes priority. Otherwise EXPIRED shows the expired title
                    // and every other scope shows the get-premium title. With no navigation view,
                    // nothing is retitled.
                    if (scope instanceof LifetimeScope) {
                        item.setTitle(activity.getString(R.string.main_toolbar_title_lifetime_purchased));
                    } else {
                        item.setTitle(activity.getString(scope == SubscriptionState.EXPIRED ? R.string.main_toolbar_title_pro_expired : R.string.main_toolbar_title_get_premium));
                    }
                }
                return;
            }
            default: {
                ViewModelEvent event = (ViewModelEvent) value;
                int defaultZero = WorkspaceActivity.DEFAULT_ZERO;
                WorkspaceActivity activity = (WorkspaceActivity) owner;
                activity.getClass();
                if (event instanceof ShareEvent) {
                    AppUtils.logButtonPress(activity.analytics, "editor_share file");
                } else if (event instanceof ErrorEvent) {
                    String message = ((ErrorEvent) event).message;
                    // The toast adds a colon and the message only when the message is not null,
                    // and it stays for the long duration (1). For example, if R.string.error is
                    // Error and the message is disk full, the toast reads Error: disk full; with a
                    // null message it reads just Error.
                    Toast.makeText(activity, new StringBuilder().append(activity.getString(R.string.error)).append(message == null ? "" : ": ".concat(message)).toString(), 1).show();
                }
                return;
            }
        }
    }
}
