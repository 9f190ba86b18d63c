/*
 * Runs the settings screen. onCreateView applies the saved locale, binds rows and panels, and
 * gives them SettingsClickListener instances told apart by index. It also requests ad-consent
 * information when ads are allowed and reopens any overlay panel recorded in saved state. The
 * language panel and the storage-location panel share one backdrop, and every show and hide method
 * updates its flag, then calls changeListener?.refreshEnabled(). handleBack closes the
 * file-manager dialog first, then the language panel, then the storage panel. showStorageDialog
 * puts a FileManagerDialog into main_items_area on the back stack, and applyStorageLocation stores
 * and displays a chosen path.
 */
package app.editor

import insets.WindowInsetsHelper
import helpers.ActivityHelper
import app.support.ServiceAdapter
import app.dispatch2.MultiCallback
import app.misc.ActionHandler
import app.misc.BackCallback
import app.misc.InsetType
import app.misc.InsetsFactory
import app.theme.EdgeToEdgeConfig
import app.theme.EdgeToEdgeProvider
import app.theme.SystemBarsController
import app.filemanager.ui.FileManagerDialog
import app.util.AppHelpers
import app.dispatchers.AppUtils
import app.ads3.AdEligibility
import prefs.PreferenceUtils
import com.google.android.gms.internal.consent_sdk.zza
import com.google.android.gms.internal.consent_sdk.zzbb
import com.google.android.gms.internal.consent_sdk.zzj
import com.google.firebase.analytics.FirebaseAnalytics
import com.gartera.trebedit.R
import com.gartera.trebedit.TrebEditApp

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.LocaleListCompat
import androidx.fragment.app.Fragment

import java.util.Locale

class SettingsFragment : Fragment() {

    /**
     * The back callback is created in onCreateView. Every method in this class that changes one of
     * the three showing flags calls refreshEnabled on it afterwards.
     */
    @JvmField var changeListener: BackCallback? = null
    lateinit var rootView: View
    lateinit var analytics: FirebaseAnalytics
    lateinit var prefs: SharedPreferences

    lateinit var languageLayout: ConstraintLayout
    lateinit var languageText: TextView
    lateinit var storageLocationText: TextView
    lateinit var storageLocationLayout: ConstraintLayout
    /**
     * handleBack and applyStorageLocation clear this flag. While it is true, handleBack dismisses
     * the file-manager dialog before it touches either panel.
     */
    @JvmField var storageDialogShowing = false
    /**
     * This workspace path is shown when no "projectFileStorageLocation" preference has been saved.
     */
    lateinit var defaultStorageLocation: String

    @JvmField var languageLayoutShowing = false
    @JvmField var storageLocationShowing = false
    /**
     * Both overlay panels share this backdrop. Both show methods make it visible, and both hide
     * methods set it to GONE.
     */
    lateinit var languageBackdrop: ConstraintLayout
    lateinit var englishCheck: View
    lateinit var spanishCheck: View
    lateinit var portugueseCheck: View
    lateinit var russianCheck: View
    lateinit var frenchCheck: View
    lateinit var indonesianCheck: View
    lateinit var turkishCheck: View

    /**
     * It is set inside the success callback passed to consentInformation.b. It stays null when ads
     * are not allowed or before that callback has run.
     */
    @JvmField var consentForm: zzbb? = null
    /**
     * This field is assigned only when isAdsAllowed() returns true, so reading it when ads are off
     * throws UninitializedPropertyAccessException.
     */
    lateinit var consentInformation: zzj
    lateinit var appRepository: AdEligibility

    lateinit var editorRow: ConstraintLayout
    lateinit var feedbackRow: ConstraintLayout
    lateinit var shareRow: ConstraintLayout
    lateinit var languageRow: ConstraintLayout
    lateinit var aboutRow: ConstraintLayout
    lateinit var backupRow: ConstraintLayout
    lateinit var themeRow: ConstraintLayout
    lateinit var restoreRow: ConstraintLayout
    lateinit var storageLocationLyRow: ConstraintLayout
    lateinit var storageRow: ConstraintLayout

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Get selected language
        val languageCode =
            requireContext().getSharedPreferences("com.gartera.trebedit", Context.MODE_PRIVATE)
                .getString("language_code", "notSet")
        val selectedLocale = if (languageCode == "notSet") "en" else languageCode

        // Set language
        val locale = Locale(selectedLocale)
        if (Locale.getDefault() !== locale) {
            val config =
                Configuration(requireContext().resources.configuration)
            Locale.setDefault(locale)
            config.setLocale(locale)
            requireContext().resources.updateConfiguration(config, requireContext().resources.displayMetrics)
        }

        // Force Locale change
        val resources: Resources = requireActivity().applicationContext.resources
        val config: Configuration = resources.configuration
        // This is the same locale step as on the other screens: the JVM default and the
        // application resources both take the chosen language before inflation.
        Locale.setDefault(locale)
        val localeConfig = Configuration(config)
        localeConfig.setLocale(locale)
        resources.updateConfiguration(localeConfig, null)

        rootView = inflater.inflate(R.layout.settings_frag, container, false)
        analytics = FirebaseAnalytics.getInstance(requireContext())

        val headerLayout = rootView.findViewById<ConstraintLayout>(R.id.settings_frag_title)

        // Preference and app repository setup
        prefs =
            requireContext().getSharedPreferences("com.gartera.trebedit", Context.MODE_PRIVATE)
        appRepository = (requireActivity().application as TrebEditApp).featureFlags

        // Views
        languageLayout = rootView.findViewById(R.id.settings_frag_language_lay)
        languageBackdrop = rootView.findViewById(R.id.settings_frag_backdrop_ly)
        editorRow = rootView.findViewById(R.id.settings_frag_editor_row)
        themeRow = rootView.findViewById(R.id.settings_frag_theme_row)
        shareRow = rootView.findViewById(R.id.settings_frag_share_row)
        feedbackRow = rootView.findViewById(R.id.settings_frag_feedback_row)
        languageRow = rootView.findViewById(R.id.settings_frag_language_row)
        aboutRow = rootView.findViewById(R.id.settings_frag_about_row)
        backupRow = rootView.findViewById(R.id.settings_frag_backup_row)
        languageText = rootView.findViewById(R.id.settings_frag_selected_lang_txt)
        storageLocationLyRow = rootView.findViewById(R.id.settings_frag_storage_location_lay)
        storageRow = rootView.findViewById(R.id.settings_frag_available_storage_row)
        storageLocationLayout = rootView.findViewById(R.id.settings_frag_storage_location_lay_content)
        storageLocationText = rootView.findViewById(R.id.settings_frag_storage_location_txt)
        restoreRow = rootView.findViewById(R.id.settings_frag_restore_premium_row)

        // Language
        val langList = if (Build.VERSION.SDK_INT >= 24) {
            // Configuration.getLocales exists only from API 24, while older devices expose a
            // single locale field. Both branches yield a LocaleListCompat whose first entry is the
            // current locale.
            LocaleListCompat.wrap(
                requireContext().resources.configuration.locales
            )
        } else {
            LocaleListCompat.create(
                requireContext().resources.configuration.locale
            )
        }
        // The label shows the first locale's language name in the current default locale. For
        // example, with "es" chosen and set as default, it shows "español". An empty list would
        // make the !! throw.
        languageText.text = langList.get(0)!!.displayLanguage

        // Lang checks
        englishCheck = rootView.findViewById(R.id.settings_frag_english_tick)
        spanishCheck = rootView.findViewById(R.id.settings_frag_spanish_tick)
        portugueseCheck = rootView.findViewById(R.id.settings_frag_portuguese_tick)
        russianCheck = rootView.findViewById(R.id.settings_frag_russian_tick)
        frenchCheck = rootView.findViewById(R.id.settings_frag_french_tick)
        indonesianCheck = rootView.findViewById(R.id.settings_frag_indonesian_tick)
        turkishCheck = rootView.findViewById(R.id.settings_frag_turkish_tick)

        // Row Clicks
        rootView.findViewById<View>(R.id.settings_frag_english).setOnClickListener(
            SettingsClickListener(this, 9)
        )
        rootView.findViewById<View>(R.id.settings_frag_choose_language_row)
            .setOnClickListener(SettingsClickListener(this, 15))
        rootView.findViewById<View>(R.id.settings_frag_storage_location_close_btn).setOnClickListener(
            SettingsClickListener(this, 16)
        )
        rootView.findViewById<View>(R.id.settings_frag_browse_btn).setOnClickListener(
            SettingsClickListener(this, 1)
        )
        storageRow.setOnClickListener(SettingsClickListener(this, 2))

        storageLocationLyRow.setOnClickListener(SettingsClickListener(this, 3))

        languageBackdrop.setOnClickListener(SettingsClickListener(this, 4))

        rootView.findViewById<View>(R.id.settings_frag_about_btn).setOnClickListener(
            SettingsClickListener(this, 5)
        )

        rootView.findViewById<View>(R.id.settings_frag_theme_btn).setOnClickListener(
            SettingsClickListener(this, 6)
        )

        rootView.findViewById<View>(R.id.settings_frag_backup_btn).setOnClickListener(
            SettingsClickListener(this, 7)
        )

        rootView.findViewById<View>(R.id.settings_frag_en).setOnClickListener(
            SettingsClickListener(this, 10)
        )

        rootView.findViewById<View>(R.id.settings_frag_es).setOnClickListener(
            SettingsClickListener(this, 11)
        )

        rootView.findViewById<View>(R.id.settings_frag_ru).setOnClickListener(
            SettingsClickListener(this, 12)
        )

        rootView.findViewById<View>(R.id.settings_frag_pt).setOnClickListener(
            SettingsClickListener(this, 13)
        )

        restoreRow.setOnClickListener(SettingsClickListener(this, 14))

        // Request consent info if ads are allowed
        if (appRepository.isAdsAllowed()) {
            // Consent is requested only when ads are allowed, and this is the only place
            // consentInformation is assigned.
            consentInformation = zza.a(requireContext()).informationProvider.zza()
            // Once the consent information is up to date, its form (if any) is kept for the
            // privacy options row.
            consentInformation.b(
                requireActivity(),
                null,
                { consentForm = consentInformation.c.b.get() },
                ServiceAdapter(
                    8,
                )
            )
        }

        defaultStorageLocation = AppHelpers.getDefaultWorkspacePath(requireContext())

        Environment.getExternalStorageDirectory().absolutePath

        // A saved location takes priority; otherwise the default workspace path from just above is
        // shown.
        storageLocationText.text = prefs.getString(
            "projectFileStorageLocation",
            defaultStorageLocation
        )

        // The callback is created before the saved-state restore below, so showLanguagePanel and
        // showStoragePanel can already call refreshEnabled on it during recreation.
        changeListener = ActivityHelper.createBackCallback(
            this,
            MultiCallback(this, 6),
            DeferredAction(this, 0)
        )

        headerLayout.setOnClickListener(SettingsClickListener(this, 0))

        val textRows =  arrayOf(languageRow, feedbackRow, shareRow, themeRow, editorRow, aboutRow, backupRow)

        // All seven text rows get index 8, so they share one click behaviour, separate from the
        // buttons wired above.
        for (row in textRows) {
            row.setOnClickListener(SettingsClickListener(this, 8))
        }

        // State check
        if (savedInstanceState != null) {
            // Both panels can reopen together. Each show call sets its flag to true again and
            // refreshes the back callback.
            languageLayoutShowing = savedInstanceState.getBoolean(
                "navSettingLangLyIsShowing",
                false
            )
            storageLocationShowing = savedInstanceState.getBoolean("storageLocationLyContentIsShowing", false)

            if (languageLayoutShowing) showLanguagePanel()
            if (storageLocationShowing) showStoragePanel()
        }

        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The scroll view gets right and bottom padding, and the language panel root gets right
        // padding only. The backdrop instead uses the default provider from InsetsFactory.
        val root = view.findViewById<View>(R.id.settings_frag_scrollview)
        // Apply padding insets to the main root view
        WindowInsetsHelper.applyPadding(
            targetView = root,
            insetType = InsetType.PADDING,
            applyLeft = false,
            applyTop = false,
            applyRight = true,
            applyBottom = true,
            consumeInsets = false,
            propagateDown = true,
            alwaysApply = true
        )

        // Apply insets to the backdrop view
         WindowInsetsHelper.applyInsets(
             targetView = languageBackdrop,
             insetType = InsetType.PADDING,
             provider = InsetsFactory.createDefault()
         )

        val languageRoot = view.findViewById<View>(R.id.settings_frag_language_root)
        // Apply padding insets to the language layout root
        WindowInsetsHelper.applyPadding(
            targetView = languageRoot,
            insetType = InsetType.PADDING,
            applyLeft = false,
            applyTop = false,
            applyRight = true,
            applyBottom = false,
            consumeInsets = true,
            propagateDown = true,
            alwaysApply = true
        )
    }

    override fun onSaveInstanceState(bundle: Bundle) {
        // Only the two panel flags are saved, so storageDialogShowing starts out false after
        // recreation.
        bundle.putBoolean("navSettingLangLyIsShowing", languageLayoutShowing)
        bundle.putBoolean("storageLocationLyContentIsShowing", storageLocationShowing)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Request code 1 is handled here and in onActivityResult, so either way of granting
        // storage access opens the dialog. If access is still missing, nothing happens.
        if (requestCode == 1) {
            if (AppUtils.hasStoragePermission(requireContext())) {
                showStorageDialog()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // This covers the case where storage access is granted through a settings screen that
        // returns a result instead of the permission dialog.
        if (requestCode == 1) {
            if (AppUtils.hasStoragePermission(requireContext())) {
                showStorageDialog()
            }
        }
    }

    /**
     * The lookup runs on every call, and the result is null when the fragment is detached or the
     * host is not an EdgeToEdgeProvider.
     */
    fun getNavController(): SystemBarsController? {
        return (activity as? EdgeToEdgeProvider)?.getSystemBarsController()
    }

    override fun onResume() {
        super.onResume()
        getNavController()?.apply(
            EdgeToEdgeConfig(0, false, true)
        )
    }

    override fun onDestroy() {
        // This runs before super.onDestroy(), while the fragment is still attached and activity
        // can still be reached.
        getNavController()?.refresh()
        super.onDestroy()
    }

    fun handleBack() {
        // The order sets priority. An open dialog is dismissed first, and only when none is
        // flagged does Back close the language panel, then the storage panel.
        if (storageDialogShowing) {
            // The dialog is found by its class simple name, the same tag showStorageDialog passes
            // to replace. If the dialog is already gone, the lookup returns null and ?. skips the
            // dismiss.
            val storageDialog = parentFragmentManager.findFragmentByTag(FileManagerDialog::class.java.simpleName) as FileManagerDialog?
            storageDialog?.dismiss()
            storageDialogShowing = false
            changeListener?.refreshEnabled()
        } else if (languageLayoutShowing) {
            hideLanguagePanel()
        } else if (storageLocationShowing) {
            hideStoragePanel()
        }
    }

    fun hideLanguagePanel() {
        // The panel is hidden at once, with no exit animation, unlike showLanguagePanel which
        // plays an entry animation.
        languageLayout.visibility = View.GONE
        languageBackdrop.visibility = View.GONE
        languageLayoutShowing = false
        changeListener?.refreshEnabled()
    }

    fun hideStoragePanel() {
        storageLocationLayout.visibility = View.GONE
        storageLocationShowing = false
        changeListener?.refreshEnabled()
        languageBackdrop.visibility = View.GONE
    }

    /**
     * For a matching code exactly one tick is visible; any other code hides all seven. INVISIBLE,
     * rather than GONE, keeps each row's layout space so the rows do not shift.
     */
    fun updateLanguageChecks(currentLanguage: String) {
        englishCheck.visibility = if (currentLanguage == "en") View.VISIBLE else View.INVISIBLE
        spanishCheck.visibility = if (currentLanguage == "es") View.VISIBLE else View.INVISIBLE
        portugueseCheck.visibility = if (currentLanguage == "pt") View.VISIBLE else View.INVISIBLE
        russianCheck.visibility = if (currentLanguage == "ru") View.VISIBLE else View.INVISIBLE
        frenchCheck.visibility = if (currentLanguage == "fr") View.VISIBLE else View.INVISIBLE
        indonesianCheck.visibility = if (currentLanguage == "in") View.VISIBLE else View.INVISIBLE
        turkishCheck.visibility = if (currentLanguage == "tr") View.VISIBLE else View.INVISIBLE
    }

    fun showLanguagePanel() {
        languageLayout.visibility = View.VISIBLE
        languageBackdrop.visibility = View.VISIBLE
        languageLayout.animation = AnimationUtils.loadAnimation(requireContext(), R.anim.settings_menu_in)
        languageLayoutShowing = true
        changeListener?.refreshEnabled()
    }

    fun showStoragePanel() {
        storageLocationLayout.visibility = View.VISIBLE
        storageLocationLayout.animation = AnimationUtils.loadAnimation(requireContext(),
            R.anim.slide_up)
        storageLocationShowing = true
        changeListener?.refreshEnabled()
        // The backdrop alpha is forced back to 1 before the backdrop is shown, so it is fully
        // opaque whatever alpha it had before.
        languageBackdrop.alpha = 1f
        languageBackdrop.visibility = View.VISIBLE
    }

    fun showStorageDialog() {
        // The callbacks are attached before the transaction is committed, so the dialog has them
        // from the moment it is added.
        val callbacks =
            ActionHandler(this, 6)
        val storageDialog: FileManagerDialog = FileManagerDialog.newInstance(true)

        storageDialog.callbacks = callbacks

        val ft = parentFragmentManager.beginTransaction()

        ft.setCustomAnimations(
            R.anim.slide_in, R.anim.slide_out,
            R.anim.slide_in, R.anim.slide_out
        )
        // The tag given here is the one handleBack searches for when dismissing the dialog.
        ft.replace(
            R.id.main_items_area,
            storageDialog,
            FileManagerDialog::class.java.simpleName
        )
        ft.addToBackStack(null)
        // commit() only schedules the transaction; the dialog is attached later, when the fragment
        // manager runs it.
        ft.commit()
    }

    companion object {
        /**
         * The fragment's lateinit views and prefs are used directly, so onCreateView must have run
         * first or the call throws UninitializedPropertyAccessException.
         */
        @JvmStatic
        fun applyStorageLocation(fragment: SettingsFragment, value: String) {
            fragment.storageLocationText.text = value
            // This uses the same key and store that onCreateView reads, so the new location is
            // shown the next time the screen opens.
            PreferenceUtils.putString(
                fragment.prefs,
                "projectFileStorageLocation",
                value
            )

            fragment.storageDialogShowing = false

            fragment.changeListener?.refreshEnabled()

            Toast.makeText(fragment.context, fragment.getString(R.string.storage_loc_changed), Toast.LENGTH_SHORT)
                .show()
        }
    }

    fun openFragment(fragment: Fragment) {
        val ft = parentFragmentManager.beginTransaction()
        // Unlike showStorageDialog, the pop animations are 0, so going back plays no custom
        // animation.
        ft.setCustomAnimations(R.anim.slide_in, R.anim.slide_out, 0, 0)
        // No tag is given, so handleBack's tag lookup cannot find fragments opened through this
        // method.
        ft.replace(R.id.main_items_area, fragment, null)
        ft.addToBackStack(null)
        ft.commit()
    }

}
