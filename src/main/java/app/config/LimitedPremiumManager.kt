/*
 * Keeps a time-limited premium grant in shared preferences and publishes it as a StateFlow of
 * PremiumState. Construction reads the stored expiry time and plan, picks ActivePremium,
 * InactivePremium.EXPIRED or NEVER_GRANTED, and restarts the timer for a live grant.
 * grantLimitedAccess writes the plan and expiry to both stores, replaces the timer and logs an
 * event. The timer calls expire, which clears the limited-user flag and publishes EXPIRED. Reads
 * use the encrypted store when it exists and the plain one otherwise.
 */
package app.config

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import app.analytics2.AnalyticsTracker
import java.time.Duration
import java.time.LocalDateTime
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json

/**
 * Manages premium access temporarily.
 */
class LimitedPremiumManager(
    context: Context,
    private val adManager: AnalyticsTracker
) {

    /**
     * Expiry timers run here on a background pool, and SupervisorJob keeps one failed child from
     * cancelling the scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    /**
     * Every write also lands in this plain store, and reads fall back to it when encryptedPrefs is
     * null.
     */
    private val prefs: SharedPreferences =
        context.getSharedPreferences("com.gartera.trebedit", Context.MODE_PRIVATE)

    private val stateFlow = MutableStateFlow<PremiumState>(InactivePremium.NEVER_GRANTED)

    val stateHolder: StateFlow<PremiumState> = stateFlow.asStateFlow()

    val restarterLazy = lazy(ConfigSupplier(0))

    /**
     * This is null when the master key or the encrypted file cannot be created; reads then use
     * prefs, and the ?. calls skip the encrypted writes.
     */
    private val encryptedPrefs: SharedPreferences? = try {
        MasterKey.Builder(context).run {
            setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
            EncryptedSharedPreferences.create(
                context, "e_app_preferences_test_0", build(),
                EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
            )
        }
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }

    /**
     * Holds the one pending expiry timer, so that scheduleExpiry can cancel it before it starts
     * another.
     */
    private var expiryJob: Job? = null

    init {
        // This reads the ISO text written by grantLimitedAccess; a value that LocalDateTime.parse
        // cannot read throws out of the constructor.
        val expiringTime: LocalDateTime? = (encryptedPrefs ?: prefs)
            .getString(KEY_ACCESS_EXPIRING_TIME, null)
            ?.let { LocalDateTime.parse(it) }
        val initialState: PremiumState = when {
            expiringTime != null ->
                when {
                    // A grant still in the future restarts its timer here, because the coroutine
                    // does not outlive the process.
                    expiringTime.isAfter(LocalDateTime.now()) -> {
                        scheduleExpiry(expiringTime)
                        // When the stored plan is missing or its JSON fails to decode, a default
                        // plan is used, with DEFAULT_LIMITED_PREMIUM_TAG and 24 hours, which is
                        // 1440 minutes.
                        ActivePremium(
                            limitedPremiumPlan = (encryptedPrefs ?: prefs)
                                .getString(KEY_LIMITED_PREMIUM_PLAN, null)
                                ?.let {
                                    try {
                                        Json.decodeFromString(LimitedPremiumPlan.serializer(), it)
                                    } catch (e: Exception) {
                                        null
                                    }
                                }
                                ?: LimitedPremiumPlan(
                                    accessTag = DEFAULT_LIMITED_PREMIUM_TAG,
                                    accessDurationInMinutes = TimeUnit.HOURS.toMinutes(24),
                                )
                        )
                    }
                    else -> {
                        // Expired
                        if ((encryptedPrefs ?: prefs).getBoolean(KEY_IS_LIMITED_USER, false)) {
                            // The flag is cleared only while it is still set, so a grant already
                            // marked expired is not written again.
                            expire()
                        }
                        InactivePremium.EXPIRED
                    }
                }
            else -> InactivePremium.NEVER_GRANTED
        }

        stateFlow.value = initialState
    }

    /**
     * Sets the premium access for the given duration.
     * If the user already has a limited access that's currently active and expiring later than what's requested, the request is ignored and the old access remains active.
     * If the user already has a limited access that has expired or is currently active and expiring before what's requested, that access is discarded and replaced by the new request.
     *
     * @param accessDuration the duration to set the user's access for
     * @param unit the unit for the [accessDuration]
     * @param accessTag the tag associated with this grant; must not be blank
     */
    fun grantLimitedAccess(
        accessDuration: Long,
        accessTag: String,
        unit: TimeUnit = TimeUnit.HOURS,
    ) {
        // A blank tag throws IllegalArgumentException before anything is read or written.
        require(accessTag.isNotBlank()) {
            "Access tag must not be empty. Grant limited access requested with a blank or empty access tag"
        }
        // TimeUnit.toMinutes truncates: 2 HOURS gives 120 minutes, but 90 SECONDS gives 1 and 30
        // SECONDS gives 0, which is an expiry of now.
        val newExpiringTime: LocalDateTime =
            LocalDateTime.now().plusMinutes(unit.toMinutes(accessDuration))
        val currentExpiringTime: LocalDateTime? =
            (encryptedPrefs ?: prefs).getString(KEY_ACCESS_EXPIRING_TIME, null)
                ?.let { LocalDateTime.parse(it) }
        // For example, a stored expiry 3 hours ahead and a request for 2 hours returns with no
        // write, state change or event. An equal time is not "after", so it gets replaced.
        if (currentExpiringTime != null) {
            // There was a previous request
            if (currentExpiringTime.isAfter(newExpiringTime)) {
                // What's requested is old news
                // => Ignoring
                return
            }
        }
        val accessDurationInMinutes = unit.toMinutes(accessDuration)
        val limitedPremiumPlan = LimitedPremiumPlan(
            accessTag = accessTag,
            accessDurationInMinutes = accessDurationInMinutes,

            )
        // The plan is stored as JSON under one key in both stores, and init decodes it with the
        // same serializer.
        val serialized = Json.encodeToString(LimitedPremiumPlan.serializer(), limitedPremiumPlan)
        encryptedPrefs?.edit {
            putString(KEY_LIMITED_PREMIUM_PLAN, serialized)
        }
        prefs.edit {
            putString(KEY_LIMITED_PREMIUM_PLAN, serialized)
        }
        // The timer is replaced and the new plan published before the expiry time itself is
        // written below.
        scheduleExpiry(newExpiringTime)
        stateFlow.value = ActivePremium(limitedPremiumPlan)

        val newTimeRepr = newExpiringTime.toString()
        val isLimitedUser: Boolean = newExpiringTime.isAfter(LocalDateTime.now())
        encryptedPrefs?.edit {
            putString(KEY_ACCESS_EXPIRING_TIME, newTimeRepr)
            putBoolean(KEY_IS_LIMITED_USER, isLimitedUser)
        }
        prefs.edit {
            putString(KEY_ACCESS_EXPIRING_TIME, newTimeRepr)
            putBoolean(KEY_IS_LIMITED_USER, isLimitedUser)
        }
        // For a tag of video, the event is named ltd_plan_video, and the tag is also passed as the
        // second argument.
        val eventName = "ltd_plan_" + accessTag
        adManager.logEvent(eventName, accessTag, null)
    }

    /**
     * Forces the premium access to expire immediately.
     */
    private fun expire() {
        // Expiring
        encryptedPrefs?.edit {
            // Only the flag is cleared, while the expiry time and plan stay stored, so the next
            // launch sees a past expiry and reports EXPIRED.
            putBoolean(KEY_IS_LIMITED_USER, false)
        }
        prefs.edit {
            putBoolean(KEY_IS_LIMITED_USER, false)
        }
        stateFlow.value = InactivePremium.EXPIRED
    }

    /**
     * Waits until one minute after expiringTime and then expires; an expiry 30 minutes ahead fires
     * in about 31 minutes.
     */
    private fun scheduleExpiry(expiringTime: LocalDateTime) {
        // Scheduling the invalidation of the flag
        val inTime = Duration.between(
            LocalDateTime.now(),
            expiringTime.plusMinutes(1)
        ).toMillis()
        // A wait that is not positive expires at once, on the calling thread, instead of launching
        // a timer.
        if (inTime <= 0) {
            expire()
            return
        }
        expiryJob?.cancel()
        expiryJob = scope.launch {
            delay(inTime)
            // Cancellation is checked again after the wait, so a timer that was replaced at that
            // moment does not call expire.
            ensureActive()
            // Expiring
            expire()
        }
    }

    /**
     * Both stores share these keys, so renaming one leaves previously stored grants unread.
     */
    private companion object {
        const val KEY_ACCESS_EXPIRING_TIME = "rewarded_premium_access_expiring_time"
        const val KEY_LIMITED_PREMIUM_PLAN = "limited_premium_plan"
        const val KEY_IS_LIMITED_USER = "is_limited_premium_user"
        const val DEFAULT_LIMITED_PREMIUM_TAG = "daily_limited_premium"
    }

}
