/*
 * Serves the editor fragment through several callback interfaces; where a method switches on it,
 * the action code given at construction picks the behaviour. OnSelected sets the paragraph or HTML
 * mode flag and announces it. onResult takes a Uri result and regains access to the tab's file.
 * call runs when an animation ends, either switching panels or deciding whether to show the
 * rewarded-button showcase. onPressed opens the new-file dialog, and onDismiss records preference
 * flags. onResult and onPressed ignore the action code.
 */
package app.editor;

import android.animation.Animator;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.lifecycle.ViewModelKt;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.internal.measurement.l0_2;
import com.gartera.trebedit.EditorActivity;
import com.gartera.trebedit.R;
import com.gartera.trebedit.ui.custom_views.TrebSnackBar;
import com.gartera.trebedit.ui.custom_views.UnderlineTextView;

import j$.time.LocalDate;

import app.coroutines.CoroutineBuilders;
import app.editor2.EditorFile;
import app.editor4.AdViewModel;
import app.editor4.EditorViewModel;
import app.editor4.TabStateRefresh;
import app.launcher.AccessGranted;
import app.launcher.MessageEvent;
import app.misc.FileUtils;
import app.misc.UiTextRes;
import app.result.ResultCallback;
import app.showcase.ShowcaseBuilder;
import app.showcase.callback.ShowcaseEvents;
import app.text.StringExtensionsKt;
import app.toolbar.ToolbarLanguageListener;

public final class EditorCallbackListener implements ResultCallback, YoYo.AnimatorCallback, TrebSnackBar.OnActionButtonPressedListener, UnderlineTextView.OnSelectedChangeListener, ToolbarLanguageListener, ShowcaseEvents {

    public final int action;
    public final EditorFragment editor;

    public EditorCallbackListener(EditorFragment editor, int action) {
        this.action = action;
        this.editor = editor;
    }

    @Override
    public void OnSelected(boolean selected) {
        switch (action) {

            default:
                editor.paragraphMode = selected;

                if (selected) {
                    editor.findEditText.setHint(editor.getString(2131886228) + "...");
                } else {
                    editor.findEditText.setHint(editor.getString(2131886270) + "...");
                }

                Toast.makeText(editor.getContext(), selected ? editor.getString(2131886200) : editor.getString(2131886201), Toast.LENGTH_SHORT).show();
                break;

            case 4:
                editor.htmlMode = selected;
                Toast.makeText(editor.getContext(), selected ? editor.getString(2131886273) : editor.getString(2131886272), Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void onResult(Object t) {
        final Uri newUri = (Uri) t;

        // A null result does nothing.
        if (newUri == null) {
            return;
        }

        EditorViewModel viewModel = editor.editorViewModel;

        boolean isUriSimilarToTab = StringExtensionsKt.matches(newUri.toString(), viewModel.tabItem.getPath(), true);

        // Acts only while access was requested or the current file cannot be accessed; otherwise
        // the Uri is ignored.
        if (viewModel.fileAccessRequested || !viewModel.editorFile.canAccess()) {
            // Continues when the file is already accessible or the Uri matches the tab's path.
            // Otherwise an error message event is sent.
            if (viewModel.editorFile.canAccess() || isUriSimilarToTab) {
                viewModel.editorFile.refresh();

                // If refreshing does not restore access, a file built from the new Uri replaces
                // it. If that fails too, the method returns silently with fileAccessRequested
                // still set.
                if (!viewModel.editorFile.canAccess()) {
                    viewModel.editorFile = new EditorFile(viewModel.app, newUri);

                    if (!viewModel.editorFile.canAccess()) {
                        return;
                    }
                }

                // On success the request flag and loading state are cleared, AccessGranted is
                // sent, the access notification is dismissed and the header is rebuilt.
                viewModel.fileAccessRequested = false;
                EditorViewModel.updateValue(viewModel.loadingState, false);
                viewModel.sendEvent(AccessGranted.INSTANCE);
                viewModel.dismissNotification("notification_request_file_access");
                viewModel.headerState.j(viewModel.buildHeader());

                // The tab state is reloaded in the view model's scope only when no document is
                // loaded yet.
                if (!viewModel.hasDocument()) {
                    CoroutineBuilders.launch(ViewModelKt.getViewModelScope(viewModel), null, new TabStateRefresh(viewModel, null), 3);
                }

            } else {
                viewModel.sendEvent(new MessageEvent(new UiTextRes(2131887076), 1));
            }

        }
    }

    @Override
    public void call(Animator animation) {
        switch (action) {

            // Animation-end callbacks: 2 hides the shadow, and 7 and 8 hide or show the slide
            // panel. 9 and 10 swap the slide panels with a 300 ms fade.
            case 2:
                editor.rootView.findViewById(R.id.shadow).setVisibility(View.GONE);
                return;

            case 7:
                editor.slidePanel.setVisibility(View.GONE);
                return;

            case 8:
                editor.slidePanel.setVisibility(View.VISIBLE);
                return;

            case 9:
                editor.slideOutPanel.setVisibility(View.GONE);
                editor.slideInPanel.setVisibility(View.VISIBLE);
                YoYo.with(Techniques.FadeInLeft).duration(300).playOn(editor.slideInPanel);
                break;

            case 10:
                editor.slideInPanel.setVisibility(View.INVISIBLE);
                editor.slideOutPanel.setVisibility(View.VISIBLE);
                YoYo.with(Techniques.FadeInRight).duration(300).playOn(editor.slideOutPanel);
                break;

            default:

                // A detached or hidden fragment never shows the showcase.
                if (!editor.isAttachedAndVisible()) {
                    return;
                }

                /*
                 * Check if we should show Rewarded Button Showcase:
                 * not seen yet, button not clicked, and first due on an earlier day
                 * */
                AdViewModel adViewModel = editor.toolbarViewModel;
                SharedPreferences preferences = adViewModel.preferences;
                boolean shouldShowRewardedButtonShowcase = false;

                // The clicked flag defaults to whether any ad was counted. So with no stored
                // value, a positive total_ad_count suppresses the showcase, just like a recorded
                // click.
                if (!preferences.getBoolean("has_seen_rewarded_button_showcase", false)
                        && !preferences.getBoolean("has_clicked_on_rewarded_button",
                        adViewModel.adManager.adPrefs.getInt("total_ad_count", 0) > 0)) {
                    LocalDate today = LocalDate.now();
                    String firstShown = preferences.getString("date_editor_rewarded_first_shown", null);
                    LocalDate firstShownDate;

                    // The first check stores today as the first-shown date. An unparsable stored
                    // value counts as today but is not overwritten.
                    if (firstShown != null) {
                        try {
                            firstShownDate = LocalDate.parse(firstShown);
                        } catch (Exception e) {
                            firstShownDate = today;
                        }

                        if (firstShownDate == null) {
                            preferences.edit().putString("date_editor_rewarded_first_shown", today.toString()).apply();
                            firstShownDate = today;
                        }
                    } else {
                        preferences.edit().putString("date_editor_rewarded_first_shown", today.toString()).apply();
                        firstShownDate = today;
                    }

                    // True only when the first-shown date falls on an earlier day: a date stored
                    // today gives false, and one stored yesterday gives true.
                    shouldShowRewardedButtonShowcase = firstShownDate.isBefore(today);
                }

                /*
                 * Show Rewarded Button Showcase
                 * */
                if (shouldShowRewardedButtonShowcase) {
                    Context context = editor.getContext();
                    ImageView anchor = editor.moreButton;

                    String title = editor.getString(2131886692);
                    String subtitle = editor.getString(2131886691);

                    // Code 12 makes onDismiss mark the showcase as seen when the user closes it.
                    EditorCallbackListener dismissListener = new EditorCallbackListener(editor, 12);
                    // Large screens get 14 and 16; others get 12 and 14.
                    int contentTextSize = editor.isLargeScreen() ? 14 : 12;
                    int titleTextSize = editor.isLargeScreen() ? 16 : 14;

                    ShowcaseBuilder showcase = new ShowcaseBuilder(context, anchor);
                    showcase.tooltipPosition = 1;
                    showcase.tooltipAlignment = 2;
                    float density = context.getResources().getDisplayMetrics().density;
                    showcase.setTitle(title);
                    if (subtitle != null) {
                        showcase.setContentText(subtitle);
                    }
                    if (titleTextSize != 0) {
                        showcase.setTitleTextSize(titleTextSize);
                    }
                    if (contentTextSize != 0) {
                        showcase.setContentTextSize(contentTextSize);
                    }
                    showcase.eventsListener = dismissListener;
                    showcase.show();
                }
                break;
        }
    }

    @Override
    public void onPressed() {
        EditorActivity activity = (EditorActivity) editor.getActivity();
        if (activity != null) {
            // Untitled files open the dialog in mode 3 and others in mode 4. The file path is then
            // recorded as the activity's analyticsSource.
            int mode = FileUtils.isUntitledFile(editor.editorFile.path) ? 3 : 4;
            activity.showNewFileDialog(mode);
            activity.analyticsSource = editor.editorFile.path;
        }
    }

    @Override
    public void onDismiss() {
        switch (action) {
            // Code 12 comes only from the rewarded showcase's dismiss listener built in call.
            // Every other code writes the read-only-mode first-time preference instead.
            case 12:
                l0_2.m(editor.toolbarViewModel.preferences, "has_seen_rewarded_button_showcase", true);
                break;

            default:
                l0_2.m(editor.prefs, "is_first_time_open_read_only_mode", false);
                break;
        }
    }
}
