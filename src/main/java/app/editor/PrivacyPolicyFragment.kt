/*
 * Shows a privacy policy page in a JavaScript-enabled WebView inside a fragment whose layout is
 * inflated under the user's saved language. The language is reapplied when the view is created and
 * again when the fragment stops. Window insets are applied to the toolbar and web view once the
 * view exists. On resume and destroy the fragment reaches the host activity's system bars
 * controller, if the activity offers one, to apply its edge-to-edge settings and later refresh
 * them.
 */
package app.editor

import insets.applyInsets
import app.misc.InsetType
import app.filebrowser.ui.ClickHandler
import app.theme.EdgeToEdgeConfig
import app.theme.EdgeToEdgeProvider
import app.theme.SystemBarsController
import com.gartera.trebedit.R

import android.content.Context
import android.os.Bundle
import android.content.res.Configuration
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment

import java.util.Locale

class PrivacyPolicyFragment : Fragment() {

    /**
     * Insets go on as padding for the toolbar and as margin for the web view, each with its own
     * flag pattern.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val toolbarLayout = view.findViewById<View>(R.id.toolbar_layout)
        toolbarLayout.applyInsets(InsetType.PADDING, false, false, true, true, false, true, true)

        val webView = view.findViewById<View>(R.id.webView)
        webView.applyInsets(InsetType.MARGIN, false, false, false, false, true, true, true)
    }

    fun getPolicyController(): SystemBarsController? {
        return (activity as? EdgeToEdgeProvider)?.barsController()
    }

    /**
     * A missing key or a stored "notSet" both resolve to English; the chosen locale becomes the
     * process default and is written into the activity's resource configuration.
     */
    fun applySavedLanguage() {
        val prefs = requireActivity().getSharedPreferences("com.gartera.trebedit", Context.MODE_PRIVATE)
        val lang = prefs.getString("language_code", "notSet") ?: "en"
        val finalLang = if (lang == "notSet") "en" else lang
        val locale = Locale(finalLang)
        Locale.setDefault(locale)
        val res = requireActivity().resources
        val config = Configuration(res.configuration)
        config.setLocale(locale)
        res.updateConfiguration(config, res.displayMetrics)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // Runs before inflation so the layout resolves its strings under the saved locale.
        applySavedLanguage()
        val rootView = inflater.inflate(R.layout.fragment_privacy_policy, container, false)

        val myWebView: WebView = rootView.findViewById(R.id.webView)
        myWebView.settings.javaScriptEnabled = true

        myWebView.webViewClient = WebViewClient()
        myWebView.loadUrl("https://policy.example/privacy-policy")

        // This replaces the plain WebViewClient assigned above.
        myWebView.webViewClient = MultiModeWebViewClient(this, 0)

        val backButton = rootView.findViewById<View>(R.id.backButtonContainer)
        backButton.setOnClickListener(ClickHandler(this, 4))

        return rootView
    }

    override fun onDestroy() {
        // getPolicyController() is null when the host activity is not an EdgeToEdgeProvider, and
        // then nothing is refreshed.
        if (getPolicyController() != null) {
            getPolicyController()?.refresh()
        }
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Applies the fragment's edge-to-edge settings on every resume, provided the host activity
        // supplies a controller.
        if (getPolicyController() != null) {
            getPolicyController()?.apply(
                EdgeToEdgeConfig(0, true, true)
            )
        }
    }

    override fun onStop() {
        // Reapplies the saved language before the fragment stops.
        applySavedLanguage()
        super.onStop()
    }
}
