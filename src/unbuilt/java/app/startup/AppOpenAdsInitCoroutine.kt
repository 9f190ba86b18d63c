package app.startup

import app.appopen.ForegroundTracker
import com.gartera.trebedit.TrebEditApp
import kotlinx.coroutines.CoroutineScope

class AppOpenAdsInitCoroutine(
    private val app: TrebEditApp,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        app.appOpenAdsManager.also { appOpenAdsManager ->
            if (ForegroundTracker.sInstance == null) {
                // The check is repeated under ForegroundTracker.lock, so concurrent runs create at
                // most one ForegroundTracker and later runs keep the first.
                synchronized(ForegroundTracker.lock) {
                    if (ForegroundTracker.sInstance == null) {
                        ForegroundTracker.sInstance = ForegroundTracker(app, appOpenAdsManager)
                    }
                }
            }
        }
    }
}
