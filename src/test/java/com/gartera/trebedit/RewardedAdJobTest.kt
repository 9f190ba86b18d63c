package com.gartera.trebedit

import android.os.Looper
import app.ads3.RewardedAdCache
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * J40: a rewarded ad request finds no ad (the ads stand-in has no fill): after its retries the
 * request is dropped, nothing is cached and the "ad ready" step is not taken, without an error.
 */
@RunWith(RobolectricTestRunner::class)
class RewardedAdJobTest {

    @Test
    fun rewardedAdRequestWithNoFillEndsWithoutAnAd() {
        val cache = RewardedAdCache(RuntimeEnvironment.getApplication())
        var preloaded = false

        RewardedAdCache.preload(cache, "rewarded-unit") { preloaded = true }
        assertTrue(cache.pendingRequests.isNotEmpty())
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(cache.pendingRequests.isEmpty())
        assertFalse(cache.hasCachedAd("rewarded-unit"))
        assertFalse(preloaded)
    }
}
