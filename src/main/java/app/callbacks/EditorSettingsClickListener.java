/*
 * Runs one settings-screen action per click, chosen by an index fixed at construction, on the
 * shared EditorSettingsActivity. The actions include flipping a switch, gating premium features
 * behind showPremiumFeatureMessage, opening the syntax scheme fragment, confirming resets through
 * SettingsDialogClickListener, and running the toolbar customizer. Index 8 wires the customizer
 * lazily on its first open. It builds further instances of this class with indexes 11 to 18 for
 * the customizer's buttons, plus tab listeners, text watchers, the adapter and a drag helper. All
 * state lives in activity fields, so each instance holds only the activity and its index.
 */
package app.callbacks;

import android.content.Context;
import android.content.Intent;
import android.text.InputFilter;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.actions.InlineDialogAttachment;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.ItemTouchHelper;
import app.dispatchers.AppUtils;
import app.editor.DismissDialogListener;
import app.editor.SyntaxSchemeFragment;
import app.toolbar.EditorLanguage;
import app.util.AppHelpers;
import com.gartera.trebedit.EditorActivity;
import com.gartera.trebedit.EditorSettingsActivity;
import com.gartera.trebedit.core.service.billing.ui.BillingActivity;
import com.gartera.trebedit.ide.editor_toolbar.model.ToolbarItemData;
import recent.ToolbarItemAdapter;

import java.util.ArrayList;

public final class EditorSettingsClickListener implements android.view.View.OnClickListener {
    /**
     * Picks the branch in onClick. Any index with no case of its own, such as 20, reaches default
     * and flips the bootstrap class switch.
     */
    public final int caseIndex;
    /**
     * Activity whose views and flags every branch reads and writes. The listener keeps no state of
     * its own.
     */
    public final EditorSettingsActivity settingsActivity;

    public EditorSettingsClickListener(EditorSettingsActivity settingsActivity,
                                       int caseIndex) {
        this.caseIndex = caseIndex;
        this.settingsActivity = settingsActivity;
    }

    @Override
    public final void onClick(View view) {
        EditorSettingsActivity activity = this.settingsActivity;
        // The default label sits before case 3, but Java matches labels by value, so its position
        // changes nothing: only unlisted indexes reach it.
        switch (caseIndex) {
            case 0:
                // Cases 0 to 2, 19 and default set each switch to the opposite of its current
                // state, so a click on the row acts like a tap on the switch itself.
                activity.codeSuggestionSwitch.setChecked(
                        !activity.codeSuggestionSwitch.isChecked()
                );
                break;
            case 1:
                activity.filePathSuggestionSwitch.setChecked(
                        !activity.filePathSuggestionSwitch.isChecked()
                );
                break;
            case 2:
                activity.toolbarLanguageSuggestionSwitch.setChecked(
                        !activity.toolbarLanguageSuggestionSwitch.isChecked()
                );
                break;
            case 19:
                activity.toolbarLanguageMatchSwitch.setChecked(
                        !activity.toolbarLanguageMatchSwitch.isChecked()
                );
                break;
            default:
                activity.bootstrapClassSwitch.setChecked(
                        !activity.bootstrapClassSwitch.isChecked()
                );
                break;
            case 3:
                int i = EditorSettingsActivity.ZERO_DEFAULT;

                // Premium gate: users without premium get the message keyed by the feature name
                // instead of the font picker. Cases 4, 5 and 8 use the same pattern.
                if (!activity.isPremiumUser()) {
                    activity.showPremiumFeatureMessage("code_suggestion_custom_font");
                } else {
                    activity.openFontFilePicker();
                }
                break;
            case 4:
                i = EditorSettingsActivity.ZERO_DEFAULT;
                view.performHapticFeedback(1);

                if (!activity.isPremiumUser()) {
                    activity.showPremiumFeatureMessage("code_suggestion_suggestion_type_fixed");
                } else {
                    AppUtils.logButtonPress(activity.analytics, "suggestion_type_fixed");
                    // Passes the settings preferences, the key is_suggestion_type_fixed and true
                    // (case 5 passes false). The two views are then set so that exactly one of
                    // fixed and dynamic is checked.
                    com.google.android.gms.internal.measurement.l0_2.m(
                            activity.editorSettingsPreferences, "is_suggestion_type_fixed", true);
                    activity.fixedTypeView.setChecked(true);
                    activity.dynamicTypeView.setChecked(false);

                    activity.markEditorRefreshNeeded();
                }
                break;
            case 5:
                i = EditorSettingsActivity.ZERO_DEFAULT;
                view.performHapticFeedback(1);

                if (!activity.isPremiumUser()) {
                    activity.showPremiumFeatureMessage("code_suggestion_suggestion_type_floating");
                } else {
                    AppUtils.logButtonPress(activity.analytics, "suggestion_type_floating");
                    com.google.android.gms.internal.measurement.l0_2.m(
                            activity.editorSettingsPreferences, "is_suggestion_type_fixed", false);
                    activity.dynamicTypeView.setChecked(true);
                    activity.fixedTypeView.setChecked(false);

                    activity.markEditorRefreshNeeded();
                }
                break;
            case 6:
                i = EditorSettingsActivity.ZERO_DEFAULT;
                androidx.fragment.app.FragmentManager fragmentHost = activity.getSupportFragmentManager();
                androidx.fragment.app.FragmentTransaction tx = fragmentHost.beginTransaction();
                // The enter and exit resources are reused for the pop pair, so going back plays
                // the same animations.
                tx.setCustomAnimations(2130772009, 2130772010, 2130772009, 2130772010);
                tx.replace(
                        2131362616,
                        new SyntaxSchemeFragment(),
                        null
                );
                // Adding to the back stack lets Back remove the scheme fragment and bring the
                // previous container content back.
                tx.addToBackStack(null);
                tx.commit();

                break;
            case 7:
                i = EditorSettingsActivity.ZERO_DEFAULT;
                // Asks before resetting. The positive button runs SettingsDialogClickListener
                // index 0, which clears the editor settings preferences; the negative button gets
                // DismissDialogListener 3.
                AlertDialog.Builder alert = new AlertDialog.Builder(activity);
                String alertMessage = activity.getString(2131886388);
                alert.setMessage(alertMessage);
                String resetButtonText = activity.getString(2131886245);
                SettingsDialogClickListener resetListener =
                        new SettingsDialogClickListener(activity, 0);
                alert.setPositiveButton(resetButtonText, resetListener);
                String dismissButtonText = activity.getString(2131886147);
                DismissDialogListener dismissListener =
                        new DismissDialogListener(3);
                alert.setNegativeButton(dismissButtonText, dismissListener);
                alert.show();
                break;
            case 8:
                i = EditorSettingsActivity.ZERO_DEFAULT;

                if (!activity.isPremiumUser()) {
                    activity.showPremiumFeatureMessage("code_suggestion_customize_toolbar");
                } else {
                    String label = "customize toolbar";
                    AppUtils.logButtonPress(activity.analytics, label);

                    // The toolbar editor is wired up only the first time it is opened
                    if (!activity.isToolbarEditPending) {
                        // Set first, and nothing in this file clears it, so later opens skip this
                        // block and reuse the views, adapter and helper built here.
                        activity.isToolbarEditPending = true;
                        activity.showStringsTab = true;
                        activity.isPreviewMode = true;
                        // The customizer starts on HTML with the strings tab shown. This matches
                        // the HTML tab view selected below and the htmlStringItems put into the
                        // adapter.
                        activity.selectedLanguage = EditorLanguage.HTML;
                        // Caps the inserted-text field at 25000 characters.
                        activity.replaceEditText.setFilters(
                                new InputFilter[]{ new InputFilter.LengthFilter(25000) }
                        );
                        // Case 14 later selects this same view and it gets listener 14, so the
                        // strings tab starts highlighted.
                        activity.findViewById(2131362294).setSelected(true);
                        // Indexes 11 to 18 map these buttons to the cases below: 11 and 12 hide
                        // the find/replace panel, 13 opens it empty, 14 and 15 switch tabs, 16
                        // applies the entry, 17 saves and 18 asks to reset.
                        activity.findViewById(2131362280).setOnClickListener(
                                new EditorSettingsClickListener(activity, 11)
                        );
                        activity.findViewById(2131362284).setOnClickListener(
                                new EditorSettingsClickListener(activity, 12)
                        );
                        activity.findViewById(2131362289).setOnClickListener(
                                new EditorSettingsClickListener(activity, 13)
                        );
                        activity.findViewById(2131362294).setOnClickListener(
                                new EditorSettingsClickListener(activity, 14)
                        );
                        activity.findViewById(2131362288).setOnClickListener(
                                new EditorSettingsClickListener(activity, 15)
                        );
                        activity.findViewById(2131362293).setOnClickListener(
                                new EditorSettingsClickListener(activity, 16)
                        );
                        activity.findViewById(2131362292).setOnClickListener(
                                new EditorSettingsClickListener(activity, 17)
                        );
                        activity.findViewById(2131362291).setOnClickListener(
                                new EditorSettingsClickListener(activity, 18)
                        );

                        // Each language tab calls updateTabSelection with its own language, and
                        // HTML starts selected.
                        activity.htmlTabView.setIsSelected(true);
                        activity.htmlTabView.setOnSelectedChangeListener(
                                new HtmlTabSelectListener(activity)
                        );
                        activity.cssTabView.setOnSelectedChangeListener(
                                new CssTabSelectListener(activity)
                        );
                        activity.jsTabView.setOnSelectedChangeListener(
                                new JsTabSelectListener(activity)
                        );

                        // Watcher index 0 does nothing after edits. Index 1 colors the *+ and *#
                        // markers in the inserted-text field.
                        activity.findEditText.addTextChangedListener(
                                new SyntaxHighlightWatcher(activity, 0)
                        );
                        activity.replaceEditText.addTextChangedListener(
                                new SyntaxHighlightWatcher(activity, 1)
                        );

                        RecyclerView toolbarList = (RecyclerView) activity
                                .findViewById(2131362290);

                        RecyclerView.LayoutManager layoutManager =
                                new LinearLayoutManager(activity);

                        toolbarList.setLayoutManager(layoutManager);

                        // The adapter starts with an empty list and with its context set directly
                        // on its fields. The list is swapped for htmlStringItems once
                        // loadCustomToolbarData has run.
                        ArrayList items = new ArrayList();
                        ToolbarItemAdapter adapter = new ToolbarItemAdapter();
                        adapter.context = activity;
                        adapter.items = items;
                        activity.toolbarItemAdapter = adapter;

                        toolbarList.setAdapter((RecyclerView.Adapter) adapter);

                        // htmlStringItems is read only after loadCustomToolbarData.
                        // notifyDataSetChanged then redraws the list with it.
                        activity.loadCustomToolbarData();
                        activity.toolbarItemAdapter.items = activity.htmlStringItems;
                        activity.toolbarItemAdapter.notifyDataSetChanged();

                        // The adapter can ask this checker whether the customizer, the
                        // find/replace panel or the premium message is currently showing.
                        activity.toolbarItemAdapter.editorHost =
                                new SettingsActiveChecker(activity);

                        // Drag handling comes from ToolbarItemTouchCallback through an
                        // ItemTouchHelper. The helper is stored in itemLayoutManager and attached
                        // to the same RecyclerView that shows the items.
                        ToolbarItemTouchCallback touchCallback =
                                new ToolbarItemTouchCallback(activity);
                        ItemTouchHelper itemTouchHelper =
                                new ItemTouchHelper(touchCallback);
                        activity.itemLayoutManager = itemTouchHelper;

                        itemTouchHelper.attachToRecyclerView(toolbarList);

                        ToolbarItemAdapter toolbarItemAdapter = activity.toolbarItemAdapter;
                        toolbarItemAdapter.helper = new InlineDialogAttachment(activity, 8);
                    }

                    // Runs on every open, not only the first: it marks the customizer open, resets
                    // closeAttemptCount to 0 and animates the panel in.
                    activity.isCustomizeToolbarOpen = true;
                    activity.refreshPremiumState();
                    activity.isPreviewMode = true;
                    activity.closeAttemptCount = 0;
                    activity.showViewWithAnimation(activity.customizeToolbarLayout);
                }
                break;
            case 9:
                i = EditorSettingsActivity.ZERO_DEFAULT;
                // 8 is View.GONE. Clearing isPremiumMessageShowing lets SettingsActiveChecker
                // report false once no other overlay is open.
                activity.premiumFeatureLayout.setVisibility(8);
                activity.isPremiumMessageShowing = false;

                activity.refreshPremiumState();
                break;
            case 10:
                // Logs the feature that led here, opens BillingActivity, then hides the premium
                // message the same way case 9 does.
                AppHelpers.logContentSelection(activity.analytics, "Billing Activity opened",
                        activity.clickedPremiumFeatureName);

                Context context1 = activity.getApplicationContext();
                Intent intent = (Intent) new Intent(context1, BillingActivity.class)
                        .putExtra("Billing Activity opened", activity.clickedPremiumFeatureName);
                Context context2 = activity.getApplicationContext();

                activity.startActivity(new Intent(context2, BillingActivity.class));
                activity.premiumFeatureLayout.setVisibility(8);
                activity.isPremiumMessageShowing = false;
                activity.refreshPremiumState();
                break;
            case 11:
                int i2 = EditorSettingsActivity.ZERO_DEFAULT;
                // Cases 11 and 12 do the same thing.
                activity.hideFindReplacePanel();
                break;
            case 12:
                i2 = EditorSettingsActivity.ZERO_DEFAULT;
                activity.hideFindReplacePanel();
                break;
            case 13:
                // Opens find/replace for a new entry. Both fields are cleared and isStateRestored
                // is set false, so case 16 appends a row instead of editing one.
                activity.findEditText.setText("");
                activity.replaceEditText.setText("");
                activity.isStateRestored = false;
                activity.isFindReplaceVisible = true;
                activity.refreshPremiumState();
                activity.showViewWithAnimation(activity.findReplaceLayout);
                break;
            case 14:
                i2 = EditorSettingsActivity.ZERO_DEFAULT;
                // Cases 14 and 15 set showStringsTab and the selection of the two tab views
                // together. Then they call updateToolbarItems with the current selectedLanguage.
                activity.showStringsTab = true;
                activity.findViewById(2131362294).setSelected(true);
                activity.findViewById(2131362288).setSelected(false);

                activity.updateToolbarItems(activity.selectedLanguage);
                break;
            case 15:
                i2 = EditorSettingsActivity.ZERO_DEFAULT;
                activity.showStringsTab = false;
                activity.findViewById(2131362294).setSelected(false);
                activity.findViewById(2131362288).setSelected(true);

                activity.updateToolbarItems(activity.selectedLanguage);
                break;
            case 16:
                String findText = activity.findEditText.getText().toString();
                String replaceText = activity.replaceEditText.getText().toString();

                // Both fields must be non-empty. Each empty field has its own toast, and nothing
                // is saved or closed.
                if (findText.isEmpty()) {
                    String msg = activity.getString(2131886409);
                    Toast.makeText(activity, msg, 0).show();
                } else if (replaceText.isEmpty()) {
                    String msg = activity.getString(2131886415);
                    Toast.makeText(activity, msg, 0).show();
                } else {
                    // When isStateRestored is true, the existing emptyToolbarItem is edited in
                    // place; otherwise a new ToolbarItemData is appended. For example, find "div"
                    // and replace "<div></div>" with the flag false adds one row at the end of the
                    // list.
                    if (activity.isStateRestored) {
                        activity.emptyToolbarItem.setDisplayedText(findText);
                        activity.emptyToolbarItem.setInserted_text(replaceText);
                        activity.toolbarItemAdapter.notifyDataSetChanged();

                        Toast.makeText(activity, activity.getString(2131886284), 0).show();
                    } else {
                        ToolbarItemData item = new ToolbarItemData(findText, replaceText);
                        activity.toolbarItemAdapter.items.add(item);
                        activity.toolbarItemAdapter.notifyDataSetChanged();

                        Toast.makeText(activity, activity.getString(2131886251), 0).show();
                    }
                    // Either way the panel closes, the toolbar is saved, and
                    // EditorActivity.isSyntaxRefreshPending is raised.
                    activity.hideFindReplacePanel();
                    activity.saveCustomToolbar();

                    try {
                        EditorActivity.isSyntaxRefreshPending = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The analytics event is logged even when validation stopped the save.
                String analyticsMsg = "toolbar_edited";
                AppUtils.logButtonPress(activity.analytics, analyticsMsg);
                break;
            case 17:
                i2 = EditorSettingsActivity.ZERO_DEFAULT;
                // Saves and hides the customizer. When the screen was launched from the editor, it
                // also raises both static refresh flags on EditorActivity.
                activity.saveCustomToolbar();
                Toast.makeText(activity, activity.getString(2131886251), 0).show();

                activity.isPreviewMode = true;

                activity.hideCustomizeToolbar();

                if (activity.launchedFromEditor) {
                    try {
                        EditorActivity.isSyntaxRefreshPending = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        EditorActivity.isThemeRefreshPending = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                String analyticsMsg2 = "toolbar_main_changes_saved";
                AppUtils.logButtonPress(activity.analytics, analyticsMsg2);
                break;
            case 18:
                i2 = EditorSettingsActivity.ZERO_DEFAULT;
                // Confirms a toolbar reset. The positive button runs SettingsDialogClickListener
                // index 1, which rewrites the toolbar list file from the default JSON; the
                // negative button uses DismissDialogListener 4.
                AlertDialog.Builder alert2 = new AlertDialog.Builder(activity);
                alert2.setMessage(activity.getString(2131886423));

                int resetBtn = 2131886244;
                String resetText = activity.getString(resetBtn);
                SettingsDialogClickListener listener =
                        new SettingsDialogClickListener(activity, 1);

                alert2.setPositiveButton(resetText, listener);
                String dismissText = activity.getString(2131886147);
                alert2.setNegativeButton(dismissText,
                        new DismissDialogListener(4));
                alert2.show();
                break;
        }

    }
}
