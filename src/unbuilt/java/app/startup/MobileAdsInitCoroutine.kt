/*
 * Starts Mobile Ads initialization with a listener bound to the app, then runs a main-thread task.
 */
package app.startup

import com.google.android.gms.ads.MobileAds
import com.gartera.trebedit.TrebEditApp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MobileAdsInitCoroutine(
    private val app: TrebEditApp,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        MobileAds.initialize(app, AdsInitializationListener(app))
        // withContext suspends this coroutine until MainThreadAdsTask finishes on the main thread.
        withContext(Dispatchers.Main, MainThreadAdsTask(2, null))
    }
}
