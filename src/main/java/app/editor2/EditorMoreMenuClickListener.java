/*
 * Handles a click on one item of the editor's more menu. Each instance is bound to one action id
 * and one menu, and onClick dispatches on that id. Most actions read the menu's itemKey or title,
 * hide the menu, and then call into the EditorActivity reached through the menu's
 * SearchMenuHandler callbacks. Those that act on a tab look it up by itemKey and act only when it
 * is an EditorFragment. The lorem and fullscreen actions check the subscription state first and
 * otherwise call showPremiumFeature.
 */
package app.editor2;

import app.misc.FileUtils;
import app.dispatchers.AppUtils;
import app.callbacks.EditorOpenHandler;
import app.editor.EditorFragment;
import app.editor.tab.BaseTabFragment;
import app.editor6.SearchMenuHandler;
import billing.CustomToolbarSource;
import billing.PremiumStateProvider;
import app.editor.EditorObserver;
import app.toolbar.ToolbarState;
import settings.SettingsViewModel;
import crashlytics.CrashReport;
import crashlytics.CrashlyticsServiceImpl;

import android.content.Intent;
import android.view.View;

import com.google.android.gms.internal.measurement.l0_2;
import com.gartera.trebedit.EditorActivity;
import com.gartera.trebedit.EditorSettingsActivity;
import com.gartera.trebedit.ide.EditorMoreMenu;

import androidx.lifecycle.ViewModelProvider;

import java.util.LinkedHashMap;

public final class EditorMoreMenuClickListener implements View.OnClickListener {

    /**
     * Chooses the branch in onClick; ids other than 0 to 16 do nothing.
     */
    public final int actionId;
    public final EditorMoreMenu menu;

    public EditorMoreMenuClickListener(final EditorMoreMenu menu, final int i) {
        this.actionId = i;
        this.menu = menu;
    }

    @Override
    public final void onClick(final View view) {
        final EditorMoreMenu menu = this.menu;

        // Every action except 0 and 16 first requires hasCallbacks(). Those actions then cast
        // menuItemCallbacks to SearchMenuHandler, so any other implementation would
        // throw ClassCastException.
        switch (actionId) {
            // Closes the menu only when a callbacks object is set; nothing else is used, so no
            // cast is made.
            case 0:
                if (menu.menuItemCallbacks != null) {
                    menu.hide();
                }
                break;
            case 1:
                if (menu.hasCallbacks()) {
                    SearchMenuHandler callbacks = (SearchMenuHandler) menu.menuItemCallbacks;
                    menu.hide();
                    EditorActivity editorActivity = callbacks.activity;
                    // Without storage permission the activity requests it with code 9 instead of
                    // opening, so nothing is opened on this click.
                    boolean has_storage_permission = AppUtils.hasStoragePermission(editorActivity);
                    if (!has_storage_permission) {
                        editorActivity.requestStoragePermission(9);
                    } else {
                        editorActivity.openFile(new EditorOpenHandler(editorActivity));
                    }
                }
                break;
            case 2:
                if (menu.hasCallbacks()) {
                    SearchMenuHandler callbacks = (SearchMenuHandler) menu.menuItemCallbacks;
                    menu.hide();
                    EditorActivity editorActivity = callbacks.activity;
                    // The press is logged as "editor_open_folder" before the project dialog is
                    // shown with true.
                    AppUtils.logButtonPress(editorActivity.analytics, "editor_open_folder");
                    editorActivity.showOpenProjectDialog(true);
                }
                break;
            case 3:
                if (menu.hasCallbacks()) {
                    final SearchMenuHandler callbacks = (SearchMenuHandler) menu.menuItemCallbacks;
                    // itemKey and title are read before hide() is called in each branch that uses
                    // them. Here itemKey is the key passed to tabManager.getTab.
                    final String string = menu.itemKey;
                    menu.hide();
                    final EditorActivity editorActivity = callbacks.activity;

                    BaseTabFragment fragment = editorActivity.tabManager.getTab(string);
                    // Only editor tabs are saved; any other tab type is ignored.
                    if (fragment instanceof EditorFragment) {
                        EditorFragment editorFragment = (EditorFragment) fragment;
                        editorFragment.saveFile(true);
                    }
                }
                break;
            case 4:
                if (menu.hasCallbacks()) {
                    final SearchMenuHandler callbacks = (SearchMenuHandler) menu.menuItemCallbacks;
                    final String title = menu.title;
                    menu.hide();
                    final EditorActivity editorActivity = callbacks.activity;
                    // An untitled title gets dialog mode 3 and any other title mode 4. The title
                    // is also stored as analyticsSource after the dialog is requested.
                    editorActivity.showNewFileDialog(FileUtils.isUntitledFile(title) ? 3 : 4);
                    editorActivity.analyticsSource = title;
                }
                break;
            case 5:
                if (menu.hasCallbacks()) {
                    SearchMenuHandler callbacks = (SearchMenuHandler) menu.menuItemCallbacks;
                    String str = menu.itemKey;
                    menu.hide();
                    EditorActivity editorActivity = callbacks.activity;
                    AppUtils.logButtonPress(editorActivity.analytics, "editor_lorem");
                    // Access is judged by whether the subscription state is a CustomToolbarSource.
                    // Any other state logs an extra upgrade event and shows the premium feature
                    // for "editor_lorem" instead of the panel.
                    if (!(((PremiumStateProvider) editorActivity.subscriptionManager).getState() instanceof CustomToolbarSource)) {
                        AppUtils.logButtonPress(editorActivity.analytics, "editor_upgrade_lorem");
                        editorActivity.showPremiumFeature("editor_lorem");
                    } else {
                        BaseTabFragment fragment = editorActivity.tabManager.getTab(str);
                        if (fragment instanceof EditorFragment) {
                            EditorFragment editorFragment = (EditorFragment) fragment;
                            try {
                                // requireContext() throws IllegalStateException when the fragment
                                // has no context. A crash report with the fragment's detached and
                                // added state, premium state and tab id is then sent, and the
                                // click ends without opening the panel.
                                editorFragment.requireContext();
                            } catch (Exception e) {
                                LinkedHashMap<String, String> keys = new LinkedHashMap<>();
                                keys.put("is_detached", String.valueOf(editorFragment.isDetached()));
                                keys.put("is_added", String.valueOf(editorFragment.isAdded()));
                                keys.put("has_premium_access", String.valueOf(((PremiumStateProvider) editorFragment.userStateSource).getState() instanceof CustomToolbarSource));
                                keys.put("tab_id", editorFragment.getTabId());
                                CrashlyticsServiceImpl.getInstance().report(new CrashReport("showLoremLy", e, keys));
                                return;
                            }

                            // The lorem panel (the fragment's find bar) shows with its count field
                            // cleared and focused, and the keyboard attached to it.
                            EditorObserver.setLoremPanelOpen(editorFragment, true);
                        }
                    }
                }
                break;
            case 6:
                if (menu.hasCallbacks()) {
                    final SearchMenuHandler callbacks = (SearchMenuHandler) menu.menuItemCallbacks;
                    menu.hide();
                    final EditorActivity editorActivity = callbacks.activity;
                    AppUtils.logButtonPress(editorActivity.analytics, "editor_fullscreen");
                    // Uses the same access check as case 5. With access, the view model is fetched
                    // scoped to the activity, so setting fullscreenMode and isFullscreen reaches
                    // whatever else uses that view model there.
                    if (!(((PremiumStateProvider) editorActivity.subscriptionManager).getState() instanceof CustomToolbarSource)) {
                        AppUtils.logButtonPress(editorActivity.analytics, "editor_upgrade_fullscreen");
                        editorActivity.showPremiumFeature("editor_fullscreen");
                    } else {
                        SettingsViewModel fullscreenState = new ViewModelProvider(editorActivity).get(SettingsViewModel.class);
                        fullscreenState.fullscreenMode.setValue(Boolean.TRUE);
                        fullscreenState.isFullscreen = true;
                    }
                }
                break;
            case 7:
                if (menu.hasCallbacks()) {
                    final SearchMenuHandler callbacks = (SearchMenuHandler) menu.menuItemCallbacks;
                    String str = menu.itemKey;
                    menu.hide();
                    EditorActivity editorActivity = callbacks.activity;
                    BaseTabFragment fragment = editorActivity.tabManager.getTab(str);
                    if (fragment instanceof EditorFragment) {
                        EditorFragment editorFragment = (EditorFragment) fragment;
                        // Toggles the tab's toolbar: a hidden one is shown, and any other state is
                        // set to HIDDEN.
                        if (editorFragment.editorToolbar.getState() == ToolbarState.HIDDEN) {
                            editorFragment.editorToolbar.showToolbar();
                        } else {
                            editorFragment.editorToolbar.setToolbarState(ToolbarState.HIDDEN);
                        }
                    }
                }
                break;
            case 8:
                if (menu.hasCallbacks()) {
                    SearchMenuHandler callbacks = (SearchMenuHandler) menu.menuItemCallbacks;
                    String title = menu.title;
                    menu.hide();
                    EditorActivity editorActivity = callbacks.activity;
                    // Share and details (case 9) pass the menu title, not itemKey, to the
                    // activity.
                    editorActivity.shareFile(title);
                }
                break;
            case 9:
                if (menu.hasCallbacks()) {
                    SearchMenuHandler callbacks = (SearchMenuHandler) menu.menuItemCallbacks;
                    String title = menu.title;
                    menu.hide();
                    EditorActivity editorActivity = callbacks.activity;
                    editorActivity.showFileDetails(title);
                }
                break;
            case 10:
                if (menu.hasCallbacks()) {
                    SearchMenuHandler callbacks = (SearchMenuHandler) menu.menuItemCallbacks;
                    menu.hide();
                    // Opens the new-file dialog in mode 1; no title or tab is involved.
                    callbacks.activity.showNewFileDialog(1);
                }
                break;
            case 11:
                if (menu.hasCallbacks()) {
                    SearchMenuHandler callbacks = (SearchMenuHandler) menu.menuItemCallbacks;
                    String title = menu.title;
                    boolean is_local_path = FileUtils.isLocalFilePath(title);
                    if (is_local_path && !title.startsWith("file://")) title = "file://" + title;

                    EditorActivity editorActivity = callbacks.activity;
                    boolean success = editorActivity.copyFilePath(title);
                    // The copy result picks which of the two ids is passed on. Here the menu is
                    // hidden only after copying, unlike most actions.
                    l0_2.o(editorActivity,
                        success ? 2131886192 : 2131886161,
                        editorActivity,
                        0);
                    menu.hide();
                }
                break;
            case 12:
                if (menu.hasCallbacks()) {
                    SearchMenuHandler callbacks = (SearchMenuHandler) menu.menuItemCallbacks;
                    String str = menu.itemKey;
                    EditorActivity editorActivity = callbacks.activity;
                    // Redo and undo (case 13) do not call hide(), unlike most actions here.
                    BaseTabFragment fragment = editorActivity.tabManager.getTab(str);
                    if (fragment instanceof EditorFragment) {
                        ((EditorFragment) fragment).redo();
                    }
                }
                break;
            case 13:
                if (menu.hasCallbacks()) {
                    SearchMenuHandler callbacks = (SearchMenuHandler) menu.menuItemCallbacks;
                    String str = menu.itemKey;
                    EditorActivity editorActivity = callbacks.activity;
                    BaseTabFragment fragment = editorActivity.tabManager.getTab(str);
                    if (fragment instanceof EditorFragment) {
                        ((EditorFragment) fragment).undo();
                    }
                }
                break;
            case 14:
                if (menu.hasCallbacks()) {
                    SearchMenuHandler callbacks = (SearchMenuHandler) menu.menuItemCallbacks;
                    String str = menu.itemKey;
                    menu.hide();
                    EditorActivity editorActivity = callbacks.activity;
                    BaseTabFragment fragment = editorActivity.tabManager.getTab(str);
                    if (fragment instanceof EditorFragment) {
                        EditorFragment editorFragment = (EditorFragment) fragment;
                        // The picker is opened with Boolean.TRUE and the tab's current
                        // selectedColor.
                        editorFragment.showColorPicker(Boolean.TRUE, editorFragment.selectedColor);
                    }
                }
                break;
            case 15:
                if (menu.hasCallbacks()) {
                    SearchMenuHandler callbacks = (SearchMenuHandler) menu.menuItemCallbacks;
                    menu.hide();
                    EditorActivity editorActivity = callbacks.activity;
                    Intent intent = new Intent(editorActivity.getApplicationContext(), (Class<?>) EditorSettingsActivity.class);
                    // The settings screen is started with the extra isApplySettingToEditorActivity
                    // set to true.
                    intent.putExtra("isApplySettingToEditorActivity", true);
                    editorActivity.startActivity(intent);
                }
                break;
            case 16:
                // Needs no callbacks: the menu applies its value, and the clicked view performs
                // haptic feedback.
                menu.applyValue();
                view.performHapticFeedback(1);
                break;
            default:
                break;
        }
    }
}
