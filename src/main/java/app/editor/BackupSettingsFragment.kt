/*
 * Shows backup settings. It applies the saved interface language to the fragment and application
 * resources, inflates the layout, and resolves a backup folder under the app's external files
 * directory, creating the folder when it is absent. The resolved path, or a fallback string when
 * no folder is available, is shown in a label. The same path is handed to Utils.openBackupFolder
 * when the open button is tapped. Bar styling and insets follow the same resume, destroy and
 * view-created pattern as the other settings screens.
 */
package app.editor

import android.content.Context
import android.content.SharedPreferences
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.misc.InsetType
import com.gartera.trebedit.R
import app.theme.EdgeToEdgeConfig
import app.theme.EdgeToEdgeProvider
import app.theme.SystemBarsController
import insets.applyInsets
import java.io.File
import java.util.Locale

class BackupSettingsFragment : Fragment() {

    val navigator: SystemBarsController? get() = (activity as? EdgeToEdgeProvider)?.systemBarsController

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val preferences: SharedPreferences =  requireContext().getSharedPreferences("com.gartera.trebedit", Context.MODE_PRIVATE)
        val tempLanguage: String? = preferences.getString("language_code","notSet")
        // A missing key reads as "notSet" and maps to English.
        val languageCode = if (tempLanguage == "notSet") "en" else tempLanguage

        val locale = Locale(languageCode)
        // Identity comparison, so the context resources are always updated
        if (Locale.getDefault() !== locale) {
            val contextResources = requireContext().resources
            val contextConfig = Configuration(contextResources.configuration)
            Locale.setDefault(locale)
            contextConfig.setLocale(locale)
            contextResources.updateConfiguration(contextConfig, contextResources.displayMetrics)
        }
        val newConfig = Configuration(requireActivity().applicationContext.resources.configuration)
        Locale.setDefault(locale)
        newConfig.setLocale(locale)
        // The application-wide resources are updated after the fragment context's, so later
        // lookups through either context use the same locale.
        requireActivity().applicationContext.resources.updateConfiguration(newConfig, null)

        val rootView: View = inflater.inflate(R.layout.fragment_backup_settings, container, false)

        //Click on Back btn
        val btn_back = rootView.findViewById<View>(R.id.btn_back)
        btn_back.setOnClickListener { v: View? -> requireActivity().onBackPressedDispatcher.onBackPressed() }

        val backup_path_textview = rootView.findViewById<TextView>(R.id.backup_path_textview)
        // Stays empty unless the folder already exists or mkdirs succeeds. An empty value selects
        // the fallback label below, and it is also what the open button passes on.
        var backupFolderPath = ""
        context?.let {
            try {
                // getExternalFilesDir can return null when external storage is unavailable. The
                // resulting exception is caught below and leaves the path empty.
                val path = context!!.getExternalFilesDir(null)!!.path
                // For example, a files dir of <files> gives <files>/backup; File drops the
                // trailing slash from path.
                val backupDir  = File(path+"/backup/")
                if (!backupDir.exists()) {
                    // mkdirs also creates missing parents; a false result keeps the path empty.
                    val result_code = backupDir.mkdirs()
                    if (result_code) {
                        backupFolderPath = backupDir.path
                    }
                } else {
                    backupFolderPath = backupDir.path
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // ifEmpty swaps in the unavailable message only for the empty case.
        backup_path_textview.text = backupFolderPath.ifEmpty { getString(R.string.backup_folder_unavailable) }

        val btn_open_backup_folder = rootView.findViewById<View>(R.id.btn_open_backup_folder)
        // The path is captured when the view is built, so a folder that appears later is not
        // picked up until the screen is recreated.
        btn_open_backup_folder.setOnClickListener { v: View? -> Utils.openBackupFolder(requireContext(), backupFolderPath)  }

        return rootView
    }

    override fun onDestroy() {
        navigator?.refresh()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Reapplied on each resume so that coming back to this screen restores its bar config.
        navigator?.apply(EdgeToEdgeConfig(0, false, true))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<View>(R.id.backup_settings_spacer).applyInsets(InsetType.PADDING, false, false, true, true, false, true, true)
        view.findViewById<View>(R.id.backup_settings_toolbar).applyInsets(InsetType.PADDING, false, false, true, false, true, true, true)

        // The path row takes margin insets, while the spacer and toolbar take padding.
        view.findViewById<View>(R.id.backup_path_layout).applyInsets(InsetType.MARGIN, false, false, true, false, false, true, true)

    }
}
