package com.gartera.trebedit

import app.analytics2.AnalyticsTracker
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import app.appopen.AppOpenManager
import base.BaseActivity
import app.callbacks.FinishActivityRunnable
import app.callbacks.OpenIntentRunnable
import com.google.android.gms.internal.measurement.l0_2
import app.editor2.EditorFile
import insets.WindowInsetsHelper
import app.misc.FileUtils
import app.misc.InsetType
import app.util.AppHelpers
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.util.zip.ZipInputStream
import l4.c_2

class OpenDeviceFilesRedirectActivity : BaseActivity() {
    var statusView: TextView? = null
    lateinit var prefs: SharedPreferences
    @JvmField
    var destroyed: Boolean = false

    fun copySampleProject() {
        // A null external files dir throws here, outside this method's try blocks;
        // initializeDefaults catches it and still marks the sample as saved.
        val toBeCreatedPath: String = getExternalFilesDir(null)!!.path + "/TrebEdit user files"
        val toBeCreated = File(toBeCreatedPath)

        if (!toBeCreated.exists()) {
            try {
                toBeCreated.mkdirs()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        try {
            unzipSampleProject(toBeCreated)

            // Rename the first extracted entry to the sample project folder name
            val sampleProjectDir = File(toBeCreated.path)
            // Only the first entry listFiles returns is renamed, and File.listFiles promises no
            // order, so this relies on the archive having one top-level folder.
            if (sampleProjectDir.isDirectory && sampleProjectDir.listFiles().size >= 1 && sampleProjectDir.listFiles()[0] != null) {
                val dir = sampleProjectDir.listFiles()[0]

                if (dir.exists()) {
                    val newName = getString(R.string.sample_project_folder_name_acme)
                    val newDir = File(sampleProjectDir.path, newName)
                    try {
                        dir.renameTo(newDir)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun initializeDefaults() {
        l0_2.m(prefs, "installedBeforeV_2.1.1", false)
        l0_2.m(prefs, "hasNotClickedOnSettingsIcon", false)
        l0_2.m(prefs, "v_3.0.0_is_user_new_install", true)
        l0_2.m(prefs, "HAS_USER_VIEWED_NEW_VERSION_UPDATE_MSG_v_3.6", true)
        l0_2.m(prefs, "WORKSPACE_HAS_USER_SEEN_OPEN_IN_EDITOR_SHOWCASE_MSG", true)
        l0_2.m(prefs, "HAS_ADDED_RELATIVE_PATH_COLUMN_TO_DB", true)
        l0_2.m(prefs, "HAS_MERGED_OLD_TAB_LIST_WITH_NEW", true)
        l0_2.m(prefs, "HAS_MERGED_OLD_RECENT_FOLDER_LIST_WITH_NEW", true)

        // The flag is set even when copying fails, so the sample project is attempted once per
        // install, never retried.
        if (!prefs.getBoolean("hasSavedSampleProject", false)) {
            try {
                copySampleProject()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            l0_2.m(prefs, "hasSavedSampleProject", true)
        }

        AppHelpers.publishAppShortcuts(applicationContext)
    }

    fun openInEditor(uri: Uri?, filePath: String?) {
        try {
            val intent = Intent(applicationContext, EditorActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT

            intent.putExtra("openEditorIntentAction", "action_open_file")
            intent.putExtra("openEditorIntentFilePath", filePath)
            intent.data = uri
            // This replaces the flags set above and adds the read grant so the editor can open the
            // content URI.
            intent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT or Intent.FLAG_GRANT_READ_URI_PERMISSION

            startActivity(intent)
        } catch (e: SecurityException) {
            // The retry drops the URI and its grant, so the editor receives only the file path.
            val intent = Intent(applicationContext, EditorActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT

            intent.putExtra("openEditorIntentAction", "action_open_file")
            intent.putExtra("openEditorIntentFilePath", filePath)

            startActivity(intent)
        }
    }

    @Throws(IOException::class)
    fun unzipSampleProject(outputDirectory: File) {
        val assets = assets
        val inputStream = assets.open("sample_project_acme.zip")
        try {
            ZipInputStream(inputStream).use { zis ->
                val buffer = ByteArray(8192)
                while (true) {
                    val entry = zis.nextEntry ?: break
                    val file = File(outputDirectory, entry.name)
                    val canonicalPath = file.canonicalPath
                    // Each entry must resolve under the output directory. A failing entry throws,
                    // the catch below swallows it, and extraction stops there, keeping files
                    // already written.
                    if (!canonicalPath.startsWith(outputDirectory.path)) {
                        throw SecurityException("Possible Zip Path Traversal Vulnerability. " +
                                "Canonical path ($canonicalPath) does not start with directory path (${outputDirectory.path})")
                    }
                    // A file entry's parent always exists because every entry is built on
                    // outputDirectory.
                    val dir = if (entry.isDirectory) file else file.parentFile!!
                    if (!dir.isDirectory && !dir.mkdirs()) {
                        throw FileNotFoundException("Failed to ensure directory: ${dir.absolutePath}")
                    }
                    if (!entry.isDirectory) {
                        FileOutputStream(file).use { fos ->
                            var len: Int
                            // read returns -1 at the end of the current entry, not the whole
                            // archive.
                            while (zis.read(buffer).also { len = it } != -1) {
                                fos.write(buffer, 0, len)
                            }
                            // Set last modified time
                            val modificationTime = entry.time
                            // The zip entry time is -1 when unknown, so only positive times are
                            // applied.
                            if (modificationTime > 0) {
                                file.setLastModified(modificationTime)
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.open_redirect_activity);
        
        // Enable edge-to-edge display
        WindowInsetsHelper.enableEdgeToEdge(this)
        WindowInsetsHelper.applySystemBarInsets(this)
        val view = findViewById<View>(R.id.status_text)
        WindowInsetsHelper.applyInsets(view, InsetType.MARGIN,
            false, false, true, true, true, false, false)
        
        val window: Window? = getWindow()
        window?.let {
            val colorInt = resources.getColor(R.color.black)
            it.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            it.navigationBarColor = colorInt

        }
        val tracker = AnalyticsTracker.getInstance(application)
        // An open is counted only on a fresh launch, not on recreation after a configuration
        // change. The launch event below is logged on every onCreate.
        if (savedInstanceState == null) {
            tracker.incrementOpenCount()
        }
        tracker.logEvent("app_launch_ext_intent", "app_launch_ext_intent", null)
        prefs = getSharedPreferences("com.gartera.trebedit", MODE_PRIVATE)

        statusView = findViewById(R.id.status_text)
        val openIntent = intent

        if (openIntent != null) {
            if (openIntent.data != null) {
                val uriPath: Uri? = openIntent.data
                val openFile = EditorFile(this, openIntent.data)
                var msg: String = getString(R.string.opening_file)
                msg += ": " + openFile.getName()
                statusView!!.text = msg

                // Check 1 - If file is too big to open
                if (!FileUtils.isSafeFile(openFile)) {
                    msg = getString(R.string.file_too_big_to_open)
                    statusView!!.text = msg

                    // The 1700 ms delay keeps the message on screen before the activity finishes.
                    Handler().postDelayed(FinishActivityRunnable(this, 1), 1700)
                    return
                }

                // Check 2 - If app is opening for the first time
                var isFirstRun = false
                try {
                    // The flag is stored as the string "true" or "false"; a missing key counts as
                    // a first run.
                    isFirstRun = prefs.getString("firstRun", "true") == "true"
                    if (isFirstRun) {
                        // App is opening for first time
                        initializeDefaults()
                        // This is written only after initializeDefaults returns; if it throws, the
                        // catch skips this, and setup runs again on the next launch.
                        prefs.edit().putString("firstRun", "false").apply()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                // Check 3 - Show ads if needed
                val appOpenManager: AppOpenManager = (getApplication() as TrebEditApp).networkMonitor.value as AppOpenManager

                var shouldShowOpenAd = false
                if (appOpenManager.isIntervalPassed() && c_2.b()
                        .getBoolean("app_open_ad_in_app_launch_intent_based_enabled")) {

                    shouldShowOpenAd = true
                }

                // Delays are 1200 ms on a first run, 800 ms when an open ad will show, and 650 ms
                // otherwise.
                val delayMillis: Long = if (isFirstRun) 1200 else (if (shouldShowOpenAd) 800 else 650).toLong()
                Handler().postDelayed(/* action = */ OpenIntentRunnable(
                    this,
                    shouldShowOpenAd,
                    appOpenManager,
                    openFile,
                    uriPath
                ), delayMillis)
            } else {
                val msg: String = getString(R.string.unable_to_open_file)
                statusView!!.text = msg

                Handler().postDelayed(FinishActivityRunnable(this, 0), 1700)

                return
            }
        } else {
            val msg: String = getString(R.string.unable_to_open_file)
            statusView!!.text = msg

            Handler().postDelayed(FinishActivityRunnable(this, 0), 1700)

            return
        }
    }

    override fun onDestroy() {
        // This is set before super.onDestroy, so the flag is already true while teardown runs.
        destroyed = true
        super.onDestroy()
    }

    companion object {
        const val NO_FLAGS: Int = 0
    }
}
