/*
 * Lists the files and folders of one directory, the projectPath passed in the launching intent,
 * and lets the user create, rename, delete, sort, search, zip, extract, share, import and export
 * them. onCreate wires the views and listeners, then loadProjectFiles fills the shared fileList
 * that FileListAdapter displays; almost every change ends in refreshFiles, which rebuilds that
 * list and notifies the adapter. A set of boolean "showing" flags records which overlay panel is
 * open, and onBackPressed and closeOpenPanels read them to close panels before leaving. Recent
 * files live in a SQLite table and open editor tab paths in shared preferences, and both are
 * rewritten on rename or delete. Folder import and export run in AsyncTask subclasses that zip the
 * source into the destination, then unzip it there.
 */
package com.gartera.trebedit;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.provider.OpenableColumns;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.Formatter;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import b.b.c.g;
import b.b.c.h;

import com.gartera.trebedit.utils.AppUtils;
import com.gartera.trebedit.utils.FileUtils;
import com.gartera.trebedit.adapter.FileListAdapter;
import com.gartera.trebedit.ui.filechooser.FileChooserFragment;
import com.gartera.trebedit.welcome.WelcomeFragment;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.gartera.trebedit.model.FileManagerData;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ProjectActivity extends h {

    //Preferred export location saved by user
    public static String exportLocation;
    /**
     * Filled from the G_ErrorMessage string in onCreate; it is static so the static ExportZipTask
     * can show it without holding an activity reference.
     */
    public static String errorMessage;

    /**
     * Progress panel shown while a folder import runs; cancelImport hides it.
     */
    public ConstraintLayout importProgressLayout;
    /**
     * newFileInputLayout is the single name dialog used for creating files, folders and projects
     * and for renaming; workspacePermissionLayout asks for storage access.
     */
    public ConstraintLayout workspacePermissionLayout, newFileInputLayout;
    /**
     * overlayLayout is made visible behind each panel or dialog and set back to GONE when it
     * closes; its colour is translucent black for dialogs and transparent for the sort and more
     * menus.
     */
    public ConstraintLayout createNewLayout, overlayLayout, floatingActionLayout, moreMenuLayout, customToastLayout;
    /**
     * The two sub layouts are the expandable ascending/descending choices under the alphabetical
     * and last-updated sort rows.
     */
    public ConstraintLayout sortAlphabeticallySubLayout, sortLayout, sortLastUpdatedSubLayout;

    public TextView newFolderTextView;
    public TextView zipFileTextView;
    public TextView noProjectMessage;

    public FloatingActionButton addNewButton;
    public ImageView newFolderImage, sortButton;

    /**
     * Built in onCreate over fileList; its item click listener and search filter are attached
     * there too.
     */
    public FileListAdapter fileAdapter;
    public RecyclerView recyclerView;
    public LinearLayout subFloatingPanel;

    public FirebaseAnalytics mFirebaseAnalytics;
    public String openedFrom;
    /**
     * Shared with fileAdapter by reference, so loadProjectFiles clears and refills it in place and
     * the adapter sees the new contents after notifyDataSetChanged; replacing the list object
     * would leave the adapter on the old one.
     */
    public List<FileManagerData> fileList;

    /**
     * Opened in onCreate and closed in onDestroy; every recent-file read or write goes through the
     * recentProjects table on this handle.
     */
    public SQLiteDatabase myDatabase;

    /**
     * Same preference file that onCreate reads into its local prefs; holds sort type, export
     * location, editor tab paths and first-run flags.
     */
    public SharedPreferences pref;

    //Project folder path
    public String projectPath;

    public EditText newFileEditText;
    public EditText searchEditText;

    //Default folder path of where the project files are stored
    public String defaultProjectFolderPath;
    /**
     * Path and name of the item that rename, delete, zip, share and export act on; both start
     * empty and the name is expected to be the last segment of the path.
     */
    public String selectedPath = "", selectedName = "";

    public TextView toastTitle, saveButtonText;

    public TextView actionBarTitle;
    public TextView toastBody;

    /**
     * Used to stamp recent-file rows: the time as weekday plus hours and minutes, the date as day,
     * short month and year, both in the default locale.
     */
    public DateFormat timeFormat, dateFormat;

    /**
     * Kept as a field so onDestroy can remove it from newFileEditText, and so showNewItemDialog
     * can switch it between file and folder icon rules.
     */
    public NameIconWatcher nameIconWatcher;


    /**
     * Actions handled by the name input dialog.
     */
    public enum ActionType{
        ACTION_NEW_FILE,
        ACTION_NEW_PROJECT,
        ACTION_NEW_FOLDER,
        ACTION_RENAME_FILE,
        ACTION_RENAME_FOLDER,
        ACTION_RENAME,
    }

    /**
     * The action the name dialog performs; set by showNewItemDialog and read by the enter-key
     * listener when it calls submitNewItem.
     */
    public ActionType dialogAction;

    /**
     * newFileDialogShowing and the flags below tell onBackPressed whether a panel is open; each
     * show method sets its flag and the matching hide method clears it.
     */
    public boolean newFileDialogShowing;
    public boolean createNewLayoutShowing;
    public boolean sortAlphabeticallySubOpen, sortLastUpdatedSubOpen, sortPanelShowing;
    public boolean isFileView;
    public boolean actionPanelShowing;
    public boolean subPanelShowing;
    public boolean moreMenuShowing;

    /**
     * Path of the last file importUri copied; set only when the copy succeeded.
     */
    public String importedFilePath;

    /**
     * One of default, alphabetically, alphabetically_reversed, folder_first, last_modified or
     * last_modified_reversed; loaded from and saved to the sortType preference.
     */
    public String sortType;
    public View sortTickAlphabetical, sortTickDefault, sortTickFolderFirst, sortTickLastUpdated;

    /**
     * Counts back presses while an import runs; cancelImport stops the task only on the second
     * press before its three-second timer resets the count to zero.
     */
    public int backPressCount = 0;

    //Storage permission layout state
    public boolean workspacePermissionShowing;
    /**
     * progressCancelled is set by cancelImport; importPanelShowing makes onBackPressed route to
     * cancelImport.
     */
    public boolean importPanelShowing, progressCancelled;
    /**
     * Set true in each task's onPreExecute and false when it finishes or is cancelled; onDestroy
     * uses them to decide which task to cancel.
     */
    public boolean importTaskRunning, exportTaskRunning;
    public ImportZipTask importTask;
    public ExportZipTask exportTask;

    public ConstraintLayout noSavedProjectLayout;

    public FrameLayout fragmentContainer;

    /**
     * Opens a file in the browser
     */
    public static void openBrowser(ProjectActivity activity, String filePath) {
        // The file name, full path and a "projects" origin marker travel as extras to
        // BrowserActivity.
        Intent intent = new Intent(activity.getApplicationContext(), BrowserActivity.class);
        intent.putExtra("fileName", new File(filePath).getName());
        intent.putExtra("filePath", filePath);
        intent.putExtra("whereFrom", "projects");
        activity.startActivity(intent);
    }

    /**
     * REORDER_TO_FRONT brings an existing editor activity in the task forward instead of stacking
     * a new one; the path is handed over with the action_open_file marker so the editor knows to
     * open it.
     */
    public static void openEditor(ProjectActivity activity, String filePath) {
        String intentAction = "action_open_file";
        Intent intent = new Intent(activity.getApplicationContext(), EditorActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("openEditorIntentAction", intentAction);
        intent.putExtra("openEditorIntentFilePath", filePath);
        activity.startActivity(intent);

    }

    /**
     * Shows the create new layout over a dimmed overlay
     */
    public void showCreateNewLayout(){
        // Sets the flag first so onSaveInstanceState and onBackPressed see the layout as open even
        // while its fade-in animation is still running.
        createNewLayoutShowing = true;
        overlayLayout.setBackgroundColor(Color.parseColor("#B3000000"));
        overlayLayout.setVisibility(View.VISIBLE);

        createNewLayout.setVisibility(View.VISIBLE);
        Animation fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_transition_animation);
        createNewLayout.setAnimation(fadeInAnimation);
    }




    /**
     * The saved language is applied to the resources before setContentView, so every string
     * inflated with the layout already uses that locale.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Context context = this;

        SharedPreferences prefs = context.getSharedPreferences("com.example.trebedit", Context.MODE_PRIVATE);
        String language = prefs.getString("language_code", "not_set");

        // A missing language_code preference falls back to English.
        if(language.equals("not_set")) language = "en";
        Locale locale2 = new Locale(language);
        Locale.setDefault(locale2);
        Resources resources = context.getApplicationContext().getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale2);
        // Updating the application resources' configuration makes later getString calls in this
        // process use the chosen locale as well.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());


        setContentView(R.layout.activity_project);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // folderName only labels the action bar; projectPath is the directory whose contents this
        // screen lists.
        Intent intent = getIntent();
        String folderName = intent.getStringExtra("folderName");
        projectPath = intent.getStringExtra("filePath");

        actionBarTitle = findViewById(R.id.actionBarTitle);
        actionBarTitle.setText(folderName);

        //Initialize variables
        recyclerView = findViewById(R.id.projectsRecyclerView);
        createNewLayout = findViewById(R.id.createNewLayout);
        overlayLayout = findViewById(R.id.overlay);
        searchEditText = findViewById(R.id.searchQuery);
        floatingActionLayout = findViewById(R.id.floatingActionBtnLy);
        addNewButton = findViewById(R.id.addNewButton);
        newFolderTextView = findViewById(R.id.newFolderTextView);
        newFolderImage = findViewById(R.id.newFolderImageView);
        customToastLayout = findViewById(R.id.customToastLayout);
        toastBody = findViewById(R.id.customToastBody);
        toastTitle = findViewById(R.id.customToastTitle);
        subFloatingPanel = findViewById(R.id.subFloatingPanel);
        noProjectMessage = findViewById(R.id.noSavedProjectMessagetextView);
        noSavedProjectLayout = findViewById(R.id.noSavedProjectLy);
        zipFileTextView = findViewById(R.id.zipFileTextView);
        sortButton = findViewById(R.id.sortButton);
        moreMenuLayout = findViewById(R.id.moreMenuLy);
        fragmentContainer = findViewById(R.id.project_activity_fragment_container);



        newFileInputLayout = findViewById(R.id.workspace_file_input_ly);
        workspacePermissionLayout = findViewById(R.id.workspace_storage_permission_not_granted_ly);
        importProgressLayout = findViewById(R.id.workspace_import_folder_progress_view);



        //Click listeners
        findViewById(R.id.overlay).setOnClickListener(new OverlayClickListener(this));
        findViewById(R.id.addNewButton).setOnClickListener(new AddNewClickListener(this));
        newFileInputLayout.findViewById(R.id.dialog_new_file_fixed_path_save_btn).setOnClickListener(new SaveNewFileClickListener(this));
        workspacePermissionLayout.findViewById(R.id.workspace_storage_permission_ly_grant_ly_btn).setOnClickListener(new GrantPermissionClickListener(this));
        workspacePermissionLayout.findViewById(R.id.workspace_storage_permission_ly_reset_workspace_dir_ly_btn).setOnClickListener(new ResetWorkspaceClickListener(this));
        newFileInputLayout.findViewById(R.id.dialog_new_file_fixed_path_error_ly_overwrite_tv).setOnClickListener(new ErrorOverwriteClickListener(this));
        importProgressLayout.findViewById(R.id.dialog_progress_indicator_light_cancel_tv_btn).setOnClickListener(new CancelImportClickListener(this));
        importProgressLayout.findViewById(R.id.dialog_progress_indicator_light_close_img_v_btn).setOnClickListener(new CloseImportClickListener(this));


        // Same preference file as the local prefs read above.
        pref = getSharedPreferences("com.example.trebedit", Context.MODE_PRIVATE);

        //Create the db to save recent projects
        myDatabase = this.openOrCreateDatabase("RecentProjects", MODE_PRIVATE, null);
        // Each row stores name, full path and two display strings for creation date and
        // last-update time; filePath is what rename and delete match on.
        myDatabase.execSQL("CREATE TABLE IF NOT EXISTS recentProjects (id INTEGER PRIMARY KEY, fileName VARCHAR, filePath VARCHAR, dateCreated VARCHAR, lastUpdated VARCHAR)");

        // App-specific external directory; loadProjectFiles compares the saved workspace location
        // with this path to decide whether storage permission is needed at all.
        defaultProjectFolderPath = getExternalFilesDir(null).getPath() + "/TrebEdit user files";

        timeFormat = new SimpleDateFormat("EEE, HH:mm", Locale.getDefault());
        dateFormat = new SimpleDateFormat("d MMM, yyyy", Locale.getDefault());


        //Get the error message
        errorMessage = getResources().getString(R.string.G_ErrorMessage);

        //Get the preferred export location saved by user
        exportLocation = pref.getString("exportFileStorageLocation",
                Environment.getExternalStorageDirectory().getAbsolutePath() + "/TrebEdit/");

        ((TextView)findViewById(R.id.p_a_search_query_title)).setText(getString(R.string.G_Search) + " :");

        // On a fresh start the origin comes from the intent; after a configuration change it comes
        // from the saved bundle, defaulting to mainActivity.
        String fromStored = null;

        //Restore state for configuration changes
        if (savedInstanceState == null) {
            fromStored = intent.getStringExtra("openedFrom");
        } else {
            fromStored = savedInstanceState.getString("openedFrom", "mainActivity");
        }
        openedFrom = fromStored;

        //Avoid null value by defaulting to main activity
        if(openedFrom == null) openedFrom = "mainActivity";


        // In project mode the create panel offers a new project with the project icon; otherwise
        // it offers a plain folder.
        newFolderTextView.setText((openedFrom.equals("mainActivity")) ? getString(R.string.PI_NewProject) : getString(R.string.PI_NewFolder));
        newFolderImage.setImageResource((openedFrom.equals("mainActivity")) ? R.drawable.iconproject : R.drawable.iconfolder2);

        noProjectMessage.setText((openedFrom.equals("mainActivity")) ? getString(R.string.PI_click_to_add_file_or_project) : getString(R.string.PI_click_to_add_file_or_folder));


        // Only one tick is visible at a time; the alphabetical and last-updated ticks each cover
        // both their ascending and reversed sort types.
        sortTickDefault = findViewById(R.id.sortTick0);
        sortTickAlphabetical = findViewById(R.id.sortTick1);
        sortTickFolderFirst = findViewById(R.id.sortTick2);
        sortTickLastUpdated = findViewById(R.id.sortTick3);
        sortType = pref.getString("sortType", "default");


        sortTickDefault.setVisibility((sortType.equals("default")) ? View.VISIBLE : View.INVISIBLE);
        sortTickAlphabetical.setVisibility(((sortType.equals("alphabetically") ||
                sortType.equals("alphabetically_reversed")) ? View.VISIBLE : View.INVISIBLE));
        sortTickFolderFirst.setVisibility((sortType.equals("folder_first")) ? View.VISIBLE : View.INVISIBLE);
        sortTickLastUpdated.setVisibility(((sortType.equals("last_modified") ||
                sortType.equals("last_modified_reversed")) ? View.VISIBLE : View.INVISIBLE));


        sortAlphabeticallySubLayout = findViewById(R.id.sortAlphabeticallySubLy);
        sortLastUpdatedSubLayout = findViewById(R.id.sortLastUpdatedSubLy);
        sortLayout = findViewById(R.id.sortLy);

        sortAlphabeticallySubOpen = false;
        sortLastUpdatedSubOpen = false;
        sortPanelShowing = false;

        // The list must exist before loadProjectFiles, which clears and fills it, and before the
        // adapter is built on it.
        fileList = new ArrayList<>();



        loadProjectFiles(projectPath);

        // set up the RecyclerView
        fileAdapter = new FileListAdapter(this, fileList);
        // Vertical list, not reversed.
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setAdapter(fileAdapter);
        recyclerView.setLayoutManager(layoutManager);



        fileAdapter.itemClickListener = new AdapterItemListener(this);


        // The save button doubles as a TextView so showNewItemDialog can switch its label between
        // save and rename.
        newFileEditText = newFileInputLayout.findViewById(R.id.dia_new_file_fixed_path_ed_text);
        saveButtonText = (TextView) newFileInputLayout.findViewById(R.id.dialog_new_file_fixed_path_save_btn);
        ImageView fileNameIconImageView = newFileInputLayout.findViewById(R.id.dia_new_file_fixed_path_ed_txt_icn);
        // Starts in file-name mode; showNewItemDialog switches it per action.
        nameIconWatcher = new NameIconWatcher(fileNameIconImageView, true);
        newFileEditText.addTextChangedListener(nameIconWatcher);


        // Focus and cursor are enabled on first touch; returning false lets the EditText still
        // handle the touch normally.
        searchEditText.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                searchEditText.setFocusableInTouchMode(true);
                searchEditText.setCursorVisible(true);

                return false;
            }
        });


        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Each keystroke filters the adapter through a new instance of its inner
                // FileListFilter, so the search runs over the adapter's data rather than reloading
                // the directory.
                fileAdapter.new FileListFilter().filter(charSequence);
            }
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }
            @Override
            public void afterTextChanged(Editable editable) { }
        });


        //Submit the name on enter key
        newFileEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int key_code, KeyEvent key) {
                //Submit the new file
                if ((key_code == KeyEvent.KEYCODE_ENTER) && (key.getAction() == KeyEvent.ACTION_DOWN)) {
                    try {
                        submitNewItem(dialogAction, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return false;
            }
        });






        // A stored null is treated as not yet shown.
        String infoShown = prefs.getString("firstTimeInfo", "true");
        if(infoShown == null) infoShown = "true";

        // Flag written once the welcome fragment has been seen; the hold-for-more hint waits until
        // after that.
        boolean isWelcomeToWorkspaceInfoSeen_v_3_0_0 = prefs.getBoolean("v.3.0.0_HAS_USER_VIEWED_WELCOME_TO_WORKSPACE_MESSAGE", false);

        //Show toast to inform user about the hold more functionality
        if(isWelcomeToWorkspaceInfoSeen_v_3_0_0 && infoShown.equals("true")){
            //Files available?
            if(fileList != null && !fileList.isEmpty()){
                // Used as a one-second delay; onTick is empty and only onFinish matters.
                CountDownTimer timer = new CountDownTimer(1000, 500) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {
                        showMessageToast(getString(R.string.G_info),
                                getString(R.string.PI_hold_for_more_option), 5, "warning");

                        //Save shared pref
                        pref.edit().putString("firstTimeInfo", "false").apply();
                    }
                }.start();
            }
        }

        // Restore state members from saved instance
        if (savedInstanceState != null) {
            // Only the create-new panel is restored after a configuration change; other panels
            // start closed.
            createNewLayoutShowing = savedInstanceState.getBoolean("createNewLyIsShowing", false);
            if(createNewLayoutShowing){
                showCreateNewLayout();
            }
        }





        //Show message if user has not viewed message
        if((savedInstanceState == null) && !isWelcomeToWorkspaceInfoSeen_v_3_0_0) {
            (new Handler()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        showMAWelcomeFragment();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 700);
        }



    }



    /**
     * Adds a WelcomeFragment into fragmentContainer through a transaction object built on the
     * support fragment manager; any failure is only logged.
     */
    private void showMAWelcomeFragment() {
        try {
            b.n.b.q fragmentManager = getSupportFragmentManager();
            b.n.b.a_2 fragmentTransaction = new b.n.b.a_2(fragmentManager);

            fragmentTransaction.h(R.anim.dialogs_slide_up, R.anim.exit_to_right, R.anim.enter_from_right, R.anim.fade_out_scale_animation);
            fragmentTransaction.g(fragmentContainer.getId(), new WelcomeFragment(), null);
            fragmentTransaction.d();
            fragmentTransaction.c(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Refreshes on every return to the screen; while the permission layout is up it refreshes only
     * once permission is found granted, e.g. after the user granted it in system settings, and
     * then hides that layout.
     */
    @Override
    public void onResume() {
        try {
            if (workspacePermissionShowing) {
                if (AppUtils.hasStoragePermission(this)) {
                    //Perhaps user granted permission from settings
                    refreshFiles();
                    hidePermissionLayout();
                }
            } else {
                refreshFiles();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("openedFrom", openedFrom);
        outState.putBoolean("createNewLyIsShowing", createNewLayoutShowing);
        super.onSaveInstanceState(outState);
    }

    /**
     * Load slide up animation for a view
     *
     * @param dialogLayout - View used to load animation
     */
    public final void loadSlideUpAnimation(View dialogLayout) {
        if (dialogLayout != null) {
            dialogLayout.setVisibility(View.VISIBLE);
            dialogLayout.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.dialogs_slide_up));
        }
    }






    /**
     * Request code 6 comes from pickFiles; every other code is a storage permission request
     * returning from the all-files settings screen and is passed to handlePermissionResult.
     */
    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //Import file
        if(requestCode == 6){
            if(data != null && resultCode == RESULT_OK){


                // getData holds the single pick; when several files are chosen the URIs come in
                // the clip data instead.
                Uri uri = data.getData();
                int successful = 0;


                if(data.getClipData()!=null){
                    //User selected files through clip data
                    int totalItems = data.getClipData().getItemCount();

                    // Each URI is imported on its own, so one failure does not stop the rest.
                    for(int i = 0; i < totalItems; i++){
                        Uri mUri = data.getClipData().getItemAt(i).getUri();
                        try{
                            boolean isSuccess = importUri(mUri, projectPath);
                            if(isSuccess) successful += 1;
                        } catch (Exception e){
                            Toast.makeText(this, errorMessage + "\n" + getString(R.string.PI_LocateAppFolder), Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }
                    }

                    // With three files chosen and two copied, the counts differ and the
                    // partial-failure toast is shown; one success out of one gets the snackbar
                    // with a rename action.
                    if(totalItems == successful){
                        if(totalItems == 1){
                            //List size is one
                            showImportSnackbar();
                        } else if(totalItems > 1) {
                            Toast.makeText(this, getString(R.string.PI_all_files_imported), Toast.LENGTH_SHORT).show();
                        }
                    } else if(totalItems != successful){
                        Toast.makeText(this, getString(R.string.PI_one_or_more_files_not_imported), Toast.LENGTH_SHORT).show();
                    }


                } else {
                    //Single file
                    try{
                        // A single import that fails by name clash returns false without throwing,
                        // so only importUri's own toast appears.
                        boolean isSuccess = importUri(uri, projectPath);
                        if(isSuccess) {
                            showImportSnackbar();
                        }
                    } catch (Exception e){
                        Toast.makeText(this, errorMessage + "\n" + getString(R.string.PI_LocateAppFolder), Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                    }


                }

                // Runs after both branches so new files appear whether or not every import
                // succeeded.
                refreshFiles();
            }

        } else {
            handlePermissionResult(requestCode);
        }


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Runtime permission results and settings-screen results share the same code-based
        // dispatch.
        handlePermissionResult(requestCode);
    }

    /**
     * Continues the action that requested storage permission
     *
     * @param requestCode the action that asked for permission
     */
    public final void handlePermissionResult(int requestCode) {
        if (requestCode == 1) {
            if (AppUtils.hasStoragePermission(this)) {
                exportFile(selectedPath, selectedName);
            }
        } else if (requestCode == 2) {
            if (AppUtils.hasStoragePermission(this)) {
                pickFiles();
            }
        } else if (requestCode == 3) {
            if (AppUtils.hasStoragePermission(this)) {
                showFileChooser(new FolderPickerCallback(this));
                if (createNewLayoutShowing) hideCreateNewLayout();
            }
        } else if (requestCode == 4) {
            if (AppUtils.hasStoragePermission(this)) {
                showFileChooser(new FilePickerCallback(this));
                if (moreMenuShowing) hideMoreMenu();
            }
        } else if (requestCode == 5) {
            if (AppUtils.hasStoragePermission(this)) {
                loadProjectFiles(projectPath);
                if (workspacePermissionShowing) hidePermissionLayout();
            } else if (!workspacePermissionShowing) {
                workspacePermissionShowing = true;
                workspacePermissionLayout.setVisibility(View.VISIBLE);
                loadSlideUpAnimation(workspacePermissionLayout);
            }
        }
    }

    /**
     * Shows the file chooser fragment
     *
     * @param callback receives the chooser result
     */
    public final void showFileChooser(FileChooserFragment.Callback callback) {
        // The chooser reports through the given callback object, so the same fragment serves both
        // folder import and file opening.
        FileChooserFragment fileChooserFragment = FileChooserFragment.newInstance(true);
        fileChooserFragment.callback = callback;
        b.n.b.q fragmentManager = getSupportFragmentManager();
        b.n.b.a_2 fragmentTransaction = new b.n.b.a_2(fragmentManager);
        fragmentTransaction.h(R.anim.dialogs_slide_up, R.anim.dialogs_slide_down, R.anim.dialogs_slide_up, R.anim.dialogs_slide_down);
        fragmentTransaction.g(fragmentContainer.getId(), fileChooserFragment, FileChooserFragment.class.getSimpleName());
        fragmentTransaction.d();
        fragmentTransaction.c(null);
    }

    /**
     * Fills fileList from the directory at path, sorted by sortType, and updates the empty-state
     * view, search hint and sort button; it does not notify the adapter, so callers other than
     * onCreate go through refreshFiles.
     */
    public final void loadProjectFiles(String path){
        //Set layout to gone
        noSavedProjectLayout.setVisibility(View.GONE);

        //Check storage permission
        if (!AppUtils.hasStoragePermission(this) &&
                !pref.getString("projectFileStorageLocation", defaultProjectFolderPath).equals(defaultProjectFolderPath)) {

            workspacePermissionShowing = true;
            workspacePermissionLayout.setVisibility(View.VISIBLE);
            loadSlideUpAnimation(workspacePermissionLayout);

            // Returns with fileList untouched, so the previous contents stay on screen behind the
            // permission layout.
            return;
        }

        File directory;
        directory = new File(path);

        //Create projects folder if not exists
        if(!directory.exists()){
            try{
                directory.mkdirs();
            } catch (Exception e){
                Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
                e.printStackTrace();
                return;
            }
        }

        try {
            File[] directories;
            // Cleared before listing so repeated calls never duplicate entries.
            fileList.clear();
            directories = directory.listFiles();

            //Sort the files by the selected sort type
            int arrayType = -1;
            String type = sortType;
            switch (type) {
                case "alphabetically":
                    arrayType = 0;
                    break;
                case "alphabetically_reversed":
                    arrayType = 1;
                    break;
                case "folder_first":
                    arrayType = 2;
                    break;
                case "last_modified":
                    arrayType = 3;
                    break;
                case "last_modified_reversed":
                    arrayType = 4;
                    break;
            }

            switch (arrayType) {
                case 0: {
                    AppUtils.sortAlphabetically(directories);
                    break;
                }
                case 1: {
                    AppUtils.sortAlphabetically(directories);
                    // Arrays.asList is backed by the array itself, so reversing the list reverses
                    // directories in place.
                    Collections.reverse(Arrays.asList(directories));
                    break;
                }
                case 2: {
                    AppUtils.sortFoldersFirst(directories);
                    break;
                }
                case 3: {
                    AppUtils.sortByLastModified(directories);
                    break;
                }
                case 4: {
                    AppUtils.sortByLastModified(directories);
                    Collections.reverse(Arrays.asList(directories));
                    break;
                }
                // The default order depends on the mode: last-modified order in project mode,
                // folders first when browsing inside a project.
                default:
                    if(!isProjectMode()) AppUtils.sortFoldersFirst(directories);
                    else AppUtils.sortByLastModified(directories);
                    break;
            }

            // If listFiles returns null the loop throws, and the general catch below shows the
            // storage-not-accessible toast.
            for (File tempFile : directories) {
                //If folder
                if (tempFile.isDirectory()) {

                    // Folders show a label with their file count, e.g. the localized "Files" word
                    // followed by "(3)", plus their last-modified date and a mode-dependent icon.
                    String size = getResources().getString(R.string.G_files) +  " (" + FileUtils.getFileCount(tempFile.getPath()) + ")";
                    int icon = (isProjectMode()) ? R.drawable.iconfolder1 : R.drawable.ic_folder_blueish_grey;
                    FileManagerData fileManagerData = new FileManagerData(tempFile.getName(), size, FileUtils.getLastModifiedDate(tempFile.getPath()), icon, tempFile.getPath());

                    fileList.add(fileManagerData);
                }

                //If file
                if (tempFile.isFile()) {
                    // Files show a short formatted size and an empty date.
                    String lastModifiedDate = "";
                    String fileSize = Formatter.formatShortFileSize(this, tempFile.length());
                    FileManagerData fileManagerData = new FileManagerData(tempFile.getName(), fileSize, lastModifiedDate, AppUtils.getFileIcon(tempFile.getName(), true), tempFile.getPath());

                    fileList.add(fileManagerData);
                }
            }

            if(fileList.size() > 0){
                //Enter search term... example
                Random rand = new Random();
                // nextInt(size) picks an index from 0 to size-1, so with five items one of the
                // five titles becomes the example in the search hint.
                int x = rand.nextInt(fileList.size());
                searchEditText.setHint(getResources().getString(R.string.G_EnterTitleSearch) + "... e.g " + fileList.get(x).getTitle());
            } else searchEditText.setHint(getResources().getString(R.string.G_EnterTitleSearch));

            // The empty-state layout was hidden at the start of the method and is shown again only
            // when nothing was listed.
            if(fileList.isEmpty()){
                noSavedProjectLayout.setVisibility(View.VISIBLE);
            }

        } catch (Resources.NotFoundException nme) {
            nme.printStackTrace();

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, getString(R.string.G_storageNotAccessible), Toast.LENGTH_SHORT).show();

        }

        //Disable the sort button when there are no files
        sortButton.setEnabled(!fileList.isEmpty());
        sortButton.setVisibility(fileList.isEmpty() ? View.INVISIBLE : View.VISIBLE);

    }

    /**
     * Clear the list then load the saved project files again
     */
    public final void refreshFiles (){
        try {
            fileList.clear();
            loadProjectFiles(projectPath);

            fileAdapter.notifyDataSetChanged();

        } catch (Exception e){
            e.printStackTrace();
        }
    }




    /**
     * Shows the name input dialog for a new item or a rename.
     */
    public final void showNewItemDialog(ActionType dialogAction) {


        this.dialogAction = dialogAction;
        newFileDialogShowing = true;
        overlayLayout.setAlpha(0.7f);
        // The add button is disabled while the dialog is open; clearNewFileDialog enables it
        // again.
        addNewButton.setEnabled(false);
        overlayLayout.setBackgroundColor(Color.parseColor("#B3000000"));
        overlayLayout.setVisibility(View.VISIBLE);


        TextView dialogHeaderTv = (TextView) newFileInputLayout.findViewById(R.id.dialogNewFileNoFilePathHeaderTv);
        TextView fileTypeTv = newFileInputLayout.findViewById(R.id.dialogNewFileNoFilePathFileTypeTv);


        // The cases follow the enum declaration order, so reordering ActionType would change which
        // labels each action gets; ACTION_RENAME has ordinal 5 and matches no case, leaving the
        // labels from the previous use.
        int type = dialogAction.ordinal();

        switch (type) {
            case 0:
                dialogHeaderTv.setText(getString(R.string.PI_NewFile));
                fileTypeTv.setText(getString(R.string.G_fileName));
                // File actions make the watcher show a file-type icon; project and folder actions
                // make it show a folder icon.
                nameIconWatcher.isFileName = true;
                saveButtonText.setText(getString( R.string.G_save));
                break;
            case 1:
                dialogHeaderTv.setText(getString(R.string.PI_NewProject));
                fileTypeTv.setText(getString(R.string.G_project_name));
                nameIconWatcher.isFileName = false;
                saveButtonText.setText(getString( R.string.G_save));
                break;
            case 2:
                dialogHeaderTv.setText(getString(R.string.PI_NewFolder));
                fileTypeTv.setText(getString(R.string.G_folder_name));
                nameIconWatcher.isFileName = false;
                saveButtonText.setText(getString( R.string.G_save));
                break;
            case 3:
                dialogHeaderTv.setText(getString(R.string.G_rename));
                fileTypeTv.setText( getString( R.string.G_newFileNameTitle ) );
                nameIconWatcher.isFileName = true;
                saveButtonText.setText(getString( R.string.G_rename ) );
                break;
            case 4:
                dialogHeaderTv.setText(getString(R.string.G_rename));
                fileTypeTv.setText( getString( R.string.G_newFileNameTitle ) );
                nameIconWatcher.isFileName = false;
                saveButtonText.setText(getString( R.string.G_rename ) );
                break;
        }


        loadSlideUpAnimation(newFileInputLayout);

        //Show keyboard
        newFileEditText.requestFocus();
        InputMethodManager imm = null;
        try {
            imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(newFileEditText, InputMethodManager.SHOW_IMPLICIT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Reset the new file input dialog
     */
    public final void clearNewFileDialog() {

        //Clear all input fields
        newFileEditText.setText("");
        overlayLayout.setVisibility(View.GONE);
        newFileDialogShowing = false;
        newFileInputLayout.setVisibility(View.GONE);
        addNewButton.setEnabled(true);
        overlayLayout.setAlpha(1f);

        //Remove keyboard
        InputMethodManager imm = null;
        try {
            imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(newFileEditText.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Error text, overwrite link and their container are hidden separately because
        // showDialogError sets them one by one.
        newFileInputLayout.findViewById(R.id.dialog_new_file_fixed_path_error_ly_tv).setVisibility(View.GONE);
        newFileInputLayout.findViewById(R.id.dialog_new_file_fixed_path_error_ly_overwrite_tv).setVisibility(View.GONE);
        newFileInputLayout.findViewById(R.id.dialog_new_file_fixed_path_error_ly).setVisibility(View.GONE);

    }

    /**
     * @param actionType -> Create or Rename with an ActionType
     * @param override   -> Continue to override if file name exists
     */
    public final void submitNewItem(ActionType actionType, boolean override) {


        String newFileName = newFileEditText.getText().toString();

        // Ordinals 0–2 create file, project and folder; 3 and 4 rename a file or folder.
        int type = actionType.ordinal();

        //If file name is empty
        if (newFileName.isEmpty()) {
            // This local hides the static errorMessage only inside this block.
            String errorMessage = "";
            switch (type){
                case 0: //Create
                    errorMessage = getString(R.string.G_PleasEnterFileName);
                    break;
                case 1:
                    errorMessage = getString(R.string.PI_Please_enter_project_name);
                    break;
                case 2:
                    errorMessage = getString(R.string.G_PleaseEnterFolderName);
                    break;
                case 3://Rename file
                    errorMessage = getString(R.string.G_PleasEnterFileName);
                    break;

                case 4: //Rename
                    // A folder rename asks for a project name in project mode and a folder name
                    // otherwise.
                    errorMessage = (isProjectMode() ? getString(R.string.PI_Please_enter_project_name) :  getString(R.string.G_PleaseEnterFolderName));
                    break;
                // ACTION_RENAME has no message and no action, so an empty name with it returns
                // without feedback.
                default:
                    return;
            }

            //Set a new error message
            showDialogError(errorMessage, false);

            return;
        }

        //Check for invalid characters

        if (FileUtils.hasInvalidCharacters(newFileName)) {
            //If file name contains invalid characters do nothing;
            String errorMessage = getString(R.string.G_checkFolderNameForInvalidCharacters) + " \n'\\\\',  '/',  ':',  '*',  '?',  '\"',  '<',  '>',  '|' .";

            showDialogError(errorMessage, false);

            return;
        }

        //if file name does not have a file extension
        if (type == 0 || type == 3) {
            if (!AppUtils.hasFileExtension(newFileName)) {
                String fileNoExtension;
                try {
                    String file = FileUtils.getNameWithoutExtension(newFileName);
                    fileNoExtension = getString(R.string.file_error_msg_no_extension) + " " +
                            String.format("%1$s.html, %1$s.css, %1$s.js", file);
                } catch (Exception e) {
                    e.printStackTrace();
                    fileNoExtension = getString(R.string.file_error_msg_no_extension);
                }

                showDialogError(fileNoExtension, false);
                return;
            }
        }



        switch (type) {
            /*
             * Create new file
               */
            case 0: {
                //New File.
                File newFile = new File(projectPath, newFileName);

                //Check if file already exists and override mode is not specified
                if (newFile.exists() && override == false) {

                    String errorMessage = getString(R.string.file_exists_overwrite_option_msg);
                    showDialogError(errorMessage, true);
                    return;
                }

                try {
                    //Delete old file first to avoid duplication
                    if (newFile.exists()) {
                        newFile.delete();
                    }

                    //New file created
                    if (newFile.createNewFile()) {

                        //Add to recent if not overriding
                        if (!override) {
                            String lastUpdatedTime = timeFormat.format(Calendar.getInstance().getTime());
                            String lastUpdatedDate = dateFormat.format(Calendar.getInstance().getTime());
                            insertRecentProject(newFileName, projectPath + "/" + newFileName, lastUpdatedDate, lastUpdatedTime);
                        }

                        //Show success message
                        Toast.makeText(this, getString(R.string.PI_fileCreated), Toast.LENGTH_SHORT).show();

                        // The analytics event carries the file type derived from the new name.
                        AppUtils.logAnalyticsEvent(mFirebaseAnalytics,"Projects Add New", "file_created", AppUtils.getFileType(newFileName, true));
                    }

                    //Failed to create the file
                    else {
                        String errorMessage = getString(R.string.G_errorWhileCreatingNewFile);
                        showDialogError(errorMessage, false);
                        return;
                    }


                } catch (OutOfMemoryError outOfMemoryError){
                    outOfMemoryError.printStackTrace();
                    String errorMessage = getString(R.string.storage_low_msg);
                    showDialogError(errorMessage, false);
                    return;

                } catch (IOException e) {
                    String str = "";
                    if(e.getMessage() != null) {
                        str = e.getMessage().trim();
                    }

                    // An IOException whose message is exactly "Permission denied", ignoring case
                    // and surrounding spaces, becomes the no-write-access message; any other
                    // message is shown as it is.
                    String errorMessage = (str.equalsIgnoreCase("Permission denied")) ? getString(R.string.no_write_access_msg) : e.getLocalizedMessage();
                    showDialogError(errorMessage, false);

                    e.printStackTrace();
                    return;
                } catch (Exception e) {
                    //Check for permission exception
                    if (e.getMessage() != null && e.getMessage().trim().equalsIgnoreCase("Permission denied")) {
                        showDialogError(getString(R.string.no_write_access_msg), false);
                    } else {
                        showDialogError(e.getLocalizedMessage(), false);
                        // No local errorMessage is in scope here, so this toast shows the static
                        // general error message alongside the dialog error.
                        Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
                    }
                    e.printStackTrace();
                    return;
                }
                break;
            }

            /*
             * Create new project or folder
             */
            case 1:
            case 2: {


                // Projects and folders share this branch; only the success and failure messages
                // differ by mode.
                File project = new File(projectPath + "/" + newFileName);

                //Check if directory already exists and override mode is not specified
                if (project.exists() && override == false) {

                    String errorMessage = getString(R.string.file_exists_overwrite_option_msg);

                    showDialogError(errorMessage, true);

                    return;
                }

                //Create the new folder here
                try {

                    //Delete the old folder if it exists
                    if (project.exists()) AppUtils.deleteFolder(project);


                    if (project.mkdirs()) {
                        int message = isProjectMode() ? R.string.PI_projectCreated : R.string.PI_folderCreated;

                        Toast.makeText(this, getString(message), Toast.LENGTH_SHORT).show();

                        //Add event with analytics
                        Bundle extras = new Bundle();
                        // Analytics item name and id distinguish project from folder creation.
                        String itemName = (isProjectMode() ? "Project created" : "folder created"),
                                item_id = (isProjectMode() ? "project_created" : "folder_created");

                        extras.putString(FirebaseAnalytics.Param.ITEM_NAME, itemName);
                        extras.putString(FirebaseAnalytics.Param.ITEM_ID, item_id);
                        extras.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Projects Add New");
                        mFirebaseAnalytics.logEvent("select_content", extras);
                    }

                    //Failed to create the project
                    else {
                        String errorMessage = (isProjectMode()) ? getString(R.string.G_errorWhileCreatingNewProject) : getString(R.string.G_errorWhileCreatingNewFolder);
                        showDialogError(errorMessage, false);

                        return;
                    }

                } catch (OutOfMemoryError outOfMemoryError){
                    outOfMemoryError.printStackTrace();
                    String errorMessage = getString(R.string.storage_low_msg);
                    showDialogError(errorMessage, false);
                    return;
                } catch (Exception e) {
                    //Check for permission exception
                    if (e.getMessage() != null && e.getMessage().trim().equalsIgnoreCase("Permission denied")) {
                        showDialogError(getString(R.string.no_write_access_msg), false);
                    } else {
                        showDialogError(e.getLocalizedMessage(), false);
                        Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
                    }
                    e.printStackTrace();

                    return;
                }
                break;
            }


            /*
             * Rename file
             */
            case 3:
            case 4: {

                //Move the file / rename the file
                File newFile;
                // The source is the selected item; the target keeps the new name inside
                // projectPath.
                File oldFile = new File(selectedPath);

                newFile = new File(projectPath, newFileName);

                try {
                    //Check if a file with the new name already exists and override mode is not specified
                    if (newFile.exists() && !selectedName.equalsIgnoreCase(newFileName) && !override) {

                        String errorMessage = getString(R.string.file_exists_overwrite_option_msg);
                        showDialogError(errorMessage, true);

                        return;
                    }


                    //Delete old file first to avoid duplication and only if old file name is not equal to the new one
                    if (newFile.exists() && !selectedName.equalsIgnoreCase(newFileName)) {
                        newFile.delete();
                    }

                    //Move the file to the new location (renames automatically)
                    if (oldFile.renameTo(newFile)) {

                        //Show success message
                        Toast.makeText(this, getResources().getString(R.string.G_renamed), Toast.LENGTH_SHORT).show();


                        // A renamed file updates its own recent row; a renamed folder rewrites
                        // every recent path inside it.
                        if (newFile.isFile()) {
                            updateRecentName(newFileName, oldFile.getPath(), newFile.getPath());
                        }

                        else updateRecentPaths(oldFile.getPath(), newFile.getPath());

                        // Open editor tabs are repointed for both files and folders so they keep
                        // referring to the moved paths.
                        updateEditorTabPaths(oldFile.getPath(), newFile.getPath());

                    }

                    //Failed to move the file
                    else {
                        Toast.makeText(this, getString(R.string.G_ErrorMessage), Toast.LENGTH_SHORT).show();
                        return;
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this, getString(R.string.G_ErrorMessage), Toast.LENGTH_SHORT).show();
                    return;
                }
                break;
            }

            default:
                return;
        }



        // The list reloads before the dialog is cleared so the new or renamed item is already
        // visible when the dialog closes.
        refreshFiles();

        //Now clear the submitted content on the new file input layout and drop down gone with animation
        clearNewFileDialog();
    }



    /**
     * Shows an error message
     * @param errorMessage for the error string
     * @param isOverrideMode to determine whether there was a file or folder with an equal name
     */
    public final void showDialogError(String errorMessage, boolean isOverrideMode) {
        TextView dialogError = newFileInputLayout.findViewById(R.id.dialog_new_file_fixed_path_error_ly_tv);
        dialogError.setText(errorMessage);
        dialogError.setVisibility(View.VISIBLE);


        newFileInputLayout.findViewById(R.id.dialog_new_file_fixed_path_error_ly_overwrite_tv).setVisibility( (isOverrideMode) ? View.VISIBLE : View.GONE);
        newFileInputLayout.findViewById(R.id.dialog_new_file_fixed_path_error_ly).setVisibility(View.VISIBLE);
    }


    /**
     * Updates the name and path of a recent project entry in the database
     * @param fileName  updated file name
     * @param oldPath old file path
     * @param newPath new file path
     */
    public void updateRecentName(String fileName, String oldPath, String newPath) {

        try {

            ContentValues values = new ContentValues();

            values.put("fileName", fileName);
            values.put("filePath", newPath);

            myDatabase.update("recentProjects", values, "filePath=?", new String[]{oldPath});

        } catch (Exception e){
            e.printStackTrace();
        }

    }


    /**
     * This method creates a new directory if required
     */
    public void createFolderClickEvent(View view) {
        //Activate create project edit text
        hideCreateNewLayout();  //close main layout

        //Now get the folder name from user
        showNewItemDialog(isProjectMode() ? ActionType.ACTION_NEW_PROJECT : ActionType.ACTION_NEW_FOLDER);

    }

    public void goBack(View view) {
        finish();
    }

    /**
     * Method which is called where the user creates a new file
     *
     * @param view -> The handled view clicked
     */
    public void createFileClickEvent(View view) {
        //Activate create project edit text
        hideCreateNewLayout();  //close main layout

        showNewItemDialog(ActionType.ACTION_NEW_FILE);
    }


    public void closeDialogNewFileFixedPathLy(View view) {
        clearNewFileDialog();
    }



    /**
     * Export project to device
     *
     * @param view
     */
    public void exportToDeviceButton(View view) {
        if (isFileView) {
            subFloatingPanel.setVisibility(View.VISIBLE);
            subFloatingPanel.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_transition_animation));
            subPanelShowing = true;
        } else {
            if (AppUtils.hasStoragePermission(this)) {
                exportFile(selectedPath, selectedName);

                Bundle extras = new Bundle();
                // Item name and id carry the same text, chosen by mode.
                String itemName = (isProjectMode() ? "project exported" : "folder exported"),
                        item_id = (isProjectMode() ? "project exported" : "folder exported");

                extras.putString(FirebaseAnalytics.Param.ITEM_NAME, itemName);
                extras.putString(FirebaseAnalytics.Param.ITEM_ID, item_id);
                extras.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "button pressed");
                mFirebaseAnalytics.logEvent("select_content", extras);

            } else {
                //Turn on READ_WRITE_EXTERNAL_STORAGE permission
                requestStoragePermission(1);
            }
        }
    }

    /**
     * Exports a file
     * @param view - Export button clicked
     */
    public void exportTopDeviceSubPanelButton(View view) {


        if (AppUtils.hasStoragePermission(this)) {
            exportFile(selectedPath, selectedName);

            AppUtils.logAnalyticsEvent(mFirebaseAnalytics,"button pressed", "file exported", "file_exported");
        } else {
            //Turn on READ_WRITE_EXTERNAL_STORAGE permission
            requestStoragePermission(1);
        }
    }



    /**
     * Gets a uri from the file picker to be imported
     *
     * @param view
     */
    public void importFileButton(View view) {

        if (AppUtils.hasStoragePermission(this)) {
            //Turn on PICK FILES INTENT EVENT
            pickFiles();
        } else {
            requestStoragePermission(2);
        }

        //Hide  the main views
        hideCreateNewLayout();


        AppUtils.logAnalyticsEvent(mFirebaseAnalytics,"button pressed", "import file", "import_file");
    }

    /**
     * Code 3 resumes the folder chooser after the permission grant.
     */
    public void importFolderButton(View view) {
        AppUtils.logAnalyticsEvent(mFirebaseAnalytics,"button pressed", "import folder", "import_folder");

        if (AppUtils.hasStoragePermission(this)) {
            showFileChooser(new FolderPickerCallback(this));
            if(createNewLayoutShowing) hideCreateNewLayout();
        } else {
            requestStoragePermission(3);
        }
    }

    /**
     * Code 4 resumes the file chooser after the permission grant.
     */
    public void openFileManagerButton(View view) {
        if (AppUtils.hasStoragePermission(this)) {
            showFileChooser(new FilePickerCallback(this));
            hideMoreMenu();
            AppUtils.logAnalyticsEvent(mFirebaseAnalytics, "button pressed", "file manager", "file manager");
        } else {
            requestStoragePermission(4);
        }
    }

    @Override
    public void onBackPressed() {
        if (!newFileDialogShowing && !createNewLayoutShowing && !actionPanelShowing && !subPanelShowing && !sortPanelShowing
                && !moreMenuShowing && !importPanelShowing) {
            super.onBackPressed();
        } else {
            closeOpenPanels();
        }

    }



    /**
     * The create panel takes precedence over the name dialog, and the more menu over the import
     * panel, so each back press closes at most one from each pair.
     */
    public void closeOpenPanels() {

        if (createNewLayoutShowing) {
            hideCreateNewLayout(); //close main layout
        } else if (newFileDialogShowing) {
            clearNewFileDialog();
        }

        // hideSubPanel clears subPanelShowing only after its 300 ms timer, so the next check still
        // sees the sub panel as open; with both panels open the first back press closes the sub
        // panel and a second one closes the action panel.
        if(actionPanelShowing && subPanelShowing) hideSubPanel();


        if (actionPanelShowing && !subPanelShowing) hideFabLayout();


        if (sortPanelShowing) hideSortMenu();

        if (moreMenuShowing) hideMoreMenu();
        else if (importPanelShowing) cancelImport();

    }

    /**
     * Hides the more menu
     */
    public void hideMoreMenu() {
        moreMenuShowing = false;
        overlayLayout.setVisibility(View.GONE);
        moreMenuLayout.setVisibility(View.GONE);
        addNewButton.setEnabled(true);
    }


    /**
     * Hides the create new layout with a fade animation
     */
    public final void hideCreateNewLayout() {
        overlayLayout.setVisibility(View.GONE);
        Animation fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_transition_close);
        createNewLayout.setAnimation(fadeInAnimation);
        CountDownTimer timer = new CountDownTimer(300, 150) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                createNewLayout.setVisibility(View.GONE);
            }
        }.start();

        createNewLayoutShowing = false;
    }


    /**
     * Same delayed-hide pattern as hideCreateNewLayout; an open sub panel is closed as well.
     */
    public void hideFabLayout() {
        floatingActionLayout.setAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_transition_close));
        overlayLayout.setVisibility(View.GONE);
        actionPanelShowing = false;
        addNewButton.setEnabled(true);

        CountDownTimer timer = new CountDownTimer(300, 150) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                floatingActionLayout.setVisibility(View.GONE);
            }
        }.start();

        //sub panel showing
        if (subPanelShowing) {
            hideSubPanel();
        }
    }

    /**
     * Both the visibility change and the flag reset wait for the 300 ms fade.
     */
    public void hideSubPanel() {
        subFloatingPanel.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_transition_close));
        new CountDownTimer(300, 150) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                subFloatingPanel.setVisibility(View.GONE);
                subPanelShowing = false;
            }
        }.start();
    }



    /**
     * Hides the sort panel and its overlay instantly.
     */
    public final void hideSortMenu() {

        sortPanelShowing = false;
        overlayLayout.setVisibility(View.GONE);
        sortLayout.setVisibility(View.GONE);
        addNewButton.setEnabled(true);
    }

    /**
     * Only hides the layout; the list is reloaded separately by the callers.
     */
    public final void hidePermissionLayout() {
        workspacePermissionShowing = false;
        workspacePermissionLayout.setVisibility(View.GONE);
    }



    /**
     * Toggles the more menu over a transparent overlay, so the list stays visible but cannot be
     * touched while it is open.
     */
    public void showMoreButton(View view) {
        if (!moreMenuShowing) {
            moreMenuLayout.setVisibility(View.VISIBLE);
            moreMenuShowing = true;
            overlayLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
            overlayLayout.setVisibility(View.VISIBLE);
            addNewButton.setEnabled(false);
        } else hideMoreMenu();
    }



    /**
     * Toggles the sort panel with the same transparent overlay.
     */
    public void sortFilesButton(View view) {
        if (!sortPanelShowing) {
            sortLayout.setVisibility(View.VISIBLE);
            sortPanelShowing = true;
            overlayLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
            overlayLayout.setVisibility(View.VISIBLE);
            addNewButton.setEnabled(false);
        } else hideSortMenu();
    }

    /**
     * Applies the sort option given by the tag of the clicked layout,
     * or toggles one of the sort sub menus
     */
    public void sortFilesButtonFunction(View view) {
        int option = Integer.parseInt(((ConstraintLayout) view).getTag().toString());
        String message;
        if (option == 0) {
            message = getResources().getString(R.string.PI_sorted_default);
            sortType = "default";
        } else if (option == 1) {
            message = getResources().getString(R.string.PI_sorted_alphabetically);
            sortType = "alphabetically";
        } else if (option == 2) {
            message = getResources().getString(R.string.PI_sorted_alphabetically_descending);
            sortType = "alphabetically_reversed";
        } else if (option == 3) {
            message = getResources().getString(R.string.PI_sorted_folders_first);
            sortType = "folder_first";
        } else if (option == 4) {
            message = getResources().getString(R.string.PI_sorted_last_updated);
            sortType = "last_modified";
        } else if (option == 5) {
            message = getResources().getString(R.string.PI_sorted_last_updated_descending);
            sortType = "last_modified_reversed";
        } else {
            // Any other number keeps the current sortType and shows an empty toast after
            // reapplying it.
            message = "";
        }

        if (option == 6) {
            if (!sortAlphabeticallySubOpen) {
                sortAlphabeticallySubLayout.setVisibility(View.VISIBLE);
                sortAlphabeticallySubOpen = true;
                sortAlphabeticallySubLayout.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.sort_sub_menu_anim_open));
            } else {
                sortAlphabeticallySubLayout.setVisibility(View.GONE);
                sortAlphabeticallySubOpen = false;
            }
        } else if (option == 7) {
            if (!sortLastUpdatedSubOpen) {
                sortLastUpdatedSubLayout.setVisibility(View.VISIBLE);
                sortLastUpdatedSubLayout.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.sort_sub_menu_anim_open));
                sortLastUpdatedSubOpen = true;
            } else {
                sortLastUpdatedSubOpen = false;
                sortLastUpdatedSubLayout.setVisibility(View.GONE);
            }
        } else {
            // Saved before reloading, so the new order also survives the next launch.
            pref.edit().putString("sortType", sortType).apply();
            sortTickDefault.setVisibility((sortType.equals("default")) ? View.VISIBLE : View.INVISIBLE);
            sortTickAlphabetical.setVisibility(((sortType.equals("alphabetically") ||
                    sortType.equals("alphabetically_reversed")) ? View.VISIBLE : View.INVISIBLE));
            sortTickFolderFirst.setVisibility((sortType.equals("folder_first")) ? View.VISIBLE : View.INVISIBLE);
            sortTickLastUpdated.setVisibility(((sortType.equals("last_modified") ||
                    sortType.equals("last_modified_reversed")) ? View.VISIBLE : View.INVISIBLE));
            if (sortPanelShowing) {
                hideSortMenu();
            }
            refreshFiles();
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Extracts the selected zip file, or zips the selected file or folder
     */
    public void zipFolderButton(View view) {
        boolean isZipFile = AppUtils.getFileExtension(selectedName).toLowerCase().equals("zip");
        boolean success = true;
        if (isZipFile) {
            // The folder name drops the last extension, so "site.zip" extracts only when no item
            // named "site" exists yet.
            String folderName = selectedName.substring(0, selectedName.lastIndexOf("."));
            if (new File(projectPath, folderName).exists()) {
                Toast.makeText(this, getResources().getString(R.string.G_fileExistMessageBasic), Toast.LENGTH_SHORT).show();
            } else {
                try {
                    // Entries are written with their own stored paths under projectPath, so the
                    // archive's top folder decides where files land.
                    extractZip(new File(selectedPath), new File(projectPath));
                } catch (Exception e) {
                    Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                    success = false;
                }
                if (success) {
                    Toast.makeText(this, getResources().getString(R.string.PI_extracted), Toast.LENGTH_SHORT).show();
                }
                refreshFiles();
                hideFabLayout();
                AppUtils.logAnalyticsEvent(mFirebaseAnalytics, "button pressed", "extract file", "extract_file");
            }
        } else {
            // "site" becomes "site.zip"; an existing archive with that name stops the zip with a
            // toast.
            String zipName = selectedName + ".zip";
            if (new File(projectPath, zipName).exists()) {
                Toast.makeText(this, getResources().getString(R.string.G_fileExistMessageBasic), Toast.LENGTH_SHORT).show();
            } else {
                String sourcePath = selectedPath;
                String zipPath = projectPath + "/" + selectedName + ".zip";
                File sourceFile = new File(sourcePath);
                try {
                    FileOutputStream fileOut = new FileOutputStream(zipPath);
                    ZipOutputStream zipOut = new ZipOutputStream(new BufferedOutputStream(fileOut));
                    try {
                        if (!sourceFile.isDirectory()) {
                            byte[] buffer = new byte[2048];
                            FileInputStream fileIn = new FileInputStream(sourcePath);
                            BufferedInputStream in = new BufferedInputStream(fileIn, 2048);
                            try {
                                String[] pathParts = sourcePath.split("/");
                                // A single file is stored under its last path segment, without any
                                // folders.
                                ZipEntry entry = new ZipEntry(pathParts.length == 0 ? "" : pathParts[pathParts.length - 1]);
                                entry.setTime(sourceFile.lastModified());
                                zipOut.putNextEntry(entry);
                                int read;
                                while ((read = in.read(buffer, 0, 2048)) != -1) {
                                    zipOut.write(buffer, 0, read);
                                }
                            } finally {
                                in.close();
                            }
                        } else {
                            // Entry names start after the parent path, so the folder name stays in
                            // them: parent "/a/b" has length 4, and "/a/b/site/index.html" becomes
                            // "/site/index.html".
                            zipDirectory(zipOut, sourceFile, sourceFile.getParent().length());
                        }
                    } finally {
                        // Closing the zip stream writes the archive's central directory; the outer
                        // try still records failure if that throws.
                        zipOut.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    success = false;
                }
                if (success) {
                    // With eight or more items the new zip may be far down the list, so the longer
                    // custom message is shown instead of a plain toast.
                    if (fileList.size() >= 8) {
                        showMessageToast(getResources().getString(R.string.G_success),
                                getResources().getString(R.string.PI_zipped_successfully_long_list_message), 3, "success");
                    } else {
                        Toast.makeText(this, getResources().getString(R.string.PI_zipped_successfully), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
                }
                hideFabLayout();
                refreshFiles();
            }

            // This analytics block belongs to the zip branch; extraction logs its own event above.
            Bundle extras = new Bundle();
            String item_id;
            if (isFileView) {
                extras.putString(FirebaseAnalytics.Param.ITEM_NAME, "zip file");
                item_id = "zip_file";
            } else if (isProjectMode()) {
                extras.putString(FirebaseAnalytics.Param.ITEM_NAME, "zip project");
                item_id = "zip_project";
            } else {
                extras.putString(FirebaseAnalytics.Param.ITEM_NAME, "zip folder");
                item_id = "zip_folder";
            }
            extras.putString(FirebaseAnalytics.Param.ITEM_ID, item_id);
            extras.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "button pressed");
            mFirebaseAnalytics.logEvent("select_content", extras);
        }
    }

    /**
     * Resolves a zip entry name inside the target directory
     */
    private static File resolveZipEntry(File targetDirectory, String entryName) throws IOException {
        File file = new File(targetDirectory, entryName);
        String basePath = targetDirectory.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        // Adding the separator keeps a sibling such as "/w/site2" from passing as inside "/w/site"
        // by plain prefix match.
        if (!filePath.equals(basePath) && !filePath.startsWith(basePath + File.separator)) {
            throw new IOException("Entry is outside of the target directory: " + entryName);
        }
        return file;
    }

    /**
     * Extracts a zip file into a directory
     */
    public static void extractZip(File zipFile, File targetDirectory) throws IOException {
        ZipInputStream zipIn = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile)));
        try {
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while ((entry = zipIn.getNextEntry()) != null) {
                File file = resolveZipEntry(targetDirectory, entry.getName());
                // For a file entry only its parent folder must exist; a directory entry needs
                // itself created.
                File directory = entry.isDirectory() ? file : file.getParentFile();
                if (!directory.isDirectory() && !directory.mkdirs()) {
                    throw new FileNotFoundException("Failed to ensure directory: " + directory.getAbsolutePath());
                }
                if (entry.isDirectory()) {
                    continue;
                }
                FileOutputStream out = new FileOutputStream(file);
                try {
                    int read;
                    while ((read = zipIn.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                    long time = entry.getTime();
                    // Entries with no stored time, reported as -1, keep the current time.
                    if (time > 0L) {
                        file.setLastModified(time);
                    }
                } finally {
                    out.close();
                }
            }
        } finally {
            zipIn.close();
        }
    }

    /**
     * Adds the files of a directory to a zip stream, with entry names relative to the given prefix length
     */
    public static void zipDirectory(ZipOutputStream zipOut, File directory, int basePathLength) throws IOException {
        for (File file : directory.listFiles()) {
            if (!file.isDirectory()) {
                byte[] buffer = new byte[2048];
                String path = file.getPath();
                String entryName = path.substring(basePathLength);
                FileInputStream fileIn = new FileInputStream(path);
                BufferedInputStream in = new BufferedInputStream(fileIn, 2048);
                ZipEntry entry = new ZipEntry(entryName);
                entry.setTime(file.lastModified());
                zipOut.putNextEntry(entry);
                int read;
                while ((read = in.read(buffer, 0, 2048)) != -1) {
                    zipOut.write(buffer, 0, read);
                }
                in.close();
            } else {
                zipDirectory(zipOut, file, basePathLength);
            }
        }
    }

    /**
     * Shares projectPath plus the selected name through a content URI; if the URI cannot be built
     * the send still goes out with subject and text but no attachment.
     */
    public void shareButton(View view) {
        String fileName = selectedName;
        File file = new File(projectPath, fileName);
        Uri uri = null;
        try {
            // The authority string must match a FileProvider registered for the app, otherwise
            // getUriForFile throws and the catch shows the error toast.
            uri = FileProvider.getUriForFile(this, "com.example.trebedit.fileprovider", file);
            AppUtils.logAnalyticsEvent(mFirebaseAnalytics, "button pressed", "file shared", "file_shared");
        } catch (Exception e) {
            Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
        }
        try {
            String subject = getResources().getString(R.string.G_file) + " - " + fileName;
            String text = getResources().getString(R.string.G_EmailSendMessage);
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("*/*");
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            if (uri != null) {
                intent.putExtra(Intent.EXTRA_STREAM, uri);
            }
            intent.putExtra(Intent.EXTRA_TEXT, text);
            startActivity(Intent.createChooser(intent, "Sending email..."));
        } catch (Throwable e) {
            Toast.makeText(this, errorMessage + e.toString(), Toast.LENGTH_SHORT).show();
        }
        hideSubPanel();
        hideFabLayout();
    }

    /**
     * Closes the action panel and shows a yes/no confirmation built with the delete icon, a title
     * and a cannot-be-undone message; only the yes handler deletes anything.
     */
    public void deleteProjectButton(View view) {
        hideFabLayout();
        g.a_2 builder = new g.a_2(this);
        Drawable drawable = getResources().getDrawable(R.drawable.icondelete);
        builder.a.c = drawable;
        String title = getResources().getString(R.string.G_areYouSure);
        builder.a.d = title;
        String message = getResources().getString(R.string.G_ActionCannotBeUndone);
        builder.a.f = message;
        builder.c(getResources().getString(R.string.G_yes), new DialogInterface.OnClickListener() {
            @Override
            @SuppressLint("RestrictedApi")
            public void onClick(DialogInterface dialog, int which) {
                // Before a file is deleted it is copied into a backup directory; the files already
                // there are deleted first. Folders get no backup.
                File file = new File(selectedPath);
                //Keep a copy of a deleted file
                if (!file.isDirectory()) {
                    // The backup location is the path string V returns for this activity.
                    File backupDirectory = new File(c.d.b.c.a_2.V(ProjectActivity.this));
                    // The copy runs only when the path is not a plain file, the directory exists
                    // or could be created, and it is writable.
                    if (!backupDirectory.isFile() && (backupDirectory.exists() || backupDirectory.mkdirs()) && backupDirectory.canWrite()) {
                        try {
                            for (File oldBackup : backupDirectory.listFiles()) {
                                if (oldBackup.isFile()) {
                                    oldBackup.delete();
                                }
                            }
                            FileUtils.copyFile(file, backupDirectory);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                File selectedFile = new File(selectedPath);
                try {
                    Bundle extras = new Bundle();
                    if (selectedFile.exists()) {
                        String resultMessage = "";
                        if (selectedFile.isFile()) {
                            if (!selectedFile.delete()) {
                                resultMessage = getResources().getString(R.string.G_deletedFailure);
                            } else {
                                resultMessage = getResources().getString(R.string.G_deleted);
                                // Recent rows are removed only after a successful delete, using
                                // projectPath plus the name, which also removes rows for files
                                // inside a deleted folder.
                                deleteRecentProject(projectPath + "/" + selectedName);
                                extras.putString(FirebaseAnalytics.Param.ITEM_ID, "delete file");
                            }
                        } else if (selectedFile.isDirectory()) {
                            // Folders are deleted bottom-up; their recent rows are removed only if
                            // the folder itself is finally gone.
                            if (deleteRecursively(selectedFile)) {
                                deleteRecentProject(projectPath + "/" + selectedName);
                                resultMessage = getResources().getString(R.string.G_deleted);
                            } else {
                                resultMessage = getResources().getString(R.string.G_deletedFailure);
                            }
                            extras.putString(FirebaseAnalytics.Param.ITEM_ID, isProjectMode() ? "delete project" : "delete folder");
                        }
                        Toast.makeText(ProjectActivity.this, resultMessage, Toast.LENGTH_SHORT).show();
                    }
                    extras.putString(FirebaseAnalytics.Param.ITEM_NAME, "delete");
                    extras.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "button pressed");
                    mFirebaseAnalytics.logEvent("select_content", extras);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                refreshFiles();
            }
        });
        builder.b(getResources().getString(R.string.G_no), new DialogInterface.OnClickListener() {
            @Override
            @SuppressLint("RestrictedApi")
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // Shows the confirmation; the deletion waits for the yes click.
        builder.e();
    }

    /**
     * Closes the action panel before opening the rename dialog for the selected item.
     */
    public void showRenameFileLy(View view) {
        hideFabLayout();
        showRenameDialog(selectedPath);
    }

    /**
     * Shows the rename dialog with the current name selected up to its extension
     */
    public void showRenameDialog(String path) {
        boolean isFile;
        try {
            isFile = new File(path).isFile();
        } catch (Exception e) {
            e.printStackTrace();
            isFile = true;
        }
        showNewItemDialog(isFile ? ActionType.ACTION_RENAME_FILE : ActionType.ACTION_RENAME_FOLDER);
        try {
            String name = FileUtils.getFileName(path);
            newFileEditText.setText(name);
            String extension = AppUtils.getFileExtension(name);
            // Only the base name is pre-selected: for "index.html" the extension "html" gives
            // length 5 and selection 0 to 5 covers "index"; a name with no extension, reported as
            // "null" or empty, is selected whole.
            int extensionLength = !extension.equals("null") && !extension.isEmpty() ? extension.length() + 1 : 0;
            newFileEditText.setSelection(0, name.length() - extensionLength);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Export a file or folder to device storage as a zip, then extract it there
     *
     * @param string - path of the file or folder to export
     */


    public void exportFile(String string, String fileNamer) {

        File location = new File(exportLocation);

        // Creates the export folder on first use; a failure is only logged and surfaces later in
        // the task.
        if (!location.exists()) {
            try {
                location.mkdirs();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        File toBeExported = new File(string);

        //Do not export if file already exists
        File fileExist = new File(exportLocation, fileNamer);
        // Comparing by name refuses an export that would land on an existing item; the user must
        // rename first.
        if (fileExist.exists()) {
            Toast.makeText(this, getResources().getString(R.string.G_FileExistRenameToExport), Toast.LENGTH_SHORT).show();
        } else {
            exportTask = new ExportZipTask(this);
            exportTask.execute(new String[]{string});
        }

        if (actionPanelShowing) {
            hideFabLayout();
        }

        if (subPanelShowing) {
            hideSubPanel();
        }
    }


    /**
     * Show message in a custom toast
     *
     * @param title    to set title text
     * @param message  to set message text
     * @param duration length of message in seconds
     * @param type     warning, success, danger
     */
    public void showMessageToast(String title, String message, int duration, String type) {
        toastTitle.setText(title);
        toastBody.setText(message);

        // Only these three types recolour the title; any other value keeps the colour from the
        // previous call.
        if (type.equals("success")) {
            toastTitle.setTextColor(b.i.c.a_2.b(this, R.color.success));
        }


        if (type.equals("warning")) {
            toastTitle.setTextColor(b.i.c.a_2.b(this, R.color.warning));
        }

        if (type.equals("danger")) {
            toastTitle.setTextColor(b.i.c.a_2.b(this, R.color.danger));
        }

        customToastLayout.setVisibility(View.VISIBLE);
        customToastLayout.setAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_transition_animation));

        CountDownTimer timer2 = new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {

                customToastLayout.setAnimation(AnimationUtils.loadAnimation(ProjectActivity.this, R.anim.fade_transition_close));

                CountDownTimer timer3 = new CountDownTimer(300, 150) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {

                        customToastLayout.setVisibility(View.GONE);
                    }
                };

                timer3.start();
            }
        };


        timer2.start();

    }

    /**
     * Deletes a file, or a folder with all its content
     */
    public final boolean deleteRecursively(File file) {
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                deleteRecursively(child);
            }
        }
        return file.delete();
    }

    /**
     * Removes recent project entries whose path is the given path or lies inside it
     */
    public void deleteRecentProject(String path) {
        try {
            SQLiteStatement statement = myDatabase.compileStatement("DELETE FROM recentProjects WHERE filePath = ? OR substr(filePath, 1, length(?)) = ? ");
            statement.bindString(1, path);
            statement.bindString(2, path + "/");
            statement.bindString(3, path + "/");
            statement.execute();
            // The search hint may have named a deleted item, so it is reset to the plain prompt.
            searchEditText.setHint(getResources().getString(R.string.G_EnterTitleSearch));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Opens a file picker to select files to import
     */
    public void pickFiles() {

        //Samsung file manager picker
        Intent samsung = new Intent("com.sec.android.app.myfiles.PICK_DATA");
        samsung.putExtra("CONTENT_TYPE", "*/*");
        samsung.addCategory(Intent.CATEGORY_OPENABLE);
        samsung.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);

        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        intent.setType("*/*");

        ResolveInfo resolveInfo = getPackageManager().resolveActivity(samsung, 0);

        try {
            if (resolveInfo != null) {
                startActivityForResult(samsung, 6);
            } else {
                startActivityForResult(intent, 6);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True when the screen was opened from the main activity, i.e. it lists top-level projects
     * rather than a project's content.
     */
    public final boolean isProjectMode() {
        return openedFrom.equals("mainActivity");
    }

    /**
     * Replaces the old path in the paths of the open editor tabs
     */
    public final void updateEditorTabPaths(String oldPath, String newPath) {
        ArrayList<String> tabPaths = new ArrayList<>();
        try {
            tabPaths = (ArrayList<String>) ObjectSerializer.deserialize(pref.getString("editor_tab_file_paths",
                    ObjectSerializer.serialize(new ArrayList<>())));
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A missing or unreadable list leaves the stored tab paths unchanged.
        if (tabPaths == null) {
            return;
        }
        for (int i = 0; i < tabPaths.size(); i++) {
            String tabPath = tabPaths.get(i);
            if (tabPath.equals(oldPath) || tabPath.startsWith(oldPath + "/")) {
                tabPaths.set(i, newPath + tabPath.substring(oldPath.length()));
            }
        }
        try {
            pref.edit().putString("editor_tab_file_paths", ObjectSerializer.serialize(tabPaths)).apply();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the old path in the paths of the recent projects inside a renamed folder
     */
    public final void updateRecentPaths(String oldPath, String newPath) {
        ArrayList<String> oldPaths = new ArrayList<>();
        ArrayList<String> newPaths = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = myDatabase.rawQuery("SELECT * FROM recentProjects WHERE filePath = ? OR substr(filePath, 1, length(?)) = ?",
                    new String[]{oldPath, oldPath + "/", oldPath + "/"});
            int columnIndex = cursor.getColumnIndex("filePath");
            // Rows are read from last to first; the order does not matter because each update
            // matches its own old path.
            if (cursor.moveToLast()) {
                do {
                    oldPaths.add(cursor.getString(columnIndex));
                } while (cursor.moveToPrevious());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        for (int i = 0; i < oldPaths.size(); i++) {
            String path = oldPaths.get(i);
            // Quoting makes characters such as "." or "$" in the paths literal; only the first
            // occurrence is replaced, which is the leading prefix for every row the query
            // returned.
            newPaths.add(Pattern.compile(Pattern.quote(oldPath)).matcher(path).replaceFirst(Matcher.quoteReplacement(newPath)));
        }
        for (int i = 0; i < newPaths.size(); i++) {
            try {
                ContentValues values = new ContentValues();
                values.put("filePath", newPaths.get(i));
                myDatabase.update("recentProjects", values, "filePath=?", new String[]{oldPaths.get(i)});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * When AppUtils reports that all-files access is needed, the settings screen for this package
     * is opened with the request code so onActivityResult can resume the action; if no such screen
     * exists it falls through to the final call with the write-storage permission and the same
     * code.
     */
    public void requestStoragePermission(int requestCode) {
        if (AppUtils.requiresAllFilesAccess()) {
            try {
                Intent intent = new Intent();
                intent.setAction("android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION");
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, requestCode);
                return;
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                // Any other failure shows its message and gives up without the fallback request.
                Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
                e.printStackTrace();
                return;
            }
        }
        b.i.b.a_2.c(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, requestCode);
    }

    /**
     * Import a file to a directory
     *
     * @param uri      Uri to get file input stream
     * @param saveDir directory, to save the file
     * @return true if file imported, else false
     */
    public boolean importUri(Uri uri, String saveDir) {

        String fileName = "";

        boolean importSuccess = false;

        // Both stamps are taken once up front and reused for the recent row.
        String lastUpdatedTime = timeFormat.format(Calendar.getInstance().getTime());
        String lastUpdatedDate = dateFormat.format(Calendar.getInstance().getTime());

        try {
            // Wrapping the display name in File and taking getName drops any path parts a provider
            // might include.
            fileName = new File(getDisplayName(uri)).getName();
        } catch (Exception e) {
            e.printStackTrace();
        }


        //If file already exists
        File fileToCheck = new File(saveDir, fileName);
        // An existing name is never overwritten; the toast is the only signal and the result stays
        // false.
        if (fileToCheck.exists()) {
            Toast.makeText(this, getResources().getString(R.string.G_fileExistMessageBasic), Toast.LENGTH_SHORT).show();
        }

        //Import the file
        else {
            File destinationFile = new File(saveDir, fileName);

            try {
                //Stream from uri type
                InputStream in = getContentResolver().openInputStream(uri);

                int len;

                //The output stream
                OutputStream out = null;
                try {
                    out = new FileOutputStream(destinationFile);

                    //Copy the file into a buffer to be saved
                    byte[] buf = new byte[1024];
                    // A null stream leaves an empty file and still counts as a successful import.
                    if (in != null) {
                        while ((len = in.read(buf)) > 0) {
                            out.write(buf, 0, len);
                        }
                    }
                } finally {
                    // The nested finally still closes the output when closing the input throws.
                    try {
                        if (in != null) in.close();
                    } finally {
                        if (out != null) out.close();
                    }
                }
                importSuccess = true;
            } catch (Exception e) {
                e.printStackTrace();
            }



            String fileExt = AppUtils.getFileExtension(fileName);
            //Save file in recents if ext is a valid web/coding extension
            String[] webExt = {"html", "htm", "xhtml", "mhtml", "mht", "xml", "css", "js", "svg"};

            File lastFile = new File(saveDir, fileName);

            //Import was successful
            if(importSuccess){

                List<String> webExtList = Arrays.asList(webExt);
                if (webExtList.contains(fileExt.toLowerCase())) {
                    //Web file extension
                    insertRecentProject(fileName, projectPath + "/" + fileName, lastUpdatedDate, lastUpdatedTime);
                }


                importedFilePath = lastFile.getPath();
            }
        }

        try {
            // Logged for every attempt, including clashes and failures.
            AppUtils.logAnalyticsEvent(mFirebaseAnalytics, "Import File type", "extension", AppUtils.getFileExtension(fileName));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return importSuccess;
    }

    /**
     * SQLite column names are case-insensitive, so datecreated in this statement fills the
     * dateCreated column; failures are only logged.
     */
    public void insertRecentProject(String fileName, String filePath, String dateCreated, String lastUpdated) {
        try {
            SQLiteStatement statement = myDatabase.compileStatement("INSERT INTO recentProjects (fileName, filePath, datecreated, lastUpdated) VALUES (?, ?, ?, ?)");
            statement.bindString(1, fileName);
            statement.bindString(2, filePath);
            statement.bindString(3, dateCreated);
            statement.bindString(4, lastUpdated);
            statement.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a 3000 ms snackbar with a rename action; the two colour calls take the background and
     * text colours from resources.
     */
    public final void showImportSnackbar() {
        Snackbar snackbar = Snackbar.make(overlayLayout, getString(R.string.G_Imported), 3000);
        snackbar.m(getResources().getColor(R.color.snackbar_bg_color));
        snackbar.l(getResources().getColor(R.color.snackbar_info_text_color));
        snackbar.setAction(getString(R.string.G_rename), new SnackbarActionListener(this, snackbar));
        snackbar.show();
    }


    /**
     * Returns the provider's display name, or a fallback built from the localized unnamed label:
     * if "<label>.jpg" exists the loop tries "<label>(1).jpg", "<label>(2).jpg" and so on until a
     * free name is found.
     */
    public String getDisplayName(Uri uri) {
        Cursor cursor = getContentResolver().query(uri, null, null, null, null, null);
        String name = getString(R.string.G_unnamed), tempName = getString(R.string.G_unnamed);
        try {
            if (cursor != null && cursor.moveToFirst()) {

                int columnIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                name = cursor.getString(columnIndex);

                // If the provider returned the label itself and "<label>.jpg" does not exist, the
                // name stays the bare label without an extension.
                if (name == null || name.equals(tempName)) {
                    File saveFile = new File(projectPath, tempName + ".jpg");

                    if (saveFile.exists()) {
                        //Find a numbered name that is not taken yet
                        int count = 1;
                        do {
                            name = tempName + "(" + count + ").jpg";
                            count++;
                        } while (new File(projectPath, name).exists());
                    } else if (name == null) {
                        name = tempName + ".jpg";
                    }


                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            //Close cursor
            if (cursor != null) cursor.close();
        }

        return name;
    }





    /**
     * Cancel ongoing import task
     */
    public final void cancelImport() {
        if (importTaskRunning) {
            backPressCount += 1;

            if (backPressCount == 1) {
                Toast.makeText(this, getResources().getString(R.string.PI_task_running_press_to_stop), Toast.LENGTH_SHORT).show();
                CountDownTimer timer = new CountDownTimer(3000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {
                        backPressCount = 0;
                    }
                };
                timer.start();
                // Returning here keeps the progress panel open after the first press.
                return;
            }

            //Cancel task
            importTask.cancel(true);

        }

        // Reached on the confirmed cancel, when the import task finishes, or when no task was
        // running.
        progressCancelled = true;
        importPanelShowing = false;

        ProgressBar progressBar = importProgressLayout.findViewById(R.id.dialog_progress_indicator_light_progress_bar);
        progressBar.setIndeterminate(false);
        importProgressLayout.setVisibility(View.GONE);
    }

    /**
     * Cancels whichever task is running, with import checked first, detaches the name watcher and
     * closes the database so the handle is not left open after the activity ends.
     */
    @Override
    public void onDestroy() {
        //Stop running tasks
        if (importTaskRunning) {
            try {
                importTask.cancel(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (exportTaskRunning) {
            try {
                exportTask.cancel(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            newFileEditText.removeTextChangedListener(nameIconWatcher);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (myDatabase != null) myDatabase.close();
        super.onDestroy();
    }


    /**
     * Shows an icon for the typed name, or a warning icon for invalid characters
     */
    public class NameIconWatcher implements TextWatcher {
        public final ImageView iconView;
        public boolean isFileName;

        public NameIconWatcher(ImageView iconView, boolean isFileName) {
            this.iconView = iconView;
            this.isFileName = isFileName;
            iconView.setImageResource(android.R.color.transparent);
        }

        @Override
        public void afterTextChanged(Editable editable) {
            String name = editable.toString();
            boolean hasInvalidCharacters = FileUtils.hasInvalidCharacters(name);
            int icon = android.R.color.transparent;
            if (!hasInvalidCharacters) {
                if (isFileName) {
                    // getFileType returns the string "null" for unknown types, so "notes.xyz" gets
                    // no icon even though it has an extension.
                    if (AppUtils.hasFileExtension(name) && !AppUtils.getFileType(name, false).equals("null")) {
                        icon = AppUtils.getFileIcon(name, false);
                    }
                } else if (editable.length() > 0) {
                    icon = R.drawable.ic_folder_blueish_grey;
                }
            } else {
                YoYo.with(Techniques.Flash).duration(700L).playOn(iconView);
                icon = R.drawable.ic_question_light;
            }
            iconView.setImageResource(icon);
        }

        @Override
        public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence sequence, int start, int before, int count) {}
    }

    /**
     * Source folder and destination directory of a folder import
     */
    public static class ImportPaths {
        public String sourcePath;
        public String destinationPath;

        public ImportPaths(String sourcePath, String destinationPath) {
            this.sourcePath = sourcePath;
            this.destinationPath = destinationPath;
        }
    }

    /**
     * Zips a file or folder into the export location and extracts it there
     */
    public static class ExportZipTask extends AsyncTask {
        public File sourceFile;
        public File zipFile;
        public String fileName;
        public WeakReference<ProjectActivity> activityReference;

        public ExportZipTask(ProjectActivity activity) {
            activityReference = new WeakReference<>(activity);
        }

        /**
         * Returns false only when an exception is thrown; a cancellation breaks the copy loop but
         * the archive is still closed and true is returned.
         */
        public final boolean zip(String sourcePath, String zipPath) {
            File source = new File(sourcePath);
            try {
                FileOutputStream fileOut = new FileOutputStream(zipPath);
                ZipOutputStream zipOut = new ZipOutputStream(new BufferedOutputStream(fileOut));
                if (!source.isDirectory()) {
                    byte[] buffer = new byte[2048];
                    FileInputStream fileIn = new FileInputStream(sourcePath);
                    BufferedInputStream in = new BufferedInputStream(fileIn, 2048);
                    // A single file is stored under its last path segment.
                    String[] pathParts = sourcePath.split("/");
                    ZipEntry entry = new ZipEntry(pathParts.length == 0 ? "" : pathParts[pathParts.length - 1]);
                    entry.setTime(source.lastModified());
                    zipOut.putNextEntry(entry);
                    int read;
                    while ((read = in.read(buffer, 0, 2048)) != -1) {
                        zipOut.write(buffer, 0, read);
                        if (isCancelled()) {
                            break;
                        }
                    }
                    in.close();
                } else {
                    zipFolder(zipOut, source, source.getParent().length());
                }
                zipOut.close();
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        /**
         * The zip result is not checked; if zipping failed, unzipping the missing or partial
         * archive throws and the task reports false.
         */
        @Override
        public Object doInBackground(Object[] params) {
            String[] paths = (String[]) params;
            sourceFile = new File(paths[0]);
            fileName = sourceFile.getName();
            try {
                zip(paths[0], ProjectActivity.exportLocation + "/" + sourceFile.getName() + ".zip");
            } catch (Exception e) {
                e.printStackTrace();
            }
            zipFile = new File(ProjectActivity.exportLocation + "/" + sourceFile.getName() + ".zip");
            Boolean result;
            try {
                unzip(zipFile, new File(ProjectActivity.exportLocation));
                result = Boolean.TRUE;
            } catch (Exception e) {
                e.printStackTrace();
                result = Boolean.FALSE;
            }
            return result;
        }

        /**
         * Deletes the temporary zip whether or not the activity still exists, then clears the
         * running flag only for a live activity.
         */
        @Override
        public void onCancelled() {
            super.onCancelled();
            if (zipFile != null && zipFile.exists()) {
                zipFile.delete();
            }
            ProjectActivity activity = activityReference.get();
            if (activity != null && !activity.isFinishing()) {
                activity.exportTaskRunning = false;
            }
        }

        /**
         * Shows success or error only for a live activity that was not cancelled, then clears the
         * running flag and deletes the temporary zip.
         */
        @Override
        public void onPostExecute(Object resultObject) {
            Boolean result = (Boolean) resultObject;
            super.onPostExecute(result);
            ProjectActivity activity = activityReference.get();
            if (activity != null && !activity.isFinishing()) {
                if (result) {
                    String message = activity.getString(R.string.G_savedToTrebEditFolder) + " '" + fileName + "'";
                    try {
                        if (!isCancelled()) {
                            activity.showMessageToast(activity.getString(R.string.G_exported), message, 4, "success");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        if (!isCancelled()) {
                            Toast.makeText(activity, ProjectActivity.errorMessage, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                activity.exportTaskRunning = false;
                try {
                    if (zipFile != null && zipFile.exists()) {
                        zipFile.delete();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Sets the running flag before doInBackground starts, so onDestroy can cancel the export.
         */
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            ProjectActivity activity = activityReference.get();
            if (activity != null && !activity.isFinishing()) {
                activity.exportTaskRunning = true;
                Toast.makeText(activity,
                        activity.getString(R.string.PI_exporting) + "... "
                        + activity.getString(R.string.G_please_wait), Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * Same extraction as extractZip, but checks isCancelled before each entry so a cancel
         * stops after the current file.
         */
        public final void unzip(File zipFile, File targetDirectory) throws IOException {
            ZipInputStream zipIn = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile)));
            try {
                byte[] buffer = new byte[8192];
                ZipEntry entry;
                while ((entry = zipIn.getNextEntry()) != null && !isCancelled()) {
                    File file = resolveZipEntry(targetDirectory, entry.getName());
                    File directory = entry.isDirectory() ? file : file.getParentFile();
                    if (!directory.isDirectory() && !directory.mkdirs()) {
                        throw new FileNotFoundException("Failed to ensure directory: " + directory.getAbsolutePath());
                    }
                    if (entry.isDirectory()) {
                        continue;
                    }
                    FileOutputStream out = new FileOutputStream(file);
                    try {
                        int read;
                        while ((read = zipIn.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                        }
                        long time = entry.getTime();
                        if (time > 0L) {
                            file.setLastModified(time);
                        }
                    } finally {
                        out.close();
                    }
                }
            } finally {
                zipIn.close();
            }
        }

        /**
         * Same walk as zipDirectory, with a cancellation check after each chunk and after each
         * file.
         */
        public final void zipFolder(ZipOutputStream zipOut, File directory, int basePathLength) throws IOException {
            for (File file : directory.listFiles()) {
                if (!file.isDirectory()) {
                    byte[] buffer = new byte[2048];
                    String path = file.getPath();
                    String entryName = path.substring(basePathLength);
                    FileInputStream fileIn = new FileInputStream(path);
                    BufferedInputStream in = new BufferedInputStream(fileIn, 2048);
                    ZipEntry entry = new ZipEntry(entryName);
                    entry.setTime(file.lastModified());
                    zipOut.putNextEntry(entry);
                    int read;
                    while ((read = in.read(buffer, 0, 2048)) != -1) {
                        zipOut.write(buffer, 0, read);
                        if (isCancelled()) {
                            break;
                        }
                    }
                    in.close();
                } else {
                    zipFolder(zipOut, file, basePathLength);
                }
                if (isCancelled()) {
                    break;
                }
            }
        }
    }

    /**
     * Imports a folder by zipping it into the destination directory and extracting it there
     */
    public static class ImportZipTask extends AsyncTask {
        public File sourceFile;
        public File zipFile;
        public final WeakReference<ProjectActivity> activityReference;

        public ImportZipTask(ProjectActivity activity) {
            activityReference = new WeakReference<>(activity);
        }

        public final boolean zip(String sourcePath, String zipPath) {
            File source = new File(sourcePath);
            try {
                FileOutputStream fileOut = new FileOutputStream(zipPath);
                ZipOutputStream zipOut = new ZipOutputStream(new BufferedOutputStream(fileOut));
                if (!source.isDirectory()) {
                    byte[] buffer = new byte[2048];
                    FileInputStream fileIn = new FileInputStream(sourcePath);
                    BufferedInputStream in = new BufferedInputStream(fileIn, 2048);
                    String[] pathParts = sourcePath.split("/");
                    ZipEntry entry = new ZipEntry(pathParts.length == 0 ? "" : pathParts[pathParts.length - 1]);
                    entry.setTime(source.lastModified());
                    zipOut.putNextEntry(entry);
                    int read;
                    while ((read = in.read(buffer, 0, 2048)) != -1) {
                        zipOut.write(buffer, 0, read);
                        if (isCancelled()) {
                            break;
                        }
                    }
                } else {
                    zipFolder(zipOut, source, source.getParent().length());
                }
                zipOut.close();
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        /**
         * Destination and source come from the first ImportPaths; as in the export task, a zip
         * failure shows up as a false result from the unzip step.
         */
        @Override
        public Object doInBackground(Object[] params) {
            ImportPaths[] importPaths = (ImportPaths[]) params;
            sourceFile = new File(importPaths[0].sourcePath);
            String destinationPath = importPaths[0].destinationPath;
            try {
                zip(importPaths[0].sourcePath, destinationPath + "/" + sourceFile.getName() + ".zip");
            } catch (Exception e) {
                e.printStackTrace();
            }
            zipFile = new File(destinationPath + "/" + sourceFile.getName() + ".zip");
            Boolean result;
            try {
                unzip(zipFile, new File(destinationPath));
                result = Boolean.TRUE;
            } catch (Exception e) {
                e.printStackTrace();
                result = Boolean.FALSE;
            }
            return result;
        }

        /**
         * A cancelled import removes its temporary zip and reloads the list, so partly extracted
         * files become visible.
         */
        @Override
        public void onCancelled() {
            super.onCancelled();
            ProjectActivity activity = activityReference.get();
            if (activity != null && !activity.isFinishing()) {
                if (zipFile != null && zipFile.exists()) {
                    zipFile.delete();
                }
                activity.refreshFiles();
                activity.importTaskRunning = false;
            }
        }

        /**
         * The temporary zip is deleted even when the activity is gone.
         */
        @Override
        public void onPostExecute(Object resultObject) {
            Boolean result = (Boolean) resultObject;
            super.onPostExecute(result);
            if (zipFile != null) {
                try {
                    zipFile.delete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            ProjectActivity activity = activityReference.get();
            if (activity != null && !activity.isFinishing()) {
                boolean success = result;
                // The running flag is cleared before cancelImport, so it skips the back-press
                // counting and only hides the progress panel.
                activity.importTaskRunning = false;
                Toast.makeText(activity,
                        activity.getString(success ? R.string.G_Imported : R.string.G_ErrorMessage), Toast.LENGTH_SHORT).show();
                activity.cancelImport();
                activity.refreshFiles();
            }
        }

        /**
         * Sets the running flag before work starts, so back presses go through the two-press
         * cancel.
         */
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            ProjectActivity activity = activityReference.get();
            if (activity != null && !activity.isFinishing()) {
                activity.importTaskRunning = true;
            }
        }

        /**
         * Same extraction as ExportZipTask.unzip, including the per-entry cancellation check.
         */
        public final void unzip(File zipFile, File targetDirectory) throws IOException {
            ZipInputStream zipIn = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile)));
            try {
                byte[] buffer = new byte[8192];
                ZipEntry entry;
                while ((entry = zipIn.getNextEntry()) != null && !isCancelled()) {
                    File file = resolveZipEntry(targetDirectory, entry.getName());
                    File directory = entry.isDirectory() ? file : file.getParentFile();
                    if (!directory.isDirectory() && !directory.mkdirs()) {
                        throw new FileNotFoundException("Failed to ensure directory: " + directory.getAbsolutePath());
                    }
                    if (entry.isDirectory()) {
                        continue;
                    }
                    FileOutputStream out = new FileOutputStream(file);
                    try {
                        int read;
                        while ((read = zipIn.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                        }
                        long time = entry.getTime();
                        if (time > 0L) {
                            file.setLastModified(time);
                        }
                    } finally {
                        out.close();
                    }
                }
            } finally {
                zipIn.close();
            }
        }

        /**
         * Same recursive walk and cancellation checks as ExportZipTask.zipFolder.
         */
        public final void zipFolder(ZipOutputStream zipOut, File directory, int basePathLength) throws IOException {
            for (File file : directory.listFiles()) {
                if (!file.isDirectory()) {
                    byte[] buffer = new byte[2048];
                    String path = file.getPath();
                    String entryName = path.substring(basePathLength);
                    FileInputStream fileIn = new FileInputStream(path);
                    BufferedInputStream in = new BufferedInputStream(fileIn, 2048);
                    ZipEntry entry = new ZipEntry(entryName);
                    entry.setTime(file.lastModified());
                    zipOut.putNextEntry(entry);
                    int read;
                    while ((read = in.read(buffer, 0, 2048)) != -1) {
                        zipOut.write(buffer, 0, read);
                        if (isCancelled()) {
                            break;
                        }
                    }
                    in.close();
                } else {
                    zipFolder(zipOut, file, basePathLength);
                }
                if (isCancelled()) {
                    break;
                }
            }
        }
    }


}
