/*
 * Counts rewarded ads watched out of four, within a 24-hour window that starts at the first watch;
 * once the window passes, the count resets to zero. onCreateView applies the saved locale and
 * tries to open an encrypted preferences store, keeping plain preferences as the fallback. It then
 * binds the views and click handlers, starts an ad load, restores the count and draws it with
 * updateProgress. saveWatchedCount writes the count to the plain store and, when it exists, the
 * encrypted one, and it stamps the window start when the count is 1. loadRewardedAd refuses
 * duplicate loads and hands the result to RewardedAdLoader. setLoading switches the watch button
 * between its busy and idle looks.
 */
package app.editor

import insets.WindowInsetsHelper
import helper.ActivityHelper
import app.config.LimitedPremiumManager
import app.ads3.AdEligibility
import app.ads3.AdType
import app.misc.BackCallback
import app.misc.InsetType
import app.misc.SwitchAdapter
import prefs.PreferenceUtils
import com.google.android.gms.internal.measurement.l0_2
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.firebase.analytics.FirebaseAnalytics
import com.gartera.trebedit.TrebEditApp
import java.time.LocalDateTime
import com.gartera.trebedit.R
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import androidx.transition.ChangeBounds
import androidx.transition.TransitionManager
import androidx.interpolator.view.animation.FastOutSlowInInterpolator

import android.content.Context
import android.content.SharedPreferences
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.Switch
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.Fragment

import java.util.Locale

class RewardedPremiumFragment : Fragment() {

    /**
     * This is the back-press callback created in onCreateView. Its Runnable calls
     * AdRewardClickListener with index 1, the same index the close button uses, so Back acts like
     * tapping close.
     */
    @JvmField var changeListener: BackCallback? = null
    /**
     * It is set to null in onDetach, so the fragment stops holding it once detached.
     */
    @JvmField var adHolder: AdSessionListener? = null

    lateinit var rewardCountText: TextView
    lateinit var progressCountText: TextView
    lateinit var progressLayout: ConstraintLayout
    lateinit var completedLayout: ConstraintLayout
    lateinit var watchAdLayout: ConstraintLayout

    /**
     * The set is cloned from progressLayout once in onCreateView. updateProgress edits the
     * guideline percent on this copy and applies it again, so the clone must happen before the
     * first updateProgress call.
     */
    lateinit var constraintSet: ConstraintSet

    /**
     * This flag is written in onSaveInstanceState and read back in onCreateView, which shows the
     * completed panel again after recreation.
     */
    @JvmField var completedShowing = false

    lateinit var loadingBar: ProgressBar

    /**
     * Holds the number of ads watched in the current window, shown as "count/4". It is restored
     * from preferences in onCreateView.
     */
    @JvmField var watchedCount = 0
    @JvmField var rewardedAd: RewardedAd? = null
    /**
     * Together with a non-null rewardedAd, this flag makes loadRewardedAd return early instead of
     * starting a second request.
     */
    @JvmField var adLoading = false
    /**
     * This is the encrypted store. If creating it fails it stays null, and every read and write in
     * this class then uses defaultPrefs alone.
     */
    @JvmField var premiumPrefs: SharedPreferences? = null
    lateinit var defaultPrefs: SharedPreferences
    lateinit var premiumViewModel: LimitedPremiumManager
    lateinit var analytics: FirebaseAnalytics
    lateinit var appRepository: AdEligibility
    @JvmField var retryCount = 0
    @JvmField var elevation = 0f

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
        java.util.Locale.setDefault(locale)
        val localeConfig = Configuration(config)
        localeConfig.setLocale(locale)
        resources.updateConfiguration(localeConfig, null)

        val rootView = inflater.inflate(R.layout.rewarded_premium_frag, container, false)
        defaultPrefs =
            requireContext().getSharedPreferences("com.gartera.trebedit", Context.MODE_PRIVATE)
        analytics = FirebaseAnalytics.getInstance(requireContext())
        premiumViewModel =
            (requireActivity().application as TrebEditApp).crashReporter.value as LimitedPremiumManager
        appRepository = (requireActivity().application as TrebEditApp).featureFlags

        // Any exception while building the key or the encrypted store is only logged, so the
        // screen still opens, with premiumPrefs left null.
        try {
            val masterKeyBuilder = MasterKey.Builder(requireContext())
            masterKeyBuilder.setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
            val keyGenParameterSpec: MasterKey = masterKeyBuilder.build()
            premiumPrefs =
                EncryptedSharedPreferences.create(requireContext(), "e_app_preferences_test_0", keyGenParameterSpec,
                    EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                    EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Views
        rewardCountText = rootView.findViewById(R.id.rewarded_premium_frag_reward_count_txt)
        progressCountText = rootView.findViewById(R.id.rewarded_premium_frag_progress_count_txt)
        progressLayout = rootView.findViewById(R.id.rewarded_premium_frag_progress_ly)
        completedLayout = rootView.findViewById(R.id.rewarded_premium_frag_completed_ly)
        loadingBar = rootView.findViewById(R.id.rewarded_premium_frag_loading_ly)
        watchAdLayout = rootView.findViewById(R.id.rewarded_premium_frag_watch_ader)

        constraintSet = ConstraintSet()
        constraintSet.clone(progressLayout)

        // Reminder switch
        val reminderSwitch = rootView.findViewById<Switch>(R.id.rewarded_premium_frag_reminder_switch)
        reminderSwitch.isChecked = defaultPrefs.getBoolean(
            "limited_premium_access_reminder", true)

        // Each toggle passes the new state to l0_2.m under the same key that sets the switch's
        // initial state just above.
        reminderSwitch.setOnCheckedChangeListener { _, isChecked ->
            l0_2.m(defaultPrefs, "limited_premium_access_reminder", isChecked)
        }

        // The elevation must be captured before loadRewardedAd below calls setLoading(true), which
        // sets elevation to 0; read afterwards, the flattened value would be stored and later
        // restored.
        elevation = watchAdLayout.elevation

        // Click listeners
        rootView.findViewById<View>(R.id.rewarded_premium_frag_watch_ader)
            .setOnClickListener(AdRewardClickListener(this, 0))
        rootView.findViewById<View>(R.id.rewarded_premium_frag_close_btn)
            .setOnClickListener(AdRewardClickListener(this, 1))
        rootView.findViewById<View>(R.id.rewarded_premium_completed_close_btn)
            .setOnClickListener(AdRewardClickListener(this, 2))

        // Back click callback
        changeListener = ActivityHelper.addBackCallback(
            this,
            SwitchAdapter(7),
            Runnable { AdRewardClickListener(this, 1).onClick(watchAdLayout) }
        )

        // Load reward ad at launch
        loadRewardedAd(true)

        // Load count from disk
        val firstAdWatchDateTime = if (premiumPrefs != null) {
            // The encrypted copy takes priority whenever that store exists; the plain copy is read
            // only without it, even though saveWatchedCount writes to both.
            premiumPrefs!!.getString("rewarded_premium_first_ad_watch_time", null)
        } else {
            defaultPrefs.getString("rewarded_premium_first_ad_watch_time", null)
        }

        // If a start time is stored and is more than 24 hours old, the count is reset to zero and
        // the zero is saved; otherwise the saved count is used. For example, a first watch at
        // 10:00 yesterday checked at 11:00 today gives a window end of 10:00 today, which is
        // before now, so the count becomes 0.
        watchedCount = if (firstAdWatchDateTime != null) {
            var firstWatchedAny = try {
                // LocalDateTime.toString produces ISO-8601 text that parse can read back. If
                // parsing fails, the raw string is kept, the parse below then fails as well, and
                // the window counts as expired.
                LocalDateTime.parse(firstAdWatchDateTime).plusHours(24).toString()
            } catch (e: Exception) {
                e.printStackTrace()
                firstAdWatchDateTime
            }

            // Both sides go through the same string form before comparing. Both are local
            // date-times with no zone attached.
            val timeNow = LocalDateTime.now().toString()

            val showZero = try {
                LocalDateTime.parse(firstWatchedAny).isBefore(
                    LocalDateTime.parse(timeNow)
                )
            } catch (e: Exception) {
                e.printStackTrace()
                // If checks crash then time has passed
                true
            }

            if (!showZero) {
                if (premiumPrefs != null) {
                    premiumPrefs!!.getInt(
                        "num_of_premium_rewarded_ads_watched",
                        0
                    )
                } else {
                    defaultPrefs.getInt("num_of_premium_rewarded_ads_watched", 0)
                }
            } else {
                // saveWatchedCount(0) skips the timestamp branch because the index is not 1, so
                // the old start time stays stored until a later save of 1 overwrites it.
                saveWatchedCount(
                    0
                )
                // Show zero
                0
            }
        } else {
            // No time or count
            0
        }


        // This call also runs for a count of 0, so the texts and guideline are always set from
        // constraintSet when the view is created.
        updateProgress(watchedCount)

        // Only saved state can bring the completed panel back; a first creation starts with
        // completedShowing false.
        completedShowing =
            if (savedInstanceState != null) savedInstanceState.getBoolean(
                "isRewardedAdCompletedLyShowing",
                false
            ) else false

        if (completedShowing) {
            completedLayout.visibility = View.VISIBLE
            completedShowing = true
        }

        return rootView
    }

    // Used in onCreateView
    fun updateProgress(count: Int) {
        // The remaining count is 4 minus count. For count 1, the text shows 3 remaining, "1/4" and
        // a guideline at 0.25. Dividing by 4f keeps the math in floating point, since count / 4 on
        // ints would give 0 for every count below 4.
        rewardCountText.text = getString(R.string.rewarded_premium_watch_count, (4 - count).toString())
        progressCountText.text = "$count/4"
        (constraintSet.getConstraint(R.id.rewarded_premium_frag_progress_guide).layout).guidePercent= count / 4f
        val changeBounds = ChangeBounds()
        changeBounds.interpolator = FastOutSlowInInterpolator()
        // beginDelayedTransition must come before applyTo so that ChangeBounds animates the
        // guideline move instead of letting it jump.
        TransitionManager.beginDelayedTransition(progressLayout, changeBounds)
        constraintSet.applyTo(progressLayout)
    }

    fun saveWatchedCount(index: Int) {
        // A count of 1 marks the first ad of a window, so the start time is stamped only then.
        // Later counts leave it alone, which keeps the 24-hour window tied to the first watch.
        if (index == 1) {
            val firstAdWatchDateTime =
                LocalDateTime.now().toString()

            if (premiumPrefs != null) {
                premiumPrefs!!.edit().putString(
                    "rewarded_premium_first_ad_watch_time",
                    firstAdWatchDateTime
                ).apply()
            }
            // The plain preferences always get the timestamp too, so it is still there when the
            // encrypted store could not be created.
            PreferenceUtils.putString(
                defaultPrefs, "rewarded_premium_first_ad_watch_time",
                firstAdWatchDateTime
            )
        }

        if (premiumPrefs != null) {
            premiumPrefs!!.edit().putInt(
                "num_of_premium_rewarded_ads_watched", index
            ).apply()
        }
        defaultPrefs.edit().putInt("num_of_premium_rewarded_ads_watched", index).apply()
    }

    fun loadRewardedAd(firstAttempt: Boolean) {
        // This guard keeps at most one request in flight and stops an already loaded ad from being
        // replaced.
        if (adLoading || rewardedAd != null) {
            // Ad already loading or has loaded
            return
        }
        
        // With no host activity, requireActivity() below would throw IllegalStateException.
        // Instead, X2.l_2.f is called with the watch button, 1000 and the no-internet string, and
        // nothing is loaded.
        if (activity == null) {
            X2.l_2.f(
                watchAdLayout,
                1000,
                getString(R.string.internet_not_connected)
            ).i()
            return
        } else {
            setLoading(true)
        }

        // adLoading is set only after the activity check, so the early return above leaves it
        // false and a later call can still try again.
        adLoading = true

        val adRequest = AdRequest.Builder().build()

        // RewardedAd.load reports its outcome asynchronously to the RewardedAdLoader callback,
        // which also gets this fragment and the firstAttempt flag.
        RewardedAd.load(
            requireActivity(),
            AdEligibility.getAdUnitId(AdType.REWARDED_DAILY_PREMIUM),
            adRequest,
                RewardedAdLoader(
                        this,
                        firstAttempt,
                )
        )
    }

    fun setLoading(loading: Boolean) {
        // While loading, the bar spins and shows, and the watch button dims to 0.8 alpha with 0
        // elevation. Afterwards the bar is hidden and the button returns to full alpha and the
        // elevation captured in onCreateView.
        loadingBar.isIndeterminate = loading
        loadingBar.visibility =
            if (loading) View.VISIBLE else View.GONE

        watchAdLayout.alpha =
            if (loading) 0.8f else 1f

        watchAdLayout.elevation =
            if (loading) 0f else elevation
    }


    override fun onSaveInstanceState(savedInstanceState: Bundle) {
        // Only the completed-panel flag is saved here; the watch count is read again from
        // preferences when the fragment is recreated.
        savedInstanceState.putBoolean("isRewardedAdCompletedLyShowing", completedShowing)
    }

    override fun onDetach() {
        if (adHolder != null) {
            adHolder = null
        }
        super.onDetach()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        WindowInsetsHelper.applyPadding(
            targetView = view.findViewById(R.id.rewarded_ad_ly),
            insetType = InsetType.PADDING,
            applyLeft = false, applyTop = false, applyRight = true, applyBottom = true,
            consumeInsets = false,
            propagateDown = true,
            alwaysApply = true
        )

        // Apply padding insets to the bottom container
        WindowInsetsHelper.applyPadding(
            targetView = view.findViewById(R.id.rewarded_premium_bottom_ly_container),
            insetType = InsetType.PADDING,
            applyLeft = false, applyTop = false, applyRight = true, applyBottom = false,
            consumeInsets = true,
            propagateDown = true,
            alwaysApply = true
        )
    }
}
