/*
 * Shows an about screen. It first forces the saved interface language onto both the fragment's and
 * the application's resources, and only then inflates the layout, so the layout's strings come out
 * in that language. It then wires buttons for going back, buying ad removal through the hosting
 * activity, rating the app and sending feedback through a mailto link. Attributions are read from
 * a string array, with one inflated row per entry, and a fallback view is revealed when the array
 * is empty. The installed version name fills the version label, and system bar styling is pushed
 * to the activity's controller on resume and handed back on destroy.
 */
package app.editor

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import app.misc.InsetType
import com.gartera.trebedit.MainActivity
import com.gartera.trebedit.R
import helper.ActivityHelper
import app.theme.EdgeToEdgeConfig
import app.theme.EdgeToEdgeProvider
import app.theme.SystemBarsController
import insets.applyInsets
import java.util.Locale

class AboutFragment3 : Fragment() {

    /**
     * Resolved on every access, so it is null while the fragment is detached or when the activity
     * does not implement EdgeToEdgeProvider; every caller uses a safe call.
     */
    val navigator: SystemBarsController? get() = (activity as? EdgeToEdgeProvider)?.systemBarsController

    /**
     * Opens any URI with an ACTION_VIEW intent. When no app can handle it, the user gets the
     * no-app toast; any other failure is logged and shown as the generic error toast instead of
     * crashing the screen.
     */
    fun openLink(theURL: String?) {
        try {
            val i = Intent(Intent.ACTION_VIEW)
            i.data = Uri.parse(theURL)
            startActivity(i)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(context, getString(R.string.no_app_found), Toast.LENGTH_SHORT).show()
        } catch (e: Exception) {
            e.printStackTrace()
            Toast.makeText(context, getString(R.string.error_encounted), Toast.LENGTH_SHORT).show()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        try {
            // A missing key reads as "notSet", which maps to English. For example, a fresh install
            // ends up with Locale("en").
            val preferences: SharedPreferences =  requireContext().getSharedPreferences("com.gartera.trebedit", Context.MODE_PRIVATE)
            val tempLanguage: String? = preferences.getString("language_code","notSet")
            val languageCode = if (tempLanguage == "notSet") "en" else tempLanguage

            val locale = Locale(languageCode)
            // Identity comparison, so the context resources are always updated
            if (Locale.getDefault() !== locale) {
                // The fragment context is updated before inflation so that strings resolved by the
                // layout below use the chosen locale.
                val contextResources = requireContext().resources
                val contextConfig = Configuration(contextResources.configuration)
                Locale.setDefault(locale)
                contextConfig.setLocale(locale)
                contextResources.updateConfiguration(contextConfig, contextResources.displayMetrics)
            }
            // The application context's resources are updated separately so that strings fetched
            // through it later also follow the chosen locale; null display metrics leave the
            // current metrics in place.
            val newConfig = Configuration(requireActivity().applicationContext.resources.configuration)

            Locale.setDefault(locale)
            newConfig.setLocale(locale)
            requireActivity().applicationContext.resources.updateConfiguration(newConfig, null)
        } catch (e: Exception) {
            // The error is only logged, so the screen still inflates with whatever locale is
            // current.
            e.printStackTrace()
        }

        val rootView: View = inflater.inflate(R.layout.fragment_about, container, false)

        requireContext().getSharedPreferences("com.gartera.trebedit", Context.MODE_PRIVATE)


        //Click on Back button
        val btn_back = rootView.findViewById<View>(R.id.btn_back)
        // Routes through the dispatcher, so any registered back callbacks run before the default
        // back handling.
        btn_back.setOnClickListener { v: View? -> requireActivity().onBackPressedDispatcher.onBackPressed() }

        // Buy premium button
        val buttonBuyPremium: View = rootView.findViewById(R.id.btn_remove_ads)
        // Does nothing when the host is not MainActivity; the product id string is passed
        // unchanged to its billing flow.
        buttonBuyPremium.setOnClickListener {
            (activity as? MainActivity)?.openBillingActivity("remove_ads")
        }

        //Click on Rate btn
        rootView.findViewById<View>(R.id.trebedit_rate_us_layout).setOnClickListener { v: View? -> ActivityHelper.rateApp(activity) }

        //Click on Feedback btn
        rootView.findViewById<View>(R.id.trebedit_email_layout).setOnClickListener { openLink("mailto:feedback@mail.example?subject=Feedback for TrebEdit Web IDE&body="); }


        val attributions_parentLayout: LinearLayout = rootView.findViewById<View>(R.id.attributions_list) as LinearLayout
        // Entries are shown in array order, one row each.
        val strings:Array<String> = resources.getStringArray(R.array.attributions_list)

        if (strings.isNotEmpty()) {
            val layoutInflater = LayoutInflater.from(context)
            for (item in strings) {
                // With a null parent, the row's root layout_ attributes are dropped, and addView
                // gives it the LinearLayout's default params.
                val labelView = layoutInflater.inflate(R.layout.attributions_info, null)
                val labelText = labelView.findViewById<TextView>(R.id.labelText)
                labelText.text = item

                // Add the label view to the parent
                attributions_parentLayout.addView(labelView)
            }
        }
        else {
            // An empty array leaves the list blank and reveals the materials view instead.
            rootView.findViewById<View>(R.id.materials).visibility = View.VISIBLE
        }

        // initialize app version number
        val mAppVersion: TextView = rootView.findViewById<View>(R.id.version) as TextView
        // Stays empty if the package lookup throws, so the label shows nothing rather than stale
        // text.
        var currentVersionNumber: String? = ""
        try {
            val pInfo =
                requireActivity().packageManager.getPackageInfo(requireActivity().packageName, 0)
            currentVersionNumber = pInfo.versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()

        }
        mAppVersion.text = currentVersionNumber

        return rootView
    }

    override fun onDestroy() {
        // Runs as the screen is destroyed, handing the bar state back to the activity's controller
        // after onResume overrode it.
        navigator?.refresh()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Applied on every resume, not just once, so returning from the rating or billing screens
        // restores this screen's bar config.
        navigator?.apply(EdgeToEdgeConfig(0, false, true))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Insets are applied here because the views must exist first. The spacer, toolbar and
        // title each use their own flag pattern, which differs in the fifth and sixth flags.
        view.findViewById<View>(R.id.about_spacer).applyInsets(InsetType.PADDING, false, false, true, true, false, true, true)
        view.findViewById<View>(R.id.about_toolbar).applyInsets(InsetType.PADDING, false, false, true, false, true, true, true)

        view.findViewById<View>(R.id.trebedit_title).applyInsets(InsetType.PADDING, false, false, true, false, false, true, true)
    }
}
