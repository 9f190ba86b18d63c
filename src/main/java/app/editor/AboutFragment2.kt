/*
 * Shows the about screen. onCreateView first applies the saved language to the JVM default locale
 * and to the resources of both the fragment's context and the application context. It then
 * inflates the layout and gives seven rows their own FragmentClickListener instances, indexed 0 to
 * 6. It also observes a premium-state value for as long as the view lives. onResume pushes an
 * edge-to-edge configuration to the host's system bars controller, and onDestroy asks that
 * controller to refresh. openUrl launches a view intent for a URL and turns launch failures into
 * toasts.
 */
package app.editor

import insets.WindowInsetsHelper
import app.theme.EdgeToEdgeConfig
import app.theme.EdgeToEdgeProvider
import app.theme.SystemBarsController
import app.misc.InsetType
import com.gartera.trebedit.R
import com.google.firebase.analytics.FirebaseAnalytics
import com.gartera.trebedit.TrebEditApp
import billing.PremiumStateProvider

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.fragment.app.Fragment

import java.util.Locale

class AboutFragment2 : Fragment() {

    @JvmField var analytics: FirebaseAnalytics? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Get selected language
        val languageCode =
            requireContext().getSharedPreferences("com.gartera.trebedit", Context.MODE_PRIVATE)
                .getString("language_code", "notSet")
        // A stored value of "notSet", which is also the default when nothing is saved, falls back
        // to English, so a fresh install resolves to "en".
        val selectedLocale = if (languageCode == "notSet") "en" else languageCode

        val locale = Locale(selectedLocale)
        if (Locale.getDefault() !== locale) {
            val config =
                Configuration(requireContext().resources.configuration)
            // This changes the process-wide default, so every later Locale.getDefault() call sees
            // the chosen language, not just calls on this screen.
            Locale.setDefault(locale)
            config.setLocale(locale)
            requireContext().resources.updateConfiguration(config, requireContext().resources.displayMetrics)
        }

        // Force Locale change
        val resources: Resources = requireActivity().applicationContext.resources
        val config: Configuration = resources.configuration
        Locale.setDefault(locale)
        val localeConfig = Configuration(config)
        localeConfig.setLocale(locale)
        resources.updateConfiguration(localeConfig, null)

        // Inflation happens after the locale update so that text the layout reads from resources
        // is resolved in the selected language.
        val rootView = inflater.inflate(R.layout.about_layout, container, false)
        analytics = FirebaseAnalytics.getInstance(requireContext())

        // Website click
        rootView.findViewById<View>(R.id.about_website_holder).setOnClickListener(
            FragmentClickListener(this, 0)
        )

        // Telegram click
        rootView.findViewById<View>(R.id.about_telegram_holder).setOnClickListener(
            FragmentClickListener(this, 1)
        )

        // Instagram click
        rootView.findViewById<View>(R.id.about_instagram_holder).setOnClickListener(
            FragmentClickListener(this, 2)
        )

        // Rate click
        rootView.findViewById<View>(R.id.about_rate_holder).setOnClickListener(
            FragmentClickListener(this, 3)
        )

        // Share click
        rootView.findViewById<View>(R.id.about_share_row).setOnClickListener(
            FragmentClickListener(this, 4)
        )

        // Privacy policy click
        rootView.findViewById<View>(R.id.settings_frag_privacy_policy_row).setOnClickListener(
            FragmentClickListener(this, 5)
        )

        // Terms of use click
        rootView.findViewById<View>(R.id.settings_frag_terms_row).setOnClickListener(
            FragmentClickListener(this, 6)
        )

        // The application's themeManager is cast to PremiumStateProvider, so the cast throws
        // ClassCastException if the app supplies something else. The value built from
        // premiumStateFlow is observed with viewLifecycleOwner, so StateObserver stops getting
        // updates when this view is destroyed, even if the fragment itself lives on.
        android.support.v4.media.session.a_2.d(((requireActivity().application as TrebEditApp).themeManager as PremiumStateProvider).premiumStateFlow)
            .observe(
            viewLifecycleOwner,
            StateObserver(rootView, 0)
        )

        return rootView
    }

    /**
     * The lookup runs again on every access. It returns null while the fragment is detached or
     * when the host activity is not an EdgeToEdgeProvider, which is why callers use ?.
     */
    val navController: SystemBarsController?
        get() = (activity as? EdgeToEdgeProvider)?.getSystemBarsController()

    override fun onResume() {
        super.onResume()
        navController?.apply(
            EdgeToEdgeConfig(0, false, true)
        )
    }

    override fun onDestroy() {
        // This runs before super.onDestroy(), while the fragment is still attached, so
        // navController can still reach the host activity.
        navController?.refresh()
        super.onDestroy()
    }

    fun openUrl(url: String) {
        try {
            val openURL = Intent(Intent.ACTION_VIEW)
            openURL.data = Uri.parse(url)
            startActivity(openURL)
            return
        } catch (anf: ActivityNotFoundException) {
            // No installed app can handle the URI, so the user sees the specific "unable to open"
            // message.
            Toast.makeText(context, getString(R.string.unable_to_open_url), Toast.LENGTH_SHORT)
                .show()
        } catch (e: Exception) {
            e.printStackTrace()
            // Any other launch failure, such as a SecurityException from the target activity, gets
            // the generic error toast instead.
            Toast.makeText(context, getString(R.string.an_error_occured), Toast.LENGTH_SHORT).show()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        WindowInsetsHelper.applyPadding(
            targetView = view.findViewById(R.id.about_layout_header_txt),
            insetType = InsetType.PADDING,
            applyLeft = false, applyTop = false, applyRight = true, applyBottom = true,
            consumeInsets = false,
            propagateDown = true,
            alwaysApply = true
        )

        // Apply padding insets to the links container
        WindowInsetsHelper.applyPadding(
            targetView = view.findViewById(R.id.about_layout_links_container),
            insetType = InsetType.PADDING,
            applyLeft = false, applyTop = false, applyRight = true, applyBottom = false,
            consumeInsets = true,
            propagateDown = true,
            alwaysApply = true
        )
    }
}
