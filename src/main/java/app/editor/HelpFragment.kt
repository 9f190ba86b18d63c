/*
 * Shows a help and credits screen. After applying the saved interface language to the fragment and
 * application resources, it inflates the layout and binds each row to an action. Rows for bundled
 * texts read a raw resource as UTF-8 and show it in a dialog through showRawTextDialog. Rows for
 * online help and licenses pass a URL to openUrl, which opens it in an external app only when one
 * resolves. Two font rows share FontClickListener, and bar styling and insets follow the same
 * resume, destroy and view-created pattern as the other screens.
 */
package app.editor

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import app.misc.InsetType
import app.theme.EdgeToEdgeConfig
import app.theme.EdgeToEdgeProvider
import app.theme.SystemBarsController
import androidx.appcompat.app.AlertDialog
import com.gartera.trebedit.R
import insets.applyInsets
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.nio.charset.StandardCharsets
import java.util.Locale

class HelpFragment : Fragment() {

    val navigator: SystemBarsController? get() = (activity as? EdgeToEdgeProvider)?.systemBarsController

    companion object{
        @JvmStatic
        fun openUrl(fragment: HelpFragment, theUrl: String) {
            try {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(theUrl)
                if(intent.resolveActivity(fragment.requireActivity().packageManager) != null) {
                    fragment.startActivity(intent)
                } else
                    Toast.makeText(fragment.context, fragment.getString(R.string.no_app_found), Toast.LENGTH_SHORT).show()
            } catch (e: Exception) {
                e.printStackTrace()
                Toast.makeText(fragment.context, fragment.getString(R.string.error_encounted), Toast.LENGTH_SHORT).show()
            }
        }
    }

    fun showRawTextDialog(rawResId: Int, title: String) {
        // Returns quietly when detached, before any resource is opened.
        val localContext = context ?: return
        try {
            val inputStream: InputStream = resources.openRawResource(rawResId)
            // Both use blocks close the reader and the stream even when reading throws.
            val content = inputStream.use {
                BufferedReader(InputStreamReader(inputStream, StandardCharsets.UTF_8)).use { reader ->
                    val stringBuilder = StringBuilder()
                    var line: String?
                    while (reader.readLine().also { line = it } != null) {
                        stringBuilder.appendLine(line)
                    }
                    stringBuilder.toString()
                }
            }

            // The dialog is built only after the whole file has been read, so a read failure shows
            // a toast and no dialog.
            val builder = AlertDialog.Builder(localContext)
            builder.setTitle(title)
            builder.setMessage(content)
            builder.setPositiveButton(getString(R.string.ok)) { d, _ -> d.dismiss() }
            builder.show()
        } catch (e: IOException) {
            e.printStackTrace()
            // Uses the context captured at entry, so the toast needs no second attachment check.
            Toast.makeText(localContext, getString(R.string.error_encounted), Toast.LENGTH_SHORT).show()
        }
    }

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
        // Updated after the fragment context so that both contexts resolve strings in the chosen
        // locale.
        requireActivity().applicationContext.resources.updateConfiguration(newConfig, null)

        val rootView: View = inflater.inflate(R.layout.fragment_help, container, false)

        //Click on Back btn
        val btn_back = rootView.findViewById<View>(R.id.btn_back)
        // Goes through the dispatcher, so any registered back callbacks run first.
        btn_back.setOnClickListener { v: View? -> requireActivity().onBackPressedDispatcher.onBackPressed() }

// About Trebedit Web IDE
        rootView.findViewById<View>(R.id.about_trebedit_layout).setOnClickListener { v: View? -> showRawTextDialog(R.raw.about_trebedit, getString(R.string.about_trebedit_label))}

// Online Help
        rootView.findViewById<View>(R.id.online_help_layout).setOnClickListener{ v:View? -> openUrl(this@HelpFragment, getString(R.string.help_url))}

// Credits
        rootView.findViewById<View>(R.id.credits_layout).setOnClickListener { v: View? -> showRawTextDialog(R.raw.credits, getString(R.string.credits)) }

// Fonts
        rootView.findViewById<View>(R.id.inconsolata_layout).setOnClickListener(FontClickListener(this, 0))
        // Both font rows share FontClickListener and differ only in the index passed, 0 or 1.
        rootView.findViewById<View>(R.id.jetbrains_mono_layout).setOnClickListener(FontClickListener(this, 1))
        // Unlike the two font rows above, this row opens its page directly through openUrl.
        rootView.findViewById<View>(R.id.mimi_layout).setOnClickListener { v: View? -> openUrl(this@HelpFragment,"https://fonts.google.com/specimen/Mimi%20Script") }

// Flutter Markdown
        rootView.findViewById<View>(R.id.flutterMD_layout).setOnClickListener { v: View? ->  showRawTextDialog(R.raw.flutter_markdown, getString(R.string.flutter_markdown_editor_label)) }

// Framework7
        rootView.findViewById<View>(R.id.framework7_layout).setOnClickListener { v: View? -> openUrl(this@HelpFragment,"https://github.com/framework7io/framework7/blob/main/LICENSE") }

// TingleModal
        rootView.findViewById<View>(R.id.tingle_layout).setOnClickListener { v: View? -> openUrl(this@HelpFragment, "https://github.com/robinparisi/tingle.js/blob/master/LICENSE")}

// CodeFlask
        rootView.findViewById<View>(R.id.codeflask_layout).setOnClickListener { v: View? -> openUrl(this@HelpFragment, "https://github.com/kazzkiq/CodeFlask.js/blob/master/LICENSE")}

// FlatPickr
        rootView.findViewById<View>(R.id.flatpickr_layout).setOnClickListener { v: View? -> openUrl(this@HelpFragment, "https://github.com/flatpickr/flatpickr/blob/master/LICENSE.md")}

        // Every listener captures this fragment, so each action runs against the fragment that is
        // current when the row is tapped.
        return rootView
    }

    override fun onDestroy() {
        // Hands the bar state back to the activity's controller when this screen goes away.
        navigator?.refresh()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Reapplied on every resume so that returning from an external app restores this screen's
        // bar config.
        navigator?.apply(EdgeToEdgeConfig(0, false, true))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The spacer and toolbar flag patterns differ only in the fourth and fifth flags.
        view.findViewById<View>(R.id.help_spacer).applyInsets(InsetType.PADDING, false, false, true, true, false, true, true)
        view.findViewById<View>(R.id.help_toolbar).applyInsets(InsetType.PADDING, false, false, true, false, true, true, true)
    }
}
