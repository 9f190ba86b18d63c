package com.gartera.trebedit;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.core.app.ActivityCompat;
import androidx.lifecycle.MutableLiveData;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import app.ads.proto.EditorTabStore;
import app.callbacks.EditorKeyListener;
import app.callbacks.EditorOpenHandler;
import app.callbacks.EditorRunnable;
import app.callbacks.TabEventHandler;
import app.dialog.ExplorerMenuDialog;
import app.explorer.ExplorerAdapter;
import app.filemanager.ui.EditorMenuCallback;
import app.filemanager.ui.FileManagerDialog;
import app.host.RecentProjectsHost;
import androidx.recyclerview.widget.LinearLayoutManager;
import app.callbacks.SuggestionLoader;
import app.dispatchers.AppUtils;
import app.editor.EditorFragment;
import app.editor.tab.BaseTabFragment;
import app.editor2.EditorFile;
import app.editor5.FileBrowserHost;
import app.editor6.SearchMenuHandler;
import app.editor.tab.TabMediator;
import app.misc.ErrorEvent;
import app.misc.FileShareHelper;
import app.misc.ShareEvent;
import app.misc.FileUtils;
import app.suggestion.SuggestionType;
import app.tabs.TabManager;
import base.BaseActivity;
import base.EditorTabContract;
import compress.ui.CompressFragment;
import insets.WindowInsetsHelper;
import kotlin.Unit;
import settings.SettingsViewModel;
import app.premium.UpgradePremiumBottomSheet;
import app.toolbar.ToolbarState;
import billing.PremiumStateProvider;
import billing.PremiumStatusSource;
import com.gartera.trebedit.ide.EditorMoreMenu;
import androidx.appcompat.app.AlertDialog;

import com.google.firebase.analytics.FirebaseAnalytics;

import com.gartera.trebedit.file_manager.model.FileManagerData;
import com.gartera.trebedit.ide.code_suggestion.model.CSSModel;
import com.gartera.trebedit.ide.code_suggestion.model.CodeSuggestionModel;
import com.gartera.trebedit.ide.code_suggestion.model.HTMLAttrModel;
import com.gartera.trebedit.ide.explorer.model.ExplorerTreeNode;
import com.gartera.trebedit.ide.tabs.model.EditorTabItem;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The editor screen. Intents from home, workspace, page source, shortcuts and other apps name an
 * action in "openEditorIntentAction" (action_open_file, action_load_current_files,
 * action_open_folder, action_new_file) with the path in "openEditorIntentFilePath". The open tabs
 * are kept under "editor_tab_list_json" and come back when the screen opens again.
 */
public class EditorActivity extends BaseActivity implements TabMediator, app.dialog.SuggestionResult2 {

    // Set by the settings and billing screens; the editor refreshes its tabs when it comes back.
    public static boolean isSyntaxRefreshPending;
    public static boolean isThemeRefreshPending;
    public static boolean premiumJustPurchased;
    public static boolean premiumStateChanged;

    // Suggestion lists loaded once by SuggestionLoader and shared by every editor tab.
    public static List<CodeSuggestionModel> htmlTagSuggestions = new ArrayList<>();
    public static List<HTMLAttrModel> htmlAttrSuggestions = new ArrayList<>();
    public static List<CSSModel> cssPropertySuggestions = new ArrayList<>();
    public static List<CodeSuggestionModel> cssUnitSuggestions = new ArrayList<>();
    public static List<CodeSuggestionModel> cssAtPropertySuggestions = new ArrayList<>();
    public static List<CodeSuggestionModel> cssSelectorSuggestions = new ArrayList<>();
    public static List<CodeSuggestionModel> bootstrapClassSuggestions = new ArrayList<>();
    public static List<CodeSuggestionModel> fontAwesomeSuggestions = new ArrayList<>();

    public FirebaseAnalytics analytics;
    public FileShareHelper fileShareHelper;
    /** Share progress and failures (ShareEvent, ErrorEvent), for EditorObserver case 1. */
    public final MutableLiveData<Object> shareEvents = new MutableLiveData<>();
    /** Read (and left unused) by DismissDialogListener kind 2 when it closes its dialog. */
    public static List itemList = new ArrayList<>();

    public SharedPreferences appPreferences;
    public SharedPreferences editorPreferences;
    /** The open tabs' list, kept where the Workspace's rename reads and updates it. */
    private EditorTabStore tabStore;

    public ConstraintLayout rootLayout;
    public LinearLayout tabsLinearLayout;
    public ViewPager2 editorPager;
    public RecyclerView explorerRecyclerView;
    public View premiumMessageView;
    public ImageView projectIconView;
    public TextView projectInfoNameView;
    public TextView projectInfoPathView;
    public TextView fileTitleText;
    public View localTabButton;
    public View emptyFileListLayout;
    /** The open-project panel's recent-files empty state; that panel is out of this build, so it stays unset. */
    public View emptyStateView;
    public View newFilePanel;
    public View fileActionPanel;
    public EditText fileActionNameInput;
    public EditText newFileNameInput;

    public boolean isOpenProjectDialogShowing;
    public boolean isBusy;
    public boolean isFileNameDialogShowing;
    public boolean isNewFileDialogShowing;
    public boolean isExtractDialogShowing;
    /**
     * The extract dialog's progress bar, button and running flag, which BackgroundTask's kind 1 sets;
     * that dialog is not built in this screen (showProjectInfo extracts at once), so they stay unset.
     */
    public ProgressBar extractProgressBar;
    public TextView extractButton;
    public boolean isExtracting;
    public boolean isPremiumMessageShowing;
    public boolean isTabPanelShowing;
    public boolean isToolbarCollapsed;
    public boolean isRecentFilesExpanded;
    public boolean isOpenFilesExpanded;
    public boolean isProjectExpanded = true;
    public boolean isFileNameTabChanged;
    public boolean isExplorerVisible;

    public String previouslyOpenedProjectPath = "not_set";
    public String selectedFolderPath = "";
    public String explorerSelectedPath = "";
    /** What the open new-file panel does (1 new file ... 4 save as); what the file-name panel makes (1 file, 2 folder). */
    public int newFileMode;
    public int fileActionMode;
    public String renamePath;
    public String analyticsSource = "";
    public int maxRecentFolders = 5;
    /** Cleared by DelayedActionTimer's kind 5 when its two seconds run out. */
    public int unsavedCloseAttempts;

    public ArrayList<FileManagerData> localProjectItems = new ArrayList<>();
    public ArrayList<FileManagerData> remoteProjectItems = new ArrayList<>();
    /**
     * The open-project panel's project list, its recent-files list and the recent projects handle that
     * removes a recent file; that panel is out of this build, so they stay unset.
     */
    public recent.FileManagerAdapter projectListAdapter;
    public FileBrowserHost recentFoldersAdapter;
    public RecentProjectsHost fileSyncManager;

    /** The open tabs in their order; the first commit's tab list format keeps file and relative path. */
    public final ArrayList<EditorTabItem> openTabItems = new ArrayList<>();
    public int currentTabIndex = -1;
    /** A tab whose file was renamed or saved under a new name keeps the id it opened with: new path to tab id. */
    public final HashMap<String, String> tabIds = new HashMap<>();
    /** The tab fragments that registered themselves; a tab's id is the file path it opened with. */
    public final TabManager tabManager = new TabManager();
    /** Each tab's view models live in its own store, kept here by tab id until the tab closes. */
    public final HashMap<String, ViewModelStore> tabViewModelStores = new HashMap<>();

    /** Back runs EditorRunnable's back branch: it closes one open panel, or leaves, asking about unsaved tabs. */
    public OnBackPressedCallback backPressedCallback;
    /** The editor's file manager callbacks; the leave dialog reaches this screen through them. */
    public SearchMenuHandler menuCallbacks;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor);
        appPreferences = getSharedPreferences("com.gartera.trebedit", 0);
        editorPreferences = getSharedPreferences("editor_settings_preferences", 0);
        tabStore = new EditorTabStore(appPreferences);
        analytics = FirebaseAnalytics.getInstance(this);
        fileShareHelper = new FileShareHelper(this, this);

        rootLayout = findViewById(R.id.editor_activity_root);
        tabsLinearLayout = findViewById(R.id.editorTabsLinearLayout);
        editorPager = findViewById(R.id.editorViewPager);
        newFilePanel = findViewById(R.id.new_file_panel);
        fileActionPanel = findViewById(R.id.file_action_panel);
        newFileNameInput = findViewById(R.id.new_file_name_input);
        fileActionNameInput = findViewById(R.id.file_action_name_input);
        fileActionNameInput.setOnKeyListener(new EditorKeyListener(this, 0));
        newFileNameInput.setOnKeyListener(new EditorKeyListener(this, 1));
        menuCallbacks = new SearchMenuHandler(this);
        setUpMoreMenu();
        setUpExplorer();
        backPressedCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                new EditorRunnable(EditorActivity.this, 4).run();
            }
        };
        getOnBackPressedDispatcher().addCallback(this, backPressedCallback);

        openTabItems.addAll(tabStore.loadTabList());
        editorPager.setAdapter(new TabPagerAdapter());
        // The tab swiped to is the current one.
        editorPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                currentTabIndex = position;
            }
        });
        showTabStrip();
        new EditorRunnable(this, 3).run();
        handleIntent(getIntent());
        if (openTabItems.isEmpty()) {
            // With nothing to show, an untitled tab opens, as after closing the last tab.
            openTab(new EditorTabItem(FileUtils.UNTITLED_FILE.getPath(), ""));
        } else if (currentTabIndex < 0) {
            // The stored tabs came back: the one shown is the current one.
            selectTab(editorPager.getCurrentItem());
        }
        shareEvents.observe(this, event -> {
            if (event instanceof ShareEvent) {
                AppUtils.logEvent(analytics, "editor_share file");
            } else if (event instanceof ErrorEvent) {
                String message = ((ErrorEvent) event).message;
                Toast.makeText(this, getString(R.string.message_error_occurred)
                        + (message == null ? "" : ": ".concat(message)), Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        tabStore.saveTabStates(openTabItems);
    }

    /**
     * The settings and billing screens raise the refresh flags; on return every editor tab applies
     * the layout settings (text size, font, line numbers, wrapping, suggestions) and the colour scheme.
     */
    @Override
    protected void onResume() {
        super.onResume();
        SettingsViewModel settings = new ViewModelProvider(this).get(SettingsViewModel.class);
        settings.load();
        if (isSyntaxRefreshPending) {
            isSyntaxRefreshPending = false;
            // The colour scheme is one of the syntax settings: it is reloaded as well.
            isThemeRefreshPending = true;
            settings.layoutSettings.setValue(Unit.INSTANCE);
        }
        if (isThemeRefreshPending) {
            isThemeRefreshPending = false;
            settings.themeSettings.setValue(Unit.INSTANCE);
        }
    }

    /**
     * Runs the action an intent names. The action extra is consumed so a recreated screen does not
     * open the same file again.
     */
    public void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getStringExtra("openEditorIntentAction");
        if (action == null) {
            return;
        }
        String path = intent.getStringExtra("openEditorIntentFilePath");
        switch (action) {
            case "action_open_file":
                if (path != null) {
                    openTab(new EditorTabItem(path,
                            intent.getStringExtra("OPEN_EDITOR_INTENT_ACTION_FULL_RELATIVE_PATH")));
                }
                break;
            case "action_open_folder":
                if (path != null) {
                    openProject(path);
                }
                break;
            case "action_new_file":
                showNewFileDialog(1);
                break;
            default:
                // action_load_current_files: the stored tabs are already loaded.
                break;
        }
        intent.removeExtra("openEditorIntentAction");
    }

    /**
     * Selects the tab of this file if it is open, else adds it after the others and selects it.
     */
    public void openTab(EditorTabItem item) {
        int index = indexOfTab(item.getPath());
        if (index < 0) {
            if (tabIds.containsValue(item.getPath())) {
                // A moved tab still has this path as its id: this tab gets an id of its own.
                tabIds.put(item.getPath(), java.util.UUID.randomUUID().toString());
            }
            openTabItems.add(item);
            index = openTabItems.size() - 1;
            onTabsChanged();
        }
        selectTab(index);
    }

    public void openEditorTab(EditorTabItem item) {
        openTab(item);
    }

    public void openFile(String path) {
        openTab(new EditorTabItem(path, ""));
    }

    public void closeTabById(String path) {
        int index = indexOfTabId(path);
        if (index < 0) {
            return;
        }
        EditorTabItem item = openTabItems.remove(index);
        String tabId = tabIdOf(item);
        tabIds.remove(item.getPath());
        BaseTabFragment tab = tabManager.getTab(tabId);
        if (tab != null) {
            tabManager.getTabs().remove(tab);
            tabManager.syncTabs();
        }
        ViewModelStore store = tabViewModelStores.remove(tabId);
        if (store != null) {
            store.clear();
        }
        if (currentTabIndex >= openTabItems.size()) {
            currentTabIndex = openTabItems.size() - 1;
        }
        onTabsChanged();
    }

    @Override
    public void addTab(BaseTabFragment tab) {
        tabManager.addTab(tab);
    }

    public int indexOfTab(String path) {
        for (int i = 0; i < openTabItems.size(); i++) {
            if (openTabItems.get(i).getPath().equals(path)) {
                return i;
            }
        }
        return -1;
    }

    /** Shows the tab of this id (its file path), if it is open. */
    public void scrollToTab(String tabId) {
        int index = indexOfTabId(tabId);
        if (index >= 0) {
            selectTab(index);
        }
    }

    /** The index of the tab of this id, else of this file path. */
    public int indexOfTabId(String tabId) {
        for (int i = 0; i < openTabItems.size(); i++) {
            if (tabIdOf(openTabItems.get(i)).equals(tabId)) {
                return i;
            }
        }
        return indexOfTab(tabId);
    }

    public String tabIdOf(EditorTabItem item) {
        String tabId = tabIds.get(item.getPath());
        return tabId != null ? tabId : item.getPath();
    }

    /**
     * The tab at index shows its file under a new path, keeping its id: renamed (the file moved on
     * disk) or saved as (the tab writes its text there).
     */
    public void moveTab(int index, String newPath, String relativePath, boolean saveAs) {
        EditorTabItem item = openTabItems.get(index);
        String tabId = tabIdOf(item);
        BaseTabFragment tab = tabManager.getTab(tabId);
        if (tab instanceof EditorTabContract && saveAs) {
            ((EditorTabContract) tab).onFileRenamed(item.getPath(), newPath, relativePath);
        } else if (tab instanceof EditorTabContract) {
            ((EditorTabContract) tab).onFilePathChanged(item.getPath(), newPath, relativePath);
        }
        tabIds.remove(item.getPath());
        tabIds.put(newPath, tabId);
        openTabItems.set(index, new EditorTabItem(newPath, relativePath));
        showTabStrip();
        tabStore.saveTabStates(openTabItems);
    }

    public void selectTab(int index) {
        currentTabIndex = index;
        if (editorPager != null && editorPager.getAdapter() != null && index >= 0) {
            editorPager.setCurrentItem(index, false);
        }
    }

    /** Called whenever tabs are added or removed: the list is written at once. */
    public void onTabsChanged() {
        if (editorPager.getAdapter() != null) {
            editorPager.getAdapter().notifyDataSetChanged();
        }
        showTabStrip();
        tabStore.saveTabStates(openTabItems);
    }

    /** The strip above the editor: one row per open tab, tagged with its id; a tap selects it, its button closes it. */
    public void showTabStrip() {
        tabsLinearLayout.removeAllViews();
        for (EditorTabItem item : openTabItems) {
            View row = getLayoutInflater().inflate(R.layout.editor_tab_item, tabsLinearLayout, false);
            row.setTag(item.getPath());
            ((TextView) row.findViewById(R.id.editor_tab_title)).setText(FileUtils.isUntitledFile(item.getPath())
                    ? getString(R.string.untitled_file_name) : new File(item.getPath()).getName());
            row.setOnClickListener(v -> selectTab(indexOfTab(item.getPath())));
            row.findViewById(R.id.editor_tab_close_button).setOnClickListener(v -> closeTabById(tabIdOf(item)));
            tabsLinearLayout.addView(row);
        }
    }

    /** One editor tab per open file; a tab's id is its file path. */
    public class TabPagerAdapter extends FragmentStateAdapter {
        TabPagerAdapter() {
            super(EditorActivity.this);
        }

        @Override
        public Fragment createFragment(int position) {
            EditorTabItem item = openTabItems.get(position);
            Bundle arguments = new Bundle();
            arguments.putString("tab_id", tabIdOf(item));
            arguments.putString("editor_path", item.getPath());
            arguments.putString("editor_full_relative_path", item.getFullRelativePath());
            if (FileUtils.isMediaFile(new EditorFile(item.getPath(), EditorActivity.this))) {
                // A media file (image, audio, video) gets the media tab instead of the editor.
                arguments.putString("media_file_path", item.getPath());
                app.editor.ui.MediaTabFragment mediaTab = new app.editor.ui.MediaTabFragment();
                mediaTab.setArguments(arguments);
                return mediaTab;
            }
            EditorFragment fragment = new EditorFragment();
            fragment.setArguments(arguments);
            return fragment;
        }

        @Override
        public int getItemCount() {
            return openTabItems.size();
        }

        @Override
        public long getItemId(int position) {
            return tabIdOf(openTabItems.get(position)).hashCode();
        }

        @Override
        public boolean containsItem(long itemId) {
            for (EditorTabItem item : openTabItems) {
                if (tabIdOf(item).hashCode() == itemId) {
                    return true;
                }
            }
            return false;
        }
    }

    /** The media tab's reload: the tab's view models start over and its view is made again from the file. */
    public void reloadTab(String tabId) {
        ViewModelStore store = tabViewModelStores.remove(tabId);
        if (store != null) {
            store.clear();
        }
        BaseTabFragment tab = tabManager.getTab(tabId);
        if (tab != null) {
            getSupportFragmentManager().beginTransaction().detach(tab).commitNow();
            getSupportFragmentManager().beginTransaction().attach(tab).commitNow();
        }
    }

    /** A media tab's "save a copy": the panel that names the file (mode 4, save as). */
    public void onTabSaveAs(String tabId) {
        showNewFileDialog(4);
    }

    /** A tab's file moved: the strip shows the open tabs again. */
    public void onTabInfoUpdated(app.tabs.TabItem tabInfo) {
        showTabStrip();
    }

    public void openProject(String path) {
        previouslyOpenedProjectPath = path;
        appPreferences.edit().putString("previously_opened_project_path", path).apply();
        showExplorer(path);
    }

    /** The open project's tree in the explorer drawer. */
    public ExplorerAdapter explorerAdapter;
    public TextView explorerProjectNameView;

    /**
     * Binds the explorer drawer; a tapped file opens in a tab through a TabEventHandler. The last
     * opened project comes back unless "load_last_opened_project" is off.
     */
    public void setUpExplorer() {
        explorerRecyclerView = findViewById(R.id.explorer_recycler_view);
        projectIconView = findViewById(R.id.explorer_project_icon);
        explorerProjectNameView = findViewById(R.id.explorer_project_name);
        explorerAdapter = new ExplorerAdapter();
        explorerAdapter.activity = this;
        explorerAdapter.callback = new TabEventHandler(this, 0);
        explorerRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        explorerRecyclerView.setAdapter(explorerAdapter);
        findViewById(R.id.explorerHeader).setOnClickListener(v -> showExplorerMenu(explorerAdapter.rootNode));
        projectIconView.setOnClickListener(v -> toggleExplorerList());
        previouslyOpenedProjectPath = appPreferences.getString("previously_opened_project_path", "not_set");
        if (editorPreferences.getBoolean("load_last_opened_project", true)
                && new File(previouslyOpenedProjectPath).isDirectory()) {
            showExplorer(previouslyOpenedProjectPath);
        }
    }

    /** Lists the folder as the explorer's root and shows the drawer. */
    public void showExplorer(String path) {
        explorerProjectNameView.setText(new File(path).getName());
        explorerAdapter.loadRoot(path);
        findViewById(R.id.explorer_drawer).setVisibility(View.VISIBLE);
        isExplorerVisible = true;
        // Once laid out, the list gets the screen's height less the header's.
        rootLayout.post(new EditorRunnable(this, 2));
    }

    /** A renamed item keeps its row under the new name; a renamed folder folds and lists again when opened. */
    public void renameExplorerNode(String oldPath, String newPath) {
        ExplorerTreeNode node = isExplorerVisible ? explorerAdapter.findNode(oldPath) : null;
        if (node == null || node.isRoot()) {
            return;
        }
        if (node.isDirectory() && node.isExpanded()) {
            explorerAdapter.collapseNode(node, true);
        }
        node.onPathChanged(newPath);
        explorerAdapter.notifyDataSetChanged();
    }

    /** The header's arrow folds the tree away to leave the editor free, and unfolds it again. */
    public void toggleExplorerList() {
        isProjectExpanded = !isProjectExpanded;
        explorerRecyclerView.setVisibility(isProjectExpanded ? View.VISIBLE : View.GONE);
        projectIconView.setImageResource(isProjectExpanded
                ? R.drawable.ic_expand_less_black_24dp : R.drawable.ic_expand_more_black_24dp);
    }

    /** The node's file actions; new items and pastes go into the node's folder. */
    public void showExplorerMenu(ExplorerTreeNode node) {
        selectedFolderPath = node.isDirectory() ? node.getPath() : node.getParent().getPath();
        ExplorerMenuDialog dialog = new ExplorerMenuDialog(node, !explorerSelectedPath.isEmpty());
        dialog.callback = this;
        dialog.show(getSupportFragmentManager(), "explorer_menu_dialog");
    }

    /** A media file from the explorer opens in the media tab. */
    public void openFile(EditorFile file, String parentPath, boolean overwrite) {
        openFile(file.path);
    }

    /** A link opens in the app the system picks for it. */
    public void openLink(String url) {
        startActivity(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(url)));
    }

    /** Opens the file manager over the editor; the callback applies its filter and takes the pick. */
    public void showFileManager(EditorMenuCallback callback) {
        FileManagerDialog dialog = FileManagerDialog.newInstance(true);
        dialog.callbacks = callback;
        getSupportFragmentManager().beginTransaction()
                .add(R.id.editor_file_manager_container, dialog, dialog.getClass().getSimpleName())
                .addToBackStack(null)
                .commit();
    }

    public void openFile(EditorMenuCallback callback) {
        showFileManager(callback);
    }

    public void openFolderPicker(EditorMenuCallback callback) {
        showFileManager(callback);
    }

    // The tab panel, the open-project and extract dialogs, the premium message and the collapsible
    // toolbar are not built in this screen: closing one only clears its flag, and the calls below
    // have no view to act on.
    public void hideTabPanel() {
        isTabPanelShowing = false;
    }

    public void dismissOpenProjectDialog() {
        isOpenProjectDialogShowing = false;
    }

    public void dismissExtractDialog() {
        isExtractDialogShowing = false;
    }

    /** Brings back the current tab's symbol toolbar. */
    public void showEditorToolbar() {
        BaseTabFragment tab = currentTab();
        if (tab instanceof EditorFragment && ((EditorFragment) tab).editorToolbar != null) {
            ((EditorFragment) tab).editorToolbar.showToolbar();
        }
    }

    /** This screen starts no task that can be cancelled; the callers' own state is cleared by them. */
    public void cancelCurrentTask() {
    }

    /** The open-project panel is the file manager here: a picked folder opens as the project, a file as a tab. */
    public void showOpenProjectDialog(boolean fromMenu) {
        openFolderPicker(new EditorOpenHandler(this));
    }

    /** Opens the panel that names a new file for the open project (or the current tab's folder). */
    public void showNewFileDialog(int mode) {
        newFileMode = mode;
        newFileNameInput.setText("");
        newFilePanel.setVisibility(View.VISIBLE);
        newFileNameInput.requestFocus();
        isNewFileDialogShowing = true;
    }

    public void dismissNewFileDialog() {
        newFilePanel.setVisibility(View.GONE);
        isNewFileDialogShowing = false;
    }

    /** Opens the panel that names a new file (mode 1) or folder (mode 2) inside selectedFolderPath. */
    public void showFileNameDialog(int mode) {
        fileActionMode = mode;
        fileActionNameInput.setText("");
        fileActionPanel.setVisibility(View.VISIBLE);
        fileActionNameInput.requestFocus();
        isFileNameDialogShowing = true;
    }

    public void dismissFileDialog() {
        fileActionPanel.setVisibility(View.GONE);
        isFileNameDialogShowing = false;
    }

    /**
     * Creates the named file and opens it in a tab; saving an untitled tab (mode 3) or saving as
     * (mode 4), the tab on screen moves to it and writes its text there. An existing file is only
     * reused when overwrite is set; otherwise the panel stays open with the notice.
     */
    public void submitNewFile(EditText input, boolean overwrite) throws java.io.IOException {
        String folder = newFileFolder();
        File created = createNamed(input, folder, false, overwrite);
        if (created != null) {
            dismissNewFileDialog();
            if ((newFileMode == 3 || newFileMode == 4) && currentTab() instanceof EditorTabContract) {
                moveTab(currentTabIndex, created.getPath(), "", true);
            } else {
                openTab(new EditorTabItem(created.getPath(), ""));
            }
        }
    }

    /** Creates the named file or folder in folderPath; a new file opens in a tab. */
    public void submitFileAction(EditText input, String folderPath, boolean overwrite) throws java.io.IOException {
        if (fileActionMode == 3) {
            if (new EditorFile(renamePath, this).renameTo(input.getText().toString().trim())) {
                dismissFileDialog();
                String newPath = new File(new File(renamePath).getParent(), input.getText().toString().trim()).getPath();
                renameExplorerNode(renamePath, newPath);
                // An open file's tab goes on under the new name.
                int index = indexOfTab(renamePath);
                if (index >= 0) {
                    String relativePath = openTabItems.get(index).getFullRelativePath();
                    moveTab(index, newPath, relativePath.isEmpty() ? ""
                            : AppUtils.insertIntoLastSegment(relativePath, new File(newPath).getName()), false);
                }
            }
            return;
        }
        File created = createNamed(input, folderPath, fileActionMode == 2, overwrite);
        if (created != null) {
            dismissFileDialog();
            refreshExplorerNode(new EditorFile(created.getPath(), this), folderPath);
            if (created.isFile()) {
                openTab(new EditorTabItem(created.getPath(), ""));
            }
        }
    }

    /** The open project's folder, else the folder of the current tab's file, else app storage. */
    public String newFileFolder() {
        if (!"not_set".equals(previouslyOpenedProjectPath) && new File(previouslyOpenedProjectPath).isDirectory()) {
            return previouslyOpenedProjectPath;
        }
        if (currentTabIndex >= 0 && currentTabIndex < openTabItems.size()) {
            File parent = new File(openTabItems.get(currentTabIndex).getPath()).getParentFile();
            if (parent != null && parent.isDirectory()) {
                return parent.getPath();
            }
        }
        return getFilesDir().getPath();
    }

    private File createNamed(EditText input, String folderPath, boolean folder, boolean overwrite) throws java.io.IOException {
        String name = input.getText().toString().trim();
        if (name.isEmpty()) {
            Toast.makeText(this, getString(R.string.file_name_required), Toast.LENGTH_SHORT).show();
            return null;
        }
        File target = new File(folderPath, name);
        if (target.exists() && !overwrite) {
            Toast.makeText(this, getString(R.string.file_already_exists), Toast.LENGTH_SHORT).show();
            return null;
        }
        if (folder) {
            new EditorFile(folderPath, this).createDirectory(name);
        } else {
            new EditorFile(folderPath, this).createFile(name);
        }
        return target;
    }

    /** Copies the path to the clipboard; false when the clipboard cannot be reached. */
    public boolean copyFilePath(String path) {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null) {
            return false;
        }
        clipboard.setPrimaryClip(ClipData.newPlainText("path", path));
        return true;
    }

    /** Shares the file through the chooser; the outcome arrives on shareEvents. */
    public void shareFile(String path) {
        fileShareHelper.shareFile(path, shareEvents);
    }

    /** The more menu; the screen's More button opens it for the tab on screen. */
    public EditorMoreMenu editorMoreMenu;
    /** The user's premium access, read by the menu's premium items (lorem ipsum, full screen). */
    public PremiumStatusSource subscriptionManager;

    /** Hands the more menu this screen's callbacks and wires the More and Run buttons. */
    public void setUpMoreMenu() {
        subscriptionManager = ((TrebEditApp) getApplication()).getThemeManager();
        editorMoreMenu = findViewById(R.id.editor_more_menu);
        editorMoreMenu.setMenuItemCallbacks(menuCallbacks);
        findViewById(R.id.more_menu).setOnClickListener(v -> showMoreMenu());
        findViewById(R.id.editor_run_button).setOnClickListener(v -> runCurrentTab());
    }

    /** The tab on screen, or null before it has registered. */
    public BaseTabFragment currentTab() {
        if (currentTabIndex < 0 || currentTabIndex >= openTabItems.size()) {
            return null;
        }
        return tabManager.getTab(tabIdOf(openTabItems.get(currentTabIndex)));
    }

    /** Opens the more menu for the tab on screen; its items act on that tab's file. */
    public void showMoreMenu() {
        BaseTabFragment tab = currentTab();
        if (!(tab instanceof EditorFragment)) {
            return;
        }
        EditorFragment fragment = (EditorFragment) tab;
        boolean toolbarVisible = fragment.editorToolbar != null && fragment.editorToolbar.getState() != ToolbarState.HIDDEN;
        editorMoreMenu.show(fragment.getTabId(), fragment.getFilePath(), toolbarVisible,
                ((PremiumStateProvider) subscriptionManager).getState());
    }

    /** Run: the tab on screen runs its code (a page in the browser, a script in its console). */
    public void runCurrentTab() {
        BaseTabFragment tab = currentTab();
        if (tab instanceof EditorFragment) {
            ((EditorFragment) tab).runCode();
        }
    }

    /** A premium item tapped by a free user: the upgrade sheet opens, as on the home screen. */
    public void showPremiumFeature(String feature) {
        if (getSupportFragmentManager().findFragmentByTag(UpgradePremiumBottomSheet.class.getName()) == null) {
            new UpgradePremiumBottomSheet().show(getSupportFragmentManager(), UpgradePremiumBottomSheet.class.getName());
        }
    }

    /** Shows the file's name, path, size, type and last change. */
    public void showFileDetails(String path) {
        EditorFile file = new EditorFile(path, this);
        String modified = java.text.DateFormat.getDateTimeInstance().format(new java.util.Date(file.getLastModified()));
        new AlertDialog.Builder(this)
                .setTitle(R.string.editor_menu_file_details)
                .setMessage(getString(R.string.editor_file_details_text, file.getName(), path,
                        file.getFormattedSize(), file.getMimeType(), modified))
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /** Opens the file name panel in rename mode (3) for path, showing its current name. */
    public void showRenameDialog(String path) {
        renamePath = path;
        showFileNameDialog(3);
        fileActionNameInput.setText(new File(path).getName());
    }

    public void deleteExplorerNode(ExplorerTreeNode node) {
        AppUtils.deleteRecursive(new File(node.getPath()));
        if (isExplorerVisible) explorerAdapter.removeNode(node);
    }

    /** A pasted item: its folder stays selected and the item shows in the tree. */
    public void refreshExplorerNode(EditorFile file, String folderPath) {
        selectedFolderPath = folderPath;
        ExplorerTreeNode parent = isExplorerVisible ? explorerAdapter.findNode(folderPath) : null;
        if (parent != null) {
            explorerAdapter.addChildNode(file, parent);
        }
    }

    /**
     * Shows the compress screen for the folder; parentPath (empty at the root) is its default
     * destination, and the screen zips only when its button is pressed.
     */
    public void compressFolder(String folderPath, String parentPath, String relativeParentPath) {
        CompressFragment compressFragment = new CompressFragment();
        Bundle bundle = new Bundle();
        bundle.putString("PARAM_FOLDER_PATH_TO_COMPRESS", folderPath);
        bundle.putString("PARAM_PARENT_FOLDER_PATH", parentPath);
        bundle.putString("PARAM_RELATIVE_PARENT_FOLDER_PATH", relativeParentPath);
        compressFragment.setArguments(bundle);
        compressFragment.host = new EditorOpenHandler(this);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.editor_file_manager_container, compressFragment, compressFragment.getClass().getSimpleName())
                .commit();
    }

    /** Extracts the zip into parentPath, or beside the zip when parentPath is null. */
    public void showProjectInfo(EditorFile zip, String parentPath, boolean overwrite) {
        String target = parentPath != null ? parentPath : zip.getParentPath();
        try {
            FileUtils.unzipTo(zip, new EditorFile(target, this), false);
        } catch (java.io.IOException e) {
            Toast.makeText(this, getString(R.string.message_error_occurred), Toast.LENGTH_SHORT).show();
        }
    }

    /** Picks a file to import into selectedFolderPath (request code 2). */
    public void openFilePicker() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        startActivityForResult(intent, 2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2 && resultCode == RESULT_OK && data != null && data.getData() != null) {
            EditorFile source = new EditorFile(this, data.getData());
            try {
                FileUtils.copyFileContents(source, new EditorFile(selectedFolderPath, this).createFile(source.getName()));
            } catch (Exception e) {
                Toast.makeText(this, getString(R.string.message_error_occurred), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /** Asks for storage access; the answer comes back under requestCode. */
    public void requestStoragePermission(int requestCode) {
        if (!AppUtils.hasStoragePermission(this)) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
        }
    }

    /** Loads one kind of code suggestions into the shared lists in the background. */
    public void runAsyncTask(SuggestionType type) {
        new SuggestionLoader(this).execute(type);
    }

    public void setSystemBarsVisible(Boolean visible) {
        WindowInsetsHelper.setSystemBarsVisible(this, visible);
    }
}
