/*
 * Shows the terms in a WebView with JavaScript enabled, loading a page whose name ends with the
 * saved language code. The saved locale is forced onto the activity resources when the view is
 * created and again in onStop. onResume and onDestroy drive the host's SystemBarsController, and
 * only when the activity is an EdgeToEdgeProvider. A back callback registered at view creation
 * steps the WebView back through its history.
 */
package app.editor

import insets.WindowInsetsHelper
import app.dispatch2.MultiCallback
import app.filebrowser.ui.ClickHandler
import app.misc.BackCallback
import app.misc.InsetType
import app.theme.EdgeToEdgeConfig
import app.theme.EdgeToEdgeProvider
import app.theme.SystemBarsController
import helpers.ActivityHelper
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import com.gartera.trebedit.R
import java.util.Locale
import androidx.fragment.app.Fragment

class TermsFragment : Fragment() {

    lateinit var termsWebView: WebView
    lateinit var launcher: BackCallback

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        applyLocale()
        val view = inflater.inflate(R.layout.fragment_helpfeedback,container,false)
        termsWebView = view.findViewById(R.id.termsWebView)
        termsWebView.settings.javaScriptEnabled = true
        // A failed preference read keeps "en", and a stored "not_set" also maps to "en"; a stored
        // "es" loads the page ending in terms_es.
        var lang = "en"
        try {lang = requireContext().getSharedPreferences("com.gartera.trebedit", Context.MODE_PRIVATE).getString("language_code", "not_set")!!
        if (lang == "not_set") {
            lang = "en" }}catch (e: Exception){}
        val url = "https://docs.example/terms_${lang}"
        termsWebView.loadUrl(url)
        termsWebView.webViewClient = MultiModeWebViewClient(this, 1)
        // Back presses call goBack on the WebView; the returned callback is kept in launcher.
        launcher = ActivityHelper.registerBackCallback(this, MultiCallback(this, 8), Runnable { termsWebView.goBack() })
        view.findViewById<View>(R.id.webSettings).setOnClickListener(ClickHandler(this, 5))
        return view
    }


    override fun onDestroy() {
        // Does nothing when the host is not an EdgeToEdgeProvider.
        getController()?.refresh()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Reapplied on every resume, so the edge-to-edge settings hold after returning from
        // another screen.
        getController()?.apply(EdgeToEdgeConfig(0, true, true))
    }

    override fun onStop() {
        super.onStop()
        // Reapplies the saved locale when the fragment stops.
        applyLocale()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        WindowInsetsHelper.applyInsets(view.findViewById<View>(R.id.toolbar), InsetType.PADDING, false, false, true, true, false, true, true)
        WindowInsetsHelper.applyInsets(view.findViewById<View>(R.id.termsWebView), InsetType.MARGIN, false, false, false, false, true, true, true)
    }

    fun applyLocale() {
        val language = requireActivity().getSharedPreferences("com.gartera.trebedit", Context.MODE_PRIVATE).getString(
            "language_code", "notSet")!!.let { if (it == "notSet") "en" else it }
        val locale = Locale(language)
        Locale.setDefault(locale)
        val resources = requireActivity().resources
        val configuration = Configuration(resources.configuration)
        configuration.setLocale(locale)
        resources.updateConfiguration(configuration, resources.displayMetrics)
    }

    /**
     * Null when the fragment is detached or the activity does not implement EdgeToEdgeProvider.
     */
    fun getController(): SystemBarsController? {
        return (activity as? EdgeToEdgeProvider)?.getSystemBarsController()
    }

}
